/*
 * Carries phone_num and passwd from its constructor, plus an optional device_code, for a login
 * request. Its result is declared as a single UserInfo, reached through the "data" key at position
 * 0.
 */
package com.landavan.km.net.request;

import com.landavan.km.bean.UserInfo;

import java.lang.reflect.Type;

public class RequestLogin extends RequestBaseJson {

	private String phone_num;
	private String passwd;
	/**
	 * device_code is not a constructor argument; it stays null unless setDevice_code is called.
	 */
	private String device_code;


	public RequestLogin(String url,String phone_num, String passwd) {
		super(url);
		this.phone_num = phone_num;
		this.passwd = passwd;
	}

	public String getDevice_code() {
		return device_code;
	}

	public String getPasswd() {
		return passwd;
	}

	public String getPhone_num() {
		return phone_num;
	}

	@Override
	public RF[] getResponseFilter() {
		return new RF[] {
				new RF("data", 0)};
	}

	@Override
	public Type getResultType() {
		return UserInfo.class;
	}

	public void setDevice_code(String device_code)
	{
		this.device_code = device_code;
	}

	public void setPasswd(String passwd)
	{
		this.passwd = passwd;
	}

	public void setPhone_num(String phone_num)
	{
		this.phone_num = phone_num;
	}

}
