/*
 * Receives payment commands pushed over the TCP channel and turns them into a spoken amount and
 * printed receipts. It also sends the user back to the online cashier screen when a command or a
 * login failure calls for it. onTcpResult parses the payload into a ZXSYInfo. It then hands the
 * result to playPaySound when sound is switched on in prefs, and to printReceipt, which reads shop
 * details from Prefs and sends the built receipt bytes to the Bluetooth printer. handleErrorMsg
 * and netResultFailed share one rule: any of three login or token error texts clears the stored
 * password and reopens ZXSYActivity.
 */
package com.landavan.km.onlinemoney;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.landavan.km.KMApp;
import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.bean.Key;
import com.landavan.km.bean.Prefs;
import com.landavan.km.bean.TcpJsonInfo;
import com.landavan.km.bean.ZXSYInfo;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.NetResultListener;
import com.landavan.km.net.response.ResponseFailed;
import com.landavan.km.onlinemoney.activity.ZXSYActivity;
import com.landavan.km.onlinemoney.print.PrintService;
import com.landavan.km.onlinemoney.print.receipt.ReceiptBuilder;
import com.landavan.km.util.CommonUtils;
import com.landavan.km.util.SpeechHelper;

import java.math.BigDecimal;

public class ZxsyNotifyActivity extends NetBaseActivity implements NetResultListener {
    private void playPaySound(ZXSYInfo zxsyInfo) {
        String amount;
        // For pay types 4 and 5 both discounts are subtracted before speaking, and rounding mode 4
        // is BigDecimal.ROUND_HALF_UP at 2 places. For example, amount "10.00" with coupon 1.5 and
        // member 0.25 speaks 10.00 − 1.75 = "8.25". Other pay types speak the amount unchanged.
        if (zxsyInfo.getPay_type() == 5 || zxsyInfo.getPay_type() == 4) {
            // new BigDecimal throws NumberFormatException on a non-numeric amount. onTcpResult's
            // catch absorbs it, so the receipt for that push is skipped too, because sound runs
            // before printing.
            amount = new BigDecimal(zxsyInfo.getAmount())
                    .subtract(BigDecimal.valueOf(zxsyInfo.getCoupon_discount_amount()).add(BigDecimal.valueOf(zxsyInfo.getMem_discount_amount()))
                            .setScale(2, 4))
                    .setScale(2, 4).toString();
        } else
            amount = zxsyInfo.getAmount();
        SpeechHelper.speak(getApplicationContext(), String.format(getString(R.string.speack_text), amount) + "元");
    }


    @Override
    protected void onTcpResult(TcpJsonInfo res) {
        super.onTcpResult(res);
        // Command 1002 only navigates back to the cashier. The other four commands act only when
        // state is true and the payload parses.
        if (res.cmd == 1002) {
            returnToCashier();
        } else if (res.cmd == 1004 || res.cmd == 1008 || res.cmd == 1028
                || res.cmd == 1029) {
            if (res.state) {
                try {
                    ZXSYInfo zxsyInfo = KMApp.gson.fromJson(res.data, ZXSYInfo.class);
                    // Payloads still marked as waiting are dropped entirely: no new-message flag,
                    // no sound and no receipt.
                    if (zxsyInfo.getIs_waiting() == 1) {
                        return;
                    }
                    prefs.saveBoolean(Key.NEW_MSG, true);
                    // Command 1008 only raises the new-message flag. Commands 1004, 1028 and 1029
                    // also announce the amount and print one receipt.
                    if (res.cmd == 1004 || res.cmd == 1028 || res.cmd == 1029) {
                        if (prefs.getBoolean(Key.SOUND_OPEN, false)) {
                            playPaySound(zxsyInfo);
                        }
                        printReceipt(zxsyInfo, 1);
                    }
                } catch (Exception e) {
                    // 推送内容无法处理时忽略
                }
            }
        }
    }

    /**
     * Prints nothing unless a Bluetooth printer MAC is stored. The receipt bytes are built once
     * and sent copies times, so the default is 1 copy and a stored count of 0 prints nothing.
     */
    public void printReceipt(ZXSYInfo info, int printCount) {
        if (info == null) return;
        try {
            Prefs prefs = Prefs.getInstance();
            if (TextUtils.isEmpty(prefs.getString(Key.BLUETOOTH_MAC)))
                return;
            String mchi_name = prefs.getString(Key.SHOP_NAME);
            String username = prefs.getString(Key.EMPLEE_NAME);
            String mchi_address = prefs.getString(Key.SHOP_ADDRESS);
            String mchi_ckdh = prefs.getString(Key.SHOP_TEL);
            int copies = prefs.getInt(Key.PRINT_COPIES, 1);

            // printCount is passed to the builder unchanged; onTcpResult always passes 1.
            byte[] data = ReceiptBuilder.buildReceipt(printCount, mchi_name, mchi_address, mchi_ckdh, username, info);
            for (int i = 0; i < copies; i++) {
                PrintService.printData(data);
            }
        } catch (Exception e) {
            // Any failure while building or printing is only logged, so it never reaches the push
            // handler.
            e.printStackTrace();
        }
    }

    @Override
    protected void handleErrorMsg(String msg) {
        CommonUtils.showToast(this, msg);
        // On any of the three login or token error texts, the stored password is cleared so it is
        // not reused, and the user returns to the cashier screen.
        if (getText(R.string.login_error).equals(msg) || getText(R.string.token_error).equals(msg)
                || getText(R.string.login_syy_error).equals(msg)) {
            prefs.saveString(Key.PASSWORD, null);
            returnToCashier();
        }
    }

    /**
     * 网路请求异常处理
     *
     * @param response
     * @param request
     */
    @Override
    public void netResultFailed(ResponseFailed response, NetRequest request) {
        // The toast, failed frame and loading dismissal happen only when the request asked for UI
        // handling. The login check below runs either way.
        if (request.isDealUIFailed()) {
            CommonUtils.showToast(this, response.getMsg() + "");
            if (request.isShowFrame()) showLoadFailed();
            if (request.isShowPro()) dismissLoading();
        }
        if (getText(R.string.login_error).equals(response.getMsg()) || getText(R.string.token_error).equals(response.getMsg())
                || getText(R.string.login_syy_error).equals(response.getMsg())) {
            prefs.saveString(Key.PASSWORD, null);
            Bundle mBundle = new Bundle();
            mBundle.putInt(Key.TYPE, 10);
            // CLEAR_TOP with SINGLE_TOP reuses a ZXSYActivity already in the task and removes the
            // activities above it, instead of stacking a new copy.
            startActivity(new Intent(this, ZXSYActivity.class).putExtras(mBundle).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            finish();
        }
    }

    // 跳转到在线收银页面并关闭当前页面
    protected void returnToCashier() {
        Bundle mBundle = new Bundle();
        mBundle.putInt(Key.TYPE, 10);
        startActivity(new Intent(this, ZXSYActivity.class).putExtras(mBundle).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        closeSelf();
    }
}
