/*
 * Choices for ShareBuilder.setTheme; CLASSIC is its default.
 */
package com.landavan.km.share;

/**
 * 分享界面样式
 */
public enum ShareStyle {
    CLASSIC
}
