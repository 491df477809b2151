package com.landavan.km.dialog;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * PopupWindow：全屏高度的弹窗在 Android 7.0 起用 showAsDropDown 时会盖住锚点，
 * 这里把高度改为锚点下方剩余的高度
 */
public class CustomPopupWindow extends PopupWindow {

    private final int requestedHeight;

    public CustomPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
        this.requestedHeight = height;
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        if (Build.VERSION.SDK_INT >= 24 && requestedHeight == ViewGroup.LayoutParams.MATCH_PARENT) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int height = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(height);
        }
        super.showAsDropDown(anchor, xoff, yoff);
    }
}
