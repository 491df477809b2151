/*
 * Shows the details of one transaction record. onCreate reads a deal id and deal type from the
 * launching Intent, loadDetail requests the record, and netResultSuccess passes the returned
 * DealInfo to showDealDetail. The deal type lives in a field that every binder reads. It picks
 * which ViewStub is inflated, and inside each binder it also picks labels and hides rows. The two
 * payment-breakdown layouts compute the received amount and the discount from string amounts with
 * BigDecimal.
 */
package com.landavan.km.main.records;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landavan.km.R;
import com.landavan.km.bean.DealInfo;
import com.landavan.km.bean.Key;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestJYMXDetail;
import com.landavan.km.onlinemoney.ZxsyNotifyActivity;
import com.landavan.km.util.CommonUtils;

import java.math.BigDecimal;
import java.util.ArrayList;

public class JYMXDetailActivity extends ZxsyNotifyActivity {

    /**
     * Both values are set once in onCreate from Intent extras and default to 0 when an extra is
     * absent. dealType is read again when the response arrives, by showDealDetail and by every
     * binder.
     */
    private int dealId, dealType;

    /**
     * Only codes 1, 2 and 4 have a fixed label. Any other code, 5 included, leaves str null, so
     * the view keeps its layout text.
     */
    private void setPayTypeLabel(int pay_type, TextView textView) {
        String str = null;
        switch (pay_type) {
            case 1:
                str = "支付宝支付";
                break;
            case 2:
                str = "微信支付";
                break;
            case 4:
                str = "银行卡支付";
                break;
        }
        if (str != null)
            textView.setText(str);
    }

    /**
     * Types 1, 17 and 19 use the payment-breakdown layout, 10 and 14 the exchange layout, 7 the
     * refund layout and 23 the mall layout. Every other type, including 0 from a missing extra,
     * falls to the standard layout. Inflating a ViewStub replaces it in the hierarchy, so each
     * binder can fill its stub only once per screen.
     */
    private void showDealDetail(DealInfo bean) {
        switch (dealType) {
            case 1:
            case 19:
            case 17:
                bindPayBreakdownLayout(bean);
                break;
            case 10:
            case 14:
                bindExchangeLayout(bean);
                break;
            case 7:
                bindRefundLayout(bean);
                break;
            case 23:
                bindMallOrderLayout(bean);
                break;
            default:
                bindStandardLayout(bean);
                break;
        }
    }

    /**
     * 标准类型的详情布局
     *
     * @param bean 数据
     */
    private void bindStandardLayout(DealInfo bean) {
        // inflate returns the root of the inflated layout, and every later lookup in this method
        // goes through that root.
        View view = ((ViewStub) findViewById(R.id.layout1)).inflate();
        TextView zh = view.findViewById(R.id.tv_zh),
                hykh = view.findViewById(R.id.tv_hykh),
                jyje = view.findViewById(R.id.tv_jyje),
                jylx = view.findViewById(R.id.tv_jylx),
                jysj = view.findViewById(R.id.tv_jysj);
        TextView tv_ddh = view.findViewById(R.id.tv_ddh);
        TextView tv_syy = view.findViewById(R.id.tv_syy);
        TextView tv_kh = view.findViewById(R.id.textViewkh);

        TextView label3 = view.findViewById(R.id.textView3);
        //赋值
        tv_ddh.setText(bean.sn);
        tv_syy.setText(bean.emp);
        zh.setText(bean.account);
        jysj.setText(bean.deal_time);
        jyje.setText(CommonUtils.formatMoney(bean.amount) + "元");
        // Type 2 picks one string resource when pay_type is 0 and the other for any other code.
        // Type 13 relabels the amount row and writes bean.content over the formatted amount set
        // just above, so this switch must stay after that line. Other types keep the layout's
        // default type label.
        switch (dealType) {
            case 2:
                if (bean.pay_type == 0)
                    jylx.setText(R.string.xjcz);
                else
                    jylx.setText(R.string.zxcz);
                break;
            case 13:
                //刷年次卡的，重新赋值
                jylx.setText("年/次卡验证");
                label3.setText("刷卡名称");
                jyje.setText(bean.content);
                break;
        }
        // TextUtils.isEmpty treats null and "" alike, and either one hides both the card-number
        // caption and its value.
        String cardNo = bean.card_no;
        if (TextUtils.isEmpty(cardNo)) {
            tv_kh.setVisibility(View.GONE);
            hykh.setVisibility(View.GONE);
        } else {
            hykh.setText(cardNo);
        }
    }

