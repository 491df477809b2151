/*
 * Holds an image entry of id, no and url, and makes it Parcelable. The public constructor sets all
 * three fields for direct use, and the private one rebuilds an instance from a Parcel through
 * CREATOR. Parcel layout is string, int, string.
 */
package com.landavan.km.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ImgInfo implements Parcelable {
    private String id;
    private int no;
    private String url;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads id, no and url in the order writeToParcel writes them. Reading no first would take
     * bytes written for a string.
     */
    private ImgInfo(Parcel in){
        this.id = in.readString();
        this.no = in.readInt();
        this.url = in.readString();
    }

    /**
     * Sets all three fields with no checks, so null id or url values are kept as given.
     */
    public ImgInfo(String id, int no, String url){
        this.id = id;
        this.no = no;
        this.url = url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeInt(this.no);
        dest.writeString(this.url);
    }

    /**
     * Android finds this field by the name CREATOR. newArray returns an array of nulls.
     */
    public static final Creator<ImgInfo> CREATOR = new Creator<ImgInfo>() {
        @Override
        public ImgInfo createFromParcel(Parcel source) {
            return new ImgInfo(source);
        }

        @Override
        public ImgInfo[] newArray(int size) {
            return new ImgInfo[size];
        }
    };

    public String getId() {
        return id;
    }

    public int getNo() {
        return no;
    }

    public String getUrl() {
        return url;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNo(int no) {
        this.no = no;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
