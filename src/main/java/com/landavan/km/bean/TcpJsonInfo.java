/*
 * Carries one socket reply as a command code, a success flag and three strings, and can be passed
 * between Android components as a Parcelable, with writeToParcel and the private Parcel
 * constructor sharing one field order.
 */
package com.landavan.km.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TcpJsonInfo implements Parcelable {

	public int cmd;
	public boolean state;
	public String data;
	public String msg;
	public String rows;

	public TcpJsonInfo(int cmd, boolean state, String data, String msg, String rows) {
		super();
		this.cmd = cmd;
		this.state = state;
		this.data = data;
		this.msg = msg;
		this.rows = rows;
	}

	/**
	 * Private, so parcels are rebuilt only through CREATOR.
	 */
	private TcpJsonInfo(Parcel in) {
		this.cmd = in.readInt();
		// Decodes the int written by writeToParcel: 1 gives true, and any other value gives false.
		this.state = in.readInt() == 1;
		this.data = in.readString();
		this.msg = in.readString();
		this.rows = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		return "TcpJsonInfo [cmd=" + cmd + ", state=" + state + ", data=" + data + ", msg=" + msg + ", rows=" + rows
				+ "]";
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(cmd);
		dest.writeInt(state ? 1 : 0);
		dest.writeString(data);
		dest.writeString(msg);
		dest.writeString(rows);
	}

	public static final Parcelable.Creator<TcpJsonInfo> CREATOR = new Parcelable.Creator<TcpJsonInfo>() {

		@Override
		public TcpJsonInfo createFromParcel(Parcel source) {
			return new TcpJsonInfo(source);
		}

		@Override
		public TcpJsonInfo[] newArray(int size) {
			return new TcpJsonInfo[size];
		}
	};
}
