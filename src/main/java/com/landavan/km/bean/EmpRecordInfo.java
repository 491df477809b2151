/*
 * Holds one deal record in private fields with getters and setters, and makes it Parcelable so it
 * can move between Android components. Amounts, times, card and transaction numbers are kept as
 * strings exactly as set, while the type, flag and id fields are ints. The Parcel constructor and
 * writeToParcel must list the fifteen fields in the same order; CREATOR rebuilds records from a
 * Parcel through that constructor.
 */
package com.landavan.km.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class EmpRecordInfo implements Parcelable {

    private String sn;
    private String mobile;
    private String content;
    private int deal_type;
    private String deal_time;
    private int is_present;
    /**
     * Amounts are strings, so any sum or comparison needs parsing by the caller; nothing here
     * checks their format.
     */
    private String amount;
    private String online_pay_amount;
    private String offline_pay_amount;

    private int pay_type;
    private String card_no;

    private int id;
    /**
     * Kept as an int rather than a boolean, so it travels through the Parcel as a full int.
     */
    private int is_cancelled;
    private String bank_deal_no;
    private String paid_platform_tran_id;

    /**
     * Leaves every string null and every int 0 until setters fill them.
     */
    public EmpRecordInfo() {
    }

    /**
     * Sets only deal_type and deal_time; all other fields stay null or 0.
     */
    public EmpRecordInfo(int deal_type, String deal_time) {
        this.deal_type = deal_type;
        this.deal_time = deal_time;
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them; a new field must be added at
     * the same position in both, or every later value is read from the wrong slot.
     */
    protected EmpRecordInfo(Parcel in) {
        sn = in.readString();
        mobile = in.readString();
        content = in.readString();
        deal_type = in.readInt();
        deal_time = in.readString();
        is_present = in.readInt();
        amount = in.readString();
        online_pay_amount = in.readString();
        offline_pay_amount = in.readString();
        pay_type = in.readInt();
        card_no = in.readString();
        id = in.readInt();
        is_cancelled = in.readInt();
        bank_deal_no = in.readString();
        paid_platform_tran_id = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sn);
        dest.writeString(mobile);
        dest.writeString(content);
        dest.writeInt(deal_type);
        dest.writeString(deal_time);
        dest.writeInt(is_present);
        dest.writeString(amount);
        dest.writeString(online_pay_amount);
        dest.writeString(offline_pay_amount);
        dest.writeInt(pay_type);
        dest.writeString(card_no);
        dest.writeInt(id);
        dest.writeInt(is_cancelled);
        dest.writeString(bank_deal_no);
        dest.writeString(paid_platform_tran_id);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this static CREATOR to rebuild records, and arrays of records, from a Parcel.
     */
    public static final Creator<EmpRecordInfo> CREATOR = new Creator<EmpRecordInfo>() {
        @Override
        public EmpRecordInfo createFromParcel(Parcel in) {
            return new EmpRecordInfo(in);
        }

        @Override
        public EmpRecordInfo[] newArray(int size) {
            return new EmpRecordInfo[size];
        }
    };

    public String getAmount() {
        return amount;
    }

    public String getBank_deal_no() {
        return bank_deal_no;
    }

    public String getCard_no() {
        return card_no;
    }

    public String getContent() {
        return content;
    }

    public String getDeal_time() {
        return deal_time;
    }

    /**
     * deal_type and pay_type are plain ints with no range check here; any value that is set or
     * read from a Parcel is kept.
     */
    public int getDeal_type() {
        return deal_type;
    }

    public int getId() {
        return id;
    }

    public int getIs_cancelled() {
        return is_cancelled;
    }

    public int getIs_present() {
        return is_present;
    }

    public String getMobile() {
        return mobile;
    }

    public String getOffline_pay_amount() {
        return offline_pay_amount;
    }

    public String getOnline_pay_amount() {
        return online_pay_amount;
    }

    public String getPaid_platform_tran_id() {
        return paid_platform_tran_id;
    }

    public int getPay_type() {
        return pay_type;
    }

    public String getSn() {
        return sn;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBank_deal_no(String bank_deal_no) {
        this.bank_deal_no = bank_deal_no;
    }

    public void setCard_no(String card_no) {
        this.card_no = card_no;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDeal_time(String deal_time) {
        this.deal_time = deal_time;
    }

    public void setDeal_type(int deal_type) {
        this.deal_type = deal_type;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIs_cancelled(int is_cancelled) {
        this.is_cancelled = is_cancelled;
    }

    public void setIs_present(int is_present) {
        this.is_present = is_present;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setOffline_pay_amount(String offline_pay_amount) {
        this.offline_pay_amount = offline_pay_amount;
    }

    public void setOnline_pay_amount(String online_pay_amount) {
        this.online_pay_amount = online_pay_amount;
    }

    public void setPaid_platform_tran_id(String paid_platform_tran_id) {
        this.paid_platform_tran_id = paid_platform_tran_id;
    }

    public void setPay_type(int pay_type) {
        this.pay_type = pay_type;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }
}
