/*
 * Marks whether a MacResult carries no MAC or an X99 MAC.
 */
package com.newland.mtype.module.common.printer;

public enum MacType {
    /**
     * 无MAC值
     */
    MAC_NONE,
    /**
     * X99
     */
    MAC_X99
}
