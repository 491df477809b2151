/*
 * Lets the user pick a Bluetooth LE device. On creation it checks for API level 18 and for
 * permission, asks the user to turn on Bluetooth if it is off, and then scans for ten seconds,
 * adding each named device once by address. Scan callbacks post to the UI thread before touching
 * the devices list and its adapter. Picking a row stops the scan and returns a label made of the
 * name plus an address suffix, along with the address, as ble_name and ble_id. The scanning flag
 * tells refresh, item clicks and onDestroy whether a scan still needs stopping.
 */
package com.landavan.km.main.shopmanage.device;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landavan.km.R;
import com.landavan.km.bean.Prefs;
import com.landavan.km.onlinemoney.ZxsyNotifyActivity;
import com.landavan.km.onlinemoney.bluetooth.BluetoothHelper;
import com.landavan.km.util.CommonUtils;

import java.util.ArrayList;

public class ChooseBlueActivity extends ZxsyNotifyActivity implements AdapterView.OnItemClickListener
{

    private BluetoothAdapter bluetoothAdapter;
    /**
     * True from startLeScan until the ten-second timeout or a pick stops the scan; it controls
     * whether refresh is allowed.
     */
    private boolean scanning;
    private DeviceListAdapter adapter;
    private ArrayList<BluetoothDevice> devices;
    private ListView listView;
    private BluetoothHelper bluetoothHelper;
    /**
     * Created on the main thread; it runs the delayed scan stop and is cleared in onDestroy.
     */
    private Handler handler = new Handler();
    private Animation animation;
    private RelativeLayout pb;
    private ImageView iv_jz;

    private void startScanAnimation() {
        pb.setVisibility(View.VISIBLE);
        // The animation is loaded once and reused for each scan; LinearInterpolator keeps its
        // speed even.
        if (animation == null) {
            animation = AnimationUtils.loadAnimation(this, R.anim.activity_alpha_ble);
            LinearInterpolator lin = new LinearInterpolator();
            animation.setInterpolator(lin);
        }
        iv_jz.startAnimation(animation);
    }

    private void stopScanAnimation() {
        iv_jz.clearAnimation();
        pb.setVisibility(View.GONE);
    }

    /**
     * Skips any device whose address matches one already listed, ignoring case, so repeated
     * advertisements from one device add only one row.
     */
    private void addDevice(BluetoothDevice device) {
    	for (BluetoothDevice selectedDev : devices) {
            if (selectedDev.getAddress().equalsIgnoreCase(device.getAddress())) {
                return;
            }
        }
        devices.add(device);
    }

