/*
 * Describes a member card (name and usage text, owner details, type, remaining and used times,
 * validity, ids, prices and a list of discounts) and implements Parcelable so it can be passed
 * between Android components. writeToParcel and the Parcel constructor handle the fields in
 * declaration order, with the discount list last.
 */
package com.landavan.km.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 会员卡实体
 */

public class CardInfo implements Parcelable {

    public String card_name;// String 优惠卡名称和原价用|隔开
    public String xf_times;// String 40次6折|5次infinity
    public String mobile;// null || String 电话号码或扫码地址
    public String photo;// String 图片
    public String real_name;// String 用户名称
    public int card_type;// cqyh|xyyh|lscard
    public String discription;// String 描述
    public String end_date;// String 过期
    public int times;// 剩余次数
    public int use_times;// 用卡次数
    public int expries; // 有效期
    public int user_id;// 用户id
    public int id;// 优惠卡id
    public double price;
    public double discount_price;
    /**
     * Its elements are written and read through DiscountInfo's own parcel code, so that class must
     * remain Parcelable with a matching CREATOR.
     */
    public ArrayList<DiscountInfo> discount_list;


    public CardInfo() {
    }

    /**
     * The read order must match writeToParcel one for one; inserting a field in only one of them
     * shifts every later value into the wrong field.
     */
    protected CardInfo(Parcel in) {
        card_name = in.readString();
        xf_times = in.readString();
        mobile = in.readString();
        photo = in.readString();
        real_name = in.readString();
        card_type = in.readInt();
        discription = in.readString();
        end_date = in.readString();
        times = in.readInt();
        use_times = in.readInt();
        expries = in.readInt();
        user_id = in.readInt();
        id = in.readInt();
        price = in.readDouble();
        discount_price = in.readDouble();
        // A null list written by writeTypedList comes back as null here, not as an empty list.
        discount_list = in.createTypedArrayList(DiscountInfo.CREATOR);
    }

    public static final Creator<CardInfo> CREATOR = new Creator<CardInfo>() {
        @Override
        public CardInfo createFromParcel(Parcel in) {
            return new CardInfo(in);
        }

        @Override
        public CardInfo[] newArray(int size) {
            return new CardInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(card_name);
        dest.writeString(xf_times);
        dest.writeString(mobile);
        dest.writeString(photo);
        dest.writeString(real_name);
        dest.writeInt(card_type);
        dest.writeString(discription);
        dest.writeString(end_date);
        dest.writeInt(times);
        dest.writeInt(use_times);
        dest.writeInt(expries);
        dest.writeInt(user_id);
        dest.writeInt(id);
        dest.writeDouble(price);
        dest.writeDouble(discount_price);
        dest.writeTypedList(discount_list);
    }
}
