/*
 * Shows a paged, pull-to-refresh list of exchange-voucher records from
 * "/marketing/GetEmpExchangeList", filtered by the shop, employee and date range passed in the
 * launching intent. onCreate reads those extras and then calls initViews, which builds the adapter
 * over the shared dataList and sends the first page with request code 0. A pull-down resets to
 * page 1 and sends code 1; a pull-up advances the page and sends code 2. The result callbacks use
 * that code to decide whether to replace or append rows, and whether to end the refresh indicator.
 */
package com.landavan.km.onlinemoney.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.bean.DHQInfo;
import com.landavan.km.bean.Key;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestDHQList;
import com.landavan.km.net.response.ResponseFailed;
import com.landavan.km.onlinemoney.adapter.VoucherListAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * @Description: 兑换券详情-列表
 */
public class DHQXQListActivity extends NetBaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView refreshListView;
    private VoucherListAdapter adapter;
    private ArrayList<DHQInfo> dataList;
    private String empId;
    private String shopId;
    private String startDate;
    private String endDate;

    /**
     * pageIndex is 1-based. pageSize is both the page size sent to the server and the threshold
     * for deciding whether another page may exist.
     */
    private int  pageIndex = 1, pageSize = 20;

    /**
     * The type argument becomes the NetRequest code that the result callbacks read back: 1 means
     * refresh and 2 means load more. Unlike loadFirstPage, this request is wrapped with
     * buildUIDefault().
     */
    private void requestPage(int type) {
        RequestDHQList request = new RequestDHQList("/marketing/GetEmpExchangeList");
        request.setShop_id(shopId);
        request.setEmp_id(empId);
        request.setStart_date(startDate);
        request.setEnd_date(endDate);
        request.setPage(pageIndex);
        request.setPagesize(pageSize);
        NetRequest netRequest=new NetRequest(request,type).buildUIDefault();
        sendRequest(netRequest);
    }

    private void initViews() {
        refreshListView = findViewById(R.id.pullToRefreshListView1);
        refreshListView.setOnRefreshListener(this);
        dataList = new ArrayList<>();
        // The adapter keeps a reference to dataList, so clearing or appending to that list and
        // then calling notifyDataSetChanged updates the rows. The same filter values are also
        // handed to the adapter.
        adapter = new VoucherListAdapter(dataList, this,startDate,endDate,shopId,empId);
        refreshListView.setAdapter(adapter);
        // Pull-up stays disabled until a response returns a full page.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        loadFirstPage();

    }

    private void loadFirstPage() {
        pageIndex=1;
        RequestDHQList request = new RequestDHQList("/marketing/GetEmpExchangeList");
        request.setShop_id(shopId);
        request.setEmp_id(empId);
        request.setStart_date(startDate);
        request.setEnd_date(endDate);
        request.setPage(pageIndex);
        request.setPagesize(pageSize);
        // Code 0 marks the initial load: on success the list is cleared, and no refresh indicator
        // is ended.
        sendRequest(new NetRequest(request, 0));
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageIndex=1;
        requestPage(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageIndex++;
        requestPage(2);
    }

    @Override
    public void netResultFailed(ResponseFailed responseFailed, NetRequest netRequest) {
        if (netRequest.getCode() == 1||netRequest.getCode() == 2)
            refreshListView.onRefreshComplete();
        // Undoes the pageIndex++ from onPullUpToRefresh, so the next pull-up asks for the same
        // page again.
        if (netRequest.getCode() == 2)
            pageIndex--;
        // The base failure handling runs only when handleEmptyState returns false.
        if(!handleEmptyState(responseFailed.getCode(),dataList.size(),refreshListView))
            super.netResultFailed(responseFailed, netRequest);
    }

    @Override
    public void netResultSuccess(Object object, NetRequest netRequest) {
        super.netResultSuccess(object, netRequest);
        ArrayList<DHQInfo> data = (ArrayList<DHQInfo>) object;
        switch (netRequest.getCode()) {
            case 0:
                dataList.clear();
                break;
            case 1:
                refreshListView.onRefreshComplete();
                dataList.clear();
                break;
            default:
                refreshListView.onRefreshComplete();
                break;
        }

        int responseDataLen = data.size();

        // With pageSize 20, a reply of 20 rows enables BOTH modes so pull-up can fetch the next
        // page, while 7 rows leaves pull-down only. A final page of exactly 20 still enables
        // pull-up; the next, empty reply then turns it off.
        boolean isMore = responseDataLen >= pageSize;
        refreshListView.setMode(isMore ? (PullToRefreshBase.Mode.BOTH) : PullToRefreshBase.Mode.PULL_FROM_START);
        dataList.addAll(data);
        // Passes code 0 with the merged list size so the empty-state view reflects the current
        // rows.
        handleEmptyState(0,dataList.size(),refreshListView);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dhq_xq_list);
        empId = getIntent().getStringExtra(Key.EMPLEE_ID);
        shopId = getIntent().getStringExtra(Key.SHOP_ID);
        startDate = getIntent().getStringExtra("sdate");
        endDate = getIntent().getStringExtra("edate");
        initViews();
    }
}
