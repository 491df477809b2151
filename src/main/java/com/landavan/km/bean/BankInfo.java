/*
 * Carries a merchant's settlement and registration details (payout account type, bank and branch,
 * location, account holder and number, contact data, document image references, a payment code and
 * a review status) and implements Parcelable so Android can pass them between components.
 * writeToParcel flattens the fields in one fixed order, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order, so the two lists must stay in step. Getters
 * and setters are plain field access.
 */
package com.landavan.km.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 注册银行信息
 */

public class BankInfo implements Parcelable {
    /**
     * Initialised to -1, which none of the listed types use, so an instance built with the no-arg
     * constructor reports -1 until a type is set; the Parcel constructor overwrites it with
     * whatever was written.
     */
    private int account_type = -1;// 结算账号类型，也提现方式 1:银行账户 2微信 3支付宝
    private String bank_name;// 开户银行名称
    private String sub_bank;// 分行名称
    private String prov;// 开户银行所在地
    private String prov_id;// 开户银行id
    private String city;// 开户银行所在地
    private String user_name;// 结算账户名称
    private String account;// 结算账户账号、微信账号、支付宝账号
    private String lic_img;//营业执照
    private String mobile;//  注册人联系电话
    private String contact;// 企业联系人
    private String email;// 企业邮箱
    private String org_img;//组织机构代码证
    private String bank_card_img;//银行卡正面
    private String wxpay_code;// 微信收款码  支付宝收款码
    /**
     * A new instance holds 0 here until a status is set.
     */
    private int status_code;// 企业审核状态 0待审核 1已通过 -1拒绝 2未完善

    public BankInfo() {
    }

    /**
     * Reads in parcel order, not declaration order: prov_id comes after status_code, followed by
     * wxpay_code, org_img and bank_card_img. Any field added or moved must change here and in
     * writeToParcel together, or every later value lands in the wrong field.
     */
    protected BankInfo(Parcel in) {
        account_type = in.readInt();
        bank_name = in.readString();
        sub_bank = in.readString();
        prov = in.readString();
        city = in.readString();
        user_name = in.readString();
        account = in.readString();
        lic_img = in.readString();
        mobile = in.readString();
        contact = in.readString();
        email = in.readString();
        status_code = in.readInt();
        prov_id = in.readString();
        wxpay_code = in.readString();
        org_img = in.readString();
        bank_card_img = in.readString();
    }

    /**
     * Android calls this to rebuild instances from a Parcel; newArray only allocates an array of
     * the requested size with every slot null.
     */
    public static final Creator<BankInfo> CREATOR = new Creator<BankInfo>() {
        @Override
        public BankInfo createFromParcel(Parcel in) {
            return new BankInfo(in);
        }

        @Override
        public BankInfo[] newArray(int size) {
            return new BankInfo[size];
        }
    };

    public String getAccount() {
        return account;
    }

    public int getAccount_type() {
        return account_type;
    }

    public String getBank_card_img() {
        return bank_card_img;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getCity() {
        return city;
    }

    public String getContact() {
        return contact;
    }

    public String getEmail() {
        return email;
    }

    public String getLic_img() {
        return lic_img;
    }

    public String getMobile() {
        return mobile;
    }

    public String getOrg_img() {
        return org_img;
    }

    public String getProv() {
        return prov;
    }

    public String getProv_id() {
        return prov_id;
    }

    public int getStatus_code() {
        return status_code;
    }

    public String getSub_bank() {
        return sub_bank;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getWxpay_code() {
        return wxpay_code;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAccount_type(int account_type) {
        this.account_type = account_type;
    }

    public void setBank_card_img(String bank_card_img) {
        this.bank_card_img = bank_card_img;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setLic_img(String lic_img) {
        this.lic_img = lic_img;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setOrg_img(String org_img) {
        this.org_img = org_img;
    }

    public void setProv(String prov) {
        this.prov = prov;
    }

    public void setProv_id(String prov_id) {
        this.prov_id = prov_id;
    }

    public void setStatus_code(int status_code) {
        this.status_code = status_code;
    }

    public void setSub_bank(String sub_bank) {
        this.sub_bank = sub_bank;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setWxpay_code(String wxpay_code) {
        this.wxpay_code = wxpay_code;
    }

    @Override
    public int describeContents() {
        // 0 means the flattened content holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract the Parcel constructor reads: one int, ten Strings, one
        // int, then four Strings.
        dest.writeInt(account_type);
        dest.writeString(bank_name);
        dest.writeString(sub_bank);
        dest.writeString(prov);
        dest.writeString(city);
        dest.writeString(user_name);
        dest.writeString(account);
        dest.writeString(lic_img);
        dest.writeString(mobile);
        dest.writeString(contact);
        dest.writeString(email);
        dest.writeInt(status_code);
        dest.writeString(prov_id);
        dest.writeString(wxpay_code);
        dest.writeString(org_img);
        dest.writeString(bank_card_img);
    }
}
