/*
 * Printer states, each carrying display text.
 */
package com.newland.mtype.module.common.printer;

/**
 * 打印机状态
 *
 */
public enum PrinterStatus {

	/**
	 * 正常
	 */
	NORMAL("正常"),
	/**
	 * 缺纸
	 */
	OUTOF_PAPER("缺纸"),
	/**
	 * 超温
	 */
	HEAT_LIMITED("超温"),
	/**
	 * 闪存读写错误
	 */
	FLASH_READWRITE_ERROR("闪存读写错误"),
	/**
	 * 忙
	 */
	BUSY("打印机忙");
	private String text;

	PrinterStatus(String text) {
		this.text = text;
	}

	/**
	 * This returns the constructor text, not the identifier; for example, BUSY does not print as
	 * "BUSY". Use name() for the identifier.
	 */
	public String toString() {
		return this.text;
	}
}
