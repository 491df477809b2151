/*
 * Reads store and merchant ids from the shared Prefs instance when constructed, using 1 for any
 * unset key.
 */
package com.landavan.km.onlinemoney.canyin.bean;

import com.landavan.km.bean.Prefs;

public class BaseReuqestData {
	 private int StoreId;
	 private int Merchantid;
	 
	 public BaseReuqestData() {
		int shopId = Prefs.getInstance().getInt(Key.SHOP_ID, 1);
		int merchantId = Prefs.getInstance().getInt(Key.MERCHANT_ID, 1);
		StoreId = shopId;
		Merchantid = merchantId;
		}
}
