/*
 * Shows the merchant's printers in a pull-to-refresh list and opens the right editor for adding or
 * changing one. Every load calls the same printer-list endpoint. The request code decides in
 * netResultSuccess whether the shared devices list is cleared and whether the refresh spinner is
 * stopped: 0 is the first load and any reload after an editor returns RESULT_OK, and 1 is a pull
 * refresh. Network and Bluetooth printers from the response are merged into devices with net_type
 * 0 and 1. That tag later picks the editor and its request code (10 or 11) and decides whether the
 * row shows an icon.
 */
package com.landavan.km.main.shopmanage.device;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.landavan.km.R;
import com.landavan.km.NetBaseActivity;
import com.landavan.km.bean.DevList;
import com.landavan.km.bean.DevList.DevInfo;
import com.landavan.km.bean.Key;
import com.landavan.km.dialog.PrintSettingsPopup;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestDYDevList;
import com.landavan.km.net.response.ResponseFailed;
import com.landavan.km.util.CommonUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class DYSZListActivity extends NetBaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView listView;
    private PrinterAdapter adapter;

    private PrintSettingsPopup popupHelper;
    /**
     * Shared with PrinterAdapter, which keeps no list of its own. It is cleared and refilled in
     * place, so the adapter always reads the same list.
     */
    private ArrayList<DevInfo> devices;

    // Both pull directions reload the whole list
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

        refreshDevices();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        refreshDevices();
    }

    @Override
    public void netResultFailed(ResponseFailed err, NetRequest request) {
        // Code 1 is the pull refresh, the only request sent here that leaves a spinner running, so
        // only it needs stopping on failure.
        if (request.getCode() == 1) {
            listView.onRefreshComplete();
        }

        // The current list is left as it is on failure. The base class handles the error only when
        // handleEmptyState returns false.
        if (!handleEmptyState(err.getCode(), devices.size(), listView)) {
            super.netResultFailed(err, request);
        }
    }

    @Override
    public void netResultSuccess(Object object, NetRequest request) {
        super.netResultSuccess(object, request);
        DevList devList = (DevList) object;
        ArrayList<DevInfo> printers = devList.micprinter;
        ArrayList<DevInfo> betoothtPrinters = devList.bloothprinter;
        ArrayList<DevInfo> totalList = new ArrayList<>();

        // Network printers come first and are tagged net_type 0. Bluetooth printers follow with
        // net_type 1. A response with 2 network and 3 Bluetooth printers gives 5 rows, and the
        // first 2 open the network editor.
        if (printers != null && printers.size() > 0) {
            for (DevInfo info : printers) {
                info.net_type = 0;
                totalList.add(info);
            }
        }

        if (betoothtPrinters != null && betoothtPrinters.size() > 0) {
            for (DevInfo info : betoothtPrinters) {
                info.net_type = 1;
                totalList.add(info);
            }
        }

        // Codes 0 and 1 replace the list, and code 1 also ends the spinner. Code 2 ends the
        // spinner and appends without clearing. Any other code just appends.
        switch (request.getCode()) {
            case 0:
                devices.clear();
                break;
            case 1:
                listView.onRefreshComplete();
                devices.clear();
                break;
            case 2:
                listView.onRefreshComplete();
                break;
        }
        devices.addAll(totalList);
        // Rechecks the empty state against the new row count, passing error code 0, with the same
        // helper the failure path uses.
        handleEmptyState(0, devices.size(), listView);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int ofset, int result, Intent data) {
        super.onActivityResult(ofset, result, data);

        // -1 is RESULT_OK, which DYSZNetEditActivity sets after a successful add, change or
        // delete. The request code is not checked, so any screen launched for a result that
        // returns RESULT_OK triggers a reload.
        if (result == -1) {
            loadData();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dysz);

        initViews();
    }

    private void initViews() {
        listView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView1);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
        // Only pull-from-start is enabled, so the pull-down handler is the one the gesture
        // reaches.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        // devices and the adapter must exist before loadData, because the response handler clears
        // and fills devices and then notifies the adapter.
        devices = new ArrayList<>();
        adapter = new PrinterAdapter(this);
        listView.setAdapter(adapter);

        loadData();

        popupHelper = new PrintSettingsPopup(this);
        popupHelper.setItemClickListener(this);
    }

    private void loadData() {
        RequestDYDevList devList = new RequestDYDevList("/merchant/PrinterList");
        // Code 0 marks a plain load with no spinner to stop. Unlike refreshDevices, it does not
        // call buildUIDefault.
        sendRequest(new NetRequest(devList, 0));
    }

    /**
     * 刷新数据
     */
    private void refreshDevices() {
        RequestDYDevList devList = new RequestDYDevList("/merchant/PrinterList");
        // Code 1 tells both result handlers to end the pull-to-refresh animation, and on success
        // to replace the list.
        sendRequest(new NetRequest(devList, 1).buildUIDefault());
    }

    @Override
    public void onNoDoubleClick(View v) {
        Class aimClass;
        int requestCode;
        switch (v.getId()) {
            // The two add entries close the popup and open an editor with no bundle: 10 for
            // network printers, 11 for Bluetooth. With no Key.INFO, the network editor runs in add
            // mode.
            case R.id.lin_wyd:
                aimClass = DYSZNetEditActivity.class;
                requestCode = 10;
                popupHelper.dismiss();
                CommonUtils.startActivityForResult(this, aimClass, requestCode);
                break;

            case R.id.lin_ly:
                aimClass = DYSZBlueEditActivity.class;
                requestCode = 11;
                popupHelper.dismiss();
                CommonUtils.startActivityForResult(this, aimClass, requestCode);
                break;

            case R.id.iv_jia:
                // Shows the popup as a drop-down under the clicked view, raised 20 pixels.
                popupHelper.showAsDropDown(v, 0, -20);
                break;
            default:
                super.onNoDoubleClick(v);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The pull-to-refresh list counts its header as position 0, so row positions run one ahead
        // of the indexes into devices. Position 1 reads devices.get(0).
        DevInfo info = adapter.getDevice(position - 1);
        Bundle bundle = new Bundle();
        bundle.putParcelable(Key.INFO, info);
        Class aimClass;
        int requestCode;
        // The editor and request code follow the net_type set in netResultSuccess. An item with
        // any other net_type opens nothing.
        if (info.net_type == 0) {
            aimClass = DYSZNetEditActivity.class;
            requestCode = 10;
        } else if (info.net_type == 1) {
            aimClass = DYSZBlueEditActivity.class;
            requestCode = 11;
        } else {
            return;
        }
        CommonUtils.startActivityForResult(this, aimClass, requestCode, bundle);
    }

    class PrinterAdapter extends BaseAdapter {

        private Context context;

        public PrinterAdapter(Context context) {
            this.context = context;
        }

        public DevInfo getDevice(int position) {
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_print, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                holder.stateView = (TextView) convertView.findViewById(R.id.tv_state);
                holder.typeIcon = (ImageView) convertView.findViewById(R.id.iv_type);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                // A recycled row gets its icon hidden first, because only Bluetooth printers
                // (net_type 1) turn it on below. Without this, a reused row could keep the icon of
                // an earlier Bluetooth printer.
                holder.typeIcon.setVisibility(View.GONE);
            }

            DevInfo info = getDevice(position);
            holder.nameView.setText(info.device_name);
            // status_code 0 shows the disabled label in one colour. Every other value, not only 1,
            // shows the enabled label in the other colour.
            if (info.status_code == 0) {
                holder.stateView.setText("停用");
                holder.stateView.setTextColor(0xFFFD8D8D);
            } else {
                holder.stateView.setText("启用");
                holder.stateView.setTextColor(0xFF77DA98);
            }

            if (info.net_type == 1) {
                holder.typeIcon.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        class ViewHolder {
            TextView nameView;
            TextView stateView;
            ImageView typeIcon;
        }

    }

}
