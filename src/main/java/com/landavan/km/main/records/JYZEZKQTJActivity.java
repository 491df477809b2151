/*
 * Lists discount-coupon counts grouped by discount for one coupon type over an optional date
 * range, with pull-to-refresh. onCreate reads the type, dates and SN from the Intent and sets the
 * title. initViews wires the list and adapter to the shared coupons list and sends the first
 * request with code 0. Pull gestures send the same request through loadPage with code 1 or 2, and
 * the callbacks use that code to decide whether to clear the list and end the refresh animation.
 * ZkqAdapter reads coupons directly, so every change to it is followed by notifyDataSetChanged.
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
import com.landavan.km.bean.Key;
import com.landavan.km.bean.ZKQInfo;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestZKQTJ;
import com.landavan.km.net.response.ResponseFailed;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 交易总额 - 折扣券统计
 *
 */
public class JYZEZKQTJActivity extends NetBaseActivity implements OnRefreshListener2<ListView> {

	/** 折扣券类型, 0:发放折扣券、1:结余折扣券、2:使用折扣券、3:失效折扣券、4:退卡取消折扣券 */
	private int couponType = 0;

	/** 界面标题 */
	private TextView tvTitle;

	/**
	 * Created in initViews; both network callbacks call onRefreshComplete on it, so it must exist
	 * before any response.
	 */
	private PullToRefreshListView pullListView;

	/* List Items */
	private ArrayList<ZKQInfo> coupons;
	/**
	 * Renders the coupons list directly instead of holding its own copy.
	 */
	private ZkqAdapter adapter;

	/** 起始日期 */
	private String startDate;

	/** 结束日期 */
	private String endDate;

	/** SN码, 退卡取消时使用 */
	private String sn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jyze_zkqtj);

		sn = getIntent().getStringExtra("SN");
		startDate = getIntent().getStringExtra("sdate");
		endDate = getIntent().getStringExtra("edate");
		// couponType picks the title below and, for 4, adds the SN to the request; values outside
		// 0 to 4 leave the title unset.
		couponType = getIntent().getIntExtra(Key.TYPE, 0);
		tvTitle = (TextView) findViewById(R.id.tv_title);

		if (couponType == 0) { // 发放折扣券
			TextUtils.isEmpty(startDate);
			tvTitle.setText("发放折扣券");
		} else if (couponType == 1) { // 结余折扣券
			tvTitle.setText("结余折扣券");
		} else if (couponType == 2) { // 使用折扣券
			tvTitle.setText("使用折扣券");
		} else if (couponType == 3) { // 失效折扣券
			tvTitle.setText("失效折扣券");
		} else if (couponType == 4) { // 退卡取消折扣券
			tvTitle.setText("退卡取消折扣券");
		}

		initViews();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadPage(1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// No page number is sent, and code 2 makes the success handler append the response to
		// coupons without clearing them.
		loadPage(2);
	}

	/** @param flag 1: 刷新 | 2：加载更多 */
	private void loadPage(int flag) {
		// Builds the same request as loadData; only the request code and buildUIDefault differ.
		RequestZKQTJ req = new RequestZKQTJ("/deal/CountDiscountCoupon");
		req.setType(couponType);
		if (!TextUtils.isEmpty(startDate)) { // 起始日期、结束日期
			req.setStart_date(startDate);
			req.setEnd_date(endDate);
		}
		// The SN is sent only for type 4, the coupons cancelled by card return.
		if (couponType == 4) { // 退卡取消
			req.setSn(sn);
		}

		sendRequest(new NetRequest(req, flag).buildUIDefault());
	}

	@Override
	public void netResultFailed(ResponseFailed response, NetRequest request) {
		// The first load (code 0) does not call onRefreshComplete().
		if (request.getCode() == 1 || request.getCode() == 2) { // 刷新 或 加载更多
			pullListView.onRefreshComplete();
		}

		// When handleEmptyState returns false, the base class handles the failure.
		if (!handleEmptyState(response.getCode(), coupons.size(), pullListView)) {
			super.netResultFailed(response, request);
		}
	}

	@Override
	public void netResultSuccess(Object object, NetRequest netRequest) {
		super.netResultSuccess(object, netRequest);

		@SuppressWarnings("unchecked")
		ArrayList<ZKQInfo> cards = (ArrayList<ZKQInfo>) object;

		// Codes 0 and 1 replace the list, and code 2 keeps it and appends; for example, 3 rows
		// plus a 3-row response gives 6.
		if (netRequest.getCode() == 0) { // 首次加载
			coupons.clear();
		} else if (netRequest.getCode() == 1) { // 刷新
			pullListView.onRefreshComplete();
			coupons.clear();
		} else {
			pullListView.onRefreshComplete();
		}
		coupons.addAll(cards);

		// Passing 0 as the result code makes handleEmptyState update the empty view from the new
		// size after a success.
		handleEmptyState(0, coupons.size(), pullListView);
		/* 根据响应报文更新列表 */
		adapter.notifyDataSetChanged();
	}

	/** 初始化列表并加载数据 */
	private void initViews() {
		pullListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView1);
		pullListView.setOnRefreshListener(this);

		coupons = new ArrayList<ZKQInfo>();
		adapter = new ZkqAdapter(this);
		pullListView.setAdapter(adapter);
		// Only pulling from the start of the list is enabled, so the pull-down callback is the one
		// these gestures reach.
		pullListView.setMode(Mode.PULL_FROM_START);

		loadData();
	}

	/** 请求折扣券统计 */
	private void loadData() {
		RequestZKQTJ req = new RequestZKQTJ("/deal/CountDiscountCoupon");
		req.setType(couponType);
		if (!TextUtils.isEmpty(startDate)) { // 起始日期、结束日期
			req.setStart_date(startDate);
			req.setEnd_date(endDate);
		}
		if (couponType == 4) { // 退卡取消
			req.setSn(sn);
		}
		// Code 0 makes both callbacks skip onRefreshComplete, because no gesture started this
		// load.
		sendRequest(new NetRequest(req, 0));
	}

	/** 折扣券统计 - 适配器 */
	class ZkqAdapter extends BaseAdapter {
		private Context context;

		public ZkqAdapter(Context context) {
			this.context = context;
		}

		public ZKQInfo getInfo(int index) {
			return coupons.get(index);
		}

		@Override
		public int getCount() {
			return coupons.size();
		}

		@Override
		public Object getItem(int position) {
			return getInfo(position);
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
				// Each row is inflated once and its ViewHolder is stored in the tag, so a reused
				// row only gets new text.
				convertView = LayoutInflater.from(context).inflate(R.layout.list_item_zkqtj, null);
				holder.discountText = (TextView) convertView.findViewById(R.id.tv_name);
				holder.countText = (TextView) convertView.findViewById(R.id.tv_count);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ZKQInfo info = getInfo(position);
			// Shows the discount with a 折 suffix and the count with a 张 suffix; for example,
			// discount 8 and total 5 show as 8折 and 5张.
			holder.discountText.setText(info.discount + "折");
			holder.countText.setText(info.total + "张");
			return convertView;
		}

		class ViewHolder {
			TextView discountText;
			TextView countText;
		}
	}
}
