/*
 * Lists the merchant's devices in a pull-to-refresh list whose rows swipe open a single delete
 * item, and sends taps and menu choices to device-setup screens. Every server call goes through
 * sendRequest with an integer code: 0 for a full load, 1 for a pull refresh and 2 for a delete.
 * netResultSuccess and netResultFailed branch on that code to update the shared devices list,
 * which the inner adapter reads directly. Deleting takes three steps in order: the swipe item
 * stores selectedDevice and shows the hint dialog, the dialog's confirm button sends the delete,
 * and a successful reply removes selectedDevice from the list. A RESULT_OK return from a launched
 * screen, or a new intent, reloads the list.
 */
package com.landavan.km.main.shopmanage.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.bean.DevList;
import com.landavan.km.bean.Key;
import com.landavan.km.dialog.ConfigPopup;
import com.landavan.km.dialog.HintDialog;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestDevList;
import com.landavan.km.net.request.RequestID;
import com.landavan.km.net.response.ResponseFailed;
import com.landavan.km.util.CommonUtils;
import com.landavan.km.view.swipe.SwipeMenu;
import com.landavan.km.view.swipe.SwipeMenuCreator;
import com.landavan.km.view.swipe.SwipeMenuItem;
import com.landavan.km.view.swipe.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshSwipeListView;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 设备管理；
 * 1、 设备添加-》添加GPS设备、配置蓝牙设备、配置WIFI设备
 * 2、 设备删除；左右滑动
 */
