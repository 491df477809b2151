/*
 * Carries one discount entry, an id with start and end dates and two string values, and makes it
 * Parcelable so it can be passed between Android components.
 */
package com.landavan.km.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DiscountInfo implements Parcelable {

    public int id;
    public String start_date;
    public String end_date;
    public String discount;
    public String zhj;

    public DiscountInfo() {
    }

    /**
     * Reads back in exactly the order writeToParcel writes: id, start_date, end_date, discount,
     * zhj; reordering one side alone shifts every later field.
     */
    protected DiscountInfo(Parcel in) {
        id = in.readInt();
        start_date = in.readString();
        end_date = in.readString();
        discount = in.readString();
        zhj = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(start_date);
        dest.writeString(end_date);
        dest.writeString(discount);
        dest.writeString(zhj);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DiscountInfo> CREATOR = new Creator<DiscountInfo>() {
        @Override
        public DiscountInfo createFromParcel(Parcel in) {
            return new DiscountInfo(in);
        }

        @Override
        public DiscountInfo[] newArray(int size) {
            return new DiscountInfo[size];
        }
    };

    /**
     * Sets all five fields as given; the dates and discount stay strings and are not parsed.
     */
    public DiscountInfo(int id, String start_date, String end_date, String discount, String zhj) {
        this.id = id;
        this.start_date = start_date;
        this.end_date = end_date;
        this.discount = discount;
        this.zhj = zhj;
    }

}
