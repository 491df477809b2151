/*
 * Lets the user pick one province, city or district from a server-provided list and returns the
 * pick to the caller. The intent's type extra chooses the level and its ID extra gives the parent
 * province or city; onCreate reads both before initViews builds the list and starts the first
 * load. Each successful response replaces the whole shared cities list, which the inner adapter
 * reads by reference. A tapped row is set as the activity result before the screen closes.
 */
package com.landavan.km.main.accountmanage.shopping;

import android.app.Activity;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class SHSCAddrChooseActivity extends NetBaseActivity
		implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	/**
	 * Holds the same list instance as cities, so clearing and refilling cities and then calling
	 * notifyDataSetChanged is what updates the rows.
	 */
	private SHSCAddrChooseActivity.CityAdapter adapter;
	private List<CityInfo> cities;

	/**
	 * Level to list: 0 is province and 1 is city; loadData treats any other value as district,
	 * though titles are set only for 0, 1 and 2.
	 */
	private int type;
	/**
	 * Sent as the province ID when type is 1 and as the city ID when type is 2; province loads do
	 * not send it.
	 */
	private String parentId;

	/**
	 * Nothing here changes this, so paged loads always pass 1.
	 */
	private int page = 1;
	private TextView titleView;
	private TextView hintView;
	private PullToRefreshListView pullToRefreshListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_choose_city);

		// Missing extras give type 0 (provinces) and a null parent ID.
		type = getIntent().getIntExtra(Key.TYPE, 0);
		parentId = getIntent().getStringExtra(Key.ID);

		initViews();
	}

	private void initViews() {
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView1);
		pullToRefreshListView.setOnItemClickListener(this);
		pullToRefreshListView.setOnRefreshListener(this);
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		titleView = (TextView) findViewById(R.id.tv_title);
		hintView = (TextView) findViewById(R.id.tv_hint);
		// type: 0 = province, 1 = city, 2 = district
		if (type == 0) {
			titleView.setText("选择省份");
			hintView.setText("选择省份");
		} else if (type == 1) {
			titleView.setText("选择城市");
			hintView.setText("选择城市");
		} else if (type == 2) {
			titleView.setText("选择区/县");
			hintView.setText("选择区/县");
		}

		// The adapter is attached to the empty list before loadData, so rows appear only once a
		// response fills it.
		cities = new ArrayList<CityInfo>();
		adapter = new SHSCAddrChooseActivity.CityAdapter(this, cities);
		pullToRefreshListView.setAdapter(adapter);

		loadData();
	}

	/**
	 * Initial load. The endpoint and parent-ID field come from type; for example, type 1 calls the
	 * city endpoint with parentId as the province ID.
	 */
	private void loadData() {
		NetRequest request;
		RequestCity param = new RequestCity("/sys/getprovince");
		if (type == 0) {
			param = new RequestCity("/sys/getprovince");
			request = new NetRequest(param);
		} else if (type == 1) {
			param = new RequestCity("/sys/getcity");
			param.setProvince_id(parentId);
			request = new NetRequest(param);
		} else {
			param = new RequestCity("/sys/getdistrict");
			param.setCity_id(parentId);
			request = new NetRequest(param);
		}
		sendRequest(request);
	}

	/**
	 * Both pull gestures call this. page is passed as the request's second argument, which the
	 * handlers read back through getCode(), so with page at 1 both result handlers stop the
	 * refresh animation.
	 */
	private void loadCitiesPaged() {
		NetRequest request;
		RequestCity param = new RequestCity("/sys/getprovince");
		if (type == 0) {
			param = new RequestCity("/sys/getprovince");
			request = new NetRequest(param, page);
		} else if (type == 1) {
			param = new RequestCity("/sys/getcity");
			param.setProvince_id(parentId);
			request = new NetRequest(param, page);
		} else {
			param = new RequestCity("/sys/getdistrict");
			param.setCity_id(parentId);
			request = new NetRequest(param, page);
		}
		sendRequest(request.buildUIDefault());
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadCitiesPaged();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadCitiesPaged();
	}

	@Override
	public void netResultFailed(ResponseFailed result, NetRequest request) {
		// Codes 0 and 1 both end the pull animation on failure, so the spinner does not stay
		// visible after an error.
		if ((request.getCode() == 0)
				|| (request.getCode() == 1)) {
			pullToRefreshListView.onRefreshComplete();
		}

		// If handleEmptyState returns false, the base class handles the failure instead.
		boolean isPopWindow = handleEmptyState(result.getCode(), cities.size(), pullToRefreshListView);
		if (!isPopWindow) {
			super.netResultFailed(result, request);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void netResultSuccess(Object object, NetRequest request) {
		super.netResultSuccess(object, request);

		if ((request.getCode() == 1)) {
			pullToRefreshListView.onRefreshComplete();
		}

		// The response replaces the list rather than being appended to it, so repeated refreshes
		// never duplicate rows.
		List<CityInfo> newCities = (ArrayList<CityInfo>) object;
		cities.clear();
		cities.addAll(newCities);

		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// the list's refresh header takes position 0
		CityInfo cityInfo = adapter.getCity(position - 1);
		// The chosen CityInfo is returned under Key.DATA with RESULT_OK before closeSelf ends the
		// screen.
		Intent intent = new Intent();
		intent.putExtra(Key.DATA, cityInfo);
		setResult(Activity.RESULT_OK, intent);
		closeSelf();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Reads the list it is given by reference and keeps no copy of its own.
	 */
	class CityAdapter extends BaseAdapter {

		private Context context;
		private List<CityInfo> cities;

		public CityAdapter(Context context, List<CityInfo> cities) {
			this.context = context;
			this.cities = cities;
		}

		public CityInfo getCity(int index) {
			return cities.get(index);
		}

		@Override
		public int getCount() {
			return cities.size();
		}

		@Override
		public Object getItem(int position) {
			return getCity(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycled rows reuse the holder stored in their tag, so tv_name is looked up only when a
		 * row is first inflated.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SHSCAddrChooseActivity.CityAdapter.CityViewHolder holder;
			if (convertView == null) {
				holder = new SHSCAddrChooseActivity.CityAdapter.CityViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.list_item_choose_city, null);

				holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			} else {
				holder = (SHSCAddrChooseActivity.CityAdapter.CityViewHolder) convertView.getTag();
			}

			CityInfo cityInfo = getCity(position);
			holder.nameView.setText(cityInfo.getName());

			return convertView;
		}

		class CityViewHolder {
			TextView nameView;
		}
	}
}