public class DeviceManageActivity extends NetBaseActivity implements
        AdapterView.OnItemClickListener,
        SwipeMenuListView.OnMenuItemClickListener,
        PullToRefreshBase.OnRefreshListener2<SwipeMenuListView> {

    /**
     * Both pull callbacks are registered, but the mode set in initViews only allows pulling down
     * from the top.
     */
    private PullToRefreshSwipeListView refreshList;

    private SwipeMenuListView menuListView;

    /**
     * Backing data for DeviceAdapter, which reads it through getDevice and getCount; loads replace
     * its contents and a successful delete removes one entry.
     */
    private ArrayList<DevList.DevInfo> devices;
    private DeviceAdapter adapter;

    /**
     * Drop-down holding the BLE, WIFI and GPS add options; its buttons report to onNoDoubleClick.
     */
    private ConfigPopup actionMenu;

    /**
     * Delete confirmation dialog; it is created in onCreate after initViews, and its confirm
     * button is handled in onNoDoubleClick.
     */
    private HintDialog dialogHelper;

    /**
     * Read both when the dialog is confirmed and when the delete reply arrives, so it must stay
     * the same between those two points.
     */
    private DevList.DevInfo selectedDevice;     // 选中的要删除的设备对象

    /**
     * 初始化设备列表和滑动菜单，并获取设备列表
     */
    private void initViews() {
        // 设备列表
        refreshList = (PullToRefreshSwipeListView) findViewById(R.id.pullToRefreshSwipeListView1);
        refreshList.setOnItemClickListener(this);
        refreshList.setOnRefreshListener(this);
        refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        menuListView = refreshList.getRefreshableView();

        devices = new ArrayList<>();
        adapter = new DeviceAdapter(this);
        menuListView.setAdapter(adapter);
        // 设置滑动菜单
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // The creator adds one item per row, so the index seen in onMenuItemClick for this
                // delete entry is 0; the width is 50 dp converted to pixels for the screen
                // density.
                SwipeMenuItem item = new SwipeMenuItem(getApplicationContext());
                item.setBackground(new ColorDrawable(Color.rgb(0xFD, 0x63, 0x63)));
                item.setWidth(CommonUtils.dp2px(DeviceManageActivity.this, 50.0F));
                item.setTitle("删除");
                item.setTitleSize(18);
                item.setTitleColor(Color.WHITE);
                menu.addMenuItem(item);
            }
        };
        menuListView.setMenuCreator(creator);
        menuListView.setOnMenuItemClickListener(this);

        // The first load uses code 0, which never calls onRefreshComplete, because no pull gesture
        // is in progress.
        loadData();
    }

    /**
     * 获取设备列表
     */
    private void loadData() {
        RequestDevList request = new RequestDevList("/merchant/devicelist");
        // Code 0 replaces the whole list on success without touching the refresh header.
        sendRequest(new NetRequest(request, 0));
    }

    /**
     * 刷新设备列表
     */
    private void reloadDevices() {
        RequestDevList request = new RequestDevList("/merchant/devicelist");
        // Code 1 is the only code for which onRefreshComplete() is called, on success and on failure.
        sendRequest(new NetRequest(request, 1).buildUIDefault());
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
        reloadDevices();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
        reloadDevices();
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        // Index 0 is the delete entry; unlike onItemClick, the position is used without shifting.
        if (0 == index) {
            // 删除该设备
            selectedDevice = adapter.getDevice(position);
            // The device name is placed inside the question, e.g. a device named Door1 gives
            // 确定删除设备Door1吗?
            dialogHelper.setTitle("确定删除设备" + selectedDevice.device_name + "吗?");
            dialogHelper.show();
        }
        return false;
    }

    /**
     * Opens DeviceAddGpsActivity with request code 10 to edit the tapped device; the click
     * position is shifted down by one before indexing, so position 1 reads devices.get(0), and a
     * RESULT_OK return reloads the list through onActivityResult.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 配置设备
        DevList.DevInfo device = adapter.getDevice(position - 1);
        Bundle extra = new Bundle();
        extra.putParcelable(Key.DEV_INFO, device);
        CommonUtils.startActivityForResult(this, DeviceAddGpsActivity.class, 10, extra);
    }

    @Override
    public void netResultSuccess(Object entity, NetRequest request) {
        super.netResultSuccess(entity, request);

        // Branches on the code given when the request was built: 0 and 1 both replace the list
        // with the returned collection, and any other code (in this class only deleteDevice sends
        // one, code 2) counts as a delete reply.
        switch (request.getCode()) {
            case 0:     // 第一次获取数据列表
                devices.clear();
                devices.addAll((Collection<DevList.DevInfo>) entity);
                break;
            case 1:     // 刷新数据列表数据
                refreshList.onRefreshComplete();
                devices.clear();
                devices.addAll((Collection<DevList.DevInfo>) entity);
                break;
            default:    // 删除数据
                // Removes the instance picked from the swipe menu; the server is not asked for the
                // list again.
                devices.remove(selectedDevice);
                break;
        }

        // Runs with code 0 after every success so the empty view follows the current count, e.g.
        // deleting the last device leaves a size of 0.
        handleEmptyState(0, devices.size(), refreshList);

        // Setting the adapter again makes the list read getCount and getView from the updated
        // devices list.
        menuListView.setAdapter(adapter);
    }

    @Override
    public void netResultFailed(ResponseFailed failed, NetRequest request) {
        // onRefreshComplete() is called only for refresh requests, the same as on the success path.
        if (request.getCode() == 1) refreshList.onRefreshComplete();

        // The base class handles the failure only when handleEmptyState returns false.
        boolean isShowToast = handleEmptyState(failed.getCode(), devices.size(), refreshList);
        if (!isShowToast) {
            super.netResultFailed(failed, request);
        }
    }

    @Override
    public void onNoDoubleClick(View view) {
        switch (view.getId()) {
            case R.id.iv_sz:        // 设置菜单项
                actionMenu.showAsDropDown(view, 0, -20);
                break;
            case R.id.tv_config_ble:    // 配置蓝牙设备
                actionMenu.dismiss();
                Bundle extra = new Bundle();
                // Type 100 puts ScanDeviceActivity in its Bluetooth mode, which passes a valid
                // 12-character code on to ConfigBleActivity.
                extra.putInt(Key.TYPE, 100);
                CommonUtils.startActivity(this, ScanDeviceActivity.class, extra);
                break;
            case R.id.tv_config_wifi:   // 配置WIFI设备
                actionMenu.dismiss();
                CommonUtils.startActivity(this, DeviceAddWifiActivity.class);
                break;
            case R.id.tv_activate_device:   // 激活GPS设备
                actionMenu.dismiss();
                CommonUtils.startActivity(this, DeviceAddGpsActivity.class);
                break;
            case R.id.bt_confirm:       // 确认按钮
                dialogHelper.dismiss();
                // Uses the device stored by onMenuItemClick; the dialog is closed before the
                // request is sent.
                deleteDevice(selectedDevice.device_id);
                break;
            default:
                super.onNoDoubleClick(view);
        }
    }

    /**
     * 删除设备
     *
     * @param deviceId 设备Id
     */
    private void deleteDevice(String deviceId) {
        // Sent with code 2, so a success falls into the default branch of netResultSuccess and
        // drops selectedDevice from the local list.
        RequestID request = new RequestID("/merchant/DeleteDevice");
        request.setId(deviceId);
        sendRequest(new NetRequest(request, 2));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sbgl);
        // initViews already sends the first load request, and actionMenu and dialogHelper are only
        // created after it returns.
        initViews();

        // 设置按钮
        actionMenu = new ConfigPopup(this);
        actionMenu.setButtonListener(this);
        dialogHelper = new HintDialog(this);
        dialogHelper.setConfirmListener(this);
    }

    @Override
    protected void onStop() {
        // Closes a still-open confirmation when the screen stops; selectedDevice keeps its value.
        if (dialogHelper != null && dialogHelper.isShowing()) {
            dialogHelper.dismiss();
        }
        super.onStop();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent that reaches this instance triggers a full code-0 reload.
        loadData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so a RESULT_OK from any screen started for a result,
        // such as the code-10 edit screen, reloads the list.
        if (Activity.RESULT_OK == resultCode) {
            loadData();
        }
    }

    /**
     * 设备数据列表
     */
    class DeviceAdapter extends BaseAdapter {

        private Context context;

        public DeviceAdapter(Context context) {
            this.context = context;
        }

        /**
         * Indexes the outer devices list directly, so callers must pass a zero-based data index.
         */
        public DevList.DevInfo getDevice(int position) {
            return devices.get(position);
        }

        @Override
        public int getCount() {
            return devices.size();
        }

        @Override
        public Object getItem(int position) {
            return getDevice(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are plain positions, so they shift when a device is removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a view is inflated and its child views cached in a holder only
            // when convertView is null; otherwise the cached holder is reused, and every field is
            // written again below.
            DeviceViewHolder holder = null;
            if (convertView == null) {
                holder = new DeviceViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_sblb, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.iv_type);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                holder.codeView = (TextView) convertView.findViewById(R.id.tv_code);
                holder.stateView = (TextView) convertView.findViewById(R.id.tv_state);
                convertView.setTag(holder);
            } else {
                holder = (DeviceViewHolder) convertView.getTag();
            }
            // A net_type of 0 shows the GPS icon and 1 the WIFI icon; any other value shows the
            // icon_lanya drawable.
            DevList.DevInfo deviceInfo = getDevice(position);
            // 设备类型
            if (deviceInfo.net_type == 0) {
                holder.icon.setImageResource(R.drawable.icon_gps);
            } else if (deviceInfo.net_type == 1) {
                holder.icon.setImageResource(R.drawable.icon_wf);
            } else {
                holder.icon.setImageResource(R.drawable.icon_lanya);
            }
            // 设备名称
            holder.nameView.setText(deviceInfo.device_name);
            // 设备编码（只显示后8位）
            String code = deviceInfo.device_code;
            // Codes longer than 8 characters keep only their last 8, e.g. the 12-character
            // ABCD12345678 shows 12345678; empty or shorter codes are shown as they are.
            if (!TextUtils.isEmpty(code) && code.length() > 8) {
                code = code.substring(code.length() - 8, code.length());
            }
            holder.codeView.setText(code);
            // 设备状态：0试用 1正常 其他冻结
            if (deviceInfo.status_code == 0) {
                holder.stateView.setText("试用");
                holder.stateView.setTextColor(getResources().getColor(R.color.hint_blue));
            } else if (deviceInfo.status_code == 1) {
                holder.stateView.setText("正常");
                holder.stateView.setTextColor(getResources().getColor(R.color.hint_green));
            } else {
                holder.stateView.setText("冻结");
                holder.stateView.setTextColor(getResources().getColor(R.color.top_color));
            }
            return convertView;
        }

        class DeviceViewHolder {
            ImageView icon;
            TextView nameView;
            TextView codeView;
            TextView stateView;
        }
    }
}
