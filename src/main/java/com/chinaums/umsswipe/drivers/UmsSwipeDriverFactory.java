package com.chinaums.umsswipe.drivers;

/**
 * 刷卡器驱动的公共设置。
 */
public class UmsSwipeDriverFactory {

	/** 驱动日志开关，测试/开发环境下由收银台插件打开。 */
	public static boolean canPrintLog = false;
}
