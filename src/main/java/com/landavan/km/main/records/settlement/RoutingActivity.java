/*
 * Shows one of three paged settlement detail lists, chosen by the type extra. Types 1 and 3 use
 * RoutingOneAdapter and type 2 uses RoutingTwoAdapter, and each type maps to its own GET endpoint,
 * with types 2 and 3 filtered by the date extra. loadData sets the title and adapter and requests
 * page 1 with code 0, while pull-down and pull-up go through requestData with codes 1 and 2.
 * netResultSuccess and netResultFailed use that code to decide whether to replace or append rows
 * and whether to roll back page. Any other type leaves the list without an adapter and sends no
 * request.
 */
package com.landavan.km.main.records.settlement;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.bean.Key;
import com.landavan.km.bean.RoutingInfo;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestRouting;
import com.landavan.km.net.response.ResponseFailed;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class RoutingActivity extends NetBaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView listView;
    private ArrayList<RoutingInfo> items;
    private RoutingOneAdapter routingAdapter;
    private RoutingTwoAdapter allocationAdapter;
    /**
     * Page number of the last request sent. Pull-up raises it before sending, and a failed
     * load-more lowers it again.
     */
    private int page = 1;
    /**
     * Rows asked for per page; a reply shorter than this marks the last page.
     */
    private int pageSize = 20;
    private TextView titleView;

    /**
     * -1 when the intent carries no type, which matches no branch.
     */
    private int type;
    private String date;

    // what: 1 = pull-down refresh, 2 = load more
    private void requestData(int what, String date) {
        // Uses the same type-to-path mapping as loadData, so change both together. Only types 2
        // and 3 send the date.
        RequestRouting requestRouting = null;
        if (type == 1) {
            requestRouting = new RequestRouting("/settlement/getunwithdrawrefundservicefeedetails");
        } else if (type == 2) {
            requestRouting = new RequestRouting("/settlement/getallocationdetailsbydate");
            requestRouting.setStart_date(date);
        } else if (type == 3) {
            requestRouting = new RequestRouting("/settlement/getrefundservicefeedetailsbydate");
            requestRouting.setStart_date(date);
        }

        if (null != requestRouting) {
            requestRouting.setPage(page);
            requestRouting.setPagesize(pageSize);
            sendRequest(new NetRequest(requestRouting, what).setMethod(NetRequest.METHOD.GET));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_routing);
        type = getIntent().getIntExtra(Key.TYPE, -1);
        date = getIntent().getStringExtra(Key.DATE);
        initViews();
        loadData();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        listView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView1);
        listView.setOnRefreshListener(this);
    }

    private void loadData() {
        page = 1;
        // A fresh list is made before the adapter, so the adapter is handed the same list object
        // that netResultSuccess later clears and fills.
        items = new ArrayList<>();
        RequestRouting requestRouting = null;
        if (type == 1) {
            titleView.setText("明细");
            routingAdapter = new RoutingOneAdapter(items);
            listView.setAdapter(routingAdapter);
            requestRouting = new RequestRouting("/settlement/getunwithdrawrefundservicefeedetails");
        } else if (type == 2) {
            titleView.setText("分账查询");
            allocationAdapter = new RoutingTwoAdapter(items);
            listView.setAdapter(allocationAdapter);
            requestRouting = new RequestRouting("/settlement/getallocationdetailsbydate");
            requestRouting.setStart_date(date);
        } else if (type == 3) {
            titleView.setText("商城服务费退还");
            routingAdapter = new RoutingOneAdapter(items);
            listView.setAdapter(routingAdapter);
            requestRouting = new RequestRouting("/settlement/getrefundservicefeedetailsbydate");
            requestRouting.setStart_date(date);
        }
        if (null != requestRouting) {
            requestRouting.setPage(page);
            requestRouting.setPagesize(pageSize);
            sendRequest(new NetRequest(requestRouting, 0).setMethod(NetRequest.METHOD.GET));
        }

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        page = 1;
        requestData(1, date);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Example: with page 1 shown, pull-up sends page 2; if that request fails, netResultFailed
        // puts page back to 1.
        page++;
        requestData(2, date);
    }

    @Override
    public void netResultFailed(ResponseFailed response, NetRequest request) {
        // Only the refresh codes have a pull gesture to finish, since code 0 came from loadData.
        if (request.getCode() == 1 || request.getCode() == 2) {
            listView.onRefreshComplete();
        }
        if (request.getCode() == 2) {
            page--;
        }
        // The base class failure handling runs only when handleEmptyState returns false.
        if (!handleEmptyState(response.getCode(), items.size(), listView)) {
            super.netResultFailed(response, request);
        }
    }

    @Override
    public void netResultSuccess(Object result, NetRequest request) {
        super.netResultSuccess(result, request);
        ArrayList<RoutingInfo> arrayList = (ArrayList<RoutingInfo>) result;
        // Codes 0 and 1 replace the rows, while code 2 keeps them and appends the new page.
        if (request.getCode() == 0) {
            items.clear();
        } else if (request.getCode() == 1) {
            // Only code 1 waits 1000 ms before calling onRefreshComplete(). Codes 2 and above call it at once, and
            // code 0 does not call it at all.
            listView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    listView.onRefreshComplete();
                }
            }, 1000);
            items.clear();
        } else {
            listView.onRefreshComplete();
        }
        int size = arrayList.size();
        // Example: a 20-row reply keeps both pulls, but a 7-row reply sets PULL_FROM_START, which
        // disables load-more until a refresh brings a full page.
        listView.setMode(size < pageSize ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
        items.addAll(arrayList);
        // Called with code 0 after the merge, so the empty view follows the total row count rather
        // than this page's size.
        handleEmptyState(0, items.size(), listView);

        // This branch must match the adapter picked in loadData, where types 1 and 3 share
        // routingAdapter.
        if (type == 1 || type == 3) {
            if (null != routingAdapter)
                routingAdapter.notifyDataSetChanged();
        } else if (type == 2) {
            if (null != allocationAdapter)
                allocationAdapter.notifyDataSetChanged();
        }

    }

}
