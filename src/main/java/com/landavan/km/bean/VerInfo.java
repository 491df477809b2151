/*
 * Holds one app update descriptor: an int version, a must-upgrade flag and a download URL, all set
 * by the constructor and replaceable by setters.
 */
package com.landavan.km.bean;

public class VerInfo {
	// 是否是必须升级
	private int is_must;
	// 版本号
	private int version;
	// 升级URL
	private String url;

	/**
	 * Takes version first and is_must second, which differs from the order the fields are declared
	 * in.
	 */
	public VerInfo(int version, int is_must, String url) {
		this.version = version;
		this.is_must = is_must;
		this.url = url;
	}

	public int getIs_must() {
		return is_must;
	}

	public String getUrl() {
		return url;
	}

	public int getVersion() {
		return version;
	}

	public void setIs_must(int is_must) {
		this.is_must = is_must;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setVersion(int version) {
		this.version = version;
	}
}
