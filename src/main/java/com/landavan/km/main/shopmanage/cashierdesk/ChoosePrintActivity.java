/*
 * Lets the user pick a printer and returns it to the caller, CashierDeskEditActivity. Printers are
 * loaded from /sys/printerlist; each load puts an id-0 "不打印" entry in front of the returned
 * printers in the shared devices list. The inner PrinterAdapter reads that list directly. Tapping
 * a row puts device_id and device_name in the result intent, sets RESULT_OK and finishes. The add
 * button opens DYSZNetEditActivity, and its RESULT_OK reloads the list.
 */
package com.landavan.km.main.shopmanage.cashierdesk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.bean.DevList;
import com.landavan.km.main.shopmanage.device.DYSZNetEditActivity;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestDYDevList;
import com.landavan.km.net.response.ResponseFailed;
import com.landavan.km.util.CommonUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

public class ChoosePrintActivity extends NetBaseActivity implements
        AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView listView;
    private PrinterAdapter adapter;

    /**
     * Read directly by PrinterAdapter; after a code 0 or 1 load, index 0 holds the placeholder
     * entry.
     */
    private ArrayList<DevList.DevInfo> devices;

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Both pull callbacks reload the whole list; with Mode.PULL_FROM_START only the pull-down
        // gesture is active.
        refreshDevices();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        refreshDevices();
    }

    private void initViews() {
        listView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView1);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        devices = new ArrayList<>();
        adapter = new PrinterAdapter(this);
        listView.setAdapter(adapter);
        loadData();
    }

    private void loadData() {
        RequestDYDevList request = new RequestDYDevList("/sys/printerlist");
        sendRequest(new NetRequest(request, 0));
    }

    private void refreshDevices() {
        RequestDYDevList request = new RequestDYDevList("/sys/printerlist");
        sendRequest(
                new NetRequest(request, 1)
                        .buildUIDefault()
        );
    }

    @Override
    public void netResultFailed(ResponseFailed failed, NetRequest request) {
        if (request.getCode() == 1) {
            // Only the code-1 request has a pull-refresh indicator to end.
            listView.onRefreshComplete();
        }

        if (!handleEmptyState(failed.getCode(), devices.size(), listView)) {
            super.netResultFailed(failed, request);
        }
    }

    @Override
    public void netResultSuccess(Object object, NetRequest request) {
        super.netResultSuccess(object, request);
        // The response is a DevList; its micprinter list holds the printers.
        DevList info = (DevList) object;

        ArrayList<DevList.DevInfo> results = info.micprinter;
        // Codes 0 and 1 clear first, so the response replaces the list instead of appending to it.
        if (request.getCode() == 0) {
            devices.clear();
        } else if (request.getCode() == 1) {
            listView.onRefreshComplete();
            devices.clear();
        } else if (request.getCode() == 2) {
            listView.onRefreshComplete();
        }
        // Added after the clear, so for codes 0 and 1 the placeholder comes first: two returned
        // printers give three rows.
        devices.add(new DevList.DevInfo(0, "不打印"));
        devices.addAll(results);
        // The count includes the placeholder, so a response with no printers still shows one row.
        handleEmptyState(0, devices.size(), listView);

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            loadData();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashierdesk_choose);

        initViews();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Offset by one for the header row the pull-to-refresh ListView puts before the adapter's
        // items; the first row (position 1) picks devices.get(0), the placeholder.
        DevList.DevInfo device = adapter.getDevice(position - 1);

        Intent intent = new Intent();
        // These keys match what CashierDeskEditActivity.onActivityResult reads.
        intent.putExtra("device_id", device.id);
        intent.putExtra("device_name", device.device_name);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.iv_jia:
                // Request code 10; onActivityResult reloads on any RESULT_OK.
                CommonUtils.startActivityForResult(this, DYSZNetEditActivity.class, 10);
                break;

            default:
                super.onNoDoubleClick(v);
                break;
        }
    }


    /**
     * A non-static inner class, so it reads the activity's devices list directly;
     * notifyDataSetChanged after each change to that list keeps it current.
     */
    class PrinterAdapter extends BaseAdapter {

        private Context context;

        public PrinterAdapter(Context context) {
            super();
            this.context = context;
        }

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
            // A row's id is just its position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated only when no recycled view is given; its TextView is cached in the
            // tag so reused rows skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_print_choose, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            DevList.DevInfo device = getDevice(position);
            holder.nameView.setText(device.device_name);

            return convertView;
        }


        class ViewHolder {
            TextView nameView;
        }
    }

}
