/*
 * Shows a paged list of sale detail rows for one item, fetched from the product-sale detail
 * endpoint. The filters come from the launching Intent, and the shop id from getUserInfo(); none
 * of them change while the screen is open. initViews triggers the first load with code 0,
 * pull-down reloads page 1 with code 1 and pull-up appends the next page with code 2. The two
 * result handlers branch on those codes and share the page counter.
 */
package com.landavan.km.main.records;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.bean.DHQInfo;
import com.landavan.km.bean.Key;
import com.landavan.km.main.records.adapter.ExchangeDetailAdapter;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestDHQList;
import com.landavan.km.net.response.ResponseFailed;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class SPXSXQMXListActivity extends NetBaseActivity implements OnRefreshListener2<ListView> {

	private PullToRefreshListView listView;
	private ArrayList<DHQInfo> records;
	private ExchangeDetailAdapter adapter;

	private String startDate;
	private String endDate;

	private String empId;

	private int itemId;
	private int type;

	private int pageSize = 20;
	private int page = 1;

	private String shopId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dhq_xq_list);

		this.shopId = getUserInfo().getShop_id();

		Intent intent = getIntent();
		this.startDate = intent.getStringExtra("sdate");
		this.endDate = intent.getStringExtra("edate");
		// A missing int extra defaults to 0 and is later sent as the string "0"; a missing
		// employee id stays null.
		this.itemId = intent.getIntExtra(Key.ID, 0);
		this.type = intent.getIntExtra(Key.TYPE, 0);
		this.empId = intent.getStringExtra(Key.EMPLEE_ID);

		initViews();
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

	private void initViews() {

		listView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView1);
		listView.setOnRefreshListener(this);

		TextView titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText("兑换明细");

		records = new ArrayList<DHQInfo>();
		adapter = new ExchangeDetailAdapter(records, this);
		listView.setAdapter(adapter);
		// Starts with pull-up disabled; netResultSuccess enables it only after a full page
		// arrives.
		listView.setMode(Mode.PULL_FROM_START);

		loadFirstPage();
	}

	/**
	 * Uses code 0 without buildUIDefault, so the success path clears the records without touching
	 * the refresh indicator.
	 */
	private void loadFirstPage() {
		page = 1;
		RequestDHQList request = new RequestDHQList("/marketing/GetProductSaleDetail");
		request.setShop_id(shopId);
		request.setId(String.valueOf(itemId));
		request.setEmp_id(empId);
		request.setType(String.valueOf(type));
		request.setStart_date(startDate);
		request.setEnd_date(endDate);
		request.setPage(page);
		request.setPagesize(pageSize);
		sendRequest(new NetRequest(request, 0));
	}

	/**
	 * Same filters as loadFirstPage, with the current page. Code 1 replaces the records and code 2
	 * appends.
	 */
	private void loadPage(int code) {
		RequestDHQList request = new RequestDHQList("/marketing/GetProductSaleDetail");
		request.setShop_id(shopId);
		request.setEmp_id(empId);
		request.setId(String.valueOf(itemId));
		request.setType(String.valueOf(type));
		request.setStart_date(startDate);
		request.setEnd_date(endDate);
		request.setPage(page);
		request.setPagesize(pageSize);
		sendRequest(new NetRequest(request, code).buildUIDefault());
	}

	@Override
	public void netResultFailed(ResponseFailed request, NetRequest requestData) {
		if (requestData.getCode() == 1 || requestData.getCode() == 2) {
			listView.onRefreshComplete();
		}
		// Reverts the pull-up increment so the next pull-up asks for the same page again.
		if (requestData.getCode() == 2 && page > 1) {
			page--;
		}
		if (!handleEmptyState(request.getCode(), records.size(), listView)) {
			super.netResultFailed(request, requestData);
		}
	}

	@Override
	public void netResultSuccess(Object result, NetRequest requestData) {
		super.netResultSuccess(result, requestData);

		ArrayList<DHQInfo> infos = (ArrayList<DHQInfo>) result;
		if (requestData.getCode() == 0) {
			records.clear();
		} else {
			// Code 2 stops the indicator and appends; code 1 stops it and replaces the list.
			if (requestData.getCode() != 1) {
				listView.onRefreshComplete();
			} else {
				listView.onRefreshComplete();
				records.clear();
			}
		}
		// Fewer than pageSize rows, such as 7 of 20, marks the last page, so pull-up is turned
		// off; a full page of 20 turns it back on.
		listView.setMode((infos.size() < pageSize) ? Mode.PULL_FROM_START : Mode.BOTH);

		records.addAll(infos);
		handleEmptyState(0, records.size(), listView);

		adapter.notifyDataSetChanged();
	}

}
