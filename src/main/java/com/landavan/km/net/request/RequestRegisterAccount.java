/*
 * Carries phone_num, passwd and a verification code from its constructor for account registration,
 * and declares the result as one UserInfo under "data" at 0. The constructor argument verifyCode
 * is stored in the field verifycode, which getVerifycode and setVerifycode read and write.
 */
package com.landavan.km.net.request;

import com.landavan.km.bean.UserInfo;

import java.lang.reflect.Type;

public class RequestRegisterAccount extends RequestBaseJson {

	private String phone_num;
	private String passwd;
	private String verifycode;

	public RequestRegisterAccount(String url,String phone_num, String passwd,String verifyCode) {
		super(url);
		this.phone_num = phone_num;
		this.passwd = passwd;
		this.verifycode = verifyCode;

	}

	public String getPasswd() {
		return passwd;
	}

	public String getPhone_num() {
		return phone_num;
	}

	@Override
	public RF[] getResponseFilter() {
		return new RF[] { new RF("data", 0)};
	}

	@Override
	public Type getResultType() {
		return UserInfo.class;
	}

	public String getVerifycode() {
		return verifycode;
	}

	public void setPasswd(String passwd)
	{
		this.passwd = passwd;
	}

	public void setPhone_num(String phone_num)
	{
		this.phone_num = phone_num;
	}

	public void setVerifycode(String verifycode)
	{
		this.verifycode = verifycode;
	}
}
