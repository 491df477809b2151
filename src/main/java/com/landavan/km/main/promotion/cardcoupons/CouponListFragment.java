/*
 * Shows a paged, pull-to-refresh list of coupons of one coupon type, loaded from
 * "/marketing/couponlist". Outside choose mode the user can delete an entry through a swipe menu
 * and a confirmation dialog; otherwise a tap returns the chosen coupon to the hosting
 * CouponsActivity. Every request carries a code (0 first load, 1 pull-down, 2 pull-up, 10 delete),
 * and netResultSuccess and netResultFailed branch on it to clear or append the shared coupons
 * list, close the refresh indicator and roll back the page counter. onCreate reads the filters
 * that newInstance stored, onCreateView wires the list and may start the first load, and
 * onActivityCreated creates the coupons list and adapter that the results fill. The inner adapter
 * reads the fragment's coupons list directly.
 */
package com.landavan.km.main.promotion.cardcoupons;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landavan.km.BaseNetFragment;
import com.landavan.km.R;
import com.landavan.km.bean.CouponInfo;
import com.landavan.km.bean.Key;
import com.landavan.km.dialog.HintDialog;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestCouponsList;
import com.landavan.km.net.request.RequestID;
import com.landavan.km.net.response.ResponseFailed;
import com.landavan.km.util.CommonUtils;
import com.landavan.km.view.swipe.SwipeMenu;
import com.landavan.km.view.swipe.SwipeMenuCreator;
import com.landavan.km.view.swipe.SwipeMenuItem;
import com.landavan.km.view.swipe.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshSwipeListView;

import java.util.ArrayList;

/**
 * 类或接口的功能描述： 卡券列表
 */
