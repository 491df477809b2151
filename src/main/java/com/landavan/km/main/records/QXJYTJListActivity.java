/*
 * Pages through cancelled transactions for one employee over an optional date range, with
 * pull-down refresh and pull-up load-more. onCreate reads the employee id and dates from the
 * Intent, and initViews sets up the list and adapter over the shared records list. loadFirstPage
 * then fetches the current page with code 0. The page field is shared state: pull-down resets it
 * to 1, pull-up advances it, a failed load-more rolls it back, and each request sends its current
 * value with pageSize. Success with code 0 or 1 replaces records, code 2 appends, and
 * CancelRecordAdapter reads records for every row.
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
import com.landavan.km.bean.EmpRecordInfo;
import com.landavan.km.bean.Key;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestQXJYList;
import com.landavan.km.net.response.ResponseFailed;
import com.landavan.km.util.CommonUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 取消交易统计 - 列表
 *
 */
public class QXJYTJListActivity extends NetBaseActivity implements OnRefreshListener2<ListView> {

	/**
	 * Both network callbacks call onRefreshComplete on it, so it must be found before any
	 * response.
	 */
	private PullToRefreshListView listView;

	/* List Items */
	private ArrayList<EmpRecordInfo> records;
	private CancelRecordAdapter adapter;

	/** 员工ID */
	private String empId;

	/** 起始日期 */
	private String startDate;

	/** 结束日期 */
	private String endDate;

