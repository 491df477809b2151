/*
 * Supplies the booking message type and swipe-page TransactionInfo for foreign card acquiring,
 * using type code 17 with IC card and reversal support.
 */
package com.chinaums.mpos.activity.fragment;

import android.os.Bundle;

import com.chinaums.mpos.R;
import com.chinaums.mpos.app.MyApplication;
import com.chinaums.mpos.model.TransactionInfo;

/**
 * 外卡收单下单：下单后刷外卡，刷卡页面先查汇率再支付。
 */
public class ForeignCardBookOrderFragment extends BookThenSwipeFragment {

    @Override
    protected String getBookMsgType() {
        return "61000540";
    }

    @Override
    protected TransactionInfo buildTransactionInfo(Bundle bundle) {
        TransactionInfo transactionInfo = new TransactionInfo();
        // Unlike the book-and-pay page, contactless support and the voucher-page flag are left at
        // the TransactionInfo defaults.
        transactionInfo.transactionType = 17;
        transactionInfo.msgType = "21000540";
        transactionInfo.supportICCard = true;
        transactionInfo.supportReversal = true;
        transactionInfo.title = MyApplication.getResString(R.string.umsmpospi_foreign_card);
        transactionInfo.hint = MyApplication.getResString(R.string.umsmpospi_pay_with_ic_hint);
        return transactionInfo;
    }
}
