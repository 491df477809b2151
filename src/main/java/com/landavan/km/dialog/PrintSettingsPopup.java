/*
 * A popup with two option rows that both report to one click listener from the caller; BasePopup
 * supplies the window itself.
 */
package com.landavan.km.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;

import com.landavan.km.R;

public class PrintSettingsPopup extends BasePopup {

    private LinearLayout firstLayout;
    private LinearLayout secondLayout;

    public PrintSettingsPopup(Context context) {
        // 0 and 0 become WRAP_CONTENT in BasePopup, and -1 selects PopupWindow's default
        // animation.
        this(context, 0, 0, -1);
    }

    public PrintSettingsPopup(Context context, int width, int height, int animStyle) {
        super(context, width, height, animStyle);
        initViews(getContentView());
    }

    private void initViews(View contentView){
        // Replaces BasePopup's coloured background with a transparent one.
        getPopupWindow().setBackgroundDrawable(new ColorDrawable(0));
        firstLayout = contentView.findViewById(R.id.lin_wyd);
        secondLayout = contentView.findViewById(R.id.lin_ly);
    }

    @Override
    public int getLayoutId() {
        return R.layout.popup_dysz;
    }

    /**
     * Callers tell the two rows apart by the clicked view's id.
     */
    public void setItemClickListener(View.OnClickListener optionClickListener){
        firstLayout.setOnClickListener(optionClickListener);
        secondLayout.setOnClickListener(optionClickListener);
    }

}
