/*
 * Composes an icon and a caption inside a LinearLayout, taking their content and an initial
 * enabled flag from styled XML attributes. The constructor creates both child views, fills them
 * from the attributes, adds the icon first and the caption second, then applies the enabled state.
 * setEnabled routes through two helpers: one greys the icon with a zero-saturation color filter,
 * the other switches the caption between two color resources.
 */
package com.landavan.km.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landavan.km.R;

public class ItemCardView extends LinearLayout {

    private TextView                titleView;

    private ImageView               iconView;

    public ItemCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);

        // Values are read by index 0, 1 and 2, so each read depends on the order of entries in
        // R.styleable.ItemCardView; reordering that declaration changes which value each read
        // returns.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ItemCardView);

        // A missing enabled attribute defaults to true, while a missing title or icon comes back
        // null and leaves the caption empty or the image cleared.
        boolean enabled = typedArray.getBoolean(0, true);
        String title = typedArray.getString(2);
        Drawable iconDrawable = typedArray.getDrawable(1);

        titleView.setText(title);
        iconView.setImageDrawable(iconDrawable);

        // Recycled only after all three values are read; the TypedArray must not be used after
        // this call.
        typedArray.recycle();

        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        addView(iconView, iconParams);

        titleView.setTextSize(14);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.CENTER;
        // The dimension resource is converted to whole pixels and used as the gap above the
        // caption.
        titleParams.topMargin = getResources().getDimensionPixelSize(R.dimen.size10);
        addView(titleView, titleParams);

        // Called last, after both children exist, because the two gray-out helpers dereference
        // iconView and titleView.
        setEnabled(enabled);

    }

    private void initViews(Context context) {
        iconView = new ImageView(context);
        titleView = new TextView(context);
    }

    @Override
    public void setEnabled(boolean enabled) {
        setImageColorGray(enabled);
        setTextViewColorGray(enabled);
    }

    public void setImageColorGray(boolean enabled) {
        if (enabled) {
            iconView.setColorFilter(null);
        } else {
            ColorMatrix matrix = new ColorMatrix();
            // Saturation 0 reduces every pixel to its luminance, so the icon shows in grayscale;
            // passing a null filter in the enabled branch restores the original colors.
            matrix.setSaturation(0);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            iconView.setColorFilter(filter);
        }

    }

    public void setTextViewColorGray(boolean enabled) {
        if (enabled) {
            titleView.setTextColor(getResources().getColor(R.color.black));
        } else {
            titleView.setTextColor(getResources().getColor(R.color.line_color));
        }
    }

}
