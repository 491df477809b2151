/*
 * Full dish record that can pass between Android components as a Parcelable and through Java
 * serialization as a Serializable. writeToParcel flattens every field in one fixed order, and the
 * Parcel constructor, reached through CREATOR, reads them back in that same order, so the two
 * sequences must always change together. The nested standard, taste and material lists go through
 * Parcel's generic list writing.
 */
package com.landavan.km.onlinemoney.canyin.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DishesDetail implements Parcelable, Serializable {

    private int categoryId;
    private double discount;
    private int foodId;
    private String foodName;
    private double foodPrice;
    private int groupId;
    private String pictureUrl;
    private String unitName;
    private int standardId;
    private int saleState;
    private boolean currentPrice;
    private String description;
    private List<StandardDetail> standardDetail;
    private List<TasteDetail> tasteDetail;
    private List<MaterialDetail> materialDetail;
    private boolean recommend;

    /**
     * Java serialization compares this value on read, and changing it makes bytes written under
     * the old value fail to deserialize.
     */
    private static final long serialVersionUID = 5789534954351228455L;


    /**
     * Private, so other classes cannot write new DishesDetail(); the protected Parcel constructor
     * below is the other way to build one.
     */
    private DishesDetail() {

    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getDescription() {
        return description;
    }

    public double getDiscount() {
        return discount;
    }

    public int getFoodId() {
        return foodId;
    }

    public String getFoodName() {
        return foodName;
    }

    public double getFoodPrice() {
        return foodPrice;
    }

    public int getGroupId() {
        return groupId;
    }

    public List<MaterialDetail> getMaterialDetail() {
        return materialDetail;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public int getSaleState() {
        return saleState;
    }

    public List<StandardDetail> getStandardDetail() {
        return standardDetail;
    }

    public int getStandardId() {
        return standardId;
    }

    public List<TasteDetail> getTasteDetail() {
        return tasteDetail;
    }

    public String getUnitName() {
        return unitName;
    }

    public boolean isCurrentPrice() {
        return currentPrice;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setCurrentPrice(boolean currentPrice) {
        this.currentPrice = currentPrice;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public void setFoodId(int foodId) {
        this.foodId = foodId;
    }

    public void setFoodName(String foodName) {
        this.foodName = foodName;
    }

    public void setFoodPrice(double foodPrice) {
        this.foodPrice = foodPrice;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setMaterialDetail(List<MaterialDetail> materialDetail) {
        this.materialDetail = materialDetail;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }

    public void setSaleState(int saleState) {
        this.saleState = saleState;
    }

    public void setStandardDetail(List<StandardDetail> standardDetail) {
        this.standardDetail = standardDetail;
    }

    public void setStandardId(int standardId) {
        this.standardId = standardId;
    }

    public void setTasteDetail(List<TasteDetail> tasteDetail) {
        this.tasteDetail = tasteDetail;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    @Override
    public String toString() {
        // Lists every field, with strings in single quotes and the nested lists printed through
        // their own toString.
        return "DishesDetail{" +
                "foodId=" + foodId +
                ", categoryId=" + categoryId +
                ", groupId=" + groupId +
                ", foodName='" + foodName + '\'' +
                ", pictureUrl='" + pictureUrl + '\'' +
                ", foodPrice=" + foodPrice +
                ", discount=" + discount +
                ", description='" + description + '\'' +
                ", standardId=" + standardId +
                ", unitName='" + unitName + '\'' +
                ", saleState=" + saleState +
                ", currentPrice=" + currentPrice +
                ", standardDetail=" + standardDetail +
                ", tasteDetail=" + tasteDetail +
                ", materialDetail=" + materialDetail +
                ", recommend=" + recommend +
                '}';
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. Values are taken by position
     * with no field tags, so one step out of order shifts every later value; for example, reading
     * discount before foodPrice would swap the two prices.
     */
    protected DishesDetail(Parcel in) {
        foodId = in.readInt();
        categoryId = in.readInt();
        groupId = in.readInt();
        foodName = in.readString();
        pictureUrl = in.readString();
        foodPrice = in.readDouble();
        discount = in.readDouble();
        description = in.readString();
        standardId = in.readInt();
        unitName = in.readString();
        saleState = in.readInt();
        // Booleans travel as one byte, 1 or 0, and any nonzero byte reads back as true.
        currentPrice = in.readByte() != 0;
        // A fresh ArrayList is made before each readList, so after unparceling none of the three
        // lists is null.
        standardDetail = new ArrayList<StandardDetail>();
        // The element class loader lets Parcel rebuild StandardDetail objects; the taste and
        // material lists pass their own classes' loaders for the same reason.
        in.readList(standardDetail,StandardDetail.class.getClassLoader());
        tasteDetail = new ArrayList<TasteDetail>();
        in.readList(tasteDetail,TasteDetail.class.getClassLoader());
        materialDetail = new ArrayList<MaterialDetail>();
        in.readList(materialDetail,MaterialDetail.class.getClassLoader());
        recommend = in.readByte() != 0;
    }

    /**
     * Android needs a static field with this name to rebuild a DishesDetail from a Parcel;
     * newArray supplies typed arrays when arrays of these are parcelled.
     */
    public static final Creator<DishesDetail> CREATOR = new Creator<DishesDetail>() {
        @Override
        public DishesDetail createFromParcel(Parcel in) {
            return new DishesDetail(in);
        }

        @Override
        public DishesDetail[] newArray(int size) {
            return new DishesDetail[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the flattened form holds no file descriptors that need special handling.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the wire format: foodId, categoryId, groupId, foodName, pictureUrl,
        // foodPrice, discount, description, standardId, unitName, saleState, currentPrice, the
        // three lists, then recommend. The Parcel constructor must read the same sequence.
        dest.writeInt(foodId);
        dest.writeInt(categoryId);
        dest.writeInt(groupId);
        dest.writeString(foodName);
        dest.writeString(pictureUrl);
        dest.writeDouble(foodPrice);
        dest.writeDouble(discount);
        dest.writeString(description);
        dest.writeInt(standardId);
        dest.writeString(unitName);
        dest.writeInt(saleState);
        dest.writeByte((byte) (currentPrice ? 1 : 0));
        // writeList sends each element through Parcel.writeValue, so every element of these lists
        // must be a type Parcel can write, or the call throws.
        dest.writeList(standardDetail);
        dest.writeList(tasteDetail);
        dest.writeList(materialDetail);
        dest.writeByte((byte) (recommend ? 1 : 0));
    }
}
