/*
 * Shows a paged, pull-to-refresh list of point exchange records from "/deal/PointExchangeList".
 * The list can be filtered by optional start and end dates picked in CalendarActivity and by two
 * text inputs sent as mobile and emp_no. Nothing loads on create; the query button runs
 * loadFirstPage with code 0, and pull-down and pull-up call loadPage with codes 1 and 2. The
 * result handlers clear the list on 0 and 1, append on 2, close the refresh indicator for 1 and 2,
 * and roll page back when a code-2 request fails. Picked dates return through onActivityResult and
 * survive recreation through the saved-state methods.
 */
package com.landavan.km.main.promotion.setpoint;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.activity.CalendarActivity;
import com.landavan.km.bean.JFDHInfo;
import com.landavan.km.bean.Key;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestJFDHJL;
import com.landavan.km.net.response.ResponseFailed;
import com.landavan.km.util.CommonUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 类或接口的功能描述： 积分兑换记录
 */
public class JFDHJLActivity extends NetBaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

	/**
	 * 1-based page number. It is reset to 1 for first loads and pull-down, and incremented for
	 * pull-up.
	 */
	private int page = 1;
	/**
	 * Also decides whether pull-up stays enabled: a response shorter than this ends paging.
	 */
	private int pageSize = 20;
	/**
	 * Filter values are re-read from the inputs on every request, so a pull-up uses whatever the
	 * inputs hold at that moment.
	 */
	private String empNo;
	private String mobile;
	/**
	 * Dates come from the picker as three '-'-separated parts, year, month and day; only the
	 * second and third parts are shown on screen.
	 */
	private String startDate;
	private String endDate;
	private TextView startDateView;
	private TextView endDateView;
	private EditText cardNoInput;
	private EditText empNoInput;

	private ArrayList<JFDHInfo> records;
	private PointRecordAdapter adapter;
	private PullToRefreshListView listView;
	/**
	 * Rebuilt for each picker launch.
	 */
	Bundle pickerArgs;

	/**
	 * 分页请求积分兑换记录
	 * 
	 * @param code
	 */
	private void loadPage(int code) {
		mobile = cardNoInput.getText().toString().trim();
		empNo = empNoInput.getText().toString().trim();
		RequestJFDHJL param = new RequestJFDHJL("/deal/PointExchangeList");
		param.setPage(page);
		param.setPagesize(pageSize);
		// Only non-empty filters are set, so any blank field leaves that filter off the request.
		if (!TextUtils.isEmpty(startDate)) {
			param.setStart_date(startDate);
		}
		if (!TextUtils.isEmpty(endDate)) {
			param.setEnd_date(endDate);
		}
		if (!TextUtils.isEmpty(empNo)) {
			param.setEmp_no(empNo);
		}
		if (!TextUtils.isEmpty(mobile)) {
			param.setMobile(mobile);
		}
		NetRequest request = new NetRequest(param, code).buildUIDefault();
		sendRequest(request);
	}

	private void initViews() {
		listView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView1);
		listView.setOnRefreshListener(this);
		cardNoInput = (EditText) findViewById(R.id.et_hyzh);
		empNoInput = (EditText) findViewById(R.id.et_syy);
		startDateView = (TextView) findViewById(R.id.tv_sdate);
		endDateView = (TextView) findViewById(R.id.tv_edate);

		// The list is created before the adapter because getCount reads it.
		records = new ArrayList<JFDHInfo>();
		adapter = new PointRecordAdapter(this);
		listView.setAdapter(adapter);
	}

	private void loadFirstPage() {

		mobile = cardNoInput.getText().toString().trim();
		empNo = empNoInput.getText().toString().trim();

		// A new query always starts from page 1, and code 0 clears the old rows once the response
		// arrives.
		page = 1;
		RequestJFDHJL param = new RequestJFDHJL("/deal/PointExchangeList");
		param.setPage(page);
		param.setPagesize(pageSize);
		if (!TextUtils.isEmpty(startDate)) {
			param.setStart_date(startDate);
		}
		if (!TextUtils.isEmpty(endDate)) {
			param.setEnd_date(endDate);
		}
		if (!TextUtils.isEmpty(empNo)) {
			param.setEmp_no(empNo);
		}
		if (!TextUtils.isEmpty(mobile)) {
			param.setMobile(mobile);
		}
		NetRequest request = new NetRequest(param, 0).buildUIPro();
		sendRequest(request);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resets to the first page; code 1 replaces the rows on success.
		page = 1;
		loadPage(1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Advanced before the request; netResultFailed rolls it back if code 2 fails.
		++page;
		loadPage(2);
	}

	@Override
	public void netResultFailed(ResponseFailed error, NetRequest request) {
		// Only codes 1 and 2 call listView.onRefreshComplete(), matching the success path.
		if (request.getCode() == 1 || request.getCode() == 2) {
			listView.onRefreshComplete();
		}
		if (request.getCode() == 2) {
			// Example: a pull-up from page 2 requests page 3; if it fails, page returns to 2.
			--page;
		}

		// When handleEmptyState returns true, the base failure handling is skipped.
		if (handleEmptyState(error.getCode(), records.size(), listView)) {
			return;
		}
		super.netResultFailed(error, request);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void netResultSuccess(Object response, NetRequest request) {
		super.netResultSuccess(response, request);

		// This local variable hides the field; this.records is the list the adapter reads.
		ArrayList<JFDHInfo> records = (ArrayList<JFDHInfo>) response;

		switch (request.getCode()) {
		case 0:
			this.records.clear();
			break;
		case 1:
			listView.onRefreshComplete();
			this.records.clear();
			break;
		// Code 2 and any other code fall here: the indicator is closed and the page is appended.
		default:
			listView.onRefreshComplete();
			break;
		}
		// The mode is decided from this page's size, not the total. Example: 20 rows keep BOTH,
		// while 5 rows leave pull-from-start only.
		int size = records.size();
		listView.setMode(size < pageSize ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
		this.records.addAll(records);
		// The empty-state check runs against the accumulated total.
		handleEmptyState(0, this.records.size(), listView);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only an OK result carries a date; a cancelled picker leaves the previous value in place.
		if (resultCode == RESULT_OK) {
			String[] array;
			switch (requestCode) {
			// Request code 1 matches the start-date picker launched from lin_sdate, and code 2 the
			// end date.
			case 1:
					startDate = data.getStringExtra(Key.DATE);
					array = startDate.split("-");
					startDateView.setText(array[1] + "月" + array[2] + "日");
				break;
			case 2:
					endDate = data.getStringExtra(Key.DATE);
					array = endDate.split("-");
					endDateView.setText(array[1] + "月" + array[2] + "日");
				break;
			}
		}
	}

	@Override
	public void onNoDoubleClick(View v) {
		switch (v.getId()) {
		case R.id.lin_sdate:
				pickerArgs = new Bundle();
				pickerArgs.putString(Key.DATE, startDate);
				pickerArgs.putBoolean(Key.TYPE, false);
				// Request code 1 routes the picked date back to startDate in onActivityResult.
				CommonUtils.startActivityForResult(this, CalendarActivity.class, 1, pickerArgs);
				break;
		case R.id.lin_edate:
				pickerArgs = new Bundle();
				pickerArgs.putString(Key.DATE, endDate);
				pickerArgs.putBoolean(Key.TYPE, false);
				CommonUtils.startActivityForResult(this, CalendarActivity.class, 2, pickerArgs);
				break;
		case R.id.bt_query: // 筛选
			// The query reads the current inputs and dates and replaces the list.
			loadFirstPage();
			break;
		default:
			// Other views go to the base handler.
			super.onNoDoubleClick(v);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jfdhjl);
		// No request is sent here; the list stays empty until a query or pull.
		initViews();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only non-empty dates are saved, so a missing key restores as null.
		if (!TextUtils.isEmpty(startDate)) {
			outState.putString("sdate", startDate);
		}
		if (!TextUtils.isEmpty(endDate)) {
			outState.putString("edate", endDate);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the date fields and rebuilds the month/day labels from them.
		if (savedInstanceState != null) {
			startDate = savedInstanceState.getString("sdate");
			endDate = savedInstanceState.getString("edate");
			if (!TextUtils.isEmpty(startDate)) {
				String[] array = startDate.split("-");
				startDateView.setText(array[1] + "月" + array[2] + "日");
			}
			if (!TextUtils.isEmpty(endDate)) {
				String[] array = endDate.split("-");
				endDateView.setText(array[1] + "月" + array[2] + "日");
			}
		}
	}

	/**
	 * Has no list of its own; it indexes the activity's records field.
	 */
	class PointRecordAdapter extends BaseAdapter {

		private Context context;

		public PointRecordAdapter(Context context) {
			this.context = context;
		}

		public JFDHInfo getRecord(int position) {
			return records.get(position);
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
		public View getView(int position, View converView, ViewGroup parent) {
			PointRecordViewHolder holder = null;
			// A new row gets a holder stored as its tag; a recycled row reuses the tag.
			if (converView == null) {
				holder = new PointRecordViewHolder();
				converView = LayoutInflater.from(context).inflate(
						R.layout.list_item_jfdhjl, null);
				holder.pointsLeftView = (TextView) converView
						.findViewById(R.id.tv_syjf);
				holder.orderNoView = (TextView) converView
						.findViewById(R.id.tv_ddh);
				holder.memberView = (TextView) converView
						.findViewById(R.id.tv_hy);
				holder.pointsView = (TextView) converView
						.findViewById(R.id.tv_dhjf);
				holder.empNoView = (TextView) converView
						.findViewById(R.id.tv_syy);
				holder.dateView = (TextView) converView
						.findViewById(R.id.tv_sj);

				converView.setTag(holder);
			} else {
				holder = (PointRecordViewHolder) converView.getTag();
			}

			JFDHInfo record = getRecord(position);
			// Both point values are shown with a "分" suffix.
			holder.pointsLeftView.setText(record.getRemain_point() + "分");
			holder.orderNoView.setText(record.getSn());
			holder.memberView.setText(record.getMobile());
			holder.pointsView.setText(record.getPoint() + "分");
			holder.empNoView.setText(record.getEmp());
			holder.dateView.setText(record.getDate());

			return converView;
		}

		class PointRecordViewHolder {

			TextView pointsLeftView;
			TextView orderNoView;
			TextView memberView;
			TextView pointsView;
			TextView empNoView;
			TextView dateView;

		}
	}

}
