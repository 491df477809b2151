/*
 * Shows a paged list of settlement report rows, with the first page loaded from initViews as code
 * 0, pull-downs sent as code 1 and pull-ups as code 2. The page counter is reset before codes 0
 * and 1, advanced before 2, and rolled back when 2 fails. Results either replace or append to one
 * list held by one adapter. Tapping a row opens SCJSMXActivity with that row's settle id and date
 * range.
 */
package com.landavan.km.main.records.settlement;

import android.os.Bundle;
import android.widget.ListView;

import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.bean.KMJSList;
import com.landavan.km.net.NetRequest;
import com.landavan.km.util.CommonUtils;
import com.landavan.km.net.request.RequestKMJSBB;
import com.landavan.km.net.response.ResponseFailed;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class KMJSBBActivity extends NetBaseActivity implements
        OnRefreshListener2<ListView> {

    private PullToRefreshListView listView;
    private ArrayList<KMJSList> items;
    private SettlementSummaryAdapter adapter;
    /**
     * The page value sent by the next request; the pull handlers change it before calling
     * loadPage.
     */
    private int page = 1;
    private int pageSize = 20;

    /*
     * 加载数据
     */
    private void loadPage(int code) {
        RequestKMJSBB request = new RequestKMJSBB("/settlement/reportlist");
        request.setPage(page);
        request.setPagesize(pageSize);

        sendRequest(new NetRequest(request, code).buildUIDefault());
    }

    private void initViews() {
        listView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView1);
        listView.setOnRefreshListener(this);
        // The list and its adapter are created once; the click handler below reads the same list,
        // so a row index matches the shown data.
        items = new ArrayList<KMJSList>();
        adapter = new SettlementSummaryAdapter(this, items);
        listView.setAdapter(adapter);
        // 点击一行查看该结算的在线支付明细（减 1：下拉刷新列表的头部占第 0 行）
        listView.setOnItemClickListener((parent, view, position, id) -> {
            KMJSList row = items.get(position - 1);
            Bundle bundle = new Bundle();
            // Extras are keyed by plain strings rather than Key constants.
            bundle.putInt("settle_id", row.settle_id);
            bundle.putString("sdate", row.start_date);
            bundle.putString("edate", row.end_date);
            CommonUtils.startActivity(this, SCJSMXActivity.class, bundle);
        });
        // Triggered from initViews, so onCreate only needs to set the layout and call initViews.
        loadFirstPage();
    }

    private void loadFirstPage() {
        page = 1;

        RequestKMJSBB request = new RequestKMJSBB("/settlement/reportlist");
        request.setPage(page);
        request.setPagesize(pageSize);
        // The first load is sent as code 0 without buildUIDefault, unlike the refresh requests in
        // loadPage.
        sendRequest(new NetRequest(request, 0));

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        page = 1;
        loadPage(1);

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        page++;
        loadPage(2);
    }

    @Override
    public void netResultFailed(ResponseFailed fail, NetRequest request) {
        // Only refresh codes stop the indicator, and only a failed pull-up undoes its page
        // increment.
        if (request.getCode() == 1 || request.getCode() == 2) {
            listView.onRefreshComplete();
            if (request.getCode() == 2) {
                page--;
            }

        }
        // Failure codes that handleEmptyState does not handle go to the base class.
        if (!handleEmptyState(fail.getCode(), items.size(), listView)) {
            super.netResultFailed(fail, request);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void netResultSuccess(Object result, NetRequest request) {
        super.netResultSuccess(result, request);
        ArrayList<KMJSList> list = (ArrayList<KMJSList>) result;

        // Codes 0 and 1 replace the rows and code 2 appends a page; codes 1 and 2 also stop the
        // refresh indicator.
        if (request.getCode() != 0) {
            if (request.getCode() != 1) {
                listView.onRefreshComplete();
            } else {
                listView.onRefreshComplete();
                items.clear();
            }
        } else {
            items.clear();
        }

        // A page shorter than pageSize (20) is treated as the last one, so only pull-down stays
        // enabled.
        listView.setMode(list.size() < pageSize ? Mode.PULL_FROM_START
                : Mode.BOTH);

        items.addAll(list);
        // Passes 0 as the code so that the empty state follows the row count only.
        handleEmptyState(0, items.size(), listView);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kmjs_bb);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
