/*
 * Printer error codes, each with display text, plus a table that maps two-character device codes
 * to constants. A caller looks up a code string in codeMap to get the constant, and toString then
 * gives that constant's text rather than its name.
 */
package com.newland.mtype.module.common.printer;

import java.util.HashMap;
import java.util.Map;

public enum PrinterErrorCode {

	/**
	 * 正常
	 */
	NORMAL("正常"),
	/**
	 * 打印数据解析错误
	 */
	PRINTDATAERROR("打印数据解析错误"),
	/**
	 * 通用错误
	 */
	COMMONERROE("通用错误"),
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
	 * 打印机忙
	 */
	BUSY("打印机忙"),
	/**
	 * MAC校验错误
	 */
	MACCHECKSUMERROR("MAC校验错误"),
	/**
	 * 错误算法标示
	 */
	MarkERRORALGORITHM("错误算法标示"),
	/**
	 * 错误密钥id
	 */
	WRONGKEYID("错误密钥id"),
	/**
	 * 错误的工作密钥长度
	 */
	WRONGKEYLENGTH("错误工作密钥长度");

	/**
	 * This is the text that toString returns, so use name() when the constant's identifier is
	 * needed.
	 */
	private String text;
	/**
	 * Keys are two-character strings. A code that is not in the table, such as "03", makes get
	 * return null.
	 */
	public static Map<String, PrinterErrorCode> codeMap = new HashMap<String, PrinterErrorCode>();

	PrinterErrorCode(String text) {
		this.text = text;
	}

	public String toString() {
		return this.text;
	}

	static {
		// Enum constants are built before this block runs, so every put sees a real instance. For
		// example, codeMap.get("41") returns MACCHECKSUMERROR.
		codeMap.put("00", NORMAL);
		codeMap.put("01", PRINTDATAERROR);
		codeMap.put("02", COMMONERROE);
		codeMap.put("04", OUTOF_PAPER);
		codeMap.put("08", HEAT_LIMITED);
		codeMap.put("40", FLASH_READWRITE_ERROR);
		codeMap.put("80", BUSY);
		codeMap.put("41", MACCHECKSUMERROR);
		codeMap.put("42", MarkERRORALGORITHM);
		codeMap.put("43", WRONGKEYID);
		codeMap.put("45", WRONGKEYLENGTH);

	}
}
