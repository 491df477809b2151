/*
 * Shows a popup with three option rows that all report to one click listener from the caller.
 * BasePopup supplies the window, sizing and dismissal; this class only swaps the background and
 * wires the rows.
 */
package com.landavan.km.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;

import com.landavan.km.R;

public class AddCouponPopup extends BasePopup {

    private LinearLayout discountLayout;
    private LinearLayout voucherLayout;
    private LinearLayout exchangeLayout;

    /**
     * 0 for width and height becomes WRAP_CONTENT in BasePopup, and -1 selects PopupWindow's
     * default animation.
     */
    public AddCouponPopup(Context context) {
        this(context, 0, 0, -1);
    }

    public AddCouponPopup(Context context, int width, int height, int animStyle) {
        super(context, width, height, animStyle);
        initViews(getContentView());
    }

    private void initViews(View contentView){
        // Replaces the coloured background set by BasePopup with a fully transparent one.
        getPopupWindow().setBackgroundDrawable(new ColorDrawable(0));
        discountLayout = contentView.findViewById(R.id.lin_zkq);
        voucherLayout = contentView.findViewById(R.id.lin_djq);
        exchangeLayout = contentView.findViewById(R.id.lin_dhq);
    }

    @Override
    public int getLayoutId() {
        return R.layout.popup_add_coupon;
    }

    public void setOptionClickListener(View.OnClickListener optionClickListener){
        discountLayout.setOnClickListener(optionClickListener);
        voucherLayout.setOnClickListener(optionClickListener);
        exchangeLayout.setOnClickListener(optionClickListener);
    }

}
