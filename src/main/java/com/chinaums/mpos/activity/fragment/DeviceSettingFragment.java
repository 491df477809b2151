/*
 * Lists the phone's paired Bluetooth devices. Tapping one stores it as the external reader in
 * DriverManager, then reuses the base class to connect and read its device id, reporting under the
 * device-connect interface. The back key ends the page with a cancel result.
 */
package com.chinaums.mpos.activity.fragment;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.chinaums.mpos.Const;
import com.chinaums.mpos.DriverManager;
import com.chinaums.mpos.R;
import com.chinaums.mpos.app.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 刷卡器设置：列出已配对的蓝牙设备，选中的设备设为刷卡器并连接，读到设备号即返回成功。
 */
public class DeviceSettingFragment extends DeviceReaderFragment {

    /**
     * Kept in the same order as the displayed names, so a list position indexes both.
     */
    private final List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();

    @Override
    protected Const.Transaction getTransaction() {
        return Const.Transaction.UMS_DEVICE_CONNECT;
    }

    @Override
    protected String getTitleText() {
        return MyApplication.getResString(R.string.umsmpospi_device_setting);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.umsmpospi_fragment_device_setting, container, false);
    }

    @Override
    protected void initView(View view) {
        List<String> names = new ArrayList<String>();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Without a Bluetooth adapter or any paired devices, the list stays empty.
        if (adapter != null && adapter.getBondedDevices() != null) {
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                devices.add(device);
                names.add(device.getName() + "\n" + device.getAddress());
            }
        }
        ListView list = (ListView) view.findViewById(R.id.umsmpospi_device_list);
        list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                BluetoothDevice device = devices.get(position);
                // Must run before connectReader, which takes the reader from DriverManager.
                DriverManager.setExternalDriver(device.getName(), device.getAddress());
                connectReader();
            }
        });
    }

    /**
     * 返回键：未选刷卡器即退出，返回取消结果。
     */
    @Override
    public boolean onBackPressed() {
        // Every back press finishes with the cancel sub code and returns true.
        finishWithError(Const.SUB_CODE_PLATFORM.APP, Const.SUB.CANCEL_BACK.getCode(),
                MyApplication.getResString(R.string.umsmpospi_oper_cancel));
        return true;
    }
}
