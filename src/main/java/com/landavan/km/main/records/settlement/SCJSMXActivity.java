/*
 * Shows the paged detail list of one settlement record, chosen by the settle_id extra. The list is
 * one of four kinds, picked by the type extra (default 1), and each kind has its own endpoint and
 * title. initViews sets the date range text and title, creates the list and
 * SettlementMultiTypeAdapter, then loadFirstPage requests page 1 with code 0. Pull-down and
 * pull-up call loadPage with codes 1 and 2, and the two result callbacks use that code to replace
 * or append rows and to undo the page bump on failure.
 */
package com.landavan.km.main.records.settlement;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.bean.KMJSXQInfo;
import com.landavan.km.bean.Key;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestKMJSXQ;
import com.landavan.km.net.response.ResponseFailed;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class SCJSMXActivity extends NetBaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView listView;
    private ArrayList<KMJSXQInfo> items;
    private SettlementMultiTypeAdapter adapter;
    private int page = 1;
    private int pageSize = 20;
    /**
     * Values 1 to 4 select the endpoint; any other value falls back to the consumelist endpoint
     * and the last title.
     */
    private int type;

    private String startDate;
    private String endDate;

    /**
     * Settlement record id from the intent, 0 when absent, sent with every page request.
     */
    private int settleId;
    private TextView dateView;

    private TextView titleView;

    /**
     * what is the request code: 1 for pull-down refresh, 2 for load more.
     */
    private void loadPage(int what) {
        // Starts as consumelist so the request is never null. Keep this mapping in line with
        // loadFirstPage.
        RequestKMJSXQ requestKMJSXQ = new RequestKMJSXQ("/settlement/consumelist");
        if (type == 1)
            requestKMJSXQ = new RequestKMJSXQ("/settlement/consumelist");
        else if (type == 2)
            requestKMJSXQ = new RequestKMJSXQ("/settlement/rechargelist");
        else if (type == 3)
            requestKMJSXQ = new RequestKMJSXQ("/settlement/voucherlist");
        else if (type == 4)
            requestKMJSXQ = new RequestKMJSXQ("/settlement/vipcardlist");
        requestKMJSXQ.setPage(page);
        requestKMJSXQ.setPagesize(pageSize);
        requestKMJSXQ.setSettle_id(settleId);//设置为结算表id
        sendRequest(new NetRequest(requestKMJSXQ, what).buildUIDefault());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kmjs_xq);
        startDate = getIntent().getStringExtra("sdate");
        endDate = getIntent().getStringExtra("edate");
        type = getIntent().getIntExtra(Key.TYPE, 1);
        settleId = getIntent().getIntExtra("settle_id", 0);
        initViews();

    }

    private void initViews() {
        dateView = (TextView) findViewById(R.id.tv_date);
        // The range line is filled only when a start date was passed; otherwise the layout's own
        // text stays.
        if (!TextUtils.isEmpty(startDate)) {
            dateView.setText(startDate + "到" + endDate);
        }
        titleView = (TextView) findViewById(R.id.tv_title);
        if (type == 1) {

            titleView.setText("在线支付明细");
        } else if (type == 2) {

            titleView.setText("在线充值明细");
        } else if (type == 3) {

            titleView.setText("星禾商城兑换明细");
        } else {

            // Type 4 and any unknown type share this title.
            titleView.setText("年/次卡开卡明细");
        }

        listView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView1);
        listView.setOnRefreshListener(this);
        // items and adapter are created before loadFirstPage sends the first request, whose result
        // fills them.
        items = new ArrayList<KMJSXQInfo>();
        adapter = new SettlementMultiTypeAdapter(this, items, type);
        listView.setAdapter(adapter);
        loadFirstPage();
    }

    private void loadFirstPage() {
        page = 1;
        RequestKMJSXQ requestKMJSXQ = new RequestKMJSXQ("/settlement/consumelist");
        if (type == 1)
            requestKMJSXQ = new RequestKMJSXQ("/settlement/consumelist");
        else if (type == 2)
            requestKMJSXQ = new RequestKMJSXQ("/settlement/rechargelist");
        else if (type == 3)
            requestKMJSXQ = new RequestKMJSXQ("/settlement/voucherlist");
        else if (type == 4)
            requestKMJSXQ = new RequestKMJSXQ("/settlement/vipcardlist");
        requestKMJSXQ.setPage(page);
        requestKMJSXQ.setPagesize(pageSize);
        requestKMJSXQ.setSettle_id(settleId);//设置为结算表id
        // Unlike loadPage, this first request is sent without buildUIDefault.
        sendRequest(new NetRequest(requestKMJSXQ, 0));
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        page = 1;
        loadPage(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Example: after page 3 has loaded, pull-up asks for page 4, and a failure returns page to
        // 3.
        page++;
        loadPage(2);
    }

    @Override
    public void netResultFailed(ResponseFailed response, NetRequest request) {
        // Code 0 has no pull gesture in progress, so only codes 1 and 2 finish the refresh.
        if (request.getCode() == 1 || request.getCode() == 2) {
            listView.onRefreshComplete();
        }
        if (request.getCode() == 2) {
            page--;
        }
        // handleEmptyState gets the server code and the current row count; only when it returns
        // false does the base class report the failure.
        if (!handleEmptyState(response.getCode(), items.size(), listView)) {
            super.netResultFailed(response, request);
        }
    }

    @Override
    public void netResultSuccess(Object result, NetRequest request) {
        super.netResultSuccess(result, request);
        ArrayList<KMJSXQInfo> arrayList = (ArrayList<KMJSXQInfo>) result;
        if (request.getCode() == 0) {
            items.clear();
        } else if (request.getCode() == 1) {
            // Codes 0 and 1 replace the list and code 2 appends to it. Unlike RoutingActivity,
            // code 1 calls onRefreshComplete() at once.
            listView.onRefreshComplete();
            items.clear();
        } else {
            listView.onRefreshComplete();
        }
        int size = arrayList.size();
        // Example: with pageSize 20, a 12-row reply sets PULL_FROM_START so load-more stops, while
        // a full 20-row reply keeps BOTH.
        listView.setMode(size < pageSize ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
        items.addAll(arrayList);
        // Passing code 0 here checks whether the merged list is empty, after addAll.
        handleEmptyState(0, items.size(), listView);
        // The adapter was given items in initViews, so it is refreshed rather than rebuilt.
        adapter.notifyDataSetChanged();
    }

}
