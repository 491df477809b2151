/*
 * Current-item callback that WheelView calls after every OnWheelChangedListener.
 */
package com.landavan.km.view.wheelview;

/**
 * 滚轮选中项改变（弹窗中的滚轮使用）
 */
public interface WheelChangeListener {
    void onWheelChanged(WheelView wheel, int oldValue, int newValue);
}
