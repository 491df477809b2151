/*
 * Shows a shop's business overview of income and of vouchers issued, used, expired and left.
 * onCreate finds the views, hides some rows for chain stores based on a flag in Prefs, and sends
 * one request to /deal/overview. netResultSuccess passes the parsed JYZEInfo to showOverview,
 * which writes each money value through CommonUtils.formatMoney with 元 and each count with 张, 次 or
 * 分. Payment-channel rows are hidden when their amount parses to zero, and the member-card block
 * shows only when has_vip_card is non-zero. Taps on rows go through onNoDoubleClick, which opens
 * detail screens with a Key.TYPE code; the card-count row passes on the card list that
 * showOverview stored in its tag.
 */
package com.landavan.km.main.records;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.activity.WebAppActivity;
import com.landavan.km.bean.CardInfo;
import com.landavan.km.bean.JYZEInfo;
import com.landavan.km.bean.Key;
import com.landavan.km.bean.Prefs;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestJYZE;
import com.landavan.km.util.CommonUtils;

import java.util.ArrayList;

/**
 * 经营概况：收入及优惠券发放、使用、失效、结余统计
 */
public class JYZEActivity extends NetBaseActivity {

	TextView cashCharge; // 现金充值金额
	TextView onlineCharge;//	线上充值总金额
	TextView businessIncome;//	营业收入
	TextView chargeConsumeIncome;//	充值消费收入
	TextView wechatIncome;//	微信收入
	TextView alipayIncome;//	支付宝收入
	TextView bankIncome;//	银联收入
	TextView cashIncome;//	现金收入
	/**
	 * Row containers that showOverview hides when the matching amount is zero, so the whole row
	 * goes and not just the figure; their ids are also the click targets for the income detail
	 * screens in onNoDoubleClick.
	 */
	RelativeLayout wechatIncomeLayout;
	RelativeLayout alipayIncomeLayout;
	RelativeLayout bankIncomeLayout;
	RelativeLayout cashIncomeLayout;

	TextView memberCardRefund; //会员卡退款
	/**
	 * Besides the count text, its tag holds the vip_card_list set in showOverview, which
	 * onNoDoubleClick reads back to open the card-count screen.
	 */
	TextView cardUseCount;//卡刷卡次数
	ListView vipCardList;//会员卡列表
	LinearLayout vipCardLayout;

	TextView ffReward;//发放奖励
	TextView ffRedPack;//发放红包
	TextView ffDiscountCount;//发放折扣券数量
	TextView ffExchangeCount;//发放兑换券数量

	TextView memberDiscount;//会员折扣
	TextView syReward;//使用奖励
	TextView syRedPack;//使用红包
	TextView syDiscountCount;//使用折扣券
	TextView syVoucherCount;//使用兑换券
	TextView syPoints;//使用积分

	TextView cancelReward;//取消奖励
	TextView cancelZz;//取消增值
	TextView invalidRedPack;//失效红包
	TextView invalidDiscount;//失效折扣券
	TextView invalidVoucher;//失效兑换券

	TextView balanceCz;//结余储值
	TextView balanceReward;//结余奖励
	TextView balanceRedPack;//结余红包
	TextView remainDiscount;//剩余折扣券
	TextView remainVoucher;//剩余兑换券
	TextView balance;

	/**
	 * Rebuilt on every tap of the explanation icon and used only inside onNoDoubleClick.
	 */
	Bundle explainBundle;

	@Override
	public void netResultSuccess(Object result, NetRequest mRequest) {
		super.netResultSuccess(result, mRequest);
		JYZEInfo jyzeInfo = (JYZEInfo) result;
		if (jyzeInfo == null)
			return;
		showOverview(jyzeInfo);
	}
	
	//折扣券数量详情
	private void openZkqTj(int type) {
		Bundle b = new Bundle();
		b.putInt(Key.TYPE, type);
		CommonUtils.startActivity(this, JYZEZKQTJActivity.class, b);
	}
	//兑换券数量详情
	private void openDhqTj(int type) {
		Bundle b = new Bundle();
		b.putInt(Key.TYPE, type);
		CommonUtils.startActivity(this, JYZEDHQTJActivity.class, b);
	}

	//收入统计详情
	private void openIncomeDetail(int type) {
		Bundle b = new Bundle();
		b.putInt(Key.TYPE, type);
		CommonUtils.startActivity(this, JYZESRTJActivity.class, b);
	}		

