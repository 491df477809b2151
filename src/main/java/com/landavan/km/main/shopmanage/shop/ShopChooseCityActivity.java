/*
 * Lets the user pick one entry from a server list and returns it to the caller as the activity
 * result. The intent's type chooses the list: 0 walks province, city and district over three
 * levels, 1 loads business scopes for the passed districtId, and 2 loads trades. Clicks and the
 * back button move the level field. That field decides what loadSubRegions and loadData request,
 * and which cached list netResultSuccess refills and hands to the single adapter.
 */
package com.landavan.km.main.shopmanage.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.landavan.km.R;
import com.landavan.km.NetBaseActivity;
import com.landavan.km.bean.CityInfo;
import com.landavan.km.bean.Key;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestCity;
import com.landavan.km.net.request.RequestScope;
import com.landavan.km.net.request.RequestTrade;
import com.landavan.km.net.response.ResponseFailed;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 商户 选择省、市、区
 * 
 */
public class ShopChooseCityActivity extends NetBaseActivity implements
		OnItemClickListener, OnRefreshListener2<ListView> {

	/**
	 * Set from the intent to 0, 1 or 2. Any other value loads and returns like 2, but leaves the
	 * title and hint texts unset.
	 */
	private int type;
	private PullToRefreshListView cityListView;
	/**
	 * Never changed here, so every pull reload is sent with request code 1.
	 */
	private int page = 1;
	private CityAdapter cityAdapter;
	private List<CityInfo> provinces;
	private List<CityInfo> cities;
	private List<CityInfo> districts;
	private String districtId;
	/**
	 * 1 is province, 2 is city and 3 is district. Only type 0 changes it, so scope and trade
	 * results always land in provinces.
	 */
	private int level = 1;
	private TextView titleView;
	private TextView hintView;
	private CityInfo selectedProvince;
	private CityInfo selectedCity;
	private CityInfo selectedDistrict;

	private void initViews() {
		cityListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView1);
		cityListView.setOnItemClickListener(this);
		cityListView.setOnRefreshListener(this);
		cityListView.setMode(Mode.PULL_FROM_START);

		titleView = (TextView) findViewById(R.id.tv_title);
		hintView = (TextView) findViewById(R.id.tv_hint);

		if (type == 0) {
			titleView.setText("选择城市");
			hintView.setText("选择城市");
		} else if (type == 1) {
			titleView.setText("选择商圈");
			hintView.setText("选择商圈");
		} else if (type == 2) {
			titleView.setText("选择行业");
			hintView.setText("选择行业");
		}

		provinces = new ArrayList<CityInfo>();
		cities = new ArrayList<CityInfo>();
		districts = new ArrayList<CityInfo>();

		// The adapter holds this list itself, not a copy. Later results are cleared into the cache
		// lists and passed back with setData.
		cityAdapter = new CityAdapter(this, provinces);
		cityListView.setAdapter(cityAdapter);

		loadFirstPage();
	}

	/**
	 * Initial load. For type 0 it always asks for provinces, because level is still 1.
	 */
	private void loadFirstPage() {
		NetRequest req = null;
		if (type == 0) {
			RequestCity data = new RequestCity("/sys/getprovince");
			req = new NetRequest(data);
		} else if (type == 1) {
			RequestScope data = new RequestScope("/sys/getscope",
					districtId);
			req = new NetRequest(data);
		} else {
			RequestTrade data = new RequestTrade("/sys/gettrade");
			req = new NetRequest(data);
		}
		sendRequest(req.buildUIPro());
	}

	/**
	 * Reloads whatever the current level shows, using the parent picked one level up. The page
	 * value is the request code, and both result handlers use that code to end the pull indicator.
	 */
	private void loadData() {
		NetRequest req = null;
		if (type == 0) {
			if (level == 1) {
				RequestCity data = new RequestCity("/sys/getprovince");
				req = new NetRequest(data, page);
			} else if (level == 2) {
				RequestCity data = new RequestCity("/sys/getcity");
				data.setProvince_id(selectedProvince.getId());
				req = new NetRequest(data, page);
			} else {
				RequestCity data = new RequestCity("/sys/getdistrict");
				data.setCity_id(selectedCity.getId());
				req = new NetRequest(data, page);
			}
		} else if (type == 1) {
			RequestScope data = new RequestScope("/sys/getscope",
					districtId);
			req = new NetRequest(data, page);
		} else {
			RequestTrade data = new RequestTrade("/sys/gettrade");
			req = new NetRequest(data, page);
		}
		sendRequest(req.buildUIDefault());
	}

	/**
	 * Runs only after onItemClick has raised level to 2 or 3 and stored the parent, so the needed
	 * selection is set. The request code is type, which is 0 on this path.
	 */
	private void loadSubRegions() {
		NetRequest req = null;
		if (level == 2) {
			RequestCity data = new RequestCity("/sys/getcity");
			data.setProvince_id(selectedProvince.getId());
			req = new NetRequest(data, type);
		} else {
			RequestCity data = new RequestCity("/sys/getdistrict");
			data.setCity_id(selectedCity.getId());
			req = new NetRequest(data, type);
		}
		sendRequest(req.buildUIPro());
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 下拉刷新
		loadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 上拉加载
		loadData();
	}

	@Override
	public void netResultFailed(ResponseFailed failed, NetRequest req) {
		// Stops the pull indicator for requests with code 0 or 1, which are the sub-region and
		// pull reloads.
		if (req.getCode() == 0 || req.getCode() == 1) {
			cityListView.onRefreshComplete();
		}
		// The base class handles the failure only when handleEmptyState returns false.
		if (!handleEmptyState(failed.getCode(), cityAdapter.getCount(), cityListView)) {
			super.netResultFailed(failed, req);
		}
	}

	@Override
	public void netResultSuccess(Object result, NetRequest req) {
		super.netResultSuccess(result, req);
		// On success, only code 1 (a pull reload) ends the indicator.
		if (req.getCode() == 1) {
			cityListView.onRefreshComplete();
		}

		// The cast assumes result is a list of CityInfo. Any other object type throws
		// ClassCastException here.
		@SuppressWarnings("unchecked")
		ArrayList<CityInfo> info = (ArrayList<CityInfo>) result;

		// The level at arrival picks the cache. onItemClick sets level before sending, so tapping
		// a province sets level 2, the getcity reply fills cities, and the adapter shows them.
		if (level == 1) {
			provinces.clear();
			provinces.addAll(info);

			cityAdapter.setData(provinces);
		} else if (level == 2) {
			cities.clear();
			cities.addAll(info);

			cityAdapter.setData(cities);
		} else {
			districts.clear();
			districts.addAll(info);

			cityAdapter.setData(districts);
		}
		// Jumps to the first row so a newly shown level does not open at the old scroll position.
		cityListView.setSelection(0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_choose_city);

		type = getIntent().getIntExtra(Key.TYPE, 0);
		districtId = getIntent().getStringExtra("districtId");

		initViews();
	}

	/**
	 * The pull-to-refresh list counts its header row in click positions, so position minus one
	 * indexes the adapter.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent data = new Intent();
		if (type == 0) {
			// 点击列表时，根据当前正在显示的列表，判断如何处理。
			if (level == 1) {
				// 点击的是省份列表
				selectedProvince = cityAdapter.getItemAt(position - 1);
				// Level rises before the request so the reply is stored as cities. The screen
				// stays open.
				level = 2;
				loadSubRegions();
				return;
			} else if (level == 2) {
				// 点击的是城市列表
				selectedCity = cityAdapter.getItemAt(position - 1);
				level = 3;
				loadSubRegions();
				return;
			} else {
				// 点击的是区县->返回
				selectedDistrict = cityAdapter.getItemAt(position - 1);
			}

			// Reached only at level 3, so the province and city are set. Names are joined without
			// separators: province A, city B and district C give the name ABC with the district's
			// id. CityInfoId becomes provinceId@cityId, for example 11@1101.
			data.putExtra("data", new CityInfo(selectedDistrict.getId(),
					(selectedProvince.getName() + selectedCity.getName() + selectedDistrict
							.getName())));
			data.putExtra("CityInfoId",
					selectedProvince.getId() + "@" + selectedCity.getId());
		} else {
			// For scope and trade the tapped item is returned as is; selectedProvince only serves
			// as a holder here.
			selectedProvince = cityAdapter.getItemAt(position - 1);
			data.putExtra("data", selectedProvince);
		}
		setResult(RESULT_OK, data);
		onBackPressed();
	}

	@Override
	public void onNoDoubleClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			// 点击返回
			if (type == 0) {
				// Back steps up one level and redisplays the cached list without a new request.
				// The screen closes only from level 1 or for other types.
				if (level == 3) {
					level = 2;
					cityAdapter.setData(cities);
					return;
				} else if (level == 2) {
					level = 1;
					cityAdapter.setData(provinces);
					return;
				}
			}
			onBackPressed();
			break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Shows the name of each CityInfo. getItemId is just the row position.
	 */
	class CityAdapter extends BaseAdapter {

		private Context context;
		private List<CityInfo> cities;

		public CityAdapter(Context context, List<CityInfo> list) {
			this.context = context;
			this.cities = list;
		}

		public CityInfo getItemAt(int position) {
			return cities.get(position);
		}

		/**
		 * Swaps the backing list reference and redraws. The three caches stay separate so going
		 * back can show an earlier list at once.
		 */
		public void setData(List<CityInfo> list) {
			this.cities = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return cities.size();
		}

		@Override
		public Object getItem(int position) {
			return getItemAt(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder;
			// Reuses recycled rows and their holder, so the name view is looked up once per row
			// view.
			if (view == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(
						R.layout.list_item_choose_city, null);

				holder.nameView = (TextView) view.findViewById(R.id.tv_name);

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			CityInfo info = getItemAt(position);
			holder.nameView.setText(info.getName());

			return view;
		}

		class ViewHolder {
			TextView nameView;
		}

	}

}
