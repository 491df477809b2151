/*
 * Callbacks marking the start and end of one wheel scrolling session.
 */
package com.landavan.km.view.wheelview;

/**
 * 滚轮开始 / 停止滚动
 */
public interface OnWheelChangedListener2 {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
