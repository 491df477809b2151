/*
 * Request carrying feedback content with an email, a version string and system info; it declares
 * no RF array or result Type.
 */
package com.landavan.km.net.request;

import java.lang.reflect.Type;

public class RequestFeedBack extends RequestBaseJson {

	/**
	 * Spelled Email with a capital E, unlike the other fields, so setEmail can assign it without
	 * "this." because the parameter name differs in case.
	 */
	private String Email;

	private String version;
	private String system_info;
	private String content;

	public RequestFeedBack(String url) {
		super(url);
	}

	public String getContent() {
		return content;
	}

	public String getEmail() {
		return Email;
	}

	@Override
	public RF[] getResponseFilter() {
		return null;
	}

	@Override
	public Type getResultType() {
		return null;
	}

	public String getSystem_info() {
		return system_info;
	}

	public String getVersion() {
		return version;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public void setSystem_info(String system_info) {
		this.system_info = system_info;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
