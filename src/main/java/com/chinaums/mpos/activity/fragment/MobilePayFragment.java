/*
 * Fills in the shared code-entry screen for payment codes: it supplies the hint text and starts
 * the payment through the host activity.
 */
package com.chinaums.mpos.activity.fragment;

import com.chinaums.mpos.R;
import com.chinaums.mpos.activity.UmsMposActivity;

/**
 * 扫码支付：扫不到付款码时手工输入，由插件主页面发起支付。
 */
public class MobilePayFragment extends CodeInputFragment {

    @Override
    protected int getHintRes() {
        return R.string.umsmpospi_pay_code_hint;
    }

    /**
     * The cast throws ClassCastException unless the host is UmsMposActivity.
     */
    @Override
    protected void onCodeEntered(String code) {
        ((UmsMposActivity) getActivity()).mobilePay(code, transactionInfo, 0);
    }
}
