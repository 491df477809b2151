/*
 * Sends a version string with a device type and reads the reply as a single VerInfo found under
 * the filter entry "data" at 0.
 */
package com.landavan.km.net.request;

import com.landavan.km.bean.VerInfo;

import java.lang.reflect.Type;

public class RequestVer extends RequestBaseJson{

	private String version;
	/**
	 * Starts at 1; the constructor leaves it alone, so only setDevice_type changes it.
	 */
	private int device_type=1;
	
	public RequestVer(String url, String version) {
		super(url);
		this.version = version;
	}
	
	public int getDevice_type() {
		return device_type;
	}
	@Override
	public RF[] getResponseFilter() {
		RF[] filter = {new RF("data", 0)};
		return filter;
	}
	@Override
	public Type getResultType() {
		return VerInfo.class;
	}
	public String getVersion() {
		return version;
	}

	public void setDevice_type(int device_type) {
		this.device_type = device_type;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	
}
