/*
 * Flat record of eight public fields: two ints, one double and five strings, each with a getter
 * and setter that do no checks. It implements Serializable without declaring serialVersionUID. The
 * JVM therefore derives the id from the class structure, and adding, removing or retyping a field
 * makes previously serialized instances unreadable.
 */
package com.landavan.km.bean;

import java.io.Serializable;

public class Taxecoding implements Serializable {
	public int spbmid;
	public String sm;
	public String commoditycoding;
	public String spbmname;
	/**
	 * Stored as a double, so a value such as 0.13 keeps binary rounding; exact arithmetic needs
	 * conversion, for example to BigDecimal.
	 */
	public double sl;
	public String yhzc;
	public int mslx;
	public String jldw;

	public String getCommoditycoding() {
		return commoditycoding;
	}

	public String getJldw() {
		return jldw;
	}

	public int getMslx() {
		return mslx;
	}

	public double getSl() {
		return sl;
	}

	public String getSm() {
		return sm;
	}

	public int getSpbmid() {
		return spbmid;
	}

	public String getSpbmname() {
		return spbmname;
	}

	public String getYhzc() {
		return yhzc;
	}

	public void setCommoditycoding(String commoditycoding) {
		this.commoditycoding = commoditycoding;
	}

	public void setJldw(String jldw) {
		this.jldw = jldw;
	}

	public void setMslx(int mslx) {
		this.mslx = mslx;
	}

	public void setSl(double sl) {
		this.sl = sl;
	}

	public void setSm(String sm) {
		this.sm = sm;
	}

	public void setSpbmid(int spbmid) {
		this.spbmid = spbmid;
	}

	public void setSpbmname(String spbmname) {
		this.spbmname = spbmname;
	}

	public void setYhzc(String yhzc) {
		this.yhzc = yhzc;
	}
}
