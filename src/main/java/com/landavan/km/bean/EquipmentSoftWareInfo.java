/*
 * Describes one item with an id, a type, a name, a photo_url string, intro text, three price
 * levels, a buybehavior int and two flags, and makes it Parcelable. The Parcel constructor and
 * writeToParcel must keep the same order of eleven fields.
 */
package com.landavan.km.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class EquipmentSoftWareInfo implements Parcelable {

    private int id;
    private int type;
    private String name;
    private String photo_url;
    private String intro;
    /**
     * The three prices are doubles, so values such as 0.1 are not exact; rounding for display or
     * sums is left to callers.
     */
    private double price;
    private double quarterly_price;
    private double year_price;
    private boolean canupgrade;//是否可以升级   true 可以升级
    private int buybehavior;
    private boolean isshow;

    /**
     * Reads id and type as ints, then three strings, three doubles, a byte for canupgrade,
     * buybehavior, and a byte for isshow, matching writeToParcel field for field.
     */
    protected EquipmentSoftWareInfo(Parcel in) {
        id = in.readInt();
        type = in.readInt();
        name = in.readString();
        photo_url = in.readString();
        intro = in.readString();
        price = in.readDouble();
        quarterly_price = in.readDouble();
        year_price = in.readDouble();
        // Booleans travel as bytes, and any nonzero byte reads back as true.
        canupgrade = in.readByte() != 0;
        buybehavior = in.readInt();
        isshow = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeString(photo_url);
        dest.writeString(intro);
        dest.writeDouble(price);
        dest.writeDouble(quarterly_price);
        dest.writeDouble(year_price);
        dest.writeByte((byte) (canupgrade ? 1 : 0));
        dest.writeInt(buybehavior);
        dest.writeByte((byte) (isshow ? 1 : 0));
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<EquipmentSoftWareInfo> CREATOR = new Creator<EquipmentSoftWareInfo>() {
        @Override
        public EquipmentSoftWareInfo createFromParcel(Parcel in) {
            return new EquipmentSoftWareInfo(in);
        }

        @Override
        public EquipmentSoftWareInfo[] newArray(int size) {
            return new EquipmentSoftWareInfo[size];
        }
    };

    /**
     * Leaves all fields at their defaults: null strings, 0 for numbers, false for flags.
     */
    public EquipmentSoftWareInfo() {
    }

    public int getBuybehavior() {
        return buybehavior;
    }

    public int getId() {
        return id;
    }

    public String getIntro() {
        return intro;
    }

    public String getName() {
        return name;
    }

    public String getPhoto_url() {
        return photo_url;
    }

    public double getPrice() {
        return price;
    }

    public double getQuarterly_price() {
        return quarterly_price;
    }

    public int getType() {
        return type;
    }

    public double getYear_price() {
        return year_price;
    }

    public boolean isCanupgrade() {
        return canupgrade;
    }

    /**
     * The accessor for isshow keeps the field's name as it stands, unlike isCanupgrade, so code
     * looking for isIsshow or getIsshow will not find it.
     */
    public boolean isshow() {
        return isshow;
    }

    public void setBuybehavior(int buybehavior) {
        this.buybehavior = buybehavior;
    }

    public void setCanupgrade(boolean canupgrade) {
        this.canupgrade = canupgrade;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setIsshow(boolean isshow) {
        this.isshow = isshow;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoto_url(String photo_url) {
        this.photo_url = photo_url;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setQuarterly_price(double quarterly_price) {
        this.quarterly_price = quarterly_price;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setYear_price(double year_price) {
        this.year_price = year_price;
    }
}