	@Override
	public void onNoDoubleClick(View v) {
		switch (v.getId()) {
		case R.id.iv_yhsm://说明
			explainBundle = new Bundle();
			explainBundle.putInt(Key.TYPE, 21);//21说明
			CommonUtils.startActivity(this, WebAppActivity.class, explainBundle);
			break;
		case R.id.re_zfbsr://支付宝收入
			openIncomeDetail(1);
			break;
		case R.id.re_wxsr://微信收入
			openIncomeDetail(2);
			break;
		case R.id.re_ylsr://银行收入
			openIncomeDetail(4);
			break;
		case R.id.re_xj://现金收入
			openIncomeDetail(5);
			break;
		case R.id.re_ffzkq://发放折扣券
			openZkqTj(0); //0发放，1结余 2使用 3失效
			break;
		case R.id.re_syzkq://使用折扣券
			openZkqTj(2); //0发放，1结余 2使用 3失效
			break;
		case R.id.re_sxzkq://失效折扣券
			openZkqTj(3); //0发放，1结余 2使用 3失效
			break;
		case R.id.re_jyzkq://结余折扣券
			openZkqTj(1); //0发放，1结余 2使用 3失效
			break;
		case R.id.re_ffdhqz://发放兑换券
			openDhqTj(0); //0发放，1结余 2使用 3失效
			break;
		case R.id.re_sydhqz://使用兑换券
			openDhqTj(2); //0发放，1结余 2使用 3失效
			break;
		case R.id.re_sxdhqz://失效兑换券
			openDhqTj(3); //0发放，1结余 2使用 3失效
			break;
		case R.id.re_jydhqz://结余兑换券
			openDhqTj(1); //0发放，1结余 2使用 3失效
			break;
		case R.id.tv_skcs://刷卡次数统计
			Bundle cards = new Bundle();
			// The tag is the list saved by showOverview. If no result has arrived yet, or
			// has_vip_card was 0, no list has been stored, and JYZESKTJActivity replaces the
			// resulting null extra with an empty list.
			cards.putParcelableArrayList(Key.INFO, (java.util.ArrayList<com.landavan.km.bean.CardInfo>) cardUseCount.getTag());
			CommonUtils.startActivity(this, JYZESKTJActivity.class, cards);
			break;
		default:
			super.onNoDoubleClick(v);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jyze);
		// initViews must run first, because hideChainStoreViews hides ffReward and needs that field
		// set. The request is sent last, after the views it fills are found.
		initViews();
		hideChainStoreViews();
		loadOverview();
	}

	/**
	 * Reads Key.IS_CHAIN from Prefs with default false, so the views stay visible unless the flag
	 * was saved as true; the method only hides views and runs once from onCreate, so nothing shows
	 * them again.
	 */
	private void hideChainStoreViews() {
		// 连锁店进来不显示收入，增值……
		boolean isChain = Prefs.getInstance().getBoolean(Key.IS_CHAIN, false);
		if (isChain) {
			findViewById(R.id.tv11).setVisibility(View.GONE);
			ffReward.setVisibility(View.GONE);
			findViewById(R.id.linearLayout5).setVisibility(View.GONE);
			findViewById(R.id.linearLayout6).setVisibility(View.GONE);
			findViewById(R.id.re_kxf).setVisibility(View.GONE);
		}
	}

	private void loadOverview() {
		// Built with buildUIFrame and carries no type or date parameters, unlike the list requests
		// in the detail screens.
		RequestJYZE requestJYZE = new RequestJYZE("/deal/overview");
		sendRequest(new NetRequest(requestJYZE).buildUIFrame());
	}

