/*
 * Lists the accounts that received red packets for one record, keyed by the SN extra string, from
 * the /deal/ReceiverRedpackList endpoint. onCreate sets the title and reads sn. initViews wires
 * the list to the inner ReceiverAdapter and sends the first request with code 0, and pull gestures
 * resend the same request with code 1 or 2. There is no paging: each request carries only sn. The
 * success callback rebuilds or extends the activity's dataList, which the adapter reads directly.
 */
package com.landavan.km.main.members.record;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.bean.ZKQInfo;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestZKQTJ;
import com.landavan.km.net.response.ResponseFailed;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * @ClassName: HYXQHBLQTJActivity
 * @Description: 红包领取统计
 */
@SuppressWarnings("unchecked")
public class HYXQHBLQTJActivity extends NetBaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
	private String sn;
	private PullToRefreshListView refreshList;
	/**
	 * Owned by the activity and read directly by ReceiverAdapter, so it must be assigned before
	 * the adapter's first getCount call.
	 */
	private ArrayList<ZKQInfo> dataList;
	private ReceiverAdapter adapter;

	private void loadList(int code) {
		RequestZKQTJ request = new RequestZKQTJ("/deal/ReceiverRedpackList");
		request.setSn(sn);
		// Same request as loadData apart from the code and buildUIDefault; no page parameter is
		// sent.
		sendRequest(new NetRequest(request, code).buildUIDefault());
	}


	private void initViews() {
		refreshList = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView1);
		refreshList.setOnRefreshListener(this);
		dataList = new ArrayList<ZKQInfo>();
		adapter = new ReceiverAdapter(this);
		refreshList.setAdapter(adapter);
		// Set to pull-down only here, and neither callback changes it, unlike the paged record
		// screens.
		refreshList.setMode(Mode.PULL_FROM_START);
		loadData();
	}


	private void loadData() {
		RequestZKQTJ request = new RequestZKQTJ("/deal/ReceiverRedpackList");
		request.setSn(sn);
		sendRequest(new NetRequest(request, 0));
	}


	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadList(1);
	}


	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A code 2 result is added after the existing rows without clearing them.
		loadList(2);
	}


	@Override
	public void netResultFailed(ResponseFailed bean, NetRequest request) {
		// Codes 1 and 2 come from a pull gesture whose spinner must be stopped; code 0 has no
		// spinner.
		if (request.getCode() == 1 || request.getCode() == 2)
			refreshList.onRefreshComplete();

		// The boolean from handleEmptyState decides whether the base class also handles the failure.
		if (!handleEmptyState(bean.getCode(), dataList.size(), refreshList))
			super.netResultFailed(bean, request);
	}


	@Override
	public void netResultSuccess(Object result, NetRequest request) {
		super.netResultSuccess(result, request);
		ArrayList<ZKQInfo> cacheList = (ArrayList<ZKQInfo>) result;

		//请求码：0 首次加载，1 下拉刷新，2 加载更多
		if (request.getCode() != 0) {
			if (request.getCode() == 1) {
				refreshList.onRefreshComplete();
				// Only a pull-down clears before adding; the else branch stops the spinner and
				// keeps the current rows.
				dataList.clear();
			} else
				refreshList.onRefreshComplete();
		} else
			dataList.clear();

		dataList.addAll(cacheList);
		handleEmptyState(0, dataList.size(), refreshList);
		adapter.notifyDataSetChanged();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jyze_zkqtj);
		// Read before initViews, which sends the first request with sn.
		sn = getIntent().getStringExtra("SN");
		((TextView) findViewById(R.id.tv_title)).setText("领取账号");
		initViews();
	}

	class ReceiverAdapter extends BaseAdapter {
		private Context context;

		public ReceiverAdapter(Context context) {
			this.context = context;
		}

		/**
		 * Reads the enclosing activity's dataList, so positions match getCount.
		 */
		public ZKQInfo getInfoAt(int position) {
			return dataList.get(position);
		}


		@Override
		public int getCount() {
			return dataList.size();
		}


		@Override
		public Object getItem(int position) {
			return getInfoAt(position);
		}


		@Override
		public long getItemId(int id) {
			// The row position doubles as its id.
			return id;
		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ReceiverHolder holder;

			// A new row is inflated once and its two TextViews are cached in the tag; recycled
			// rows reuse them.
			if (convertView == null) {
				holder = new ReceiverHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.list_item_hblqtj, null);
				holder.mobileView = (TextView) convertView.findViewById(R.id.tv_mobile);
				holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
				convertView.setTag(holder);
			} else
				holder = (ReceiverHolder) convertView.getTag();

			ZKQInfo info = getInfoAt(position);
			// mobile and deal_time are read as public fields of ZKQInfo.
			holder.mobileView.setText(info.mobile);
			holder.timeView.setText(info.deal_time);
			return convertView;
		}

		class ReceiverHolder {
			TextView mobileView, timeView;
		}
	}

}
