/*
 * Carries one transaction's state between plugin pages through Bundles. Parceling writes the whole
 * object as one Gson JSON string, and the creator rebuilds it from that string. As a result, every
 * non-transient field, including the nested PayResponse, crosses pages without any per-field
 * parcel code.
 */
package com.chinaums.mpos.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.chinaums.mpos.net.base.PayResponse;
import com.google.gson.Gson;

/**
 * 一笔交易在插件页面间传递的信息。
 */
public class TransactionInfo implements Parcelable {

    /**
     * Filled from the order amount string through StringUtils.parseAmount in the voucher resupply
     * flow.
     */
    public long amount;
    public String authNo;
    public String balance;
    public String cardNo;
    public String hasSignPic;
    public String isNeedSign;
    public boolean isReprint;
    public boolean isRevocation;
    public boolean isShowEVoucherPage;
    public String isSupportDebitCard;
    public String memo;
    public String merOrderDesc;
    public String merOrderId;
    public String msgType;
    public String operator;
    public String orderId;
    public String orderState;
    public String orgCode;
    public java.util.List<String> paperSalesSlipDetails;
    public String resultDesc;
    public String resultFeatures;
    public String saleSlipFavorite;
    public String saleType;
    public String siginTitle;
    public String signAndRandomNumMD5Data;
    public String signEmailNo;
    public String signFile;
    public String signMobileNo;
    public boolean supportICCard;
    public boolean supportOffline;
    public boolean supportQpass;
    public boolean supportReversal;
    public String totalAmount;
    public String totalCount;
    public String unsupportedCardType;
    public String verifySignNumber;

    /** 交易类型：1 消费，3 补发签购单，4 撤销，5~8 预授权类，9 取卡号，10 退货，14 余额，15 查询打印 …… */
    public int transactionType;

    public String title;
    public String hint;

    /**
     * Set from the server reply before the voucher page opens. After a parcel round trip, Gson
     * rebuilds it as a plain PayResponse, so fields that exist only on a subclass such as a refund
     * response do not come back.
     */
    public PayResponse payResponse;

    public TransactionInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A newly added field needs no change here, since Gson picks it up by reflection; flags
        // are ignored.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<TransactionInfo> CREATOR = new Creator<TransactionInfo>() {
        @Override
        public TransactionInfo createFromParcel(Parcel source) {
            // Reads back the single string written by writeToParcel.
            return new Gson().fromJson(source.readString(), TransactionInfo.class);
        }

        @Override
        public TransactionInfo[] newArray(int size) {
            return new TransactionInfo[size];
        }
    };
}
