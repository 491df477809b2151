/*
 * Carries six strings set after construction and reads the reply as a single EmpData found under
 * the filter entry "data" at 0.
 */
package com.landavan.km.net.request;

import com.landavan.km.bean.EmpData;

import java.lang.reflect.Type;

public class RequestZXSYBlueDev extends RequestBaseJson{

	/**
	 * All six start null, and each setter stores its value as given with no checks.
	 */
	private String cz;
	private String did;
	private String k;
	private String s;
	private String uid;
	private String xf;
	public RequestZXSYBlueDev(String url) {
		super(url);
	}
	
	public String getCz() {
		return cz;
	}

	public String getDid() {
		return did;
	}

	public String getK() {
		return k;
	}

	@Override
	public RF[] getResponseFilter() {
		RF[] filter = {new RF("data", 0)};
		return filter;
	}

	@Override
	public Type getResultType() {
		// A plain class works here because the reply is one object, not a generic list.
		return EmpData.class;
	}

	public String getS() {
		return s;
	}

	public String getUid() {
		return uid;
	}

	public String getXf() {
		return xf;
	}

	public void setCz(String cz) {
		this.cz = cz;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public void setK(String k) {
		this.k = k;
	}

	public void setS(String s) {
		this.s = s;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setXf(String xf) {
		this.xf = xf;
	}
	
}