public class CouponListFragment extends BaseNetFragment implements
		AdapterView.OnItemClickListener, SwipeMenuListView.OnMenuItemClickListener,
		PullToRefreshBase.OnRefreshListener2<SwipeMenuListView> {

	/**
	 * 1-based page number. It is reset to 1 for first loads and pull-down, and incremented for
	 * pull-up.
	 */
	private int page = 1;
	/**
	 * Also decides whether more pages may exist. A response with fewer rows than this switches the
	 * list to pull-from-start only, which turns pull-up off.
	 */
	private int pageSize = 20;
	/**
	 * Server-side filter read from the arguments and passed through unchanged.
	 */
	private int type = 0;
	/**
	 * Selects the wording and amount layout: 1 and 2 have their own labels, and 0 uses the
	 * default.
	 */
	private int couponType = 0;

	/**
	 * One dialog is reused for every delete. Because this fragment is its confirm listener, the
	 * confirm button arrives in onNoDoubleClick.
	 */
	private HintDialog dialog;

	/**
	 * Backing list for the adapter. It is null until onActivityCreated runs.
	 */
	private ArrayList<CouponInfo> coupons;
	/**
	 * Row picked from the swipe menu. It is read again when the delete is confirmed, to get the
	 * id, and when the delete succeeds, to remove the row, so it must not change in between.
	 */
	private int selectedPosition = 0;

	private CouponAdapter adapter;

	private PullToRefreshSwipeListView listView;

	/**
	 * The keys used here must match the ones onCreate reads: Key.TYPE for type and "coupon_type"
	 * for couponType.
	 */
	public static CouponListFragment newInstance(int type, int couponType) {
		CouponListFragment fragment = new CouponListFragment();
		Bundle args = new Bundle();
		args.putInt(Key.TYPE, type);
		args.putInt("coupon_type", couponType);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * 分页请求卡券列表
	 * 
	 * @param code
	 */
	private void requestCoupons(int code) {
		// Sends whatever page currently holds, so callers set page before calling this.
		RequestCouponsList param = new RequestCouponsList(
				"/marketing/couponlist");
		param.setPage(page);
		param.setPagesize(pageSize);
		param.setType(type);
		param.setCoupon_type(couponType);
		NetRequest request = new NetRequest(param, code).buildUIDefault();
		sendRequest(request);
	}

	private void deleteCoupon(int id) {
		// Code 10 routes the success to the branch that removes the row locally instead of
		// reloading.
		RequestID param = new RequestID("/marketing/DelCoupon");
		param.setId(String.valueOf(id));
		NetRequest request = new NetRequest(param, 10);
		request.setMethod(NetRequest.METHOD.POST);
		sendRequest(request);
	}

	private void loadFirstPage() {
		// Initial or forced load. Code 0 clears the list on success and, unlike codes 1 and 2,
		// does not call listView.onRefreshComplete().
		page = 1;
		RequestCouponsList param = new RequestCouponsList(
				"/marketing/couponlist");
		param.setPage(page);
		param.setPagesize(pageSize);
		param.setType(type);
		param.setCoupon_type(couponType);
		NetRequest request = new NetRequest(param, 0);
		sendRequest(request);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
		// Resets to the first page; code 1 clears the old rows once the response arrives.
		page = 1;
		requestCoupons(1);
	}

	@Override
	public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
		// The menu creator adds a single item, so index 0 is the delete action.
		switch (index) {
		case 0: // 删除
			selectedPosition = position;
			// The default label covers couponType 0 and any value other than 1 or 2.
			String couponTypeStr = "代金券";
			if (couponType == 1) {
				couponTypeStr = "折扣券";
			} else if (couponType == 2) {
				couponTypeStr = "兑换券";
			}
			dialog.setTitle("确定删除该 " + couponTypeStr + " 吗?");
			dialog.show();
			break;
		}
		return false;
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
		// The page is advanced before the request and is rolled back in netResultFailed if the
		// request fails.
		++page;
		requestCoupons(2);
	}

	@Override
	public void lazyLoad(boolean force) {
		// A forced load skips the readiness and visibility checks.
		if (force) {
			loadFirstPage();
			return;
		}
		// Without force, this loads only once the view exists (isPrepared), the fragment is
		// visible and no load has happened yet.
		if (isPrepared && isVisible && !mHasLoadedOnce) {
			loadFirstPage();
		}
	}

	@Override
	public void netResultFailed(ResponseFailed error, NetRequest request) {
		// Codes 1 and 2 are the ones that call listView.onRefreshComplete() on success, so failure calls it too.
		if (request.getCode() == 1 || request.getCode() == 2) {
			listView.onRefreshComplete();
		}
		// Undoes the early increment. For example, a pull-up moves page from 2 to 3; on failure it
		// goes back to 2, so the next pull-up asks for page 3 again.
		if (request.getCode() == 2) {
			--page;
		}

		// When handleEmptyState returns true, the base failure handling is skipped.
		if (handleEmptyState(error.getCode(), coupons.size(), listView)) {
			return;
		}
		super.netResultFailed(error, request);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void netResultSuccess(Object response, NetRequest request) {
		super.netResultSuccess(response, request);

		// A delete response carries nothing used here, so the row at selectedPosition is simply
		// dropped from the list.
		if (request.getCode() == 10) {
			coupons.remove(selectedPosition);
		} else {
			// This local variable hides the field; this.coupons is the list the adapter reads.
			ArrayList<CouponInfo> coupons = (ArrayList<CouponInfo>) response;
			int size = coupons.size();
			switch (request.getCode()) {
			case 0:
				this.coupons.clear();
				break;
			case 1:
				listView.onRefreshComplete();
				this.coupons.clear();
				break;
			case 2:
				listView.onRefreshComplete();
				break;
			}
			// Example: with pageSize 20, a response of 20 rows keeps BOTH so pull-up stays
			// available, while 7 rows means the last page was reached.
			listView.setMode(size < pageSize ? PullToRefreshBase.Mode.PULL_FROM_START
					: PullToRefreshBase.Mode.BOTH);
			// Appending after the clear for codes 0 and 1 replaces the list; for code 2 it extends
			// it.
			this.coupons.addAll(coupons);
			// The empty-state check runs against the new total, not the size of this page.
			handleEmptyState(0, this.coupons.size(),
					listView);
		}
		// Runs after both the delete branch and the load branch.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		SwipeMenuListView refreshableView = listView.getRefreshableView();
		// Casting to CouponsActivity requires that this fragment is hosted there.
		boolean readOnly = ((CouponsActivity) getActivity()).isChooseMode();

		// The list is created before the adapter because getCount reads it.
		coupons = new ArrayList<CouponInfo>();
		// readOnly becomes showRemain, so choose mode shows remain_num instead of total_num.
		adapter = new CouponAdapter(getActivity(), couponType, readOnly);
		refreshableView.setAdapter(adapter);
		// The swipe-delete menu appears only outside choose mode with Key.IS_CHAIN false. In every
		// other case, including IS_CHAIN true outside choose mode, a tap goes to onItemClick.
		if (!readOnly && !prefs.getBoolean(Key.IS_CHAIN, false)) {
			refreshableView.setMenuCreator(new SwipeMenuCreator() {
				@Override
				public void create(SwipeMenu menu) {
					SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
					deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFD, 0x63, 0x63)));
					// The 70dp width is converted to pixels for the current screen.
					deleteItem.setWidth(CommonUtils.dp2px(getActivity(), 70.0F));
					deleteItem.setTitle("删除");
					deleteItem.setTitleSize(18);
					deleteItem.setTitleColor(0xFFFFFFFF);
					menu.addMenuItem(deleteItem);
				}
			});
			refreshableView.setOnMenuItemClickListener(this);
		} else {
			refreshableView.setOnItemClickListener(this);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads from page 1 only for an OK result while the fragment is prepared and visible.
		if (resultCode == Activity.RESULT_OK && isPrepared && isVisible) {
			loadFirstPage();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			// Missing keys read as 0.
			type = args.getInt(Key.TYPE);
			couponType = args.getInt("coupon_type");

		}
		dialog = new HintDialog(getActivity());
		dialog.setConfirmListener(this);
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frame_coupons, container, false);

		listView = (PullToRefreshSwipeListView) view
				.findViewById(R.id.pullToRefreshSwipeListView1);

		listView.setOnRefreshListener(this);
		// The list starts with pull-down only; pull-up is enabled once a full page arrives.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		// This flag is set before lazyLoad(false) so that its readiness check can pass.
		isPrepared = true;
		lazyLoad(false);
		return view;

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 列表带下拉头，位置需减一
		CouponInfo coupon = adapter.getCoupon(position - 1);
		Intent intent = new Intent();
		intent.putExtra(Key.DATA, coupon);
		((CouponsActivity) getActivity()).finishWithResult(intent);
	}

	@Override
	public void onNoDoubleClick(View v) {
		switch (v.getId()) {
		case R.id.bt_confirm: // 确定删除
			// The id is looked up at selectedPosition before the request; its success comes back
			// as code 10.
			deleteCoupon(adapter.getCoupon(selectedPosition).id);
			dialog.dismiss();
			break;
		}
	}

	/**
	 * Has no list of its own; it indexes the fragment's coupons field.
	 */
	class CouponAdapter extends BaseAdapter {

		private Context context;
		private int couponType;
		private boolean showRemain;

		public CouponAdapter(Context context, int couponType, boolean showRemain) {
			this.context = context;
			this.couponType = couponType;
			this.showRemain = showRemain;
		}

		public CouponInfo getCoupon(int position) {
			return coupons.get(position);
		}

		/**
		 * Example: type 0 with "50" gives "¥50", where the span 1..3 is doubled and bold. Type 1
		 * with "8.5" gives "8.5折", where the span 0..3 is enlarged. Any other type gets plain
		 * text. The span ends come from couponAmount.length(), so the currency sign and the suffix
		 * stay normal size.
		 */
		private SpannableString buildAmountText(int couponType,
				String couponAmount) {
			SpannableString amount = null;
			if (couponType == 0) { // 代金券
				amount = new SpannableString("¥" + couponAmount);
				amount.setSpan(new RelativeSizeSpan(2), 1,
						1 + couponAmount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				amount.setSpan(new StyleSpan(Typeface.BOLD), 1,
						1 + couponAmount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else if (couponType == 1) { // 折扣券
				amount = new SpannableString(couponAmount + "折");
				amount.setSpan(new RelativeSizeSpan(2), 0,
						couponAmount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				amount.setSpan(new StyleSpan(Typeface.BOLD), 0,
						couponAmount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				amount = new SpannableString(couponAmount);
			}
			return amount;
		}

		@Override
		public int getCount() {
			return coupons.size();
		}

		@Override
		public Object getItem(int position) {
			return getCoupon(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View converView, ViewGroup parent) {
			CouponViewHolder holder = null;
			// A new row gets a holder stored as its tag; a recycled row reuses the tag and skips
			// findViewById.
			if (converView == null) {
				holder = new CouponViewHolder();
				converView = LayoutInflater.from(context).inflate(
						R.layout.list_item_coupons, null);
				holder.amountView = (TextView) converView
						.findViewById(R.id.tv_amount);
				holder.titleView = (TextView) converView
						.findViewById(R.id.tv_title);
				holder.conditionView = (TextView) converView
						.findViewById(R.id.tv_use_condition);
				holder.describeView = (TextView) converView
						.findViewById(R.id.tv_use_describe);
				holder.dateView = (TextView) converView
						.findViewById(R.id.tv_data);
				converView.setTag(holder);
			} else {
				holder = (CouponViewHolder) converView.getTag();
			}

			CouponInfo coupon = getCoupon(position);
			holder.titleView.setText(coupon.title);
			holder.describeView.setText(coupon.support_shop);
			holder.dateView.setText("有效期 " + coupon.start_date + "-"
					+ coupon.end_date);
			// Shows total_num by default and remain_num when showRemain is set.
			int availableNum = coupon.total_num;
			if (showRemain) {
				availableNum = coupon.remain_num;
			}
			// Types 0 and 1 produce the same condition text; they differ only in the amount
			// layout.
			if (couponType == 0) { // 代金券
				holder.conditionView.setText("单笔消费满" + coupon.min_consume
						+ "可用可发放数量" + availableNum + "张");
			} else if (couponType == 1) {
				holder.conditionView.setText("单笔消费满" + coupon.min_consume
						+ "可用可发放数量" + availableNum + "张");
			} else {
				// 兑换券以标题作为金额显示
				holder.conditionView.setText("可发放数量" + availableNum + "张");
				// The plain branch of buildAmountText is used here. The early return skips the
				// money amount, and the title view is hidden because the title already fills the
				// amount view.
				holder.amountView.setText(buildAmountText(couponType, coupon.title));
				holder.titleView.setVisibility(View.GONE);
				return converView;
			}
			SpannableString amount = buildAmountText(couponType, coupon.money);
			holder.amountView.setText(amount);

			return converView;
		}

		class CouponViewHolder {

			TextView amountView;
			TextView titleView;
			TextView conditionView;
			TextView describeView;
			TextView dateView;

		}
	}

}
