/*
 * Callback with the wheel plus its previous and new current item.
 */
package com.landavan.km.view.wheelview;

/**
 * 滚轮当前项改变（滚动中也会触发）
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
