/*
 * Picker screen that lists choices of one kind, chosen by the TYPE intent extra: account type (0),
 * bank (1), province (2) or city (3, filtered by the province_id extra). Type 0 is filled locally.
 * The others are fetched once on create through loadData and again on pull-to-refresh through
 * loadPage. Each successful response replaces the whole list shown by the inner CityAdapter, and
 * tapping a row returns the chosen CityInfo under Key.DATA with RESULT_OK.
 */
package com.landavan.km.main.shopmanage.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.bean.CityInfo;
import com.landavan.km.bean.Key;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestCity;
import com.landavan.km.net.response.ResponseFailed;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ChooseInfoActivity extends NetBaseActivity implements
		AdapterView.OnItemClickListener, com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2<ListView> {
	private CityAdapter adapter;
	/**
	 * This is the same list object the CityAdapter reads, so clearing and refilling it here
	 * changes what the adapter shows once it is notified.
	 */
	private List<CityInfo> cities;
	private int chooseType;
	private PullToRefreshListView listView;
	/**
	 * Sent as the request code of refresh loads and compared with each response's code to decide
	 * when the refresh indicator ends.
	 */
	private int page = 1;
	private String provinceId;
	private TextView titleView, hintView;

	@Override
	public void onPullDownToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> refreshView) {
		loadPage();
	}

	@Override
	public void onPullUpToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> refreshView) {
		loadPage();
	}

	@Override
	public void netResultFailed(ResponseFailed resultJSON, NetRequest request) {
		// Request codes 0 and 1 end the refresh indicator. handleEmptyState then decides, from the
		// error code and the current row count, whether to show the failure as an empty state.
		// Only when it returns false does the base class handle the failure.
		if (request.getCode() == 0 || request.getCode() == 1)
			listView.onRefreshComplete();

		boolean b = handleEmptyState(resultJSON.getCode(), adapter.getCount(), listView);
		if (!b)
			super.netResultFailed(resultJSON, request);
	}

	@Override
	public void netResultSuccess(Object result, NetRequest request) {
		super.netResultSuccess(result, request);
		// Only responses tagged with the current page call onRefreshComplete().
		if (request.getCode() == page) {
			listView.onRefreshComplete();
		}
		// The result replaces the list rather than being appended, so repeated refreshes do not
		// duplicate rows.
		ArrayList<CityInfo> cities = (ArrayList<CityInfo>) result;
		this.cities.clear();
		this.cities.addAll(cities);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_choose_city);

		chooseType = getIntent().getIntExtra(Key.TYPE, 0);
		provinceId = getIntent().getStringExtra("province_id");
		initViews();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The click position runs one ahead of the adapter index, so position 1 selects the first
		// CityInfo.
		CityInfo cityInfo = adapter.getCity(position - 1);
		Intent intent = new Intent();
		intent.putExtra(Key.DATA, cityInfo);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void initViews() {
		listView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView1);

		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
		// With PULL_FROM_START only pull-down refresh is offered; type 0 switches refreshing off
		// entirely below.
		listView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);

		titleView = (TextView) findViewById(R.id.tv_title);
		hintView = (TextView) findViewById(R.id.tv_hint);

		cities = new ArrayList<>();
		// Account types are a fixed local list, so refreshing is turned off and loadData() sends
		// no request.
		if (chooseType == 0) {
			titleView.setText("账户类型");
			hintView.setText("选择账户类型");
			cities.add(new CityInfo("0", "个体工商户"));
			cities.add(new CityInfo("1", "对公账户"));
			listView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.DISABLED);
		} else if (chooseType == 1) {
			titleView.setText("开户银行");
			hintView.setText("选择开户银行");
		} else if (chooseType == 2) {
			titleView.setText("省份");
			hintView.setText("选择省份");
		} else if (chooseType == 3) {
			titleView.setText("城市");
			hintView.setText("选择城市");
		}

		adapter = new CityAdapter(this, cities);
		listView.setAdapter(adapter);

		// loadData runs after the adapter is attached, so its response can be shown through
		// notifyDataSetChanged.
		loadData();
	}

	private void loadData() {
		NetRequest request = null;
		if (chooseType == 1) {
			RequestCity bankRequest = new RequestCity("/sys/banklist");
			request = new NetRequest(bankRequest);
		} else if (chooseType == 2) {
			RequestCity bankRequest = new RequestCity("/sys/getprovince");
			request = new NetRequest(bankRequest);
		} else if (chooseType == 3) {
			RequestCity bankRequest = new RequestCity("/sys/getcity");
			// Only the city request carries the province id taken from the intent.
			bankRequest.setProvince_id(provinceId);
			request = new NetRequest(bankRequest);
		} else {
			return;
		}

		sendRequest(request.buildUIPro());
	}

	private void loadPage() {
		NetRequest request = null;
		if (chooseType == 1) {
			RequestCity bankRequest = new RequestCity("/sys/banklist");
			request = new NetRequest(bankRequest, page);
		} else if (chooseType == 2) {
			RequestCity bankRequest = new RequestCity("/sys/getprovince");
			request = new NetRequest(bankRequest, page);
		} else if (chooseType == 3) {
			RequestCity bankRequest = new RequestCity("/sys/getcity");
			bankRequest.setProvince_id(provinceId);
			request = new NetRequest(bankRequest, page);
		} else {
			return;
		}

		// Unlike loadData(), refresh loads are sent without buildUIPro() and carry page as their
		// request code.
		sendRequest(request);
	}

	/**
	 * Adapter over a list of CityInfo that shows only each item's name, using
	 * list_item_choose_city rows.
	 */
	class CityAdapter extends BaseAdapter {
		private List<CityInfo> cities;
		private Context context;

		public CityAdapter(Context context, List<CityInfo> cities) {
			this.context = context;
			this.cities = cities;
		}

		@Override
		public int getCount() {

			return cities.size();
		}

		public CityInfo getCity(int position) {

			return cities.get(position);
		}

		@Override
		public Object getItem(int position) {

			return getCity(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CityViewHolder holder;
			if (convertView == null) {
				holder = new CityViewHolder();
				// Rows are inflated without a parent and reuse a CityViewHolder stored in the view
				// tag.
				convertView = LayoutInflater.from(context).inflate(
						R.layout.list_item_choose_city, null);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.tv_name);

				convertView.setTag(holder);
			} else {
				holder = (CityViewHolder) convertView.getTag();
			}

			CityInfo city = getCity(position);
			holder.nameView.setText(city.getName());

			return convertView;
		}

		class CityViewHolder {
			TextView nameView;
		}
	}
}
