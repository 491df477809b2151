/*
 * Read modes that SwipeReader.swipeRead accepts: NONE or STANDARD_MODEL.
 */
package com.newland.mtype.module.common.swiper;

public enum ReadMode {

    NONE,
    STANDARD_MODEL,
    ;

}
