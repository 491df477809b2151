/*
 * Describes a delivery address entry (contact name and phone, address text, province, city and
 * district ids, a default flag, a management flag, a device id, a total and a deposit) as a
 * Parcelable. Parceling follows its own order rather than the declaration order, and the reading
 * and writing sides must stay matched.
 */
package com.landavan.km.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ConsigneeInfo implements Parcelable {
    /**
     * id : 100
     * 收货人	consignee: 111123
     * 收货人电话	consigneemobile: null
     * 收货人地址	consigneeaddress: null
     * 是否默认	isdefult: true
     * 收货详细地址	address: 16481518
     * 省份ID	province_id: 0
     * city_id :0,
     * 地区ID	district_id: 0
     * 设备ID	deviceid: 0
     */

    public int id;
    public String consignee;
    public String consigneemobile;
    public String consigneeaddress;
    public String address;
    public int province_id;
    public int city_id;
    public int total;
    public int district_id;
    public int deviceid;
    public boolean isdefult;
    public boolean isManage;
    public double deposit;

    public ConsigneeInfo() {
    }

    /**
     * Read order: id, four Strings, the two flags, city_id before province_id, then district_id,
     * deviceid, total and finally deposit; writeToParcel writes exactly this sequence.
     */
    protected ConsigneeInfo(Parcel in) {
        id = in.readInt();
        consignee = in.readString();
        consigneemobile = in.readString();
        consigneeaddress = in.readString();
        address = in.readString();
        // Each boolean travels as one byte, 1 for true and 0 for false; any non-zero byte reads
        // back as true.
        isdefult = in.readByte() != 0;
        isManage = in.readByte() != 0;
        city_id = in.readInt();
        province_id = in.readInt();
        district_id = in.readInt();
        deviceid = in.readInt();
        total = in.readInt();
        deposit = in.readDouble();
    }

    public static final Creator<ConsigneeInfo> CREATOR = new Creator<ConsigneeInfo>() {
        @Override
        public ConsigneeInfo createFromParcel(Parcel in) {
            return new ConsigneeInfo(in);
        }

        @Override
        public ConsigneeInfo[] newArray(int size) {
            return new ConsigneeInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(consignee);
        dest.writeString(consigneemobile);
        dest.writeString(consigneeaddress);
        dest.writeString(address);
        dest.writeByte((byte) (isdefult ? 1 : 0));
        dest.writeByte((byte) (isManage ? 1 : 0));
        dest.writeInt(city_id);
        dest.writeInt(province_id);
        dest.writeInt(district_id);
        dest.writeInt(deviceid);
        dest.writeInt(total);
        dest.writeDouble(deposit);
    }
}