	private void initViews() {
		cashCharge = (TextView) findViewById(R.id.tv_xjcz);
		onlineCharge = (TextView) findViewById(R.id.tv_zxcz);
		businessIncome = (TextView) findViewById(R.id.tv_yysr);
		chargeConsumeIncome = (TextView) findViewById(R.id.tv_czxfsr);
		wechatIncome = (TextView) findViewById(R.id.tv_wxsr);
		alipayIncome = (TextView) findViewById(R.id.tv_zfbsr);
		bankIncome = (TextView) findViewById(R.id.tv_ylsr);
		cashIncome = (TextView) findViewById(R.id.tv_xj);
		wechatIncomeLayout = (RelativeLayout) findViewById(R.id.re_wxsr);
		alipayIncomeLayout = (RelativeLayout) findViewById(R.id.re_zfbsr);
		bankIncomeLayout = (RelativeLayout) findViewById(R.id.re_ylsr);
		cashIncomeLayout = (RelativeLayout) findViewById(R.id.re_xj);

		memberCardRefund = (TextView) findViewById(R.id.tv_hyktk);
		cardUseCount = (TextView) findViewById(R.id.tv_skcs);
		vipCardList = (ListView) findViewById(R.id.listView);
		vipCardLayout = (LinearLayout) findViewById(R.id.lin_nck);

		ffReward = (TextView) findViewById(R.id.tv_ffjl);
		ffRedPack = (TextView) findViewById(R.id.tv_ffdjq);
		ffDiscountCount = (TextView) findViewById(R.id.tv_ffzkq);
		ffExchangeCount = (TextView) findViewById(R.id.tv_ffdhqz);

		memberDiscount = (TextView) findViewById(R.id.tv_hydj);
		syReward = (TextView) findViewById(R.id.tv_syjl);
		syRedPack = (TextView) findViewById(R.id.tv_sydjq);
		syDiscountCount = (TextView) findViewById(R.id.tv_syzkq);
		syVoucherCount = (TextView) findViewById(R.id.tv_sydhqz);
		syPoints = (TextView) findViewById(R.id.tv_syjf);

		cancelReward = (TextView) findViewById(R.id.tv_qxjl);
		cancelZz = (TextView) findViewById(R.id.tv_qxzz);
		invalidRedPack = (TextView) findViewById(R.id.tv_sxdjq);
		invalidDiscount = (TextView) findViewById(R.id.tv_sxzkq);
		invalidVoucher = (TextView) findViewById(R.id.tv_sxdhqz);

		balanceCz = (TextView) findViewById(R.id.tv_czjy);
		balanceReward = (TextView) findViewById(R.id.tv_jljy);
		balanceRedPack = (TextView) findViewById(R.id.tv_djqjy);
		remainDiscount = (TextView) findViewById(R.id.tv_jyzkq);
		remainVoucher = (TextView) findViewById(R.id.tv_jydhqz);
		balance = (TextView) findViewById(R.id.tv_kxfjy);
	}

