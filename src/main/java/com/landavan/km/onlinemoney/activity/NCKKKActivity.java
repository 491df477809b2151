/*
 * Confirmation screen for a card order described by the ZXSYInfo passed in the intent. It shows
 * the card type, name, phone, prices, coupon and member discount. OK sends TCP command 1009 and
 * cancel sends 1010, each with the order id. A successful 1009 reply opens ZXSYResultActivity with
 * type 5 and the returned order; a successful 1010 reply shows a toast. Both successful replies
 * then close this screen. netResultSuccess follows the same branching for HTTP replies, using the
 * request code instead of the command.
 */
package com.landavan.km.onlinemoney.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.landavan.km.KMApp;
import com.landavan.km.R;
import com.landavan.km.bean.Key;
import com.landavan.km.bean.TcpJsonInfo;
import com.landavan.km.bean.ZXSYInfo;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestZXSYKK;
import com.landavan.km.onlinemoney.ZxsyNotifyActivity;
import com.landavan.km.util.CommonUtils;

public class NCKKKActivity extends ZxsyNotifyActivity {

    private TextView cardTypeView, cardNameView, mobileView, priceView, couponView, payPriceView, discountView;
    private ZXSYInfo cardInfo;
    /**
     * The last request JSON sent. onTcpConnected sends it again.
     */
    String requestJson;

    private void showCardInfo() {
        if (cardInfo != null) {
            mobileView.setText(cardInfo.getMobile());
            cardNameView.setText(cardInfo.getCard_name());
            priceView.setText(CommonUtils.formatMoney(cardInfo.getPrice()) + "元");
            couponView.setText(cardInfo.getCoupon_desc());
            payPriceView.setText(CommonUtils.formatMoney(cardInfo.getPay_price()) + "元");
            // card_type 0 is labelled 年卡 and 1 is labelled 月卡; any other value, not only 2, is
            // labelled 次卡.
            if (cardInfo.getCard_type() == 0) {
                cardTypeView.setText("年卡");
            } else if (cardInfo.getCard_type() == 1) {
                cardTypeView.setText("月卡");
            } else {
                cardTypeView.setText("次卡");
            }
            discountView.setText(cardInfo.getMem_discount_desc());
        }
    }

    private void confirmOrder() {
        RequestZXSYKK request = new RequestZXSYKK();
        // The order id is set only when card info came with the intent.
        if (cardInfo != null) request.setOrder_id(cardInfo.getOrder_id());
        request.setCmd(1009);
        requestJson = KMApp.gson.toJson(request);
        connectTcpWithLoading(requestJson);
    }

    private void cancelOrder() {
        RequestZXSYKK request = new RequestZXSYKK();
        if (cardInfo != null) request.setOrder_id(cardInfo.getOrder_id());
        request.setCmd(1010);
        requestJson = KMApp.gson.toJson(request);
        connectTcpWithLoading(requestJson);
    }

    @Override
    protected void onTcpResult(TcpJsonInfo info) {
        super.onTcpResult(info);
        // Only replies to this screen's confirm (1009) or cancel (1010) commands are handled.
        if (info.cmd != 1009 && info.cmd != 1010) {
            return;
        }
        if (info.state) {
            if (info.cmd == 1009) {
                ZXSYInfo zxsyInfo = KMApp.gson.fromJson(info.data, ZXSYInfo.class);
                // The coupon description from the intent's card info replaces the one in the reply
                // before the reply is passed to the result screen.
                zxsyInfo.setCoupon_desc(cardInfo.getCoupon_desc());
                Bundle bundle = new Bundle();
                bundle.putInt(Key.TYPE, 5);
                bundle.putParcelable(Key.DATA, zxsyInfo);
                CommonUtils.startActivity(NCKKKActivity.this, ZXSYResultActivity.class, bundle);
            } else {
                CommonUtils.showToast(this, "取消成功");
            }
            // Closes only after a successful reply; on a failed reply the screen stays open so the
            // user can retry.
            closeSelf();
        }
    }

    @Override
    protected void onTcpConnected() {
        super.onTcpConnected();
        // Each time a connection is reported, the last built request is sent again.
        connectTcpWithLoading(requestJson);
    }

    @Override
    public void netResultSuccess(Object object, NetRequest netRequest) {
        super.netResultSuccess(object, netRequest);
        // Request code 0 opens the result screen with the returned order, any other code shows the
        // cancel toast, and the screen closes in both cases.
        if (netRequest.getCode() == 0) {
            ZXSYInfo zxsyInfo = (ZXSYInfo) object;
            Bundle bundle = new Bundle();
            bundle.putInt(Key.TYPE, 5);
            bundle.putParcelable(Key.DATA, zxsyInfo);
            CommonUtils.startActivity(NCKKKActivity.this, ZXSYResultActivity.class, bundle);
        } else {
            CommonUtils.showToast(this, "取消成功");
        }
        closeSelf();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zxsy_nckkk);
        cardInfo = getIntent().getParcelableExtra(Key.DATA);
        cardTypeView = findViewById(R.id.tv_type);
        cardNameView = findViewById(R.id.tv_name);
        payPriceView = findViewById(R.id.tv_money);
        mobileView = findViewById(R.id.tv_zh);
        priceView = findViewById(R.id.tv_ddze);
        couponView = findViewById(R.id.tv_yhq);
        discountView = findViewById(R.id.tv_hyzk);
        showCardInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNoDoubleClick(View v) {
        // Only the OK and cancel buttons are handled here; other views go to the base handler.
        switch (v.getId()) {
            case R.id.bt_ok:
                confirmOrder();
                break;
            case R.id.bt_cancel:
                cancelOrder();
                break;
            default:
                super.onNoDoubleClick(v);
                break;
        }
    }
}
