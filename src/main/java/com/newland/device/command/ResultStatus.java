/*
 * PortSession maps response code "00" to a decoded response, "FF" to USER_CANCELED and every other
 * code to FAILED.
 */
package com.newland.device.command;

/**
 * 指令执行结果状态。
 */
public enum ResultStatus {
	SUCCESS,
	USER_CANCELED,
	FAILED
}
