/*
 * Pages through one member's gift records from the fixed /deal/UserGivepresentList endpoint and
 * shows them through TradeRecordAdapter. onCreate reads the user id and mobile, and initViews sets
 * the title and requests page 1 with code 0. Pull-down (code 1) and pull-up (code 2) then send the
 * next request using the shared page counter. The net callbacks stop the spinner, rebuild or
 * extend dataList, and switch between pull-down only and both directions depending on how full the
 * last page came back.
 */
package com.landavan.km.main.members.record;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.bean.HYJYInfo;
import com.landavan.km.bean.Key;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestHYCXZTJL;
import com.landavan.km.net.response.ResponseFailed;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * @ClassName: HYXQZZJLActivity
 * @Description: 赠送记录
 */
@SuppressWarnings("unchecked")
public class HYXQZZJLActivity extends NetBaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
	/**
	 * page is 1-based and is moved before each pull request; pageSize is both the request size and
	 * the full-page test in netResultSuccess.
	 */
	private int page = 1, pageSize = 20;
	private String mobile, userId;
	private PullToRefreshListView refreshList;
	private ArrayList<HYJYInfo> dataList;
	private TradeRecordAdapter adapter;
	private TextView titleView;

	private void loadPage(int code) {
		RequestHYCXZTJL request = new RequestHYCXZTJL("/deal/UserGivepresentList");
		request.setUser_id(userId);
		request.setPage(page);
		request.setPagesize(pageSize);
		sendRequest(new NetRequest(request, code).buildUIDefault());
	}


	private void initViews() {
		refreshList = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView1);
		refreshList.setOnRefreshListener(this);
		titleView = (TextView) findViewById(R.id.tv_title);
		dataList = new ArrayList<>();
		// The adapter gets the same dataList instance, so later changes only need
		// notifyDataSetChanged.
		adapter = new TradeRecordAdapter(this, dataList, mobile);
		refreshList.setAdapter(adapter);
		titleView.setText(R.string.zzjl);
		loadFirstPage();
	}


	private void loadFirstPage() {
		page = 1;
		RequestHYCXZTJL request = new RequestHYCXZTJL("/deal/UserGivepresentList");
		request.setUser_id(userId);
		request.setPage(page);
		request.setPagesize(pageSize);
		sendRequest(new NetRequest(request, 0));
	}


	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Reset to 1 because a refresh replaces everything loaded so far.
		page = 1;
		loadPage(1);
	}


	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		page++;
		loadPage(2);
	}


	@Override
	public void netResultFailed(ResponseFailed bean, NetRequest request) {
		if (request.getCode() == 1 || request.getCode() == 2)
			refreshList.onRefreshComplete();
		// A failed load-more goes back to the last page that loaded.
		if (request.getCode() == 2)
			page--;

		if (!handleEmptyState(bean.getCode(), dataList.size(), refreshList))
			super.netResultFailed(bean, request);
	}


	@Override
	public void netResultSuccess(Object result, NetRequest request) {
		super.netResultSuccess(result, request);
		ArrayList<HYJYInfo> cacheList = (ArrayList<HYJYInfo>) result;

		//请求码：0 首次加载，1 下拉刷新，2 加载更多
		if (request.getCode() != 0) {
			if (request.getCode() == 1) {
				refreshList.onRefreshComplete();
				dataList.clear();
			} else
				refreshList.onRefreshComplete();
		} else
			dataList.clear();

		int size = cacheList.size();
		// Fewer rows than pageSize ends paging: 7 of 20 leaves only pull-down, while 20 of 20 lets
		// pull-up request page + 1.
		refreshList.setMode(size < pageSize ? Mode.PULL_FROM_START : Mode.BOTH);
		dataList.addAll(cacheList);
		// Only the merged row count is passed, with code 0, so the empty state matches what is
		// shown.
		handleEmptyState(0, dataList.size(), refreshList);
		adapter.notifyDataSetChanged();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hycxztdjl);
		// Must be read before initViews, which passes mobile to the adapter and userId to
		// the first request.
		userId = getIntent().getStringExtra(Key.USER_ID);
		mobile = getIntent().getStringExtra(Key.MOBILE);
		initViews();
	}
}
