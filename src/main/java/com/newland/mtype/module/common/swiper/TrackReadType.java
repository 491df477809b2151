/*
 * Selects which magnetic tracks, from one to three, a read should return.
 */
package com.newland.mtype.module.common.swiper;

public enum TrackReadType {
    /**
     * 磁道1
     */
    READ_FIRST_TRACK,
    /**
     * 磁道2
     */
    READ_SECOND_TRACK,
    /**
     * 磁道3
     */
    READ_THIRD_TRACK
}