	/**
	 * Sets every figure each time it runs, so a later result fully replaces the earlier one on
	 * screen; it must run after initViews because it writes to all the view fields.
	 */
	private void showOverview(JYZEInfo o) {
		cashCharge.setText((CommonUtils.formatMoney(o.cz_cash)) + "元");
		onlineCharge.setText((CommonUtils.formatMoney(o.cz_online)) + "元");
		businessIncome.setText((CommonUtils.formatMoney(o.xf)) + "元");
		// xf_reward appears twice: here as the reward part of recharge-consumption income, and
		// again below as used reward in syReward.
		chargeConsumeIncome.setText((CommonUtils.formatMoney(o.xf_cash)) + "元(含奖励：" + (CommonUtils.formatMoney(o.xf_reward)) + "元)");
		wechatIncome.setText((CommonUtils.formatMoney(o.xf_wxpay)) + "元");
		alipayIncome.setText((CommonUtils.formatMoney(o.xf_alipay)) + "元");
		bankIncome.setText((CommonUtils.formatMoney(o.bank_pay)) + "元");
		cashIncome.setText((CommonUtils.formatMoney(o.cash_pay)) + "元");
		// Visibility is set in both branches so that a later result can bring back a row hidden
		// earlier. For example, a WeChat amount that parses to 0.0 hides the row, and one that
		// parses to 12.5 shows it again.
		if (CommonUtils.parseDouble(o.xf_wxpay) == 0) {
			wechatIncomeLayout.setVisibility(View.GONE);
		} else {
			wechatIncomeLayout.setVisibility(View.VISIBLE);
		}
		if (CommonUtils.parseDouble(o.xf_alipay) == 0) {
			alipayIncomeLayout.setVisibility(View.GONE);
		} else {
			alipayIncomeLayout.setVisibility(View.VISIBLE);
		}
		if (CommonUtils.parseDouble(o.bank_pay) == 0) {
			bankIncomeLayout.setVisibility(View.GONE);
		} else {
			bankIncomeLayout.setVisibility(View.VISIBLE);
		}
		if (CommonUtils.parseDouble(o.cash_pay) == 0) {
			cashIncomeLayout.setVisibility(View.GONE);
		} else {
			cashIncomeLayout.setVisibility(View.VISIBLE);
		}
		memberCardRefund.setText((CommonUtils.formatMoney(o.tk)) + "元");

		// The count, the tag and the adapter are set only in the non-zero branch, so with
		// has_vip_card 0 the tag keeps whatever it held before, or null on the first result.
		if (o.has_vip_card == 0) {
			vipCardLayout.setVisibility(View.GONE);
		} else {
			vipCardLayout.setVisibility(View.VISIBLE);
			cardUseCount.setText(o.xf_vip_card + "次");
			cardUseCount.setTag(o.vip_card_list);
			// A new adapter is made for each result instead of updating the old one; it holds the
			// same list reference that the tag stores.
			VipCardAdapter vipCardAdapter = new VipCardAdapter(this, o.vip_card_list);
			vipCardList.setAdapter(vipCardAdapter);
		}

		ffReward.setText((CommonUtils.formatMoney(o.reward)) + "元");
		ffRedPack.setText((CommonUtils.formatMoney(o.red_pack)) + "元");
		ffDiscountCount.setText(o.discount_num + "张");
		ffExchangeCount.setText(o.voucher_num + "张");

		memberDiscount.setText((CommonUtils.formatMoney(o.member_discount)) + "元");
		syReward.setText((CommonUtils.formatMoney(o.xf_reward)) + "元");
		syRedPack.setText((CommonUtils.formatMoney(o.xf_red_pack)) + "元");
		syDiscountCount.setText(o.used_discount_num + "张");
		syVoucherCount.setText(o.used_voucher_num + "张");
		syPoints.setText(o.point + "分");

		cancelReward.setText((CommonUtils.formatMoney(o.cancel_reward)) + "元");
		cancelZz.setText((CommonUtils.formatMoney(o.cancel_zz)) + "元");
		invalidRedPack.setText((CommonUtils.formatMoney(o.invalid_red_pack)) + "元");
		invalidDiscount.setText(o.invalid_discount_num + "张");
		invalidVoucher.setText(o.invalid_voucher_num + "张");

		balanceCz.setText((CommonUtils.formatMoney(o.balance_cz)) + "元");
		balanceReward.setText((CommonUtils.formatMoney(o.balance_reward)) + "元");
		balanceRedPack.setText((CommonUtils.formatMoney(o.balance_red_pack)) + "元");
		remainDiscount.setText(o.remain_discount_num + "张");
		remainVoucher.setText(o.remain_voucher_num + "张");
		balance.setText((CommonUtils.formatMoney(o.balance)) + "元");
	}
	
	/**
	 * Adapter over the list handed in, held by reference. The list must be non-null, because
	 * getCount calls size() on it as soon as the ListView asks for rows.
	 */
	class VipCardAdapter extends BaseAdapter {
		private Context context;

		private ArrayList<CardInfo> vipCards;

		public VipCardAdapter(Context context, ArrayList<CardInfo> vipList) {
			this.context = context;
			this.vipCards = vipList;
		}

		public CardInfo getCard(int position) {
			return vipCards.get(position);
		}

		@Override
		public int getCount() {
			return vipCards.size();
		}

		@Override
		public Object getItem(int position) {
			return getCard(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the id, so ids follow positions and not cards.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			VipCardViewHolder holder;
			// Inflates a row only when there is no view to recycle, and stores the holder in the
			// view's tag so recycled rows skip findViewById.
			if (convertView == null) {
				holder = new VipCardViewHolder();
				// Inflated without a parent, so the root layout parameters of the row layout are
				// not applied.
				convertView = LayoutInflater.from(context).inflate(R.layout.list_item_nckskcs, null);
				holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
				holder.countView = (TextView) convertView.findViewById(R.id.tv_count);
				convertView.setTag(holder);
			} else {
				holder = (VipCardViewHolder) convertView.getTag();
			}

			CardInfo card = getCard(position);
			holder.nameView.setText(card.card_name);
			holder.countView.setText(card.xf_times + "次");
			return convertView;
		}

		class VipCardViewHolder {
			TextView nameView;
			TextView countView;
		}
	}

}
