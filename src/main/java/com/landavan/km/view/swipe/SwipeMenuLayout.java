/*
 * Wraps one list row: a horizontal strip of menu buttons sits at the right edge of a FrameLayout,
 * with the row's content view stacked over it. Sliding moves only the content, through
 * translationX, and SwipeMenuListView drives it via setOffset, open and close. Each button click
 * is reported back to that list along with the row's position field, which the adapter sets.
 */
package com.landavan.km.view.swipe;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 一行：内容视图盖在右侧的菜单上，左滑露出菜单
 */
class SwipeMenuLayout extends FrameLayout {

    final View contentView;
    final SwipeMenu menu;
    private final LinearLayout menuView;
    private final int menuWidth;
    private int offset;
    /**
     * The adapter position this row currently shows, set by the list's adapter before each use.
     */
    int position;

    SwipeMenuLayout(View contentView, SwipeMenu menu, final SwipeMenuListView listView) {
        super(contentView.getContext());
        this.contentView = contentView;
        this.menu = menu;
        menuView = new LinearLayout(getContext());
        menuView.setOrientation(LinearLayout.HORIZONTAL);
        int width = 0;
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            SwipeMenuItem item = items.get(i);
            TextView itemView = new TextView(getContext());
            itemView.setGravity(Gravity.CENTER);
            itemView.setText(item.getTitle());
            if (item.getTitleSize() > 0) {
                itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
            }
            itemView.setTextColor(item.getTitleColor());
            itemView.setBackground(item.getBackground());
            final int index = i;
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listView.onMenuItemClicked(SwipeMenuLayout.this, index);
                }
            });
            // Each button is exactly its item's width and as tall as the row, and the total
            // becomes menuWidth.
            menuView.addView(itemView, new LinearLayout.LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
            width += item.getWidth();
        }
        menuWidth = width;
        // The menu is added before the content so that the content, drawn later, covers it.
        addView(menuView, new LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
        ViewGroup.LayoutParams contentParams = contentView.getLayoutParams();
        // Keeps the content's own requested height, falling back to wrap_content when the content
        // has no params.
        int height = contentParams != null ? contentParams.height : ViewGroup.LayoutParams.WRAP_CONTENT;
        addView(contentView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        // Starts closed, which also hides the menu.
        setOffset(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 菜单与内容同高
        measureChild(contentView, widthMeasureSpec, heightMeasureSpec);
        // The row's height is whatever the content measures to. The menu is then forced to
        // menuWidth by that height, and the row takes the full width offered.
        int height = contentView.getMeasuredHeight();
        menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    int getMenuWidth() {
        return menuWidth;
    }

    int getOffset() {
        return offset;
    }

    /** 内容左移 offset 像素（0..菜单宽度），菜单仅在露出时可点击 */
    void setOffset(int offset) {
        // The offset is clamped into range: with a 200-pixel menu, 250 becomes 200 and -30 becomes
        // 0.
        this.offset = Math.max(0, Math.min(menuWidth, offset));
        contentView.setTranslationX(-this.offset);
        menuView.setVisibility(this.offset > 0 ? VISIBLE : INVISIBLE);
    }

    boolean isOpen() {
        // Any partial slide counts as open.
        return offset > 0;
    }

    void open() {
        setOffset(menuWidth);
    }

    void close() {
        setOffset(0);
    }
}
