/*
 * Configures the book-then-swipe flow for a bank card refund: the message type used to book the
 * order and a TransactionInfo describing the card step.
 */
package com.chinaums.mpos.activity.fragment;

import android.os.Bundle;

import com.chinaums.mpos.R;
import com.chinaums.mpos.app.MyApplication;
import com.chinaums.mpos.model.TransactionInfo;

/**
 * 银行卡退货：按原订单号下退货单，刷原卡退货。
 */
public class RefundFragment extends BookThenSwipeFragment {

    @Override
    protected String getBookMsgType() {
        return "69901540";
    }

    @Override
    protected TransactionInfo buildTransactionInfo(Bundle bundle) {
        TransactionInfo transactionInfo = new TransactionInfo();
        // Type 10 is refund in the TransactionInfo type list; the msgType set below differs from
        // the booking message type returned above.
        transactionInfo.transactionType = 10;
        transactionInfo.msgType = "31000540";
        transactionInfo.supportICCard = true;
        // Reversal is off for refunds, while IC cards stay accepted.
        transactionInfo.supportReversal = false;
        transactionInfo.title = MyApplication.getResString(R.string.umsmpospi_refund);
        transactionInfo.hint = MyApplication.getResString(R.string.umsmpospi_pay_with_ic_hint);
        return transactionInfo;
    }
}
