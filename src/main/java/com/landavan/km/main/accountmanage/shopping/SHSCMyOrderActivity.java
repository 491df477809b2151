/*
 * Lists the user's mall order history page by page and sends confirm-receipt or refund requests
 * for a single order. Every onResume reloads from page 1, and pull-down and pull-up reuse the same
 * request with codes 1 and 2. Codes 3 and 4 mark the two POST actions; on success these update one
 * row through the adapter instead of reloading the list. The confirm dialog's button arrives in
 * onNoDoubleClick, where status and orderId decide which action is sent.
 */
package com.landavan.km.main.accountmanage.shopping;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.bean.SHSCOrderInfo;
import com.landavan.km.dialog.HintDialog;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestSHSCApply;
import com.landavan.km.net.request.RequestSHSCHistoryOrders;
import com.landavan.km.net.response.ResponseFailed;
import com.landavan.km.util.CommonUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class SHSCMyOrderActivity extends NetBaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

	private int page = 1;
	private int pageSize = 20;
	private PullToRefreshListView listView;
	private ArrayList<SHSCOrderInfo> orders;
	private OrderListAdapter adapter;
	private HintDialog confirmDialog;
	/**
	 * 6 sends confirm receipt and 2 sends refund; any other value only closes the dialog.
	 */
	private int status;
	/**
	 * Order the dialog's confirm button acts on.
	 */
	private int orderId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shsc_myorder);
		initViews();
	}

	private void initViews() {
		listView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView1);
		listView.setOnRefreshListener(this);

		orders = new ArrayList<SHSCOrderInfo>();
		adapter = new OrderListAdapter(orders, this);
		listView.setAdapter(adapter);

		// The activity is the dialog's confirm listener, and its button is handled in
		// onNoDoubleClick under bt_confirm.
		confirmDialog = new HintDialog(this);
		confirmDialog.setConfirmListener(this);
		int color = getResources().getColor(R.color.captcha_color);
		confirmDialog.setupDialog(color);
	}
	
	private void loadFirstPage() {
		page = 1;
		RequestSHSCHistoryOrders historyOrders = new RequestSHSCHistoryOrders("/api/MerchantMall/historyorders");
		historyOrders.setPage(page);
		historyOrders.setPagesize(pageSize);
		NetRequest request = new NetRequest(historyOrders);
		request.setURL("https://mall.example");
		sendRequest(request);
	}
	
	private void loadOrders(int code) {
		RequestSHSCHistoryOrders historyOrders = new RequestSHSCHistoryOrders("/api/MerchantMall/historyorders");
		historyOrders.setPage(page);
		historyOrders.setPagesize(pageSize);
		NetRequest request = new NetRequest(historyOrders, code);
		request.setURL("https://mall.example");
		sendRequest(request.buildUIDefault());
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page = 1;
		loadOrders(1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// page is raised before sending and is undone in netResultFailed if the load fails.
		page += 1;
		loadOrders(2);
	}

	@Override
	public void netResultFailed(ResponseFailed result, NetRequest request) {
		if ((request.getCode() == 1)
				|| (request.getCode() == 2)) {
			listView.onRefreshComplete();
		}
		// The page > 1 check keeps page from dropping below 1; for example, a failure at page 3
		// goes back to 2, while page 1 stays at 1.
		if (request.getCode() == 2 && page > 1) {
			page -= 1;
		}
		
		boolean isPopWindow = handleEmptyState(result.getCode(), orders.size(), listView);
		if (!isPopWindow) {
			super.netResultFailed(result, request);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void netResultSuccess(Object object, NetRequest request) {
		super.netResultSuccess(object, request);
		
		// code 3: receipt confirmed, code 4: refund requested
		if (request.getCode() == 3) {
			// The row comes from adapter.getPosition(). The early returns skip the list handling
			// below, since these replies are not treated as order lists.
			adapter.markReceived(listView.getRefreshableView(), adapter.getPosition());
			CommonUtils.showToast(this, "确认收货成功");
			return;
		} else if (request.getCode() == 4) {
			adapter.markRefunding(listView.getRefreshableView(), adapter.getPosition());
			CommonUtils.showToast(this, "申请退款成功");
			return;
		}

		ArrayList<SHSCOrderInfo> newOrders = (ArrayList<SHSCOrderInfo>) object;

		int count = 0;

		if (request.getCode() == 0) {
			orders.clear();
		} else if (request.getCode() == 1) {
			listView.onRefreshComplete();
			orders.clear();
		} else {
			listView.onRefreshComplete();
		}

		count = newOrders.size();
		// Fewer than 20 orders means there is no further page, so pull-up loading is turned off.
		listView.setMode(count < pageSize ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);

		orders.addAll(newOrders);
		handleEmptyState(0, orders.size(), listView);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Sent as a POST with code 4 so that on success the row is marked as refunding.
	 */
	public void refund(int orderId) {
		RequestSHSCApply apply = new RequestSHSCApply("/api/MerchantMall/refund");
		apply.setOrderid(orderId);
		NetRequest request = new NetRequest(apply, 4);
		request.setURL("https://mall.example");
		request.setMethod(NetRequest.METHOD.POST);
		sendRequest(request);
	}
	
	public void confirmReceipt(int orderId) {
		RequestSHSCApply apply = new RequestSHSCApply("/api/MerchantMall/confirmReceipt");
		apply.setOrderid(orderId);
		NetRequest request = new NetRequest(apply, 3);
		request.setURL("https://mall.example");
		request.setMethod(NetRequest.METHOD.POST);
		sendRequest(request);
	}

	/**
	 * Reloading here refreshes the list every time the screen comes back into view and resets
	 * paging to page 1.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		loadFirstPage();
	}

	@Override
	public void onNoDoubleClick(View view) {
		switch (view.getId()) {
		case R.id.bt_confirm:
			if(status == 6) {
				confirmReceipt(orderId);
			} else if(status == 2) {
				refund(orderId);
			}
			// The dialog closes whether or not an action was sent.
			confirmDialog.dismiss();
			break;
		default:
			super.onNoDoubleClick(view);
			break;
		}
	}
}
