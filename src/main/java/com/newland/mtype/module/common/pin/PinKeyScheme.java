/*
 * Names the scheme that PIN input uses to encrypt the entered PIN.
 */
package com.newland.mtype.module.common.pin;

public enum PinKeyScheme {
	/**
	 * MKSK加密方案
	 */
	MKSK,
	/**
	 * DUKPT加密方案
	 */
	DUKPT,
	FIXED;

}
