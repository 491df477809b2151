/*
 * Holds one goods record (id, image URL, name, start and end dates, point value, total and
 * remaining counts) and lets it cross Android component boundaries as a Parcelable. writeToParcel
 * emits five strings and then point, total_num and remain as ints. The private Parcel constructor
 * reads them back in that same order. Its only constructor is private, so code in other classes
 * gets instances through CREATOR rather than new. The getters and setters are plain field access
 * with no checks.
 */
package com.landavan.km.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GoodsInfo implements Parcelable {
    private String end_date;
    private String goods_name;
    private String id;
    private String img_url;
    private int point;
    private int remain;
    private String start_date;
    private int total_num;

    /**
     * Returns 0 because nothing written to the Parcel needs special handling such as a file
     * descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The read order must mirror writeToParcel field for field. Swapping the first two reads would
     * silently put the image URL into id. Reading an int where a string was written shifts every
     * later field.
     */
    private GoodsInfo(Parcel in) {
        this.id = in.readString();
        this.img_url = in.readString();
        this.goods_name = in.readString();
        this.start_date = in.readString();
        this.end_date = in.readString();
        this.point = in.readInt();
        this.total_num = in.readInt();
        this.remain = in.readInt();
    }

    /**
     * Flags are ignored, so the same byte layout is written whether the object goes into a return
     * value or an argument.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.img_url);
        dest.writeString(this.goods_name);
        dest.writeString(this.start_date);
        dest.writeString(this.end_date);
        dest.writeInt(this.point);
        dest.writeInt(this.total_num);
        dest.writeInt(this.remain);
    }

    /**
     * Android finds this field by the exact name CREATOR when unparceling. newArray returns an
     * array of the given size holding only nulls.
     */
    public static final Creator<GoodsInfo> CREATOR = new Creator<GoodsInfo>() {
        @Override
        public GoodsInfo createFromParcel(Parcel source) {
            return new GoodsInfo(source);
        }

        @Override
        public GoodsInfo[] newArray(int size) {
            return new GoodsInfo[size];
        }
    };

    public String getEnd_date() {
        return end_date;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getId() {
        return id;
    }

    public String getImg_url() {
        return img_url;
    }

    public int getPoint() {
        return point;
    }

    public int getRemain() {
        return remain;
    }

    public String getStart_date() {
        return start_date;
    }

    public int getTotal_num() {
        return total_num;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public void setRemain(int remain) {
        this.remain = remain;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public void setTotal_num(int total_num) {
        this.total_num = total_num;
    }
}
