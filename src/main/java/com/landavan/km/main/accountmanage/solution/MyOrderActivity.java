/*
 * Shows the merchant's order list in a pull-to-refresh list. Each fetch goes through loadList,
 * whose argument becomes the request code: 0 for the first load and 1 for a pull-down refresh.
 * netResultSuccess treats code 2 as a JSON reply carrying state and msg and reloads the list when
 * state is true. Any other code is taken as the order list itself and handed to the adapter.
 */
package com.landavan.km.main.accountmanage.solution;

import android.os.Bundle;
import android.widget.ListView;

import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestOrderList;
import com.landavan.km.util.CommonUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 我的
 */
public class MyOrderActivity extends NetBaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView listView;
    private MyOrderAdapter adapter;

    /**
     * 请求订单列表
     */
    private void loadList(int act) {
        RequestOrderList request = new RequestOrderList("/merchant/GetOrderList");
        sendRequest(new NetRequest(request, act).setMethod(NetRequest.METHOD.GET).buildUIDefault());
    }

    /**
     * 初始化列表
     */
    private void initViews() {
        listView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView1);
        listView.setOnRefreshListener(this);
        if (adapter == null) {
            adapter = new MyOrderAdapter();
        }
        listView.setAdapter(adapter);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadList(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void netResultSuccess(Object result, NetRequest request) {
        super.netResultSuccess(result, request);
        // A code 2 result is not a list. A true state reloads with code 1; otherwise msg is shown
        // as a toast, and parse errors are only logged.
        if (request.getCode() == 2) {
            try {
                JSONObject jso = new JSONObject(result.toString());
                boolean state = jso.optBoolean("state");
                if (state) {
                    loadList(1);
                } else {
                    String msg = jso.optString("msg");
                    CommonUtils.showToast(this, msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        // Results with any code other than 2 are cast to a raw list and passed to the adapter.
        ArrayList orders = (ArrayList) result;

        if (request.getCode() == 1) {
            // Code 1 came from a pull gesture, so the refresh indicator has to be stopped here.
            listView.onRefreshComplete();
        }
        adapter.setOrders(orders);
        // Only pull-down stays enabled, which matches the empty pull-up handler.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        handleEmptyState(0, orders.size(), listView);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        initViews();
        // The first load uses code 0, which skips the listView.onRefreshComplete() call made for code 1.
        loadList(0);
    }
}
