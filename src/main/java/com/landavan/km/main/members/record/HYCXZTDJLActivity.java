/*
 * Shows one member's transaction records of the kind picked by the integer TYPE extra, 1 to 5, and
 * maps each kind to its own /deal endpoint and title string. onCreate reads the extras, then
 * initViews builds the list and a RecordAdapter over a shared ArrayList and requests the first
 * page with code 0. Pull-down and pull-up send further requests with codes 1 and 2. The two net
 * callbacks merge the results into that list, adjust the page counter and set whether load-more is
 * offered.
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
 * @ClassName: HYCXZTDJLActivity
 * @Description: 会员充值、消费、赠送、退款、兑换记录
 */
@SuppressWarnings("unchecked")
public class HYCXZTDJLActivity extends NetBaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
	/**
	 * page is the 1-based page last asked for; type defaults to 1, the recharge list, and
	 * RecordAdapter also uses it to pick row layouts.
	 */
	private int page = 1, pageSize = 20, type = 1;
	private String mobile, userId;
	private PullToRefreshListView refreshList;
	private ArrayList<HYJYInfo> dataList;
	private RecordAdapter adapter;
	private TextView titleView;

	private void loadPage(int code) {
		// Starts at the recharge endpoint so that a type outside 1 to 5 still sends a request; the
		// chain below replaces it only for the known types.
		RequestHYCXZTJL request = new RequestHYCXZTJL("/deal/UserRechargeList");

		if (type == 1)
			request = new RequestHYCXZTJL("/deal/UserRechargeList");
		else if (type == 2)
			request = new RequestHYCXZTJL("/deal/UserConsumeList");
		else if (type == 3)
			request = new RequestHYCXZTJL("/deal/UserGivepresentList");
		else if (type == 4)
			request = new RequestHYCXZTJL("/deal/UserRefundList");
		else if (type == 5)
			request = new RequestHYCXZTJL("/deal/UserExchangeList");

		request.setUser_id(userId);
		request.setPage(page);
		request.setPagesize(pageSize);
		// Unlike loadFirstPage, this request goes through buildUIDefault; the code travels with
		// the request so the callbacks can tell the three cases apart.
		sendRequest(new NetRequest(request, code).buildUIDefault());
	}


	private void initViews() {
		refreshList = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView1);
		refreshList.setOnRefreshListener(this);
		titleView = (TextView) findViewById(R.id.tv_title);
		dataList = new ArrayList<>();
		// The adapter keeps this same list instance, so the callbacks only change dataList and
		// call notifyDataSetChanged; type and mobile are fixed at this point.
		adapter = new RecordAdapter(this, dataList, type, mobile);
		refreshList.setAdapter(adapter);

		if (type == 1)
			titleView.setText(R.string.hyczjl);
		else if (type == 2)
			titleView.setText(R.string.hyxfjl);
		else if (type == 3)
			titleView.setText(R.string.zzjl);
		else if (type == 4)
			titleView.setText(R.string.tkjl);
		else if (type == 5)
			titleView.setText(R.string.dhjl);

		loadFirstPage();
	}


	private void loadFirstPage() {
		page = 1;

		RequestHYCXZTJL request = new RequestHYCXZTJL("/deal/UserRechargeList");

		if (type == 1)
			request = new RequestHYCXZTJL("/deal/UserRechargeList");
		else if (type == 2)
			request = new RequestHYCXZTJL("/deal/UserConsumeList");
		else if (type == 3)
			request = new RequestHYCXZTJL("/deal/UserGivepresentList");
		else if (type == 4)
			request = new RequestHYCXZTJL("/deal/UserRefundList");
		else if (type == 5)
			request = new RequestHYCXZTJL("/deal/UserExchangeList");

		request.setUser_id(userId);
		request.setPage(page);
		request.setPagesize(pageSize);
		// Code 0 is not touched by the failure path's onRefreshComplete or page rollback, since no
		// pull gesture is in progress.
		sendRequest(new NetRequest(request, 0));
	}


	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page = 1;
		loadPage(1);
	}


	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Advanced before sending, and netResultFailed rolls it back for code 2: page 3 becomes 4,
		// and a failed request returns it to 3.
		page++;
		loadPage(2);
	}


	@Override
	public void netResultFailed(ResponseFailed bean, NetRequest request) {
		if (request.getCode() == 1 || request.getCode() == 2)
			refreshList.onRefreshComplete();

		if (request.getCode() == 2)
			page--;

		if (!handleEmptyState(bean.getCode(), dataList.size(), refreshList))
			super.netResultFailed(bean, request);
	}


	@Override
	public void netResultSuccess(Object result, NetRequest request) {
		super.netResultSuccess(result, request);
		// The result is cast unchecked to an ArrayList of HYJYInfo; the class-level
		// SuppressWarnings covers this cast.
		ArrayList<HYJYInfo> cacheList = (ArrayList<HYJYInfo>) result;

		//请求码：0 首次加载，1 下拉刷新，2 加载更多
		if (request.getCode() != 0) {
			if (request.getCode() == 1) {
				refreshList.onRefreshComplete();
				// A pull-down replaces the rows, while the else branch only stops the spinner so
				// that a load-more result is appended after the existing rows.
				dataList.clear();
			} else
				refreshList.onRefreshComplete();
		} else
			dataList.clear();

		int size = cacheList.size();
		// A short page means there is no more data: 13 rows with pageSize 20 leave only pull-down,
		// while a full 20 turns pull-up back on for the next page.
		refreshList.setMode(size < pageSize ? Mode.PULL_FROM_START : Mode.BOTH);
		dataList.addAll(cacheList);
		// Called with code 0 after the merge, so the empty state follows the final row count.
		handleEmptyState(0, dataList.size(), refreshList);
		adapter.notifyDataSetChanged();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hycxztdjl);
		// Must be read before initViews, which uses type for the endpoint and title and passes
		// mobile to the adapter.
		type = getIntent().getIntExtra(Key.TYPE, 1);
		userId = getIntent().getStringExtra(Key.USER_ID);
		mobile = getIntent().getStringExtra(Key.MOBILE);
		initViews();
	}
}
