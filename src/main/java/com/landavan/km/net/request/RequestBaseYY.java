/*
 * Extends the JSON request with a shop id taken from the stored user, a fixed app id, and an MD5
 * signature. The signature is built over a fixed key, the stored phone number and appid.
 * insertJson adds access_token to the base list. The static md5 helper returns a lowercase hex
 * digest.
 */
package com.landavan.km.net.request;

import com.landavan.km.bean.Key;
import com.landavan.km.bean.Prefs;
import com.landavan.km.bean.UserInfo;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public abstract class RequestBaseYY extends RequestBaseJson {
	private String shopid;
	private String appid = "YOUR_APP_ID";
	private String md5;
	public RequestBaseYY(String actionURL) {
		super(actionURL);
		Object userObject = Prefs.getInstance().getObject(Key.USER_INFO);
		// When no user is stored, shopid stays null.
		if (null != userObject) {
			shopid = ((UserInfo) userObject).getShop_id();
		}
		// 签名：密钥 + 手机号 + appid 的 md5
		md5 = md5("YOUR_SIGN_KEY" + Prefs.getInstance().getString(Key.PHONE_NUM, "") + appid);
	}


	public String getShopid() {
		return shopid;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	/**
	 * The signature is computed once in the constructor, so a later setAppid does not change it.
	 */
	public String getMd5() {
		return md5;
	}

	@Override
	public ArrayList<String> insertJson() {
		ArrayList list = super.insertJson();
		list.add("access_token");
		return list;
	}

	public static String md5(String s) {
		if (s == null) {
			return null;
		}
		String value = "";
		MessageDigest digest = null;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			// If MD5 is unavailable, the result is the empty string rather than null.
			return value;
		}

		// getBytes uses the platform default charset.
		digest.update(s.getBytes());
		byte messageDigest[] = digest.digest();
		// Create Hex String
		StringBuilder hexString = new StringBuilder();
		// 字节数组转换为 十六进制 数
		for (byte b : messageDigest) {
			// Masking with 0xFF maps a negative byte into 0..255, so -1 becomes 255, written "ff".
			// A single hex digit such as "a" for 10 gets a leading zero, giving "0a", so every
			// byte produces two characters.
			String shaHex = Integer.toHexString(b & 0xFF);
			if (shaHex.length() == 1) {
				hexString.append("0");
			}
			hexString.append(shaHex);
		}
		return hexString.toString();
	}

}
