package com.newland.mtype.module.common.iccard;

/**
 * Three IC slots and three SAM slots; any value can be passed to every IcCardDevice call.
 */
public enum CardSlot {
	/**
	 * IC卡槽位 IC1
	 */
	IC1,
	/**
	 * IC卡槽位 IC2
	 */
	IC2,
	/**
	 * IC卡槽位 IC3
	 */
	IC3,
	/**
	 * IC卡槽位 SAM1
	 */
	SAM1,
	/**
	 * IC卡槽位 SAM2
	 */
	SAM2,
	/**
	 * IC卡槽位 SAM3
	 */
	SAM3,
	;
}
