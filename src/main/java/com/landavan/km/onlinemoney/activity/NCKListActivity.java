/*
 * Shows a paged, pull-to-refresh list of cards fetched with TCP command 1007, and opens
 * ScanModeActivity for a tapped card. onCreate loads page 1 with a loading indicator. Pulling down
 * reloads page 1, and pulling up increments page before sending its request. onTcpResult adds the
 * returned rows to the shared cards list that NckCardAdapter renders. The page counter is rolled
 * back on a failed reply or a disconnect, and requestJson keeps the last request so onTcpConnected
 * can resend it.
 */
package com.landavan.km.onlinemoney.activity;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.landavan.km.KMApp;
import com.landavan.km.R;
import com.landavan.km.bean.CardInfo;
import com.landavan.km.bean.Key;
import com.landavan.km.bean.TcpJsonInfo;
import com.landavan.km.net.request.RequestNCKList;
import com.landavan.km.onlinemoney.ZxsyNotifyActivity;
import com.landavan.km.util.CommonUtils;
import com.landavan.km.util.ImageLoader;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class NCKListActivity extends ZxsyNotifyActivity implements OnItemClickListener, OnRefreshListener2<ListView> {

	private PullToRefreshListView listView;
	private NckCardAdapter adapter;
	/**
	 * Backing list for NckCardAdapter; page 1 results replace its contents and later pages are
	 * appended to it.
	 */
	private ArrayList<CardInfo> cards;
	/**
	 * Current page, starting at 1; raised before a pull-up request and lowered again when that
	 * request fails or the connection drops.
	 */
	private int page = 1;
	private int pageSize = 20;
	/**
	 * Last request sent, kept so onTcpConnected can resend it once the connection comes up.
	 */
	String requestJson;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zxsy_ncklist);
		listView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView1);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		cards = new ArrayList<CardInfo>();
		adapter = new NckCardAdapter(this);
		listView.setAdapter(adapter);
		loadFirstPage();
	}
	

	/**
	 * 首次加载
	 */
	private void loadFirstPage() {
		// Resets paging so the reply clears any old rows before adding the new ones.
		page = 1;
		RequestNCKList request = new RequestNCKList("");
		request.setPage(page);
		request.setPagesize(pageSize);
		request.setCmd(1007);
		requestJson = KMApp.gson.toJson(request);
		// Unlike the pull requests, the first load shows the loading indicator.
		connectTcpWithLoading(requestJson);
	}
	
	@Override
	protected void onTcpResult(TcpJsonInfo result) {
		super.onTcpResult(result);
		switch (result.cmd) {
		case 1007:
			// Ends the pull animation for both successful and failed replies.
			listView.onRefreshComplete();
			if (result.state) {
				ArrayList<CardInfo> items = KMApp.gson.fromJson(result.rows,
						new TypeToken<ArrayList<CardInfo>>() {
						}.getType());
				int size = items.size();
				// Page 1 comes from the first load or a pull-down, so its rows replace the list
				// instead of being appended.
				if (page == 1) {
					cards.clear();
				}
				// A short page means no more data: 7 rows with pageSize 20 leaves only pull-down,
				// while a full page of 20 keeps pull-up enabled for the next page.
				if (size < pageSize) {
					listView.setMode(Mode.PULL_FROM_START);
				} else {
					listView.setMode(Mode.BOTH);
				}
				cards.addAll(items);

				handleEmptyState(0, cards.size(), listView);
				adapter.notifyDataSetChanged();
			} else if (page > 1) {
				page--;
			}

			break;
		}
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page = 1;
		requestPage(1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Incremented before the request is built, since requestPage reads page.
		page++;
		requestPage(2);
	}
	
	/**
	 * 加载NCK卡列表
	 */
	private void requestPage(int state) {
		// Same request shape as loadFirstPage, using the page the caller has already set, and sent
		// without the loading indicator.
		RequestNCKList request = new RequestNCKList("");
		request.setPage(page);
		request.setPagesize(pageSize);
		request.setCmd(1007);
		requestJson = KMApp.gson.toJson(request);
		connectTcp(requestJson, false);
	}


	/**
	 * Reads the activity's cards list directly, so notifyDataSetChanged must follow every change
	 * to cards.
	 */
	class NckCardAdapter extends BaseAdapter {

		private Context context;

		public NckCardAdapter(Context context) {
			this.context = context;
		}

		public CardInfo getCard(int position) {
			return cards.get(position);
		}

		@Override
		public int getCount() {
			return cards.size();
		}

		@Override
		public Object getItem(int position) {
			return getCard(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class CardViewHolder {
			ImageView logo;
			TextView nameView;
			TextView priceView;
			TextView originalPriceView;
			TextView typeView;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CardViewHolder holder;
			// A row is inflated only when no recycled view is given; a recycled view carries its
			// holder in its tag.
			if (convertView == null) {
				holder = new CardViewHolder();
				convertView = LayoutInflater
						.from(context)
						.inflate(
								R.layout.list_item_zxsy_nckkk,
								null);
				holder.logo = (ImageView) convertView.findViewById(R.id.iv_logo);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.priceView = (TextView) convertView
						.findViewById(R.id.tv_price);
				holder.originalPriceView = (TextView) convertView
						.findViewById(R.id.tv_price1);
				holder.typeView = (TextView) convertView
						.findViewById(R.id.tv_type);
				convertView.setTag(holder);
			} else {
				holder = (CardViewHolder) convertView.getTag();
			}

			CardInfo item = getCard(position);
			// card_type 0 shows the annual-card label and image, 1 the monthly-card ones, and any
			// other value the per-use card ones.
			if (item.card_type == 0) {
				holder.typeView.setText("年卡");
				ImageLoader.loadResource(context, R.drawable.img_nck_nk, holder.logo);
			} else if (item.card_type == 1) {
				holder.typeView.setText("月卡");
				ImageLoader.loadResource(context, R.drawable.img_nck_yk, holder.logo);
			} else {
				holder.typeView.setText("次卡");
				ImageLoader.loadResource(context, R.drawable.img_nck_ck, holder.logo);
			}
			holder.nameView.setText(item.card_name);
			String ss;
			// When the discount equals the price, only one price is shown and the original-price
			// view is emptied. Otherwise the discount is the main price and the full price appears
			// beside it.
			if (item.discount_price == item.price) {
				ss =  "¥" + CommonUtils.formatMoney(item.price);
				holder.originalPriceView.setText("");
			} else {
				ss = "¥" + CommonUtils.formatMoney(item.discount_price);
				holder.originalPriceView.setText("¥"
						+ CommonUtils.formatMoney(item.price));
			}
			holder.priceView.setText(CommonUtils.getPriceSpannable(ss));
			// Strike-through is OR'ed onto the existing paint flags on every bind, so it stays set
			// on recycled rows and shows nothing when the text is empty.
			holder.originalPriceView.getPaint().setFlags(
					holder.originalPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

			return convertView;
		}

	}

	@Override
	protected void onTcpConnected() {
		super.onTcpConnected();
		// Resends the request attempted before the connection was ready. The loading indicator is
		// used only for the first load, while page is 1 and no cards are shown yet.
		if (page == 1 && cards.isEmpty()) {
			connectTcpWithLoading(requestJson);
		} else {
			connectTcp(requestJson, false);
		}
	}

	@Override
	protected void onTcpDisconnected() {
		super.onTcpDisconnected();
		// Stops a pull animation that would otherwise keep spinning with no reply to end it.
		listView.onRefreshComplete();
		// Rolls back a pending next-page increment, as a failed reply does.
		if (page > 1) {
			page--;
		}
		handleEmptyState(-1, cards.size(), listView);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The pull-to-refresh list counts its header row as position 0, so one is subtracted to
		// index cards.
		CardInfo item = adapter.getCard(position - 1);
		Bundle bundle = new Bundle();
		bundle.putInt(Key.TYPE, 5);
		bundle.putInt(Key.ID, item.id);
		CommonUtils.startActivity(this, ScanModeActivity.class, bundle);
	}
	
}
