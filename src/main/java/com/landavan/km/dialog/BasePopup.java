/*
 * Builds a PopupWindow from a subclass layout and reports opening and closing to an optional
 * PopupStateListener. init inflates the layout during construction, so getLayoutId must not depend
 * on subclass fields. The show methods notify the listener with true after showing. On any
 * dismissal, the dismiss listener first calls onVisibilityChanged(false) and then notifies the
 * listener with false.
 */
package com.landavan.km.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.landavan.km.R;

public abstract class BasePopup {

    private Context context;

    private PopupStateListener listener;

    private PopupWindow popupWindow;
    private View contentView;
    private LayoutInflater inflater;

    public abstract int getLayoutId();

    public PopupWindow getPopupWindow() {
        return this.popupWindow;
    }

    public BasePopup(Context context) {
        // -1 for both sizes makes the popup MATCH_PARENT in each direction.
        this(context, -1, -1, R.style.PopupScaleAnimation);
    }

    public BasePopup(Context context, int width, int height, int animStyle) {
        init(context, width, height, animStyle);
    }

    private void init(Context context, int width, int height, int animStyle) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(getLayoutId(), null);
        // 0 表示 WRAP_CONTENT，-1 表示 MATCH_PARENT
        width = width == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : (width == -1 ? ViewGroup.LayoutParams.MATCH_PARENT : width);
        // Any other value, such as 300, passes on unchanged as a size in pixels.
        height = height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : (height == -1 ? ViewGroup.LayoutParams.MATCH_PARENT : height);
        popupWindow = new CustomPopupWindow(contentView, width, height);
        popupWindow.setAnimationStyle(animStyle);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xa57f7f7f));
        // Being outside-touchable and focusable lets a tap outside the window or the back key
        // close the popup. That closing then runs the dismiss listener below.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                onVisibilityChanged(false);
                if (listener != null){
                    listener.onPopupStateChanged(popupWindow, false);
                }
            }
        });
    }

    public void showAsDropDown(View anchor, int xOffset, int yOffset) {
        popupWindow.showAsDropDown(anchor, xOffset, yOffset);
        if (listener != null){
            listener.onPopupStateChanged(popupWindow, true);
        }
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
        if (listener != null){
            listener.onPopupStateChanged(popupWindow, true);
        }
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public void setPopupStateListener(PopupStateListener listener) {
        this.listener = listener;
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    /**
     * Hook for subclasses; this class calls it only with false, on dismiss, and never when
     * showing.
     */
    protected void onVisibilityChanged(boolean visible) {

    }

    public View getContentView() {
        return contentView;
    }

    public interface PopupStateListener {
        void onPopupStateChanged(PopupWindow popupWindow, boolean openState);
    }

}
