/*
 * Page-switch animation choices, NONE or SLIDE, carried in PageSwitchParam.
 */
package com.chinaums.dnyfrgm.fw;

/**
 * 页面切换常量
 */
public class PageSwitcherConst {

    /**
     * 切换动画
     */
    public enum AnimType {
        NONE, SLIDE
    }
}
