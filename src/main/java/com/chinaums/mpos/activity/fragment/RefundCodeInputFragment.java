/*
 * Fills in the shared code-entry screen for refund codes and moves on to the refund confirmation
 * page.
 */
package com.chinaums.mpos.activity.fragment;

import com.chinaums.dnyfrgm.fw.PageSwitcherConst;
import com.chinaums.mpos.R;

/**
 * POS通退货：扫不到退货码时手工输入，再进入退货确认。
 */
public class RefundCodeInputFragment extends CodeInputFragment {

    @Override
    protected int getHintRes() {
        return R.string.umsmpospi_refund_code_hint;
    }

    @Override
    protected void onCodeEntered(String code) {
        // Reuses the received bundle, so the confirm page gets the code together with the
        // arguments already there.
        arguments.putString("refundCode", code);
        switchPage("page_pos_pay_refund_order_confirm", arguments, PageSwitcherConst.AnimType.NONE);
    }
}
