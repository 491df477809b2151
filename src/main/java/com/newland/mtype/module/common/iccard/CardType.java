package com.newland.mtype.module.common.iccard;

/**
 * IC卡类型
 */
public enum CardType {
	/**
	 * CPU卡
	 */
	CPUCARD,
	/**
	 * AT24CXX卡
	 */
	AT24CXX,
	/**
	 * SLE44X2 卡
	 */
	SLE44X2,
	/**
	 * SLE44X8 卡
	 */
	SLE44X8,
	/**
	 * AT88SC102 卡
	 */
	AT88SC102,
	
	/**
	 * AT88SC1604 卡
	 */
	AT88SC1604,
	
	/**
	 * AT88SC1608 卡
	 */
	AT88SC1608,
	/**
	 * Each type travels with a CardSlot in selectCard and exchangeApdu; new types go above this
	 * terminator.
	 */
	;
	
}
