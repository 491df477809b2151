/*
 * Shows a paged list of rows for one date passed in through Key.DATE, loaded from a settlement
 * detail endpoint. onCreate sends code 0 as the first load; a pull-down sends 1 and a pull-up
 * sends 2. The page counter is set to 1 before codes 0 and 1, incremented before 2, and rolled
 * back when a code 2 request fails. initViews creates one list and one adapter, and each success
 * either replaces or appends to that list before notifying the adapter.
 */
package com.landavan.km.main.records.settlement;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.bean.CoverChargeInfo;
import com.landavan.km.bean.Key;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestCoverCharge;
import com.landavan.km.net.response.ResponseFailed;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class CoverChargeActivity extends NetBaseActivity implements
        OnRefreshListener2<ListView> {

    private TextView dateText;
    private PullToRefreshListView listView;

    private CoverChargeAdapter adapter;
    /**
     * The page value sent by the next request; the pull handlers change it before calling
     * loadPage.
     */
    private int page = 1;
    private int pageSize = 20;
    private ArrayList<CoverChargeInfo> items;

    /**
     * Taken from the Key.DATE extra; it is both shown and sent as start_date.
     */
    private String date;// 日期

    /**
     * Code 1 is a pull-down reload and code 2 a pull-up for the next page. Code 0 is only sent by
     * loadFirstPage.
     */
    private void loadPage(int code) {
        RequestCoverCharge request = new RequestCoverCharge("/settlement/mallsettledetail");
        request.setStart_date(date);
        request.setPage(page);
        request.setPagesize(pageSize);

        // Refresh requests are built with buildUIDefault, while the first load in loadFirstPage is
        // sent without it.
        sendRequest(new NetRequest(request, code).buildUIDefault());
    }

    /**
     * Builds the same request as loadPage, but resets page to 1 and sends code 0 without
     * buildUIDefault.
     */
    private void loadFirstPage() {
        page = 1;

        RequestCoverCharge request = new RequestCoverCharge("/settlement/mallsettledetail");
        request.setStart_date(date);
        request.setPage(page);
        request.setPagesize(pageSize);
        sendRequest(new NetRequest(request, 0));

    }

    private void initViews() {
        dateText = (TextView) findViewById(R.id.tv_data);
        listView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView1);
        listView.setOnRefreshListener(this);

        // The adapter keeps this list instance, so later clear and addAll calls are shown after
        // notifyDataSetChanged.
        items = new ArrayList<CoverChargeInfo>();
        adapter = new CoverChargeAdapter(items);
        listView.setAdapter(adapter);
        // 获取日期
        date = getIntent().getStringExtra(Key.DATE);
        // date must be assigned here before loadFirstPage runs in onCreate, because the request
        // sends it.
        dateText.setText(date);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        page = 1;
        loadPage(1);

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Incremented before sending; if the request fails, netResultFailed decrements it again.
        page++;
        loadPage(2);
    }

    @Override
    public void netResultFailed(ResponseFailed fail, NetRequest request) {
        // Only refresh codes have a running indicator to stop; a failed first load leaves page at
        // 1.
        if (request.getCode() == 1 || request.getCode() == 2) {
            listView.onRefreshComplete();
            if (request.getCode() == 2) {
                page--;
            }

        }
        // Given the current row count, handleEmptyState returns true when it handles the failure
        // itself; otherwise the base class reports it.
        if (!handleEmptyState(fail.getCode(), items.size(), listView)) {
            super.netResultFailed(fail, request);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void netResultSuccess(Object result, NetRequest request) {
        super.netResultSuccess(result, request);
        ArrayList<CoverChargeInfo> list = (ArrayList<CoverChargeInfo>) result;

        // Codes 0 and 1 replace the rows; code 2 appends. For code 1, listView.onRefreshComplete() runs 1000 ms
        // later, while the rows are cleared at once.
        if (request.getCode() != 0) {
            if (request.getCode() != 1) {
                listView.onRefreshComplete();
            } else {
                listView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        listView.onRefreshComplete();

                    }
                }, 1000);
                items.clear();
            }
        } else {
            items.clear();
        }
        // A page shorter than pageSize is taken as the last one. For example, 12 rows leave only
        // pull-down, while 20 rows allow pull-up as well.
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
        setContentView(R.layout.activity_cover_charge);
        initViews();
        loadFirstPage();

    }
}
