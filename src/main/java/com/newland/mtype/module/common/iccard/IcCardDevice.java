package com.newland.mtype.module.common.iccard;

import com.newland.mtype.DeviceModule;

import java.util.concurrent.TimeUnit;

/**
 * Timeouts in exchangeApdu are read together with their TimeUnit, so 5 with SECONDS and 5000 with
 * MILLISECONDS mean the same wait.
 */
public interface IcCardDevice extends DeviceModule {
	/**
	 * 选择卡片
	 * @param slot 位置
	 * @param cardType 卡片类型
	 */
	void selectCard(CardSlot slot,CardType cardType);
	
	/**
	 * 读取atr信息
	 * @param slot 卡槽号
	 * @param atrUartParam atr串口参数
	 * @return atr信息
	 */
	byte[] readAtr(CardSlot slot,int atrUartParam);

	/**
	 * 交换apdu
	 * @param slot 卡槽
	 * @param cardType 卡类型
	 * @param apdu apdu
	 * @param timeout 超时
	 * @param timeUnit 超时时间单位
	 * @return 响应
	 */
	byte[] exchangeApdu(CardSlot slot,CardType cardType,byte[] apdu, long timeout, TimeUnit timeUnit);
}
