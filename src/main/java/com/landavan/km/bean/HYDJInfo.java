package com.landavan.km.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Parcelable record of id, level_name, total_consume and discount. The public constructor fills
 * only the first two, so total_consume stays 0 and discount 0.0f until their setters run. Parcel
 * layout is int, string, int, float, and read and write must keep that order.
 */
public class HYDJInfo implements Parcelable{

    @Override
    public int describeContents() {
        return 0;
    }

    // 当前类成员
    private int id;
    private String level_name;
    private int total_consume;
    private float discount;


    /**
     * Sets only id and level_name. For example, new HYDJInfo(3, name) has getTotal_consume() == 0
     * and getDiscount() == 0.0f.
     */
    public HYDJInfo(int id, String level_name) {
        this.id = id;
        this.level_name = level_name;
    }


    // 构造方法
    private HYDJInfo(Parcel in) {

        // Each read consumes the next value of the matching type. Reading the float before the int
        // would misplace both total_consume and discount.
        this.id = in.readInt();
        this.level_name = in.readString();
        this.total_consume = in.readInt();
        this.discount = in.readFloat();

    }

    // 将类的数据写入外部提供的Parcel中
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // All four fields are written, so a parcel round trip keeps the whole object, including
        // values set through the setters.
        dest.writeInt(this.id);
        dest.writeString(this.level_name);
        dest.writeInt(this.total_consume);
        dest.writeFloat(this.discount);

    }

    /**
     * Android looks up this field by the name CREATOR to rebuild instances. newArray gives an
     * array of nulls.
     */
    public static final Parcelable.Creator<HYDJInfo> CREATOR = new Parcelable.Creator<HYDJInfo>() {

        @Override
        public HYDJInfo createFromParcel(Parcel source) {
            return new HYDJInfo(source);
        }

        @Override
        public HYDJInfo[] newArray(int size) {
            return new HYDJInfo[size];
        }

    };

    // 以下是get、set方法
    public float getDiscount() {
        return discount;
    }

    public int getId() {
        return id;
    }

    public String getLevel_name() {
        return level_name;
    }

    public int getTotal_consume() {
        return total_consume;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLevel_name(String level_name) {
        this.level_name = level_name;
    }

    public void setTotal_consume(int total_consume) {
        this.total_consume = total_consume;
    }

}
