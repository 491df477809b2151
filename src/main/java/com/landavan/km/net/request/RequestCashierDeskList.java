/*
 * Request for a CashierDeskInfo list. Its filter pairs "data" with 0 and "rows" with 1, and its
 * ArrayList result type is built with a TypeToken.
 */
package com.landavan.km.net.request;

import com.landavan.km.bean.CashierDeskInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class RequestCashierDeskList extends RequestBaseJson {
	public RequestCashierDeskList(String actionURL) {
		super(actionURL);
	}

	public RF[] getResponseFilter() {
		return new RF[]{new RF("data", 0), new RF("rows", 1)};
	}

	public Type getResultType() {
		return new TypeToken<ArrayList<CashierDeskInfo>>() {}.getType();
	}

}
