/*
 * Base of the JSON requests. It keeps the action URL and an access token. toJsonString passes the
 * whole object, together with the field names listed by insertJson, to
 * JsonExclusionStrategy.toJsonExcluding. Subclasses add their own request fields and supply the
 * response filter and result type.
 */
package com.landavan.km.net.request;

import com.landavan.km.bean.Key;
import com.landavan.km.bean.Prefs;
import com.landavan.km.util.JsonExclusionStrategy;

import java.lang.reflect.Type;
import java.util.ArrayList;

public abstract class RequestBaseJson {
	private String access_token;
	private String mActionURL = "";


	public RequestBaseJson(String actionURL) {
		this.mActionURL = actionURL;
		// The token is read from Prefs only here, so a later change in Prefs does not reach an
		// object that already exists.
		access_token = Prefs.getInstance().getString(Key.ACCESS_TOKEN, "");
	}

	public RequestBaseJson(String actionURL, String shopId, String token) {
		mActionURL = actionURL;
		access_token = token;
	}

	public ArrayList<String> insertJson() {
		ArrayList list = new ArrayList();
		list.add("mActionURL");
		return list;
	}

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public String getActionURL() {
		return mActionURL;
	}

	public void setActionURL(String actionURL) {
		this.mActionURL = actionURL;
	}

	public String toJsonString() {
		return JsonExclusionStrategy.toJsonExcluding(this, this.insertJson());
	}

	public abstract RF[] getResponseFilter();

	public abstract Type getResultType();

}
