/*
 * Holds one record of many string and int fields, most of them numeric values carried as Strings,
 * and makes it Parcelable. Only nine of the twenty fields go through the Parcel: user_id, mobile,
 * real_name, xf, balance, is_freeze, level_name, level_order and total, written and read in that
 * order. The other eleven come back as null or 0 in a copy rebuilt by CREATOR. The only
 * constructor is private and reads a Parcel, so code in other classes obtains instances through
 * CREATOR.
 */
package com.landavan.km.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Getters and setters do no parsing or validation. A String such as balance or point must be
 * parsed by the caller before any arithmetic.
 */
public class HYInfo implements Parcelable {

    private String user_id;
    private String mobile;
    private String real_name;
    private String level_name;
    private String birthday;
    private String card_no;
    private String create_time;
    /**
     * member_type, like birthday, card_no, create_time, exchange_point, point, cz, reward, remark,
     * remain_point and vipcard_total, is never written to the Parcel.
     */
    private int member_type;
    private String exchange_point;
    private String point;
    private String xf;
    private String cz;
    private String reward;
    private String balance;
    private int is_freeze;
    private String remark;
    private int level_order;
    private int total;
    private String remain_point;
    private int vipcard_total;


    @Override
    public int describeContents() {
        return 0;
    }

    // 构造方法
    private HYInfo(Parcel in) {

        // Reads follow writeToParcel exactly: three strings, xf and balance as strings, is_freeze
        // as an int, level_name, then level_order and total. Adding a field means inserting it at
        // the same position in both methods.
        this.user_id = in.readString();
        this.mobile = in.readString();
        this.real_name = in.readString();
        this.xf = in.readString();
        this.balance = in.readString();
        this.is_freeze = in.readInt();
        this.level_name = in.readString();
        this.level_order = in.readInt();
        this.total = in.readInt();
    }

    // 将类的数据写入外部提供的Parcel中
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Writes only the nine parceled fields. For example, an object with card_no set arrives on
        // the receiving side with card_no null.
        dest.writeString(this.user_id);
        dest.writeString(this.mobile);
        dest.writeString(this.real_name);
        dest.writeString(this.xf);
        dest.writeString(this.balance);
        dest.writeInt(this.is_freeze);
        dest.writeString(this.level_name);
        dest.writeInt(this.level_order);
        dest.writeInt(this.total);

    }

    /**
     * Android locates this by the name CREATOR. It is the only route to new instances from other
     * classes, since the constructor is private.
     */
    public static final Creator<HYInfo> CREATOR = new Creator<HYInfo>() {

        @Override
        public HYInfo createFromParcel(Parcel source) {
            return new HYInfo(source);
        }

        @Override
        public HYInfo[] newArray(int size) {
            return new HYInfo[size];
        }

    };

    public String getBalance() {
        return balance;
    }

    /**
     * Returns null on any copy rebuilt from a Parcel, because birthday is not parceled.
     */
    public String getBirthday() {
        return birthday;
    }

    public String getCard_no() {
        return card_no;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getCz() {
        return cz;
    }

    public String getExchange_point() {
        return exchange_point;
    }

    /**
     * is_freeze is an int that survives parceling. It is 0 until set or read from a Parcel.
     */
    public int getIs_freeze() {
        return is_freeze;
    }

    public String getLevel_name() {
        return level_name;
    }

    public int getLevel_order() {
        return level_order;
    }

    public int getMember_type() {
        return member_type;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPoint() {
        return point;
    }

    public String getReal_name() {
        return real_name;
    }

    public String getRemain_point() {
        return remain_point;
    }

    public String getRemark() {
        return remark;
    }

    public String getReward() {
        return reward;
    }

    public int getTotal() {
        return total;
    }

    public String getUser_id() {
        return user_id;
    }

    public int getVipcard_total() {
        return vipcard_total;
    }

    public String getXf() {
        return xf;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCard_no(String card_no) {
        this.card_no = card_no;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setCz(String cz) {
        this.cz = cz;
    }

    public void setExchange_point(String exchange_point) {
        this.exchange_point = exchange_point;
    }

    public void setIs_freeze(int is_freeze) {
        this.is_freeze = is_freeze;
    }

    public void setLevel_name(String level_name) {
        this.level_name = level_name;
    }

    public void setLevel_order(int level_order) {
        this.level_order = level_order;
    }

    public void setMember_type(int member_type) {
        this.member_type = member_type;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * A value set here stays on this instance only. Passing the object through a Parcel drops it,
     * because point is not written.
     */
    public void setPoint(String point) {
        this.point = point;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public void setRemain_point(String remain_point) {
        this.remain_point = remain_point;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    /**
     * Like setPoint, this value does not survive a parcel round trip, and the copy reports 0.
     */
    public void setVipcard_total(int vipcard_total) {
        this.vipcard_total = vipcard_total;
    }

    public void setXf(String xf) {
        this.xf = xf;
    }
}
