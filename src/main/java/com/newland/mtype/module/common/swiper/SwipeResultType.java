package com.newland.mtype.module.common.swiper;

/**
 * 读磁道结果类型。
 */
public enum SwipeResultType {
	SUCCESS,
	SWIP_FAILED
}
