/*
 * Shows the outcome of a cashier transaction passed in by intent: onCreate reads an integer type
 * and a ZXSYInfo, and the type picks which ViewStub is inflated and filled. Type 1 fills the
 * payment view and broadcasts the result. Types 2 and 4 list the exchanged goods through
 * DhspAdapter, and type 5 fills the card-opening view. Type 8 only sets the titles and stops, and
 * any other type fills a shared view that changes its labels only for 0 and 3. Every type except 1
 * and 8 then goes to the inherited printReceipt, and both the done button and the back key finish
 * the activity.
 */
package com.landavan.km.onlinemoney.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.landavan.km.R;
import com.landavan.km.bean.DHSPInfo;
import com.landavan.km.bean.Key;
import com.landavan.km.bean.ZXSYInfo;
import com.landavan.km.onlinemoney.ZxsyNotifyActivity;
import com.landavan.km.util.CommonUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class ZXSYResultActivity extends ZxsyNotifyActivity {
	private Button doneButton;
	private TextView titleView, hintView;

	/**
	 * Read-only adapter over the goods of an exchange; type only decides the unit suffix shown
	 * after each row's number.
	 */
	class DhspAdapter extends BaseAdapter {
		private ArrayList<DHSPInfo> goodsList;
		private Context context;
		private int type;

		class DhspViewHolder {
			TextView nameView, numberView;
		}

		public DhspAdapter(Context context, ArrayList<DHSPInfo> goodsList, int type) {
			this.context = context;
			this.goodsList = goodsList;
			this.type = type;
		}

		public DHSPInfo getGoodsAt(int position) {
			return goodsList.get(position);
		}

		@Override
		public int getCount() {
			return goodsList.size();
		}

		@Override
		public Object getItem(int position) {
			return getGoodsAt(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DhspViewHolder holder;
			if (convertView == null) {
				holder = new DhspViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.list_item_zxsy_result_dhq, null);
				holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
				holder.numberView = (TextView) convertView.findViewById(R.id.tv_number);
				convertView.setTag(holder);
			} else {
				holder = (DhspViewHolder) convertView.getTag();
			}

			DHSPInfo goodsInfo = this.getGoodsAt(position);
			holder.nameView.setText(goodsInfo.name);
			// Only type 4 appends 份. Every other type, which from showExchangeResult can only be
			// 2, appends 分, so a number of 3 shows as 3份 or 3分.
			if (this.type == 4) {
				holder.numberView.setText(goodsInfo.number + "份");
			} else {
				holder.numberView.setText(goodsInfo.number + "分");
			}
			return convertView;
		}
	}

	/**
	 * The discount is the coupon and member discounts summed and rounded half-up to 2 places, and
	 * the paid amount is the order total minus that discount. For example, total "100", coupon 5.5
	 * and member 2.345 give 7.845, which rounds to 7.85, and a paid amount of 92.15.
	 */
	private void showPaymentResult(ZXSYInfo zxsyInfo) {
		hintView.setText("完成收款");
		titleView.setText("完成收款");
		doneButton.setText("继续收银");
		// A ViewStub can be inflated only once, and afterwards findViewById no longer finds it, so
		// each show method is called a single time, from onCreate.
		View view = ((ViewStub) findViewById(R.id.layout_xf)).inflate();
		TextView tv_dpzhmc = (TextView) view.findViewById(R.id.tv_money);
		TextView tv_dpglyxm = (TextView) view.findViewById(R.id.tv_zh);
		TextView tv_ddze = (TextView) view.findViewById(R.id.tv_ddze);
		TextView tv_yhje = (TextView) view.findViewById(R.id.tv_yhje);
		TextView tv_sfje = (TextView) view.findViewById(R.id.tv_sfje);
		TextView tv_hykh = (TextView) view.findViewById(R.id.tv_hykh);
		// The amount arrives as a decimal string; a non-numeric value makes the BigDecimal
		// constructor throw NumberFormatException.
		BigDecimal ddze = new BigDecimal(zxsyInfo.getAmount());
		BigDecimal yhje = BigDecimal.valueOf(zxsyInfo.getCoupon_discount_amount()).add(BigDecimal.valueOf(zxsyInfo.getMem_discount_amount())).setScale(2, RoundingMode.HALF_UP);
		String sfje = ddze.subtract(yhje).setScale(2, RoundingMode.HALF_UP).toString();
		// The large headline shows the paid amount, while tv_ddze shows the order total before
		// discounts.
		tv_dpzhmc.setText("¥" + sfje);
		tv_yhje.setText(yhje.toString() + "元");
		tv_dpglyxm.setText(zxsyInfo.getMobile());
		tv_ddze.setText(CommonUtils.formatMoney(zxsyInfo.getAmount()) + "元");
		tv_sfje.setText(sfje + "元");
		String cardno = zxsyInfo.getCard_no();
		// With no card number, the whole card-number row is hidden rather than left blank.
		if (TextUtils.isEmpty(cardno)) {
			view.findViewById(R.id.re_hykh).setVisibility(View.GONE);
		} else {
			tv_hykh.setText(cardno);
		}
	}

	private void showExchangeResult(ZXSYInfo zxsyInfo, int type) {
		// Type 2 uses the 积分兑换 hint and the R.string.jfdh title; the other type reaching here, 4,
		// gets the generic exchange wording.
		if (type == 2) {
			this.hintView.setText("积分兑换成功");
			this.titleView.setText(R.string.jfdh);
		} else {
			this.hintView.setText("兑换成功");
			this.titleView.setText("兑换结果");
		}
		View view = ((ViewStub) findViewById(R.id.layout_dh)).inflate();
		ListView listView = (ListView) view.findViewById(R.id.listView1);
		ArrayList<DHSPInfo> goodsList = zxsyInfo.getGoods_list();
		// A missing goods list becomes an empty one so that the adapter's getCount never reads
		// null.
		if (goodsList == null) {
			goodsList = new ArrayList<DHSPInfo>();
		}
		listView.setAdapter(new DhspAdapter(this, goodsList, type));
		TextView tv_hykh = (TextView) view.findViewById(R.id.tv_zh);
		tv_hykh.setText(zxsyInfo.getMobile());
	}

	private void showOpenCardResult(ZXSYInfo zxsyInfo) {
		View view = ((ViewStub) findViewById(R.id.layout_nckkk)).inflate();
		TextView tv_money = (TextView) view.findViewById(R.id.tv_money);
		TextView tv_zh = (TextView) view.findViewById(R.id.tv_zh);
		TextView tv_type = (TextView) view.findViewById(R.id.tv_type);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		TextView tv_hykh = (TextView) view.findViewById(R.id.tv_hykh);
		tv_money.setText("¥" + CommonUtils.formatMoney(zxsyInfo.getAmount()));
		this.hintView.setText("开卡成功");
		this.titleView.setText(R.string.nckkk);
		tv_money.setText("¥" + CommonUtils.formatMoney(zxsyInfo.getPay_price()));
		tv_name.setText(zxsyInfo.getCard_name());
		// Same mapping as the card list: 0, then 1, with every other value shown as 次卡.
		tv_type.setText(zxsyInfo.getCard_type() == 0 ? "年卡" : zxsyInfo.getCard_type() == 1 ? "月卡" : "次卡");
		tv_zh.setText(zxsyInfo.getMobile());
		String cardno = zxsyInfo.getCard_no();
		if (TextUtils.isEmpty(cardno)) {
			view.findViewById(R.id.re_hykh).setVisibility(View.GONE);
		} else {
			tv_hykh.setText(cardno);
		}
	}

	/**
	 * Shared view for type 0, type 3 and every type onCreate does not recognise; only 0 and 3
	 * change the labels, and only 0 changes the done button text, so other types keep the layout's
	 * defaults.
	 */
	private void showRechargeResult(ZXSYInfo zxsyInfo, int type) {
		View view = ((ViewStub) findViewById(R.id.layout_other)).inflate();
		TextView tv_money = (TextView) view.findViewById(R.id.tv_money);
		TextView tv_zh = (TextView) view.findViewById(R.id.tv_zh);
		TextView tv_hykh = (TextView) view.findViewById(R.id.tv_hykh);
		tv_money.setText("¥" + CommonUtils.formatMoney(zxsyInfo.getAmount()));
		switch (type) {
		case 0:
			this.hintView.setText("充值成功");
			this.titleView.setText("充值成功");
			this.doneButton.setText("继续充值");
			break;
		case 3:
			this.hintView.setText("退卡成功");
			this.titleView.setText("退卡成功");
			break;
		}
		tv_zh.setText(zxsyInfo.getMobile());
		String cardno = zxsyInfo.getCard_no();
		if (TextUtils.isEmpty(cardno)) {
			view.findViewById(R.id.re_hykh).setVisibility(View.GONE);
		} else {
			tv_hykh.setText(cardno);
		}
	}

	/**
	 * Broadcasts the payment result to receivers of "cashier_result". LocalBroadcastManager limits
	 * delivery to this app.
	 */
	public void playPaySound(ZXSYInfo result) {
		// Keeps at most two decimals and drops trailing zeros, so a price of 12.0 becomes "12" and
		// 12.5 becomes "12.5".
		DecimalFormat df = new DecimalFormat("0.##");
		CommonUtils.log("ZXSYInfo succese pay send broadcast");
		Intent intent = new Intent();
		intent.setAction("cashier_result");
		intent.setPackage(getPackageName());
		Bundle bundle = new Bundle();
		bundle.putString("", result.getAmount());
		bundle.putString("", result.getBalance()); // 卡内余额
		bundle.putString("", result.getCard_no());
		bundle.putString("", result.getCoupon_desc());
		bundle.putString("", result.getCard_pay_amount());
		bundle.putString("", String.valueOf(result.getCash_coupon()));
		bundle.putString("", result.getCoupon_discount_amount() + ""); // 优惠券优惠金额
		bundle.putString("", result.getDeal_time()); // 交易时间
		bundle.putString("", String.valueOf(result.getDeal_type())); // 交易类型
		bundle.putString("", String.valueOf(result.getDiscount_coupon())); // 使用的折扣
		bundle.putString("", String.valueOf(result.getIs_waiting()));
		bundle.putString("", result.getMem_discount_desc()); // 会员优惠描述
		bundle.putString("", result.getOnline_pay_amount()); // 线上支付金额
		bundle.putString("", result.getOffline_pay_amount()); // 线下支付金额

		bundle.putString("", String.valueOf(result.getPay_price())); // 实收金额
		bundle.putString("", String.valueOf(result.getPay_type())); // 支付方式

		bundle.putString("", df.format(result.getPrice()));
		bundle.putString("", result.getCash_pay_amount()); // 现金支付金额
		bundle.putString("", String.valueOf(result.getCard_type())); // 卡类型(年卡、次卡等)
		bundle.putString("", result.getMem_discount_desc()); // 会员优惠介绍

		bundle.putString("", result.getOrder_id());
		bundle.putString("", result.getMobile()); // 用户手机号码
		bundle.putString("", result.getDiscount_coupon() + ""); // 使用的折扣

		intent.putExtra("cashier_result", bundle);
		intent.putExtra("cashier_result", result);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	@Override
	public void onBackPressed() {
		// Back only finishes this screen; nothing in this class sets an activity result.
		this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing type defaults to 0, which takes the default branch and shows the recharge
		// labels.
		int type = this.getIntent().getIntExtra(Key.TYPE, 0);
		// Callers must supply a ZXSYInfo under Key.DATA for every type except 8, because every
		// other branch reads from it.
		ZXSYInfo zxsyInfo = (ZXSYInfo) this.getIntent().getParcelableExtra(Key.DATA);
		// Must run before the findViewById calls below and before the show methods look up their
		// stubs.
		setContentView(R.layout.activity_zxsy_result);
		doneButton = (Button) findViewById(R.id.bt_done);
		titleView = (TextView) findViewById(R.id.tv_title);
		hintView = (TextView) findViewById(R.id.tv_hint);
		// Type 8 returns early, so no stub is inflated and no receipt is printed.
		if (type == 8) {
			titleView.setText("退卡成功");
			hintView.setText("退卡成功");
			return;
		}
		switch (type) {
		default:
			this.showRechargeResult(zxsyInfo, type);
			break;
		case 1:
			this.showPaymentResult(zxsyInfo);
			// Only the payment branch broadcasts the result, and the check below also keeps it out
			// of printReceipt.
			playPaySound(zxsyInfo);
			break;
		case 2:
		case 4:
			this.showExchangeResult(zxsyInfo, type);
			break;
		case 5:
			this.showOpenCardResult(zxsyInfo);
			break;
		}
		// Runs after the matching stub has been filled.
		if (type != 1) {
			this.printReceipt(zxsyInfo, type);
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	public void onNoDoubleClick(View view) {
		// Routing the done button to onBackPressed makes both ways out of the screen behave the
		// same.
		switch (view.getId()) {
		case R.id.bt_done:
			onBackPressed();
			break;
		}
	}
}
