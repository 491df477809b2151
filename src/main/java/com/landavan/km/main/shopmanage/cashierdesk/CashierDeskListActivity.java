/*
 * Shows the shop's cashier desks in a pull-to-refresh list and opens CashierDeskEditActivity to
 * add one. onCreate loads the list with code 0, and a pull refresh reloads it with code 1. A
 * successful result replaces the contents of the shared cashierDesks list, notifies the adapter
 * and puts the count in the title. A RESULT_OK from the edit screen triggers a full reload.
 */
package com.landavan.km.main.shopmanage.cashierdesk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.bean.CashierDeskInfo;
import com.landavan.km.bean.UserInfo;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestCashierDeskList;
import com.landavan.km.net.response.ResponseFailed;
import com.landavan.km.util.CommonUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

public class CashierDeskListActivity extends NetBaseActivity implements
        AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView listView;
    private CashierDeskListAdapter adapter;

    /**
     * The same instance is handed to the adapter, so it is only changed in place, never
     * reassigned.
     */
    private ArrayList<CashierDeskInfo> cashierDesks;

    TextView titleView;

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Both pull callbacks reload the whole list; with Mode.PULL_FROM_START only the pull-down
        // gesture is active.
        refreshList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        refreshList();
    }

    private void initViews() {
        listView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView1);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        cashierDesks = new ArrayList<>();
        // Without user info, empty shop name and id are passed to the adapter.
        UserInfo userInfo = getUserInfo();
        String name = "", id = "";
        if (userInfo != null) {
            name = userInfo.getShop_name();
            id = userInfo.getShop_id();
        }

        adapter = new CashierDeskListAdapter(this, cashierDesks, name, id);
        listView.setAdapter(adapter);
        // Called last, so the adapter and list exist before the response arrives.
        loadData();
    }

    private void loadData() {
        RequestCashierDeskList request = new RequestCashierDeskList("/merchant/CashierDeskList");
        // Code 0 is the plain initial load, with no refresh indicator to end.
        sendRequest(new NetRequest(request, 0));
    }

    /**
     * Code 1 marks a pull refresh. On both success and failure, listView.onRefreshComplete() is called for it.
     */
    private void refreshList() {
        RequestCashierDeskList request = new RequestCashierDeskList("/merchant/CashierDeskList");
        sendRequest(
                new NetRequest(request, 1)
                        .buildUIDefault()
        );
    }

    @Override
    public void netResultFailed(ResponseFailed failed, NetRequest request) {
        // Only the code-1 request has a pull-refresh indicator to end.
        if (request.getCode() == 1) {
            listView.onRefreshComplete();
        }

        // When handleEmptyState returns false, the base class handles the failure.
        if (!handleEmptyState(failed.getCode(), cashierDesks.size(), listView)) {
            super.netResultFailed(failed, request);
        }
    }

    @Override
    public void netResultSuccess(Object object, NetRequest request) {
        super.netResultSuccess(object, request);

        @SuppressWarnings("unchecked")
        ArrayList<CashierDeskInfo> results = (ArrayList<CashierDeskInfo>) object;
        // Codes 0 and 1 clear first, so the response replaces the list instead of appending to it.
        if (request.getCode() == 0) {
            cashierDesks.clear();
        } else if (request.getCode() == 1) {
            listView.onRefreshComplete();
            cashierDesks.clear();
        } else if (request.getCode() == 2) {
            listView.onRefreshComplete();
        }
        cashierDesks.addAll(results);
        // Passing code 0 with the new size lets the empty view update for the current contents.
        handleEmptyState(0, cashierDesks.size(), listView);

        adapter.notifyDataSetChanged();
        // The title shows the count only for a non-empty list, for example 3 desks give the syt
        // text + "(3)". When the list becomes empty, the title returns to the plain syt text.
        if (cashierDesks.size() > 0) {
            titleView.setText(getText(R.string.syt) + "(" + cashierDesks.size() + ")");
        } else {
            titleView.setText(R.string.syt);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Any RESULT_OK reply, for example after an add, edit or delete, reloads the list with
            // code 0.
            loadData();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dysz);

        // Assigned before initViews, since the result handler updates the title.
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(R.string.syt);

        initViews();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.iv_jia:
                // Request code 10; onActivityResult does not check it.
                CommonUtils.startActivityForResult(this, CashierDeskEditActivity.class, 10);
                break;

            default:
                super.onNoDoubleClick(v);
                break;
        }
    }

}
