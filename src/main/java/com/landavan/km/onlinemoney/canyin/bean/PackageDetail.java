/*
 * Describes a set meal on the search screen and supports two ways of passing it: Java
 * serialization and Android's Parcel. On the Parcel path, writeToParcel writes seven fields in a
 * fixed order, and the protected Parcel constructor, reached through CREATOR, reads them back in
 * that same order. The two methods must change together: Parcel values carry no names, so any
 * mismatch shifts every field that follows. It has PackageData's fields plus description, but no
 * items list.
 */
package com.landavan.km.onlinemoney.canyin.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Description :搜索界面的 套餐实体类
 */

public class PackageDetail implements Parcelable,Serializable {

    /**
     * A fixed id that keeps Java-serialized copies readable across compatible field changes.
     */
    private static final long serialVersionUID = 8748528120790502403L;
    //////////////////////////////////// 搜索界面的类////////////////////
    //套餐 id
    private int setmealId;
    //套餐价格
    private double setmealPrice;
    //套餐名称
    private String setmealName;
    //套餐图片
    private String pictureUrl;
    //套餐所包含的的菜品（用来点套餐的时候打印使用的）
    private List<SetmealFoodModel> foodInfo;
    //销售状态
    private int saleState;

    //描述
    private String description;

    /**
     * A public no-arg constructor for building an empty entry and filling it with setters; the
     * Parcel constructor is protected.
     */
    public PackageDetail() {
    }

    public String getDescription() {
        return description;
    }

    public List<SetmealFoodModel> getFoodInfo() {
        return foodInfo;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public double getSalePrice() {
        return setmealPrice;
    }

    public int getSaleState() {
        return saleState;
    }

    public int getSetmealId() {
        return setmealId;
    }

    public String getSetmealName() {
        return setmealName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFoodInfo(List<SetmealFoodModel> foodInfo) {
        this.foodInfo = foodInfo;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public void setSaleState(int saleState) {
        this.saleState = saleState;
    }

    public void setSetmealId(int setmealId) {
        this.setmealId = setmealId;
    }

    public void setSetmealName(String setmealName) {
        this.setmealName = setmealName;
    }

    public void setSetmealPrice(double setmealPrice) {
        this.setmealPrice = setmealPrice;
    }

    @Override
    public String toString() {
        return "PackageDetail{" +
                "setmealId=" + setmealId +
                ", setmealPrice=" + setmealPrice +
                ", setmealName='" + setmealName + '\'' +
                ", pictureUrl='" + pictureUrl + '\'' +
                ", foodInfo=" + foodInfo +
                ", description='" + description + '\'' +
                ", saleState=" + saleState +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns zero because the written data contains no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is int, double, string, string, list, string, int, and the reading
        // constructor must follow it exactly.
        dest.writeInt(setmealId);
        dest.writeDouble(setmealPrice);
        dest.writeString(setmealName);
        dest.writeString(pictureUrl);
        // writeList writes each element as a Parcel value, so the SetmealFoodModel elements must
        // be of a type a Parcel can write.
        dest.writeList(foodInfo);
        dest.writeString(description);
        dest.writeInt(saleState);
    }
    /**
     * Android looks up this public static field named CREATOR to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<PackageDetail> CREATOR = new Parcelable
        .Creator<PackageDetail>() {
        // 实现从 source 中创建出类的实例的功能  
        @Override
        public PackageDetail createFromParcel(Parcel source) {
            return new PackageDetail(source);
        }

        // 创建指定长度的原始对象数组
        @Override
        public PackageDetail[] newArray(int size) {
            return new PackageDetail[size];
        }
    };

    protected PackageDetail(Parcel in) {
        this.setmealId = in.readInt();
        this.setmealPrice = in.readDouble();
        this.setmealName = in.readString();
        this.pictureUrl = in.readString();
        // A fresh list is created before reading, because readList adds into an existing list
        // rather than returning one.
        this.foodInfo = new ArrayList<SetmealFoodModel>();
        // A null foodInfo is written as length -1, which the reader treats as no elements, so it
        // comes back as an empty list rather than null.
        in.readList(this.foodInfo, SetmealFoodModel.class.getClassLoader());
        this.description = in.readString();
        this.saleState = in.readInt();
    }
}