	/* 请求页码和每页条数 */
	private int page = 1;
	/**
	 * Sent with every request alongside page.
	 */
	private int pageSize = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hycxztdjl);

		empId = getIntent().getStringExtra(Key.EMPLEE_ID);
		startDate = getIntent().getStringExtra("sdate");
		endDate = getIntent().getStringExtra("edate");

		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("取消交易");

		initViews();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resetting first makes the refresh ask for page 1, and code 1 makes the success handler
		// replace records instead of appending.
		page = 1;
		loadPage(1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page moves forward before the request is sent, and netResultFailed moves it back
		// if the request fails.
		page++;
		loadPage(2);
	}

	/** @param flag 1: 刷新 | 2：加载更多 */
	private void loadPage(int flag) {
		// Same request as loadFirstPage; only the request code and buildUIDefault differ.
		RequestQXJYList req = new RequestQXJYList("/deal/CancelDealList");
		req.setEmp_id(empId);
		req.setPage(page);
		req.setPagesize(pageSize);
		// Each date is added on its own when non-empty, so a range with only a start or only an
		// end can be sent.
		if (!TextUtils.isEmpty(startDate)) { // 起始日期
			req.setStart_date(startDate);
		}
		if (!TextUtils.isEmpty(endDate)) { // 结束日期
			req.setEnd_date(endDate);
		}
		sendRequest(new NetRequest(req, flag).buildUIDefault());
	}

	@Override
	public void netResultFailed(ResponseFailed response, NetRequest request) {
		if (request.getCode() == 1 || request.getCode() == 2) { // 刷新 或 加载更多
			listView.onRefreshComplete();
		}
		// For example, a pull-up moved page from 2 to 3 and the request failed, so page returns to
		// 2 and the next pull-up asks for 3 again; the guard keeps page from falling below 1.
		if (request.getCode() == 2 && page > 1) { // 加载更多失败，页码回退
			page--;
		}

		// handleEmptyState decides from the response code and the current row count; false passes
		// the failure on to the base class.
		if (!handleEmptyState(response.getCode(), records.size(), listView)) {
			super.netResultFailed(response, request);
		}
	}

	@Override
	public void netResultSuccess(Object object, NetRequest netRequest) {
		super.netResultSuccess(object, netRequest);

		@SuppressWarnings("unchecked")
		ArrayList<EmpRecordInfo> records = (ArrayList<EmpRecordInfo>) object;

		// Codes 0 and 1 replace the rows, and code 2 appends the page; for example, 20 shown rows
		// plus a 20-row page gives 40.
		if (netRequest.getCode() == 0) { // 首次加载
			this.records.clear();
		} else if (netRequest.getCode() == 1) { // 刷新
			listView.onRefreshComplete();
			this.records.clear();
		} else {
			listView.onRefreshComplete();
		}
		this.records.addAll(records);

		// Passing 0 as the result code refreshes the empty state from the new row count.
		handleEmptyState(0, this.records.size(), listView);
		/* 根据响应报文更新列表 */
		adapter.notifyDataSetChanged();
	}

	/** 初始化列表并加载数据 */
	private void initViews() {
		listView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView1);
		listView.setOnRefreshListener(this);

		records = new ArrayList<EmpRecordInfo>();
		adapter = new CancelRecordAdapter(this);
		listView.setAdapter(adapter);

		// page still holds its initial 1 here, so the first load asks for page 1.
		loadFirstPage();
	}

	/** 请求取消交易列表 */
	private void loadFirstPage() {
		RequestQXJYList req = new RequestQXJYList("/deal/CancelDealList");
		req.setEmp_id(empId);
		req.setPage(page);
		req.setPagesize(pageSize);
		if (!TextUtils.isEmpty(startDate)) { // 起始日期
			req.setStart_date(startDate);
		}
		if (!TextUtils.isEmpty(endDate)) { // 结束日期
			req.setEnd_date(endDate);
		}
		// Code 0 tells the callbacks this is the first load, so onRefreshComplete() is not called.
		sendRequest(new NetRequest(req, 0));
	}

	/** 取消交易 - 适配器 */
	class CancelRecordAdapter extends BaseAdapter {
		private Context context;

		public CancelRecordAdapter(Context context) {
			this.context = context;
		}

		public EmpRecordInfo getRecord(int index) {
			return records.get(index);
		}

		@Override
		public int getCount() {
			return records.size();
		}

		@Override
		public Object getItem(int position) {
			return getRecord(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				// Inflated without a parent; the holder is kept in the tag so reused rows skip
				// findViewById.
				convertView = LayoutInflater.from(context).inflate(R.layout.list_item_ygbb_qxjy, null);
				holder.orderNoText = (TextView) convertView.findViewById(R.id.tv_ddh);
				holder.mobileText = (TextView) convertView.findViewById(R.id.tv_zh);
				holder.cardNoText = (TextView) convertView.findViewById(R.id.tv_kh);
				holder.amountText = (TextView) convertView.findViewById(R.id.tv_qxje);
				holder.timeText = (TextView) convertView.findViewById(R.id.tv_qxsj);
				holder.cardLabel = (TextView) convertView.findViewById(R.id.textView3);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			EmpRecordInfo record = getRecord(position);
			holder.orderNoText.setText(record.getSn());
			holder.mobileText.setText(record.getMobile());
			// Label and value are hidden together when there is no card number, and are shown
			// again otherwise, because a reused row may come from one that was hidden.
			if (TextUtils.isEmpty(record.getCard_no())) { // 没有卡号，则隐藏文本
				holder.cardLabel.setVisibility(View.GONE);
				holder.cardNoText.setVisibility(View.GONE);
			} else {
				holder.cardLabel.setVisibility(View.VISIBLE);
				holder.cardNoText.setVisibility(View.VISIBLE);
				holder.cardNoText.setText(record.getCard_no());
			}
			// The amount is formatted by formatMoney and shown with the yuan suffix.
			holder.amountText.setText(CommonUtils.formatMoney(record.getAmount()) + "元");
			holder.timeText.setText(record.getDeal_time());
			return convertView;
		}

		class ViewHolder {
			TextView orderNoText;
			TextView mobileText;
			TextView cardNoText;
			TextView amountText;
			TextView timeText;
			TextView cardLabel;
		}
	}
}
