package com.newland.mtype.module.common.mifare;

/**
 * M1 卡秘钥类型
 * 
 */
public enum MifareKeyType {
	/**
	 * 密钥A 0X60
	 */
	KEYA_0X60,
	/**
	 * 密钥A 0X00
	 */
	KEYA_0X00,
	/**
	 * 密钥B 0X61
	 */
	KEYB_0X61,
	/**
	 * 密钥B 0X01
	 */
	KEYB_0X01
}
