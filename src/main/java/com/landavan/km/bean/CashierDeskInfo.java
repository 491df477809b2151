/*
 * Describes a cashier desk (id, name, printer id, print copy count, QR code address, device
 * account and the phone of the employee who gets notified) as a Parcelable. writeToParcel and the
 * Parcel constructor both go through the fields in declaration order.
 */
package com.landavan.km.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 收银台信息
 */

public class CashierDeskInfo implements Parcelable {
    public int id;
    public String desk_name;// 收银台名称
    public int mic_printer_id;// 微信打印机id
    public int print_copies;// 打印票数
    public String qr_code_url;// 二维码地址
    public String device_name;// 收银台账号
    public String notify_emp_id;// 接收找零通知员工手机号

    public CashierDeskInfo() {
    }

    /**
     * Reads an int, a String, two ints, then three Strings, the same sequence writeToParcel
     * writes, so both must change together.
     */
    protected CashierDeskInfo(Parcel in) {
        id = in.readInt();
        desk_name = in.readString();
        mic_printer_id = in.readInt();
        print_copies = in.readInt();
        qr_code_url = in.readString();
        device_name = in.readString();
        notify_emp_id = in.readString();
    }

    public static final Creator<CashierDeskInfo> CREATOR = new Creator<CashierDeskInfo>() {
        @Override
        public CashierDeskInfo createFromParcel(Parcel in) {
            return new CashierDeskInfo(in);
        }

        @Override
        public CashierDeskInfo[] newArray(int size) {
            return new CashierDeskInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(desk_name);
        dest.writeInt(mic_printer_id);
        dest.writeInt(print_copies);
        dest.writeString(qr_code_url);
        dest.writeString(device_name);
        dest.writeString(notify_emp_id);
    }
}
