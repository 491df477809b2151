/*
 * Two-value flag that DeviceInfo keeps as its personalization state, telling default from already
 * customized.
 */
package com.newland.mtype.module.common.personalization;

public enum PersonalizationMode {

    /**
     * 默认
     */
    DEFAULT,
    /**
     * 已经定制
     */
    PERSONALIZATION;
}
