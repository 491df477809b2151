/*
 * Lists delivery orders page by page from the mall order delivery endpoint and lets a row take
 * shipping data returned by another screen. onCreate loads page 1 with code 0, pull-down reloads
 * with code 1 and pull-up appends with code 2. The success and failure handlers branch on those
 * codes and share the page counter. onActivityResult writes the returned express name and number
 * into the row at the returned position without fetching again.
 */
package com.landavan.km.main.records;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.bean.SalesInfo;
import com.landavan.km.main.records.adapter.SalesInfoAdapter;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestSalesInfo;
import com.landavan.km.net.response.ResponseFailed;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class SalesInfoActivity extends NetBaseActivity implements OnRefreshListener2<ListView> {

	private int pageSize = 20;
	private int page = 1;

	private PullToRefreshListView listView;
	private ArrayList<SalesInfo> records;
	private SalesInfoAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sales_info);
		initViews();
		// Called after initViews because the success handler fills the records list and adapter
		// created there.
		loadFirstPage();
	}

	private void initViews() {
		listView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView1);
		listView.setOnRefreshListener(this);

		records = new ArrayList<SalesInfo>();
		adapter = new SalesInfoAdapter(records);
		listView.setAdapter(adapter);
	}

	private void loadFirstPage() {
		page = 1;
		RequestSalesInfo request = new RequestSalesInfo("/deal/mallorderdelivery");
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
		page++;
		loadPage(2);
	}

	private void loadPage(int code) {
		RequestSalesInfo request = new RequestSalesInfo("/deal/mallorderdelivery");
		request.setPage(page);
		request.setPagesize(pageSize);
		sendRequest(new NetRequest(request, code).buildUIDefault());
	}

	@Override
	public void netResultFailed(ResponseFailed request, NetRequest requestData) {
		if (requestData.getCode() == 1 || requestData.getCode() == 2) {
			listView.onRefreshComplete();
		}
		// Steps page back after a failed pull-up so that page is requested again next time.
		if (requestData.getCode() == 2) {
			page--;
		}
		if (!handleEmptyState(request.getCode(), records.size(), listView)) {
			super.netResultFailed(request, requestData);
		}
	}

	@Override
	public void netResultSuccess(Object result, NetRequest requestData) {
		super.netResultSuccess(result, requestData);

		ArrayList<SalesInfo> infos = (ArrayList<SalesInfo>) result;
		if (requestData.getCode() == 0) {
			records.clear();
		} else {
			if (requestData.getCode() != 1) {
				listView.onRefreshComplete();
			} else {
				// A pull-down's indicator is closed after 1000 ms, while the list is replaced at
				// once.
				listView.postDelayed(new Runnable() {

					@Override
					public void run() {
						listView.onRefreshComplete();
					}
				}, 1000);
				records.clear();
			}
		}
		// With pageSize 20, a page of 12 rows disables pull-up, and a full page of 20 keeps it
		// enabled.
		listView.setMode((infos.size() < pageSize) ? Mode.PULL_FROM_START : Mode.BOTH);

		records.addAll(infos);
		handleEmptyState(0, records.size(), listView);

		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Result code 100 with position, name and number extras is what ShipmentsActivity sets
		// after a successful submit; any other result is ignored.
		if (requestCode == 99 && resultCode == 100) {
			if (data == null) {
				return;
			}
			// -1 means the position extra is missing; otherwise that row is changed in place and
			// the list redrawn.
			int position = data.getIntExtra("position", -1);
			if (position > -1) {
				SalesInfo salesInfo = adapter.getSalesInfos().get(position);
				salesInfo.express_name = data.getStringExtra("name");
				salesInfo.express_sn = data.getStringExtra("number");

				adapter.notifyDataSetChanged();
			}
		}
	}

}
