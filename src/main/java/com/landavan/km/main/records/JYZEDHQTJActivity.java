/*
 * Lists exchange-voucher counts per product for one status code taken from Key.TYPE, limited to an
 * optional date range from the sdate and edate extras. onCreate reads the extras and sets the
 * title. initViews then creates the list and adapter and sends the first request to
 * /deal/CountVoucher, and pull gestures send the same query again. netResultSuccess merges each
 * result into the shared zkqList according to the request code, and the adapter reads that list
 * directly.
 */
package com.landavan.km.main.records;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.bean.Key;
import com.landavan.km.bean.ZKQInfo;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestZKQTJ;
import com.landavan.km.net.response.ResponseFailed;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 兑换券统计（0发放、1结余、2使用、3失效）
 */
public class JYZEDHQTJActivity extends NetBaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

	private PullToRefreshListView refreshListView;//下拉刷新
	private ArrayList<ZKQInfo> zkqList;
	private ZkqAdapter zkqAdapter;
	private String startDate;
	private String endDate;
	/**
	 * Sent with every request and used for the title; a value outside 0–3 leaves the layout's own
	 * title text.
	 */
	private int type = 0;


	/**
	 * Sends the same query as loadData, but the request code m tells netResultSuccess how to
	 * merge: 1 replaces the list, 2 appends. The end date is sent only together with a non-empty
	 * start date.
	 */
	private void loadPage(int m) {
		RequestZKQTJ r = new RequestZKQTJ("/deal/CountVoucher");
		r.setType(type);
		if (!TextUtils.isEmpty(startDate)) {
			r.setStart_date(startDate);
			r.setEnd_date(endDate);
		}
		sendRequest(new NetRequest(r, m).buildUIDefault());
	}

	/**
	 * zkqList and the adapter are created here, before loadData sends the first request with code
	 * 0, so results always find them.
	 */
	private void initViews() {
		refreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView1);
		refreshListView.setOnRefreshListener(this);
		zkqList = new ArrayList<ZKQInfo>();
		zkqAdapter = new ZkqAdapter(this);
		refreshListView.setAdapter(zkqAdapter);
		refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		loadData();
	}
	
	/**
	 * 初始化数据
	 */
	private void loadData() {
		RequestZKQTJ r = new RequestZKQTJ("/deal/CountVoucher");
		r.setType(type);
		if (!TextUtils.isEmpty(startDate)) {
			r.setStart_date(startDate);
			r.setEnd_date(endDate);
		}
		// Uses code 0 and no buildUI call, unlike loadPage, so netResultSuccess clears the list
		// without calling onRefreshComplete.
		sendRequest(new NetRequest(r, 0));
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Code 1 makes netResultSuccess stop the refresh animation and replace the list with the
		// result.
		loadPage(1);
	}
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Code 2 makes netResultSuccess stop the refresh animation and append the result without
		// clearing.
		loadPage(2);
	}
	
	@Override
	public void netResultFailed(ResponseFailed mResponse, NetRequest mRequest) {
		//停止刷新效果
		if (mRequest.getCode() == 1 || mRequest.getCode() == 2) {
			// Only the pull requests (codes 1 and 2) started the refresh animation; the first load
			// with code 0 did not.
			refreshListView.onRefreshComplete();
		}
		// When handleEmptyState does not handle the error code, the base class handles the failure.
		if (!handleEmptyState(mResponse.getCode(), zkqList.size(), refreshListView)) {
			super.netResultFailed(mResponse, mRequest);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void netResultSuccess(Object result, NetRequest mRequest) {
		super.netResultSuccess(result, mRequest);
		ArrayList<ZKQInfo> cl = (ArrayList<ZKQInfo>) result;
		// Example: with 5 rows shown, a code-2 result of 3 rows gives 8, while a code-0 or code-1
		// result of 3 rows gives 3. handleEmptyState then gets the new size, which is 0 when an
		// empty result arrives with code 0 or 1.
		if (mRequest.getCode() == 0) {
			zkqList.clear();
		} else if (mRequest.getCode() == 1) {
			//停止刷新效果
			refreshListView.onRefreshComplete();
			zkqList.clear();
		} else {
			//停止刷新效果
			refreshListView.onRefreshComplete();
		}
		zkqList.addAll(cl);
		handleEmptyState(0, zkqList.size(), refreshListView);
		zkqAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jyze_zkqtj);
		// When sdate is absent or empty, neither date is sent, even if edate is present.
		startDate = getIntent().getStringExtra("sdate");
		endDate = getIntent().getStringExtra("edate");
		type = getIntent().getIntExtra(Key.TYPE, 0);
		TextView title = (TextView) findViewById(R.id.tv_title);
		if (type == 0) {
			title.setText("发放兑换券");
		} else if (type == 1) {
			title.setText("结余兑换券");
		} else if (type == 2) {
			title.setText("使用兑换券");
		} else if (type == 3) {
			title.setText("失效兑换券");
		}
		initViews();
	}

	class ZkqAdapter extends BaseAdapter {
		private Context context;
		public ZkqAdapter(Context context) {
			this.context = context;
		}
		public ZKQInfo getZkq(int position) {
			return zkqList.get(position);
		}
		@Override
		public int getCount() {
			return zkqList.size();
		}
		@Override
		public Object getItem(int position) {
			return getZkq(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ZkqViewHolder holder;
			if (convertView == null) {
				holder = new ZkqViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.list_item_zkqtj, null);
				holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
				holder.countView = (TextView) convertView.findViewById(R.id.tv_count);
				convertView.setTag(holder);
			} else {
				holder = (ZkqViewHolder) convertView.getTag();
			}

			ZKQInfo info = getZkq(position);
			holder.nameView.setText(info.product_name);
			holder.countView.setText(info.total + "张");
			return convertView;
		}
		class ZkqViewHolder {
			TextView nameView;
			TextView countView;
		}
	}

}
