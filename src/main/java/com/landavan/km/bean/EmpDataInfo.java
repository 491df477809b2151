/*
 * Pairs a code string with an array of strings and makes the pair Parcelable, writing and reading
 * the two in the same order.
 */
package com.landavan.km.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class EmpDataInfo implements Parcelable {

    private String code;
    private String[] action_type_list;

    public EmpDataInfo() {
    }

    protected EmpDataInfo(Parcel in) {
        code = in.readString();
        // createStringArray matches writeStringArray, so a null array written on one side comes
        // back as null rather than empty.
        action_type_list = in.createStringArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeStringArray(action_type_list);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EmpDataInfo> CREATOR = new Creator<EmpDataInfo>() {
        @Override
        public EmpDataInfo createFromParcel(Parcel in) {
            return new EmpDataInfo(in);
        }

        @Override
        public EmpDataInfo[] newArray(int size) {
            return new EmpDataInfo[size];
        }
    };

    /**
     * Returns the stored array itself, not a copy, so changes made by a caller show up here.
     */
    public String[] getAction_type_list() {
        return action_type_list;
    }

    public String getCode() {
        return code;
    }

    public void setAction_type_list(String[] action_type_list) {
        this.action_type_list = action_type_list;
    }

    public void setCode(String code) {
        this.code = code;
    }

}
