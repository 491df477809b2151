/*
 * Shows a paged list of rows from the online pay list endpoint, filtered by a pay type, start date
 * and settle id read from the intent. initViews sends code 0 as the first load; a pull-down sends
 * 1 and a pull-up sends 2. The page counter is reset before codes 0 and 1, advanced before 2, and
 * rolled back when 2 fails. onCreate reads all intent fields before initViews, because the first
 * request uses them, and uses title_type to choose the title and the date line.
 */
package com.landavan.km.main.records.settlement;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.bean.KMJSXQInfo;
import com.landavan.km.bean.Key;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestKMJSJLJXQ;
import com.landavan.km.net.response.ResponseFailed;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class JLJJSXQActivity extends NetBaseActivity implements
        OnRefreshListener2<ListView> {

    private PullToRefreshListView listView;
    private ArrayList<KMJSXQInfo> items;
    private SettlementItemAdapter adapter;

    private String startDate;        //默认日期
    /**
     * Used only as the first half of the range text when title_type is 3.
     */
    private String endDate;          //区间的起始日期 (sdate)
    /**
     * From the Key.TYPE extra (0 if absent) and sent as pay_type with every request.
     */
    private int payType;
    private int page = 1;
    private int pageSize = 20;
    /**
     * From the "settle_id" extra (0 if absent) and sent with every request.
     */
    private int settleId = 0;

    /**
     * Code 1 is a pull-down reload and code 2 a pull-up for the next page. Code 0 is the first
     * load from loadFirstPage, sent without buildUIDefault.
     */
    private void loadPage(int code) {
        RequestKMJSJLJXQ kxmjsxq = new RequestKMJSJLJXQ("/settlement/onlinepaylist");
        kxmjsxq.setPage(page);
        kxmjsxq.setPagesize(pageSize);
        kxmjsxq.setPay_type(payType);
        kxmjsxq.setStart_date(startDate);
        kxmjsxq.setSettle_id(settleId);

        // Refresh requests are built with buildUIDefault; the code tells the result handlers how
        // to treat the rows.
        sendRequest(new NetRequest(kxmjsxq, code).buildUIDefault());

    }

    /**
     * Creates the list and adapter before loading the first page, so the adapter is in place when
     * the first result arrives.
     */
    private void initViews() {
        listView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView1);
        listView.setOnRefreshListener(this);

        items = new ArrayList<KMJSXQInfo>();
        adapter = new SettlementItemAdapter(this, items);
        listView.setAdapter(adapter);

        loadFirstPage();
    }

    /**
     * Sends the same fields as loadPage with page reset to 1, but as code 0 and without
     * buildUIDefault.
     */
    private void loadFirstPage() {
        page = 1;

        RequestKMJSJLJXQ kxmjsxq = new RequestKMJSJLJXQ("/settlement/onlinepaylist");
        kxmjsxq.setPage(page);
        kxmjsxq.setPagesize(pageSize);
        kxmjsxq.setPay_type(payType);
        kxmjsxq.setStart_date(startDate);
        kxmjsxq.setSettle_id(settleId);
        sendRequest(new NetRequest(kxmjsxq, 0));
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
        if (request.getCode() == 1 || request.getCode() == 2) {
            listView.onRefreshComplete();

        }
        // Only a failed pull-up rolls back the page it advanced; pull-down and first-load failures
        // leave it at 1.
        if (request.getCode() == 2) {
            page--;
        }
        if (!handleEmptyState(fail.getCode(), items.size(), listView)) {
            super.netResultFailed(fail, request);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void netResultSuccess(Object result, NetRequest request) {
        super.netResultSuccess(result, request);
        ArrayList<KMJSXQInfo> list = (ArrayList<KMJSXQInfo>) result;

        // Codes 0 and 1 replace the rows and code 2 appends; codes 1 and 2 also stop the refresh
        // indicator.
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

        // A short page (fewer than 20 rows) disables pull-up; a full page enables both directions.
        listView.setMode(list.size() < pageSize ? Mode.PULL_FROM_START
                : Mode.BOTH);

        items.addAll(list);

        handleEmptyState(0, items.size(), listView);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kmjs_jljxq);

        // 默认日期
        startDate = getIntent().getStringExtra(Key.DATE);

        endDate = getIntent().getStringExtra("sdate");
        payType = getIntent().getIntExtra(Key.TYPE, 0);
        // Values 1, 2, 3 and -1 set the title; any other value keeps the layout's own title. The
        // date line is made visible only for 2 (the "time" extra) and 3 (the sdate-to-edate
        // range).
        int titleType = getIntent().getIntExtra("title_type", 0);
        settleId = getIntent().getIntExtra("settle_id", 0);

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        TextView tv_date = (TextView) findViewById(R.id.tv_date);

        if (titleType == 1) {
            tv_title.setText("扣除奖励明细");
        } else if (titleType == 2) {
            tv_title.setText("支付明细");
            tv_date.setVisibility(View.VISIBLE);

            String time = getIntent().getStringExtra("time");
            tv_date.setText(time);
        } else if (titleType == 3) {
            // 结束日期
            String edate = getIntent().getStringExtra("edate");
            tv_title.setText("支付明细");
            tv_date.setVisibility(View.VISIBLE);
            tv_date.setText(endDate + "到" + edate);
        } else if (titleType == -1) {
            tv_title.setText("本月奖励明细");
        }

        // Runs last, so every field the first request sends is already set.
        initViews();
    }
}
