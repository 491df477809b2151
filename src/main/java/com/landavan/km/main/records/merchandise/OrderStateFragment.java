/*
 * Shows one tab's list of purchase orders, filtered by an order type, with pull-down refresh and
 * pull-up paging. Each load goes through loadOrders with a request code: 0 for the first load, 1
 * for refresh and 2 for the next page. The network callbacks read that code back to decide whether
 * to clear the list, stop the pull indicator or roll back the page number. The orders list is the
 * same object the OrderRecordAdapter displays, so results are written into it and the adapter is
 * only notified. Views are set up and the first page is requested in onActivityCreated, after
 * onCreateView has produced or reattached the cached root view.
 */
package com.landavan.km.main.records.merchandise;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListView;

import com.landavan.km.BaseNetFragment;
import com.landavan.km.R;
import com.landavan.km.bean.GoodsSalesInfo;
import com.landavan.km.bean.Key;
import com.landavan.km.bean.Prefs;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestGetProductSaleList;
import com.landavan.km.net.response.ResponseFailed;
import com.landavan.km.util.CommonUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 商品购买列表界面
 */
@SuppressLint("ValidFragment")
public class OrderStateFragment extends BaseNetFragment
        implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private View rootView;
    private PullToRefreshListView listView;

    private OrderRecordAdapter adapter;
    /**
     * One-based page counter: pull-down resets it to 1, and pull-up increments it before sending.
     */
    private int pageNo = 1;
    /**
     * Also the paging threshold, since a page shorter than this turns pull-up off.
     */
    private int pageSize = 20;
    /**
     * Shared by reference with the adapter; it is never replaced, only cleared and refilled.
     */
    private ArrayList<GoodsSalesInfo> orders = new ArrayList<>();

    private int orderType = 0;

    /**
     * The lint check for the non-default constructor is suppressed. Framework recreation uses the
     * no-arg constructor, and the order type comes back from the arguments.
     */
    public OrderStateFragment() {
    }

    /**
     * The type is also stored in the arguments, so a fragment recreated through the no-arg
     * constructor recovers it in onActivityCreated.
     */
    public OrderStateFragment(int orderType) {
        this.orderType = orderType;
        Bundle args = new Bundle();
        args.putInt("order_type", orderType);
        setArguments(args);
    }

    // requestCode: 0 首次加载，1 下拉刷新，2 上拉加载
    private void loadOrders(int page, int requestCode) {
        // The product type is fixed at -1; only the page, page size and order type vary between
        // calls.
        RequestGetProductSaleList request = new RequestGetProductSaleList("/marketing/getproductsalelist");
        request.setProduct_type(-1);
        request.setPage(page);
        request.setPagesize(pageSize);
        request.setOrder_type(orderType);
        sendRequest(new NetRequest(request, requestCode).setMethod(NetRequest.METHOD.GET).buildUIDefault());
    }

    private void initListener() {
        listView.setOnItemClickListener(this);
    }

    /**
     * Returns early if onCreateView has not run yet. The adapter is created once and reused across
     * view recreations, and chain mode is read from Prefs only at that moment.
     */
    private void initViews() {
        if (rootView == null) {
            return;
        }
        listView = rootView.findViewById(R.id.pullToRefreshListView1);
        listView.setOnRefreshListener(this);

        if (adapter == null) {
            adapter = new OrderRecordAdapter(orders, Prefs.getInstance().getBoolean(Key.IS_CHAIN, false));
        }
        listView.setAdapter(adapter);
    }


    public void updateOrderStatus(GoodsSalesInfo data, int orderCode) {
        if (data != null) {
            data.status_code = orderCode;
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageNo = 1;
        loadOrders(pageNo, 1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageNo++;
        loadOrders(pageNo, 2);
    }

    @Override
    public void lazyLoad(boolean visible) {
    }


    @Override
    public void netResultFailed(ResponseFailed rf, NetRequest nr) {

        // Refresh and page loads both started the pull indicator, so it is stopped on failure. A
        // failed page load also undoes the increment: if page 3 fails, pageNo goes back to 2 and
        // the next pull-up asks for 3 again.
        if (nr.getCode() == 1 || nr.getCode() == 2) {
            listView.onRefreshComplete();
        }
        if (nr.getCode() == 2) {
            pageNo--;
        }
        // The base failure handling runs only when handleEmptyState returns false.
        if (!handleEmptyState(rf.getCode(), orders.size(), listView)) {
            super.netResultFailed(rf, nr);
        }
    }

    @Override
    public void netResultSuccess(Object data, NetRequest nr) {
        super.netResultSuccess(data, nr);
        ArrayList<GoodsSalesInfo> lists = (ArrayList<GoodsSalesInfo>) data;
        // The first load and a refresh replace the list, while page loads (code 2) append to it.
        // Codes 1 and 2 also end the pull indicator.
        if (nr.getCode() == 0) {
            orders.clear();
        } else if (nr.getCode() == 1) {
            orders.clear();
            listView.onRefreshComplete();
        } else {
            listView.onRefreshComplete();
        }

        int loadSize = lists.size();
        // With pageSize 20, a page of 12 entries leaves only pull-down enabled, while a full page
        // of 20 enables both directions.
        listView.setMode((loadSize < pageSize) ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);

        orders.addAll(lists);

        // 判断空提示
        handleEmptyState(0, orders.size(), listView);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The argument overrides the field, so the type survives recreation through the no-arg
        // constructor.
        if (getArguments() != null)
            orderType = getArguments().getInt("order_type");

        initViews();
        pageNo = 1;
        loadOrders(pageNo, 0);
        initListener();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 13 matches the detail screen opened in onItemClick. Result 14 reloads page
        // 1 as a first load, which clears the list before refilling it.
        if (requestCode == 13 && resultCode == 14) {
            // 刷新列表
            pageNo = 1;
            loadOrders(pageNo, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {
        // The root view is cached across view recreation. When it is reused, it is first detached
        // from its old parent, because a view cannot be added to two parents.
        if (rootView == null) {
            rootView = LayoutInflater.from(container.getContext()).inflate(R.layout.item_order_state, container, false);
        } else {
            ViewParent parent = rootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position 0 is skipped and the rest are shifted by one, so list position 1 maps to orders
        // index 0.
        if (adapter != null && i > 0) {
            GoodsSalesInfo order = adapter.getOrders().get(i - 1);
            // 商品订单详情
            Bundle bundle = new Bundle();
            bundle.putInt("order_id", order.order_id);
            bundle.putInt("query_type", order.query_type);
            CommonUtils.startActivityForResult(getActivity(), MerchandiseOrderInfoActivity.class, 13, bundle);
        }
    }
}
