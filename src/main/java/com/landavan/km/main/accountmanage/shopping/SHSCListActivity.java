/*
 * Shows a paged list of mall goods with pull-down refresh, pull-up loading and keyword search, and
 * opens a web detail screen when an item or its buy button is tapped. Browsing and searching keep
 * separate result lists, and the adapter is pointed at one or the other. page is saved to
 * browsePage when a search starts and restored when the search text is cleared. Each request
 * carries a code that the result handlers use to decide whether to clear or append, stop the
 * refresh animation or undo a page increment: 1 for pull-down and 2 for pull-up, with the code 0
 * branch taking the plain first-page load.
 */
package com.landavan.km.main.accountmanage.shopping;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.bean.Key;
import com.landavan.km.bean.SHSCInfo;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestSHSCList;
import com.landavan.km.net.response.ResponseFailed;
import com.landavan.km.util.CommonUtils;
import com.landavan.km.util.ImageLoader;
import com.landavan.km.view.MyImageView3;
import com.landavan.km.view.textview.CusEditText;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class SHSCListActivity extends NetBaseActivity
		implements AdapterView.OnItemClickListener, CusEditText.TextChangedListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	/**
	 * 1-based page of the list shown. It is raised before a pull-up load and lowered again if that
	 * load fails.
	 */
	private int page = 1;
	/**
	 * Also the full-page threshold: a response shorter than this turns off pull-up loading.
	 */
	private int pageSize = 20;
	/**
	 * Browse results. They stay intact while searching, so clearing the search can show them again
	 * without a new request.
	 */
	private ArrayList<SHSCInfo> goods;
	private CusEditText searchEdit;
	/**
	 * Sent as the search parameter whenever it is non-empty. It is reset to empty when the search
	 * box is cleared.
	 */
	private String keyword;
	private PullToRefreshListView listView;
	private GoodsAdapter adapter;
	/**
	 * True while search results are shown; it decides which list a response fills.
	 */
	private boolean searching = false;
	private ArrayList<SHSCInfo> searchResults;
	/**
	 * Browse page saved when a search starts, so clearing the search returns page to where
	 * browsing left off.
	 */
	private int browsePage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shsc);
		initViews();
	}

	private void initViews() {
		listView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView1);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		searchEdit = (CusEditText) findViewById(R.id.et_search);
		searchEdit.setOnTextChanged(this);
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only a non-empty trimmed keyword starts a search; blank submits are ignored.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					keyword = searchEdit.getText().toString().trim();
					if (!TextUtils.isEmpty(keyword)) {
						// browsePage is saved only when entering search, so a second search in a
						// row does not overwrite it with the search's own page.
						if (!searching) {
							browsePage = page;
						}
						searching = true;
						loadFirstPage();
					}
				}
				// Returning false leaves the action to the editor's default handling.
				return false;
			}
		});
		goods = new ArrayList<SHSCInfo>();
		searchResults = new ArrayList<SHSCInfo>();
		adapter = new GoodsAdapter(this, goods);
		listView.setAdapter(adapter);
		searching = false;

		loadFirstPage();
	}

	/**
	 * Resets page to 1 and sends without a pull code. The success handler's code 0 branch then
	 * clears the active list before filling it.
	 */
	private void loadFirstPage() {
		page = 1;
		RequestSHSCList shscList = new RequestSHSCList("/api/MerchantMall/goodslist");
		shscList.setPage(page);
		shscList.setPagesize(pageSize);
		if (!TextUtils.isEmpty(keyword)) {
			shscList.setSearch(keyword);
		}
		NetRequest request = new NetRequest(shscList);
		request.setURL("https://mall.example");
		sendRequest(request);
	}

	/**
	 * code 1 is pull-down (replace) and code 2 is pull-up (append). buildUIDefault is applied only
	 * to these pull loads.
	 */
	private void loadPage(int code) {
		RequestSHSCList shscList = new RequestSHSCList("/api/MerchantMall/goodslist");
		shscList.setPage(page);
		shscList.setPagesize(pageSize);
		if (!TextUtils.isEmpty(keyword)) {
			shscList.setSearch(keyword);
		}
		NetRequest request = new NetRequest(shscList, code);
		request.setURL("https://mall.example");
		sendRequest(request.buildUIDefault());
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page = 1;
		loadPage(1);
	}

	@Override
	public void onTextChange(CharSequence s, int start, int before, int count) {
		if (TextUtils.isEmpty(s)) {
			if (searching) {
				page = browsePage;
			}
			searching = false;
			keyword = "";
			adapter.setGoods(goods);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// page is raised before the request, and netResultFailed lowers it for code 2; for
		// example, a failed pull-up from page 3 asks for 4 and then returns to 3.
		page += 1;
		loadPage(2);
	}

	@Override
	public void netResultFailed(ResponseFailed result, NetRequest request) {
		if ((request.getCode() == 1)
				|| (request.getCode() == 2)) {
			listView.onRefreshComplete();
		}
		if (request.getCode() == 2) {
			page -= 1;
		}

		// adapter.getCount() counts whichever list is currently shown, browse or search.
		boolean isPopWindow = handleEmptyState(result.getCode(), adapter.getCount(), listView);
		if (!isPopWindow) {
			super.netResultFailed(result, request);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void netResultSuccess(Object object, NetRequest request) {
		super.netResultSuccess(object, request);

		int count = 0;
		ArrayList<SHSCInfo> newGoods = (ArrayList<SHSCInfo>) object;
		// Codes 0 and 1 replace the active list; any other code, such as a pull-up, appends to it.
		if (request.getCode() == 0) {
			if (!searching) {
				goods.clear();
			} else {
				searchResults.clear();
			}
		} else if (request.getCode() == 1) {
			listView.onRefreshComplete();
			if (!searching) {
				goods.clear();
			} else {
				searchResults.clear();
			}
		} else {
			listView.onRefreshComplete();
		}

		count = newGoods.size();
		// With pageSize 20, a response of 12 items sets PULL_FROM_START, which hides pull-up
		// loading. Exactly 20 keeps BOTH so another page can be pulled.
		listView.setMode(count < pageSize ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);

		// The adapter is re-pointed on every response because search and browse use different list
		// objects.
		if (searching) {
			searchResults.addAll(newGoods);
			handleEmptyState(0, searchResults.size(), listView);
			adapter.setGoods(searchResults);
		} else {
			goods.addAll(newGoods);
			handleEmptyState(0, goods.size(), listView);
			adapter.setGoods(goods);
		}
	}

	/**
	 * Holds a swappable list reference; setGoods changes which list is shown and redraws the rows.
	 */
	class GoodsAdapter extends BaseAdapter {

		private Context context;
		private ArrayList<SHSCInfo> goods;

		public GoodsAdapter(Context context, ArrayList<SHSCInfo> goods) {
			this.context = context;
			this.goods = goods;
		}

		public SHSCInfo getGoodAt(int index) {
			return goods.get(index);
		}

		public void setGoods(ArrayList<SHSCInfo> goods) {
			this.goods = goods;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return goods.size();
		}

		@Override
		public Object getItem(int position) {
			return getGoodAt(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			SHSCListActivity.GoodsAdapter.GoodsViewHolder holder;
			if (convertView == null) {
				holder = new SHSCListActivity.GoodsAdapter.GoodsViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.list_item_shsc, null);

				holder.logoView = (MyImageView3) convertView.findViewById(R.id.iv_logo);
				holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
				holder.priceView = (TextView) convertView.findViewById(R.id.tv_price);
				holder.originalPriceView = (TextView) convertView.findViewById(R.id.tv_price1);
				holder.numberView = (TextView) convertView.findViewById(R.id.tv_number);
				holder.payButton = (Button) convertView.findViewById(R.id.bt_pay);
				convertView.setTag(holder);
			} else {
				holder = (SHSCListActivity.GoodsAdapter.GoodsViewHolder) convertView.getTag();
			}

			SHSCInfo good = getGoodAt(position);
			holder.nameView.setText(good.name);
			String price = "¥" + CommonUtils.formatMoney(good.current_price);
			holder.originalPriceView.setText("¥" + CommonUtils.formatMoney(good.original));
			CharSequence fitSpannable = CommonUtils.getPriceSpannable(price);
			holder.priceView.setText(fitSpannable);
			// The strike-through flag is added to the paint's existing flags.
			holder.originalPriceView.getPaint().setFlags(holder.originalPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			// stock is only shown for goods of type 0
			holder.numberView.setText(good.type != 0 ? "" : "剩余库存: " + good.stock + "件");

			ImageLoader.loadDefault(SHSCListActivity.this, good.photo, holder.logoView);
			// A new listener on each bind ties the button to the row's current item, since
			// recycled rows show different goods.
			holder.payButton.setOnClickListener(new BuyClickListener(good));

			return convertView;
		}

		class GoodsViewHolder {
			ImageView logoView;
			TextView nameView;
			TextView priceView;
			TextView originalPriceView;
			TextView numberView;
			Button payButton;
		}
	}

	/**
	 * Applies the same stock rule as onItemClick: type-0 goods with zero stock only show a toast.
	 * Anything else opens SHSCWebActivity with the item as a parcelable under Key.INFO.
	 */
	class BuyClickListener implements View.OnClickListener {

		SHSCInfo info;

		public BuyClickListener(SHSCInfo info) {
			this.info = info;
		}

		@Override
		public void onClick(View v) {
			if ((info.type == 0) && (info.stock == 0)) {
				CommonUtils.showToast(SHSCListActivity.this, "库存不足，请稍后再试");
			} else {
				Bundle bundle = new Bundle();
				bundle.putParcelable(Key.INFO, info);
				CommonUtils.startActivity(SHSCListActivity.this, SHSCWebActivity.class, bundle);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// the list's refresh header takes position 0
		SHSCInfo info = adapter.getGoodAt(position - 1);
		// Goods of any type other than 0 open regardless of stock.
		if ((info.type == 0) && (info.stock == 0)) {
			CommonUtils.showToast(this, "库存不足，请稍后再试");
		} else {
			Bundle bundle = new Bundle();
			bundle.putParcelable(Key.INFO, info);
			CommonUtils.startActivity(this, SHSCWebActivity.class, bundle);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// A new intent with type 1 opens the order list; any other value gets only the base
		// handling.
		int type = intent.getIntExtra(Key.TYPE, 0);
		if (type == 1) {
			CommonUtils.startActivity(this, SHSCMyOrderActivity.class);
		}
	}

	@Override
	public void onNoDoubleClick(View v) {
		// Only iv_ddjl is handled here; every other view falls through to the base class.
		switch (v.getId()) {
		case R.id.iv_ddjl:
			CommonUtils.startActivity(this, SHSCMyOrderActivity.class);
			break;
		default:
			super.onNoDoubleClick(v);
			break;
		}
	}

}