    private BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
        	CommonUtils.log("发现设备："+device.getName()+" - "+device.getAddress());
        	runOnUiThread(new Runnable() {
                @Override
                public void run() {	
                	runOnUiThread(new Runnable() {
                        public void run() {
                            // Devices without a name are dropped; the first named device found
                            // also hides the scanning animation, although the scan keeps running.
                            if (!TextUtils.isEmpty(device.getName()))    // 过滤设备名为空的选项
                            {
                                addDevice(device);
                                adapter.notifyDataSetChanged();
                                stopScanAnimation();
                            }
                        }
                    });
                }
            });
        }
    };

    private void bindViews() {
        pb = (RelativeLayout) findViewById(R.id.re_anima);
        iv_jz = (ImageView) findViewById(R.id.ble_jz);
        listView = (ListView) findViewById(R.id.listView1);
        devices = new ArrayList<BluetoothDevice>();
        adapter = new DeviceListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    private void initScan() {
        startScan();
    }

    private void startScan() {
        if (bluetoothAdapter == null) {
            return;
        }
        if (bluetoothHelper.isBluetoothEnabled()) {
            // Each scan starts from an empty list, so devices that are no longer advertising
            // disappear.
            devices.clear();
            adapter.notifyDataSetChanged();
            // The stop is posted before the scan starts. After 10,000 ms it stops the scan, and if
            // no named device was found it shows a toast and the inherited empty state.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bluetoothAdapter.stopLeScan(scanCallback);
                    scanning = false;
                    stopScanAnimation();
                    if (devices.size() < 1) {
                        CommonUtils.showLongToast(ChooseBlueActivity.this, "没有查找到蓝牙设备");
                        handleEmptyState(0, devices.size(), listView);
                        adapter.notifyDataSetChanged();
                    }
                }
            }, 10000);// 10秒后停止查找搜索.
            startScanAnimation();
            scanning = true;
            bluetoothAdapter.startLeScan(scanCallback);
        } else {
            // Bluetooth is off, so the user is asked to turn it on with request code 1;
            // onActivityResult then restarts the scan or closes the screen.
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                startScan();
            } else {
                CommonUtils.showToast(this, "蓝牙没有打开!");
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_dysz_blue_choose);
        // API 18 is the first level with BluetoothAdapter.startLeScan, so older systems show a
        // toast and close.
        if (Build.VERSION.SDK_INT >= 18) {
            bluetoothHelper = BluetoothHelper.getInstance(getApplicationContext());
            // finish() only schedules closing, so the rest of onCreate is skipped with return.
            if (!bluetoothHelper.hasPermission(this)) {
                finish();
                return;
            }
            bluetoothAdapter = bluetoothHelper.getBluetoothAdapter();
            prefs = Prefs.getInstance();
            bindViews();
            initScan();
        } else {
            CommonUtils.showToast(this, "该系统不支持蓝牙4.0");
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending callbacks keeps the delayed stop from touching views after destruction;
        // the scan itself is stopped only if it is still running.
        handler.removeCallbacksAndMessages(null);
        if (scanning && bluetoothAdapter != null && scanCallback != null) {
            bluetoothAdapter.stopLeScan(scanCallback);
        }
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{		
		BluetoothDevice device = adapter.getDevice(position);
		
		String bleId = device.getAddress();
		// The suffix is the last five characters of the address with the colon removed, e.g.
		// AA:BB:CC:DD:EE:FF gives EE:FF, then EEFF, so the label reads "Name EEFF".
		String bleName = bleId.substring(bleId.length() - 5, bleId.length()).replace(":", "");
		String itemName = device.getName() + " " + bleName;
		
		Intent intent = new Intent();
		intent.putExtra("ble_name",itemName);
		intent.putExtra("ble_id", device.getAddress());
		setResult(RESULT_OK, intent);
		// The scan is stopped here so it does not keep running after the screen closes; the
		// pending delayed stop is cleared in onDestroy.
		if (scanning) {
            bluetoothAdapter.stopLeScan(scanCallback);
            scanning = false;
        }
	    
	    finish();
	}

	@Override
	public void onNoDoubleClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.iv_back:
			finish();
			break;
		case R.id.ib_refresh:
			// Refresh is refused while a scan is running, so a second scan is not started on top
			// of the first.
			if (!scanning) {
                startScan();
            } else {
                CommonUtils.showToast(this, "正在搜索设备，请稍后再试...");
            }
			break;
		}
	}
	
	/**
	 * Reads the activity's devices list directly, so every change to that list must be followed by
	 * notifyDataSetChanged.
	 */
	class DeviceListAdapter extends BaseAdapter 
	{
		private Context context;
		
		public DeviceListAdapter(Context context)
		{
			this.context = context;		
		}
		
		public BluetoothDevice getDevice(int position)
		{
			return devices.get(position);
		}

		@Override
		public int getCount() 
		{
			return devices.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return getDevice(position);
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}
		
    	@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View v, ViewGroup parent) 
    	{
    		ViewHolder holder = null;
			if (v == null) {
				holder = new ViewHolder();
				v = LayoutInflater.from(context).inflate(R.layout.list_item_blelb, null);
				holder.nameView = (TextView) v.findViewById(R.id.tv_name);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			
			BluetoothDevice device = getDevice(position);
			
			// Builds the same label as the result: the device name plus the address's last two
			// octets without the colon.
			String bleId = device.getAddress();
			String bleName = bleId.substring(bleId.length() - 5, bleId.length()).replace(":", "");
			String itemName = device.getName() + " " + bleName;
			holder.nameView.setText(itemName);
			return v;
		}
    	
		class ViewHolder 
		{
		    TextView nameView;
		}
	}
}
