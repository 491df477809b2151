/*
 * Supplies the settings for a book-then-pay purchase: the booking message type and a card-payment
 * TransactionInfo for the swipe page.
 */
package com.chinaums.mpos.activity.fragment;

import android.os.Bundle;

import com.chinaums.mpos.DeviceIdProvider;
import com.chinaums.mpos.R;
import com.chinaums.mpos.app.MyApplication;
import com.chinaums.mpos.model.TransactionInfo;

/**
 * 下单并支付（一键支付）：下单后刷卡消费。
 */
public class BookAndPayFragment extends BookThenSwipeFragment {

    @Override
    protected String getBookMsgType() {
        return "61000540";
    }

    @Override
    protected TransactionInfo buildTransactionInfo(Bundle bundle) {
        TransactionInfo transactionInfo = new TransactionInfo();
        transactionInfo.transactionType = 1;
        transactionInfo.msgType = "21000540";
        transactionInfo.supportICCard = true;
        // Contactless support depends on the installed-service check rather than a fixed value.
        transactionInfo.supportQpass = DeviceIdProvider.checkUapiInstalled(context, false);
        transactionInfo.supportReversal = true;
        // Shows the electronic voucher page unless the caller passes false.
        transactionInfo.isShowEVoucherPage = bundle.getBoolean("isShowEVoucherPage", true);
        transactionInfo.title = MyApplication.getResString(R.string.umsmpospi_mechant_aquire);
        transactionInfo.hint = MyApplication.getResString(R.string.umsmpospi_pay_with_ic_hint);
        return transactionInfo;
    }
}
