/*
 * Shows a paged, pull-to-refresh list of exchange-voucher detail rows from
 * "/marketing/GetEmpExchangeDetail" for one record. The record is picked by the id and type intent
 * extras together with shop, employee and date filters. The paging flow matches the summary list:
 * code 0 for the first load, 1 for pull-down with page reset, 2 for pull-up with page advance. The
 * result callbacks use the code to clear or append and to end the refresh indicator. It reuses the
 * summary list's layout and sets its own title in code.
 */
package com.landavan.km.onlinemoney.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.bean.DHQInfo;
import com.landavan.km.bean.Key;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestDHQList;
import com.landavan.km.net.response.ResponseFailed;
import com.landavan.km.onlinemoney.adapter.VoucherDetailAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class DHQXQMXListActivity extends NetBaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView refreshListView;
    private VoucherDetailAdapter adapter;
    private ArrayList<DHQInfo> dataList;
    private String shopId,empId,startDate,endDate;
    /**
     * id and type come from intent extras and default to 0 when absent. This type field is the
     * record type sent to the server, not the request code.
     */
    private int id,  type,  pageIndex = 1, pageSize = 20;

    /**
     * The parameter type shadows the field: the parameter is the request code (1 refresh, 2 load
     * more), and this.type is what the server receives.
     */
    private void requestPage(int type) {
        RequestDHQList request = new RequestDHQList("/marketing/GetEmpExchangeDetail");
        request.setShop_id(shopId);
        request.setEmp_id(empId);
        request.setId(String.valueOf(id));
        request.setType(String.valueOf(this.type));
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
        TextView tvTitle=findViewById(R.id.tv_title);
        // The title is set here because this screen inflates the same layout as DHQXQListActivity.
        tvTitle.setText("兑换明细");
        dataList = new ArrayList<>();
        adapter = new VoucherDetailAdapter(dataList, this);
        refreshListView.setAdapter(adapter);
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        loadFirstPage();
    }

    private void loadFirstPage() {
        pageIndex=1;
        RequestDHQList request = new RequestDHQList("/marketing/GetEmpExchangeDetail");
        request.setShop_id(shopId);
        request.setEmp_id(empId);
        request.setId(String.valueOf(id));
        request.setType(String.valueOf(type));
        request.setStart_date(startDate);
        request.setEnd_date(endDate);
        request.setPage(pageIndex);
        request.setPagesize(pageSize);
        // Request code 0 tells netResultSuccess to clear the list without ending a refresh
        // indicator.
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
        // Rolls back the page advance from a failed pull-up, so retrying requests the same page.
        if (netRequest.getCode() == 2)
            pageIndex--;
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

        // A full page of 20 rows turns on pull-up; fewer rows means the last page was reached and
        // only pull-down stays.
        boolean isMore = responseDataLen >= pageSize;
        refreshListView.setMode(isMore ? (PullToRefreshBase.Mode.BOTH) : PullToRefreshBase.Mode.PULL_FROM_START);
        dataList.addAll(data);
        // Updates the empty-state view from the merged row count, with code 0 standing for
        // success.
        handleEmptyState(0,dataList.size(),refreshListView);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dhq_xq_list);
        shopId = getIntent().getStringExtra(Key.SHOP_ID);
        empId = getIntent().getStringExtra(Key.EMPLEE_ID);
        startDate = getIntent().getStringExtra("sdate");
        endDate = getIntent().getStringExtra("edate");
        id = getIntent().getIntExtra(Key.ID,0);
        type =getIntent().getIntExtra(Key.TYPE,0);
        initViews();
    }
}
