/*
 * Eager singleton: getInstance always returns the one instance created at class load, so every
 * caller shares the same AppDataStore.
 */
package com.chinaums.xgdswipe.util;

import unnamed.AppDataStore;

/**
 * 内置刷卡器的会话状态：当前登录的会话密钥（未登录为 null）与已绑定的设备服务。
 */
public class XGDApp {

	/**
	 * This field is static rather than held on the instance, so it is read and written without
	 * getInstance.
	 */
	public static String currentSessionKey;

	private static final XGDApp INSTANCE = new XGDApp();

	private AppDataStore dataStore;

	public static XGDApp getInstance() {
		return INSTANCE;
	}

	public void setDataStore(AppDataStore dataStore) {
		this.dataStore = dataStore;
	}

	public AppDataStore getDataStore() {
		return dataStore;
	}
}
