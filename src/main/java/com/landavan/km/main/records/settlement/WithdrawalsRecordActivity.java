/*
 * Shows the paged withdrawal history from the withdrawlist endpoint, filtered by the date extra,
 * through WithdrawalRecordAdapter. initViews creates the list and adapter, and loadFirstPage asks
 * for page 1 with code 0. Pull-down and pull-up resend through loadPage with codes 1 and 2. The
 * result callbacks use the code to replace or append rows, finish the pull animation and undo the
 * page bump when load-more fails.
 */
package com.landavan.km.main.records.settlement;

import android.os.Bundle;
import android.widget.ListView;

import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.bean.KMJSList;
import com.landavan.km.bean.Key;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestKMJSBB;
import com.landavan.km.net.response.ResponseFailed;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class WithdrawalsRecordActivity extends NetBaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView listView;
    private ArrayList<KMJSList> items;
    private WithdrawalRecordAdapter adapter;
    private int page = 1;
    private int pageSize = 20;

    /**
     * Date from the intent, sent as start_date with every page, so refresh and load-more keep the
     * same filter.
     */
    private String startDate;
    private void loadPage(int what) {
        RequestKMJSBB requestKMJSBB = new RequestKMJSBB("/settlement/withdrawlist");
        requestKMJSBB.setPage(page);
        requestKMJSBB.setPagesize(pageSize);
        requestKMJSBB.setStart_date(startDate);
        sendRequest(new NetRequest(requestKMJSBB, what).buildUIDefault());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawals_record);
        startDate = getIntent().getStringExtra(Key.DATE);
        initViews();
    }

    private void initViews() {
        listView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView1);
        listView.setOnRefreshListener(this);
        items = new ArrayList<>();
        adapter = new WithdrawalRecordAdapter(items);
        listView.setAdapter(adapter);
        // items and adapter exist before the first request, so its reply has a list to fill.
        loadFirstPage();
    }

    private void loadFirstPage() {
        page = 1;
        RequestKMJSBB requestKMJSBB = new RequestKMJSBB("/settlement/withdrawlist");
        requestKMJSBB.setPage(page);
        requestKMJSBB.setPagesize(pageSize);
        requestKMJSBB.setStart_date(startDate);
        // Sent without buildUIDefault, unlike the pull requests in loadPage.
        sendRequest(new NetRequest(requestKMJSBB, 0));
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
    public void netResultFailed(ResponseFailed response, NetRequest request) {
        if (request.getCode() == 1 || request.getCode() == 2) {
            listView.onRefreshComplete();
        }
        if (request.getCode() == 2) {
            // Rolls back the increment from onPullUpToRefresh, so a failed request for page 2
            // leaves page at 1.
            page--;
        }
        // The base class reports the failure only when handleEmptyState returns false.
        if (!handleEmptyState(response.getCode(), items.size(), listView)) {
            super.netResultFailed(response, request);
        }
    }

    @Override
    public void netResultSuccess(Object result, NetRequest request) {
        super.netResultSuccess(result, request);
        ArrayList<KMJSList> arrayList = (ArrayList<KMJSList>) result;
        if(request.getCode() == 0){
            items.clear();
        }else if(request.getCode() == 1){
            listView.onRefreshComplete();
            items.clear();
        }else{
            listView.onRefreshComplete();
        }
        int size = arrayList.size();
        // Example: a 20-row reply keeps BOTH, while 19 rows or fewer switches to PULL_FROM_START,
        // ending load-more.
        listView.setMode(size < pageSize ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
        items.addAll(arrayList);
        // Passes code 0 with the merged row count, not the size of this page.
        handleEmptyState(0,items.size(),listView);
        adapter.notifyDataSetChanged();
    }

}
