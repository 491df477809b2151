/*
 * Holds one promotional activity (id, price, name, category, sale state, picture, description)
 * plus its list of food groups, and moves it between Android components either as a Parcel or by
 * Java serialization. writeToParcel and the Parcel constructor must handle the fields in the same
 * order, since a Parcel carries no field names. CREATOR is the entry point Android calls to
 * rebuild an instance. toString descends into each ActivityFoodModel and its ActivityGroupData
 * entries, so a printed instance shows the whole tree.
 */
package com.landavan.km.onlinemoney.canyin.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActivityDetail implements Parcelable,Serializable {
    /**
     * Fixed so that serialized copies stay readable after compatible changes to this class; the
     * element classes held in activityGroup declare no such field, so their identifiers are
     * derived from their structure.
     */
    private static final long serialVersionUID = 3569597115929849354L;
    private int activityId;
    private double activityPrice;
    private String activityName;
    private int categoryId;
    private String categoryName;
    private int saleState;
    private String pictureUrl;
    /**
     * Nested as activity, then ActivityFoodModel group, then ActivityGroupData food; this list is
     * carried in both the Parcel and the serialized form.
     */
    private List<ActivityFoodModel> activityGroup;
    private String description;

    public ActivityDetail() {
    }

    /**
     * Reads values in exactly the order writeToParcel wrote them; swapping two reads of the same
     * type, such as the ints activityId and categoryId, would silently exchange their values
     * instead of failing.
     */
    protected ActivityDetail(Parcel in) {
        activityId = in.readInt();
        activityPrice = in.readDouble();
        activityName = in.readString();
        categoryId = in.readInt();
        categoryName = in.readString();
        saleState = in.readInt();
        pictureUrl = in.readString();
        // readList fills a list supplied by the caller rather than returning one, so a fresh list
        // is created first.
        activityGroup = new ArrayList<>();
        in.readList(this.activityGroup, ActivityDetailGroup.class.getClassLoader());
        description = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel; newArray lets
     * it build typed arrays of them.
     */
    public static final Creator<ActivityDetail> CREATOR = new Creator<ActivityDetail>() {
        @Override
        public ActivityDetail createFromParcel(Parcel in) {
            return new ActivityDetail(in);
        }

        @Override
        public ActivityDetail[] newArray(int size) {
            return new ActivityDetail[size];
        }
    };

    public List<ActivityFoodModel> getActivityGroup() {
        return activityGroup;
    }

    public int getActivityId() {
        return activityId;
    }

    public String getActivityName() {
        return activityName;
    }

    public double getActivityPrice() {
        return activityPrice;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getDescription() {
        return description;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public int getSaleState() {
        return saleState;
    }

    public void setActivityGroup(List<ActivityFoodModel> activityGroup) {
        this.activityGroup = activityGroup;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public void setActivityPrice(double activityPrice) {
        this.activityPrice = activityPrice;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public void setSaleState(int saleState) {
        this.saleState = saleState;
    }

    @Override
    public String toString() {
        return "ActivityDetail{" +
                "activityId=" + activityId +
                ", activityPrice=" + activityPrice +
                ", activityName='" + activityName + '\'' +
                ", categoryId=" + categoryId +
                ", categoryName='" + categoryName + '\'' +
                ", saleState=" + saleState +
                ", pictureUrl='" + pictureUrl + '\'' +
                ", activityGroup=" + activityGroup +
                ", description='" + description + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(activityId);
        parcel.writeDouble(activityPrice);
        parcel.writeString(activityName);
        parcel.writeInt(categoryId);
        parcel.writeString(categoryName);
        parcel.writeInt(saleState);
        parcel.writeString(pictureUrl);
        // Elements go through Parcel's generic value writing; ActivityFoodModel implements
        // Serializable, a type that path accepts.
        parcel.writeList(activityGroup);
        parcel.writeString(description);
    }
}
