/*
 * Shows the per-card use counts that JYZEActivity passed as a parcelable list under Key.INFO,
 * without any network request. onCreate reads the list and replaces null with an empty list, so
 * handleEmptyState and the adapter can call size(); initViews then binds the adapter. It reuses
 * the voucher statistics layout and row layout, with each row showing a card name and its xf_times
 * followed by 次.
 */
package com.landavan.km.main.records;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.bean.CardInfo;
import com.landavan.km.bean.Key;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 刷卡次数统计
 */
public class JYZESKTJActivity extends NetBaseActivity {

	private PullToRefreshListView listView;
	private CardCountAdapter cardAdapter;
	private ArrayList<CardInfo> cardList;
	private TextView titleView; 

	/**
	 * Needs cardList set first, since handleEmptyState is given its size. Pulling is disabled because
	 * the list comes from the intent and is never reloaded.
	 */
	private void initViews() {
		listView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView1);
		cardAdapter = new CardCountAdapter(this);
		// Given code 0 and the list size, so an intent without cards reports 0 here before the
		// adapter is attached.
		handleEmptyState(0, cardList.size(), listView);
		listView.setAdapter(cardAdapter);
		// Pulling is disabled because the list comes from the intent and is never reloaded.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jyze_zkqtj);
		cardList = getIntent().getParcelableArrayListExtra(Key.INFO);
		if (cardList == null)
			cardList = new ArrayList<CardInfo>();
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText("【年/次卡】刷卡次数");
		initViews();
	}

	/**
	 * Reads the activity's cardList directly; the list is fixed after onCreate, so no
	 * notifyDataSetChanged call is needed.
	 */
	class CardCountAdapter extends BaseAdapter {
		private Context context;
		public CardCountAdapter(Context context) {
			this.context = context;
		}
		public CardInfo getCard(int position) {
			return cardList.get(position);
		}
		@Override
		public int getCount() {
			return cardList.size();
		}
		@Override
		public Object getItem(int position) {
			return getCard(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CardCountViewHolder holder;
			if (convertView == null) {
				holder = new CardCountViewHolder();
				// Same row layout as the voucher count screen, with tv_name and tv_count holding
				// the card name and use count.
				convertView = LayoutInflater.from(context).inflate(R.layout.list_item_zkqtj, null);
				holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
				holder.countView = (TextView) convertView.findViewById(R.id.tv_count);
				convertView.setTag(holder);
			} else {
				holder = (CardCountViewHolder) convertView.getTag();
			}

			CardInfo info = getCard(position);
			holder.nameView.setText(info.card_name);
			holder.countView.setText(info.xf_times + "次");
			return convertView;
		}
		class CardCountViewHolder {
			TextView nameView;
			TextView countView;
		}
	}

}
