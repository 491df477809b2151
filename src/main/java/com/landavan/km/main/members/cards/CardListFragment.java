/*
 * Shows one type of member card as a paged, pull-to-refresh list and opens an editor for a tapped
 * card. The type comes from the arguments built by newInstance and is sent with page and pageSize
 * in every list request. Requests use code 0 for the first load, 1 for pull-down and 2 for
 * pull-up. The result callbacks use that code to decide whether to replace or append to cards and
 * whether to end the refresh animation. cards and adapter are created in onActivityCreated, so
 * results must arrive after it has run.
 */
package com.landavan.km.main.members.cards;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.landavan.km.BaseNetFragment;
import com.landavan.km.R;
import com.landavan.km.bean.CardInfo;
import com.landavan.km.bean.Key;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestNCKList;
import com.landavan.km.net.response.ResponseFailed;
import com.landavan.km.util.CommonUtils;
import com.landavan.km.util.ImageLoader;
import com.landavan.km.view.MyImageView3;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class CardListFragment extends BaseNetFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	private PullToRefreshListView pullListView;

	private ArrayList<CardInfo> cards;

	private CardAdapter adapter;

	/**
	 * 1-based page number sent with each list request; pull-down and first loads reset it, and
	 * pull-up advances it.
	 */
	private int page = 1;

	private int pageSize = 20;

	/**
	 * Card type filter read from the arguments. A value of 0 also routes item taps to
	 * NYKEditActivity, and any other value to NCKEditActivity.
	 */
	private int cardType = 0;

	public static CardListFragment newInstance(int type) {
		
		CardListFragment fragment = new CardListFragment();
		
		Bundle bundle = new Bundle();
		bundle.putInt(Key.TYPE, type);

		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		if(bundle != null) {

			cardType = bundle.getInt(Key.TYPE);
		}

	}

	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		rootView = inflater.inflate(R.layout.frame_bb, container, false);
		pullListView = (PullToRefreshListView) rootView.findViewById(R.id.pullToRefreshListView1);
		pullListView.setOnRefreshListener(this);

		// isPrepared is set before lazyLoad so the first load can run once the view exists.
		isPrepared = true;
		lazyLoad(false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		cards = new ArrayList<CardInfo>();
		adapter = new CardAdapter(getActivity());
		pullListView.setAdapter(adapter);
		pullListView.setOnItemClickListener(this);

	}


	/**
	 * code becomes the request code that the result callbacks branch on: 1 for pull-down, 2 for
	 * pull-up.
	 */
	private void loadCards(int code) {

		RequestNCKList rs = new RequestNCKList("/member/VipCardList");
		rs.setType(cardType);
		rs.setPage(page);
		rs.setPagesize(pageSize);
		NetRequest request = new NetRequest(rs, code).buildUIDefault();
		sendRequest(request);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page = 1;
		loadCards(1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		page++;
		loadCards(2);
	}


	@Override
	public void lazyLoad(boolean refresh) {
		if (refresh) {
			loadFirstPage();
		} else if (isPrepared && isVisible && !mHasLoadedOnce) {
			loadFirstPage();
		}
	}

	/**
	 * Same list request as loadCards, but with request code 0 and without buildUIDefault. page is
	 * reset first so later pull-ups continue from page 2.
	 */
	private void loadFirstPage() {
		page = 1;
		RequestNCKList rs = new RequestNCKList("/member/VipCardList");
		rs.setType(cardType);
		rs.setPage(page);
		rs.setPagesize(pageSize);
		NetRequest request = new NetRequest(rs, 0);
		sendRequest(request);
	}

	@Override
	public void netResultFailed(ResponseFailed error, NetRequest request) {
		// Only the pull gestures (codes 1 and 2) started the refresh animation, so only they end
		// it here.
		if(request.getCode() == 1 || request.getCode() == 2){
			pullListView.onRefreshComplete();
		}
		// A failed pull-up gives back its page, so the next pull-up asks for the same page again.
		if(request.getCode() == 2 && page > 1){
			page--;
		}
		// When handleEmptyState reports the failure as handled, the base class failure handling is
		// skipped.
		if(handleEmptyState(error.getCode(), cards.size(), pullListView)){
			return;
		}
		super.netResultFailed(error, request);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void netResultSuccess(Object result, NetRequest request) {

		super.netResultSuccess(result, request);

		// A success with code 10 is not treated as a card list; it triggers a fresh first-page
		// load instead.
		if (request.getCode() == 10){

			loadFirstPage();

			return;
		}
		ArrayList<CardInfo> temp = (ArrayList<CardInfo>) result;
		int size = temp.size();
		// Codes 0 and 1 replace the list with the returned first page; code 2 appends the next
		// page.
		if (request.getCode() == 0) {
			cards.clear();
		}else if (request.getCode() == 1) {
			pullListView.onRefreshComplete();
			cards.clear();
		}else if (request.getCode() == 2) {
			pullListView.onRefreshComplete();
		}

		// A short page means no more data, so pull-up is turned off. With pageSize 20, 13 returned
		// cards leave only pull-down, while 20 keep both directions.
		pullListView.setMode(size < pageSize ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);

		cards.addAll(temp);
		handleEmptyState(0, cards.size(), pullListView);

		adapter.notifyDataSetChanged();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK && isPrepared && isVisible){
			loadFirstPage();
		}
	}

	class CardAdapter extends BaseAdapter {
		private Context context;

		public CardAdapter(Context context) {
			super();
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			CardViewHolder holder = null;
			if (convertView == null) {
				view = LayoutInflater.from(context).inflate(R.layout.list_item_nck, null);
				holder = new CardViewHolder();
				holder.logoView = (MyImageView3) view.findViewById(R.id.iv_logo);
				holder.nameView = (TextView) view.findViewById(R.id.tv_name);
				holder.priceView = (TextView) view.findViewById(R.id.tv_price);
				holder.oldPriceView = (TextView) view.findViewById(R.id.tv_price1);
				holder.typeView = (TextView) view.findViewById(R.id.tv_type);

				view.setTag(holder);
			} else {
				view = convertView;
				holder = (CardViewHolder) view.getTag();
			}
			CardInfo card = getCard(position);


			// card_type 0 shows 年卡 and 1 shows 月卡; any other value falls to 次卡, each with its own
			// drawable.
			if (card.card_type == 0){
				holder.typeView.setText("年卡");
				ImageLoader.loadResource(CardListFragment.this,R.drawable.img_nck_nk,holder.logoView);
			}else if (card.card_type == 1){
				holder.typeView.setText("月卡");
				ImageLoader.loadResource(CardListFragment.this,R.drawable.img_nck_yk,holder.logoView);
			}else {
				holder.typeView.setText("次卡");
				ImageLoader.loadResource(CardListFragment.this,R.drawable.img_nck_ck,holder.logoView);
			}

			holder.nameView.setText(card.card_name);
			// With price 100 and discount_price 80, the main line shows ¥ plus the formatted 80
			// and the struck-through line shows the formatted 100. Equal prices show a single
			// price and blank the old line.
			String discount_price = card.discount_price == card.price ? ("¥" + CommonUtils.formatMoney(card.price)):("¥"+CommonUtils.formatMoney(card.discount_price));
			if (card.discount_price == card.price){
				holder.oldPriceView.setText("");
			}else{
				holder.oldPriceView.setText("¥"+CommonUtils.formatMoney(card.price));
			}
			holder.priceView.setText(CommonUtils.getPriceSpannable(discount_price));
			// The strike-through flag is added on every bind, so recycled rows keep it; blank text
			// hides it when the prices match.
			holder.oldPriceView.getPaint().setFlags(holder.oldPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

			return view;
		}

		class CardViewHolder {
			MyImageView3 logoView;
			TextView nameView;
			TextView priceView;
			TextView oldPriceView;
			TextView typeView;

		}

	}




	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

		// When the chain flag is true, taps do nothing.
		if (prefs.getBoolean(Key.IS_CHAIN, false)) {//判断是否是单店 还是连锁店

			return;
		}

		// The tap position is taken as one ahead of the card index, so position 1 opens
		// cards.get(0).
		CardInfo cr = adapter.getCard(position - 1);
		Bundle extras = new Bundle();
		extras.putInt(Key.ID, cr.id);
		extras.putInt(Key.TYPE, cr.card_type);

		// Card id and card_type go to the editor, and request code 2 brings RESULT_OK back to
		// onActivityResult.
		if (cardType == 0){

			CommonUtils.startActivityForResult(getActivity(), NYKEditActivity.class,2, extras);

		}else {
			CommonUtils.startActivityForResult(getActivity(), NCKEditActivity.class,2, extras);
		}

	}
}
