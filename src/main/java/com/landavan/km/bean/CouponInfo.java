/*
 * Describes a coupon (name, amount, spending threshold, start and end dates, issued and remaining
 * counts, type and supported shop) as a Parcelable. A nested CouponSubmit pairs a coupon id with a
 * quantity.
 */
package com.landavan.km.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CouponInfo implements Parcelable {

    public int id;// id
    public String title;// String 名称
    public String money;// String 卡券金额
    public String min_consume;// String 使用门槛
    public String start_date;// string 生效开始时间
    public String end_date;// string 使用截止
    public int  total_num;// int 发放数量
    public int  remain_num;// int 剩余数量
    public int coupon_type;// int 优惠卡类型,红包类型
    public String support_shop;//String 支持分店名称

    public CouponInfo() {
    }

    /**
     * remain_num is read last, after support_shop, and coupon_type comes straight after total_num.
     * This follows writeToParcel, not the field declarations, so both must change together.
     */
    protected CouponInfo(Parcel in) {
        id = in.readInt();
        title = in.readString();
        money = in.readString();
        min_consume = in.readString();
        start_date = in.readString();
        end_date = in.readString();
        total_num = in.readInt();
        coupon_type = in.readInt();
        support_shop = in.readString();
        remain_num = in.readInt();
    }

    public static final Creator<CouponInfo> CREATOR = new Creator<CouponInfo>() {
        @Override
        public CouponInfo createFromParcel(Parcel in) {
            return new CouponInfo(in);
        }

        @Override
        public CouponInfo[] newArray(int size) {
            return new CouponInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(money);
        dest.writeString(min_consume);
        dest.writeString(start_date);
        dest.writeString(end_date);
        dest.writeInt(total_num);
        dest.writeInt(coupon_type);
        dest.writeString(support_shop);
        dest.writeInt(remain_num);
    }

    /**
     * Static nested and not Parcelable: it can be built without a CouponInfo and holds only the
     * two ints given to its constructor.
     */
    public static class CouponSubmit {
        public int coupon_id;// id
        public int number;// 数量

        public CouponSubmit(int coupon_id, int number) {
            this.coupon_id = coupon_id;
            this.number = number;
        }
    }
}