    /**
     * 兑换类型布局
     *
     * @param bean 数据
     */
    private void bindExchangeLayout(DealInfo bean) {
        View view = ((ViewStub) findViewById(R.id.layout_dh)).inflate();
        TextView zh = view.findViewById(R.id.tv_zh),
                hykh = view.findViewById(R.id.tv_hykh),
                dhnr = view.findViewById(R.id.tv_dhnr),
                jysj = view.findViewById(R.id.tv_jysj),
                gmjg = view.findViewById(R.id.tv_gmjg),
                tv_jylx = view.findViewById(R.id.tv_jylx);
        TextView tv_ddh = view.findViewById(R.id.tv_ddh);
        TextView tv_syy = view.findViewById(R.id.tv_syy);
        TextView tv_hh = view.findViewById(R.id.textViewkh);
        TextView tm_ddj = view.findViewById(R.id.textViewgmjg);
        //赋值
        tv_ddh.setText(bean.sn);
        tv_syy.setText(bean.emp);
        zh.setText(bean.account);
        jysj.setText(bean.deal_time);
        // Type 10 always hides the price row. Type 14 hides it only when is_present is 1 and
        // otherwise shows the formatted amount there.
        switch (dealType) {
            case 10:
                tv_jylx.setText(R.string.jfdh);
                dhnr.setText(bean.content);
                tm_ddj.setVisibility(View.GONE);
                gmjg.setVisibility(View.GONE);
                break;
            case 14:
                //兑换劵
                if (bean.is_present == 1) {
                    tv_jylx.setText("兑换券兑换(赠)");
                    tm_ddj.setVisibility(View.GONE);
                    gmjg.setVisibility(View.GONE);
                } else {
                    tv_jylx.setText("兑换券兑换");
                    gmjg.setText(CommonUtils.formatMoney(bean.amount) + "元");
                }
                dhnr.setText(bean.content);
                break;
        }
        String cardNo = bean.card_no;
        if (TextUtils.isEmpty(cardNo)) {
            tv_hh.setVisibility(View.GONE);
            hykh.setVisibility(View.GONE);
        } else {
            hykh.setText(cardNo);
        }
    }

    /**
     * 退款布局
     *
     * @param bean 数据
     */
    private void bindRefundLayout(DealInfo bean) {
        // This layout has no type-specific branches. It fills the same fields for every refund
        // record.
        View view = ((ViewStub) findViewById(R.id.layout_tk)).inflate();
        TextView tk = view.findViewById(R.id.tv_zh),
                hykh = view.findViewById(R.id.tv_hykh),
                qlej = view.findViewById(R.id.tv_qxjl),
                qzk = view.findViewById(R.id.tv_qxzkq),
                qdh = view.findViewById(R.id.tv_qxdhqz),
                qjf = view.findViewById(R.id.tv_qxjf),
                tkev = view.findViewById(R.id.tv_yetk),
                qzz = view.findViewById(R.id.tv_qxzz),
                qdjq = view.findViewById(R.id.tv_qxdjq),
                jysj = view.findViewById(R.id.tv_jysj),
                tv_sn = view.findViewById(R.id.tv_ddh),
                tv_syy = view.findViewById(R.id.tv_syy),
                tv_kh = view.findViewById(R.id.textViewkh);
        //赋值
        tv_sn.setText(bean.sn);
        tv_syy.setText(bean.emp);
        tk.setText(bean.account);
        jysj.setText(bean.deal_time);
        tkev.setText(CommonUtils.formatMoney(bean.amount) + "元");
        qlej.setText(CommonUtils.formatMoney(bean.reward) + "元");
        qzz.setText(CommonUtils.formatMoney(bean.cancel_zz) + "元");
        qdjq.setText(CommonUtils.formatMoney(bean.cancel_red_pack) + "元");
        // Count and point fields are joined to their unit suffix as they are, with no money
        // formatting.
        qzk.setText(bean.cancel_coupon_discount + "张");
        qdh.setText(bean.cancel_voucher + "张");
        qjf.setText(bean.point + "分");
        String cardNo = bean.card_no;
        if (TextUtils.isEmpty(cardNo)) {
            tv_kh.setVisibility(View.GONE);
            hykh.setVisibility(View.GONE);
        } else {
            hykh.setText(cardNo);
        }
    }

