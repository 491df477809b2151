/*
 * Carries one postal address (province, city and district names with ids, a detail line, a
 * recipient name and two phone numbers) and lets it travel between Android components through a
 * Parcel or through Java serialization. writeToParcel and the Parcel constructor handle the same
 * ten strings in the same order, and CREATOR joins the two when the framework rebuilds an
 * instance. The detail, name and both phone getters turn null into an empty string, while the
 * region getters return the raw value, so callers may still get null for province, city or
 * district.
 */
package com.landavan.km.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class AddrInfo implements Parcelable, Serializable {

    /**
     * Fixed version number for Java serialization; changing it makes instances serialized under
     * the old value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    private String province_name;
    private String province_id;
    private String city_name;
    private String city_id;
    private String district_name;
    private String district_id;
    /**
     * 详细地址
     */
    private String addr;
    /**
     * 收货人姓名
     */
    private String name;
    /**
     * 手机号码
     */
    private String moblie;
    /**
     * 电话号码
     */
    private String reference_moblie;


    /**
     * Leaves every field null until the setters fill them.
     */
    public AddrInfo() {


    }


    /**
     * Reads the ten strings in exactly the order writeToParcel writes them. Reordering either side
     * shifts values into the wrong fields: swapping the first two reads would put the province id
     * into province_name.
     */
    public AddrInfo(Parcel in) {

        this.province_name = in.readString();
        this.province_id = in.readString();
        this.city_name = in.readString();
        this.city_id = in.readString();
        this.district_name = in.readString();
        this.district_id = in.readString();
        this.addr = in.readString();
        this.name = in.readString();
        this.moblie = in.readString();
        this.reference_moblie = in.readString();
    }

    /**
     * The framework uses this to rebuild instances from a Parcel or to allocate arrays of them;
     * both methods delegate directly.
     */
    public static final Creator<AddrInfo> CREATOR = new Creator<AddrInfo>() {
        @Override
        public AddrInfo createFromParcel(Parcel in) {
            return new AddrInfo(in);
        }

        @Override
        public AddrInfo[] newArray(int size) {
            return new AddrInfo[size];
        }
    };

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getAddr() {


        // Null becomes "", so setAddr(null) reads back as an empty string rather than null;
        // getMoblie, getName and getReference_moblie behave the same way.
        return addr == null ? "" : addr;
    }

    public String getCity_id() {
        // Unlike the detail and phone getters, the region getters return null unchanged when the
        // field was never set.
        return city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getDistrict_id() {
        return district_id;
    }

    public String getDistrict_name() {
        return district_name;
    }

    public String getMoblie() {
        return moblie == null ? "" : moblie;
    }

    public String getName() {

        return name == null ? "" : name;
    }

    public String getProvince_id() {
        return province_id;
    }

    public String getProvince_name() {
        return province_name;
    }

    public String getReference_moblie() {

        return reference_moblie == null ? "" : reference_moblie;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public void setDistrict_id(String district_id) {
        this.district_id = district_id;
    }

    public void setDistrict_name(String district_name) {
        this.district_name = district_name;
    }

    public void setMoblie(String moblie) {

        this.moblie = moblie;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public void setReference_moblie(String reference_moblie) {
        this.reference_moblie = reference_moblie;
    }


    /**
     * Must mirror the Parcel constructor. A new field has to be written and read at the same
     * position in both methods, or every later field reads the wrong string.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(province_name);
        dest.writeString(province_id);
        dest.writeString(city_name);
        dest.writeString(city_id);
        dest.writeString(district_name);
        dest.writeString(district_id);
        dest.writeString(addr);
        dest.writeString(name);
        dest.writeString(moblie);
        dest.writeString(reference_moblie);
    }
}
