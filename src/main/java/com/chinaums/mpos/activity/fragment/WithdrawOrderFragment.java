/*
 * Uses the book-then-swipe flow for withdrawal and takes the TransactionInfo prepared by the host
 * unchanged.
 */
package com.chinaums.mpos.activity.fragment;

import android.os.Bundle;

import com.chinaums.mpos.model.TransactionInfo;

/**
 * 自助取款下单：交易信息由插件主页面备好，下单后刷卡取款。
 */
public class WithdrawOrderFragment extends BookThenSwipeFragment {

    @Override
    protected String getBookMsgType() {
        return "69903554";
    }

    @Override
    protected TransactionInfo buildTransactionInfo(Bundle bundle) {
        // Returns null if the bundle has no TransactionInfo entry.
        return bundle.getParcelable("TransactionInfo");
    }
}
