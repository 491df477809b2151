/*
 * Shows a paged fee report in a pull-to-refresh list. Request codes route the results: 0 is the
 * first load, 1 is a pull-down refresh and 2 is a pull-up for the next page. A success clears the
 * list for codes 0 and 1 and then appends, so a refresh replaces the rows and a next page adds to
 * them. On failure, codes 1 and 2 end the refresh animation, and code 2 steps the page back so the
 * same page is asked for again.
 */
package com.landavan.km.main.accountmanage;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.bean.YJZDInfo;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestYJZD;
import com.landavan.km.net.response.ResponseFailed;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

public class YJZDActivity extends NetBaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private PullToRefreshListView listView;

    private YjzdGroupAdapter adapter;
    private ArrayList<YJZDInfo> items;

    /**
     * Pages are 1-based with 20 rows each.
     */
    private int page = 1;
    private int pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_yjzd);
        initViews();
    }

    private void loadPage(int code) {
        RequestYJZD request = new RequestYJZD("/merchant/feereport");
        request.setPage(page);
        request.setPagesize(pageSize);
        // Refresh requests use buildUIDefault. The first load in loadFirstPage is sent without it.
        sendRequest(new NetRequest(request, code).buildUIDefault());
    }

    private void initViews() {

        ((TextView) this.findViewById(R.id.tv_title)).setText(R.string.yjzd);

        listView = (PullToRefreshListView) this.findViewById(R.id.pullToRefreshListView1);
        listView.setOnRefreshListener(this);

        items = new ArrayList<YJZDInfo>();
        adapter = new YjzdGroupAdapter(this, items);
        listView.setAdapter(adapter);

        loadFirstPage();
    }

    /**
     * Sends the same request as loadPage but with code 0, so success clears the list without
     * calling onRefreshComplete.
     */
    private void loadFirstPage() {
        page = 1;
        RequestYJZD request = new RequestYJZD("/merchant/feereport");
        request.setPage(page);
        request.setPagesize(pageSize);
        sendRequest(new NetRequest(request, 0));
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        page = 1;
        loadPage(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The page is raised before the request. If page 4 fails, netResultFailed lowers it back
        // to 3.
        page++;
        loadPage(2);
    }

    @Override
    public void netResultFailed(ResponseFailed data, NetRequest netRequest) {
        // Codes 1 and 2 call onRefreshComplete() on failure; code 2 also steps page back.
        if (netRequest.getCode() == 1 || netRequest.getCode() == 2) {
            listView.onRefreshComplete();
        }
        if (netRequest.getCode() == 2) {
            page--;
        }
        // The base failure handling runs only when handleEmptyState returns false.
        if (!handleEmptyState(data.getCode(), items.size(), listView)) {
            super.netResultFailed(data, netRequest);
        }
    }

    @Override
    public void netResultSuccess(Object response_data, NetRequest netRequest) {
        super.netResultSuccess(response_data, netRequest);
        // The response is cast to a list of YJZDInfo.
        ArrayList<YJZDInfo> infos = (ArrayList<YJZDInfo>) response_data;
        int requestCode = netRequest.getCode();
        switch (requestCode) {
            case 0:
                items.clear();
                break;
            case 1:
                listView.onRefreshComplete();
                items.clear();
                break;
            case 2:
                listView.onRefreshComplete();
                break;
            default:
                break;
        }
        // After a refresh, 20 new rows replace the old ones. After a next page they append, for
        // example 20 + 20 = 40 rows.
        items.addAll(infos);
        // Code 0 with the new size updates the empty-state view after the list changes.
        handleEmptyState(0, items.size(), listView);
        adapter.notifyDataSetChanged();
    }
}