    /**
     * 带支付明细的详情布局
     */
    private void bindPayBreakdownLayout(DealInfo bean) {
        View view = ((ViewStub) findViewById(R.id.layout2)).inflate();
        TextView zh = view.findViewById(R.id.tv_zh),
                hykh = view.findViewById(R.id.tv_hykh),
                jyje = view.findViewById(R.id.tv_jyje),
                yhje = view.findViewById(R.id.tv_yhje),
                ssje = view.findViewById(R.id.tv_ssje),
                zxzf = view.findViewById(R.id.tv_zxzf),
                yezf = view.findViewById(R.id.tv_yezf),
                jylx = view.findViewById(R.id.tv_jylx),
                jysj = view.findViewById(R.id.tv_jysj);
        TextView tv_sn = view.findViewById(R.id.tv_ddh);
        TextView tv_syy = view.findViewById(R.id.tv_syy);
        TextView tv_kh = view.findViewById(R.id.textViewkh);
        TextView tv_syy1 = view.findViewById(R.id.textViewsyy);
        TextView tv_yezf = view.findViewById(R.id.textViewsezf);
        TextView tv_zxzf = view.findViewById(R.id.textView6);
        //在线支付或余额支付金额不大于0时，隐藏对应控件
        try {
            // Double.parseDouble throws on null or non-numeric text, and the catch swallows it.
            // Any row not yet updated keeps its layout visibility; if the online amount fails on
            // the first line, none of the four change. For example, "0.00" hides the row and
            // "12.5" shows it.
            tv_zxzf.setVisibility(Double.parseDouble(bean.online_pay_amount) > 0 ? View.VISIBLE : View.GONE);
            zxzf.setVisibility(Double.parseDouble(bean.online_pay_amount) > 0 ? View.VISIBLE : View.GONE);
            tv_yezf.setVisibility(Double.parseDouble(bean.offline_pay_amount) > 0 ? View.VISIBLE : View.GONE);
            yezf.setVisibility(Double.parseDouble(bean.offline_pay_amount) > 0 ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The caption of the online row comes from pay_type. For code 5, setPayTypeLabel leaves it
        // unchanged and only the balance caption is renamed.
        setPayTypeLabel(bean.pay_type, tv_zxzf);
        if (bean.pay_type == 5) {
            //修改显示文字
            tv_yezf.setText("现金支付");
        }
        tv_sn.setText(bean.sn);
        tv_syy.setText(bean.emp);
        zh.setText(bean.account);
        jysj.setText(bean.deal_time);
        //先赋值
        jyje.setText(CommonUtils.formatMoney(bean.amount) + "元");

        // Type 17 hides the staff row and the balance row. This overrides the visibility set in
        // the try block above, so this switch must run after it.
        switch (dealType) {
            case 1:
                jylx.setText("销售");
                break;
            case 17:
                jylx.setText("销售(年次卡)");
                //隐藏现金支付
                tv_syy1.setVisibility(View.GONE);//员工控件
                tv_syy.setVisibility(View.GONE);//员工
                tv_yezf.setVisibility(View.GONE);//现金
                yezf.setVisibility(View.GONE);//现金
                break;
            case 19:
                jylx.setText("取消交易");
                break;
        }
        //实收等于在线支付+余额支付
        BigDecimal totalPayBig = new BigDecimal(bean.online_pay_amount).add(new BigDecimal(bean.offline_pay_amount)).setScale(2,
                BigDecimal.ROUND_HALF_UP);
        // The received amount is the exact sum of the two amount strings, rounded half-up to two
        // places. For example, "10.005" plus "0" gives 10.01. new BigDecimal(String) throws on
        // null or non-numeric text, and nothing in this method catches it.
        ssje.setText(totalPayBig.toString() + "元");
        //优惠金额=总额-实收
        BigDecimal yh = new BigDecimal(bean.amount).subtract(totalPayBig).setScale(2,
                BigDecimal.ROUND_HALF_UP);
        // The discount is the amount minus the received sum, rounded to two places. For example,
        // amount "100", online "80" and offline "15" give received 95.00 and discount 5.00. The
        // result is negative when the payments exceed the amount.
        yhje.setText(yh.toString() + "元");
        //在线支付
        zxzf.setText(CommonUtils.formatMoney(bean.online_pay_amount) + "元");
        //余额支付
        yezf.setText(CommonUtils.formatMoney(bean.offline_pay_amount) + "元");

        String cardNo = bean.card_no;
        if (TextUtils.isEmpty(cardNo)) {
            tv_kh.setVisibility(View.GONE);
            hykh.setVisibility(View.GONE);
        } else {
            hykh.setText(cardNo);
        }
    }

    /**
     * 商城订单详情
     */
    private void bindMallOrderLayout(DealInfo bean) {
        // Whole LinearLayout rows are hidden here instead of single TextViews. The payment method
        // also gets its own row instead of relabeling the online caption.
        View view = ((ViewStub) findViewById(R.id.layout_mall)).inflate();
        TextView tv_ddh = view.findViewById(R.id.tv_mall1);
        TextView tv_zh = view.findViewById(R.id.tv_mall2);
        TextView tv_jyje = view.findViewById(R.id.tv_mall3);
        TextView tv_yhje = view.findViewById(R.id.tv_mall4);
        TextView tv_ssje = view.findViewById(R.id.tv_mall5);
        TextView tv_zxzf = view.findViewById(R.id.tv_mall6);
        TextView tv_yezf = view.findViewById(R.id.tv_mall7);

        TextView tv_jysj = view.findViewById(R.id.tv_mall9);
        TextView tv_zffs = view.findViewById(R.id.tv_mall10);

        TextView tv_yezf_tip = view.findViewById(R.id.tv_yezf);
        //在线支付或余额支付金额不大于0时，隐藏对应控件
        LinearLayout ll_zxzf = view.findViewById(R.id.ll_zxzf);
        LinearLayout ll_yezf = view.findViewById(R.id.ll_yezf);

        // This rename happens before the try block, so it applies even when parsing the amounts
        // fails.
        if (bean.pay_type == 5) {
            //修改显示文字
            tv_yezf_tip.setText("现金支付");
        }
        try {
            ll_zxzf.setVisibility(Double.parseDouble(bean.online_pay_amount) > 0 ? View.VISIBLE : View.GONE);
            ll_yezf.setVisibility(Double.parseDouble(bean.offline_pay_amount) > 0 ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Codes other than 1, 2 and 4 leave the layout's default payment-method text.
        setPayTypeLabel(bean.pay_type, tv_zffs);
        LinearLayout ll_container = view.findViewById(R.id.ll_mall);
        //赋值
        tv_ddh.setText(bean.sn);
        tv_zh.setText(bean.account);
        tv_jyje.setText(CommonUtils.formatMoney(bean.amount) + "元");
        //实收等于在线支付+余额支付
        BigDecimal totalPayBig = new BigDecimal(bean.online_pay_amount).add(new BigDecimal(bean.offline_pay_amount)).setScale(2,
                BigDecimal.ROUND_HALF_UP);
        tv_ssje.setText(totalPayBig.toString() + "元");
        //优惠金额=总额-实收
        BigDecimal yh = new BigDecimal(bean.amount).subtract(totalPayBig).setScale(2,
                BigDecimal.ROUND_HALF_UP);
        tv_yhje.setText(yh.toString() + "元");
        //显示数据
        tv_zxzf.setText(CommonUtils.formatMoney(bean.online_pay_amount) + "元");
        tv_yezf.setText(CommonUtils.formatMoney(bean.offline_pay_amount) + "元");
        tv_jysj.setText(bean.deal_time);
        //清空容器
        ll_container.removeAllViews();
        ArrayList<DealInfo.Product> list = bean.product_list;
        // A null product list leaves the container empty. An empty list does the same, because the
        // loop does not run.
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                // The container is passed so the row gets layout params from it. attachToRoot is
                // false, so the row is added explicitly further down.
                TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.view_text1, ll_container, false);
                DealInfo.Product product = list.get(i);
                // Each row after the first gets a 5dp top margin. The margin goes on new
                // LinearLayout params copied from the inflated ones, which spaces the rows without
                // a gap above the first.
                if (i != 0) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(tv.getLayoutParams());
                    layoutParams.setMargins(0, CommonUtils.dp2px(this, 5.0F), 0, 0);
                    tv.setLayoutParams(layoutParams);
                }
                // Rows read name×number, two spaces, then price as given plus the unit. For
                // example, name "Tea", number 2 and price "8" give "Tea×2  8元".
                tv.setText(product.product_name + "×" + product.number + "  " + product.price + "元");
                //追加
                ll_container.addView(tv);
            }
        }
    }

    private void loadDetail() {
        // The request carries the record id and the deal type, both taken from the Intent. It is
        // sent through the inherited sendRequest.
        RequestJYMXDetail req = new RequestJYMXDetail("/deal/DealDetail");
        req.setId(dealId);
        req.setDeal_type(dealType);
        sendRequest(new NetRequest(req, 0).buildUIFrame());
    }

    @Override
    public void netResultSuccess(Object object, NetRequest request) {
        // The parent handler runs first. The cast that follows treats every success result as a
        // DealInfo, so a different result type would throw ClassCastException.
        super.netResultSuccess(object, request);
        //显示交易详情
        showDealDetail((DealInfo) object);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before loadDetail, because the binders look up their
        // ViewStubs in it. Missing extras still send a request, with id and type 0.
        setContentView(R.layout.activity_jymx_detail);

        dealId = getIntent().getIntExtra(Key.ID, 0);
        dealType = getIntent().getIntExtra(Key.TYPE, 0);
        loadDetail();
    }
}
