/*
 * Overall outcome of a UmsSwipeResult: success or failure.
 */
package com.newland.mtype.module.common.swiper;

public enum SwipeStatus {
    /**
     * 成功
     */
    SUCCESS,
    /**
     * 失败
     */
    FAIL
}
