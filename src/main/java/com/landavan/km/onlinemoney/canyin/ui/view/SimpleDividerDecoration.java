/*
 * Draws a thin gray_f line under the rows of a RecyclerView. getItemOffsets reserves dividerHeight
 * pixels below every item, and onDraw paints that gap for each attached child except the last. The
 * line spans the list's width between its left and right padding.
 */
package com.landavan.km.onlinemoney.canyin.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.landavan.km.R;

public class SimpleDividerDecoration extends RecyclerView.ItemDecoration {
    private Paint dividerPaint;
    private int dividerHeight = 1;

    public SimpleDividerDecoration(Context context) {
        dividerPaint = new Paint();
        dividerPaint.setColor(ContextCompat.getColor(context, R.color.gray_f));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Every item gets the bottom gap, including the last one, even though onDraw never paints
        // under the last attached child.
        outRect.bottom = dividerHeight;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // Stops at childCount - 1, so with 5 attached children lines are drawn under children 0 to
        // 3 only; with zero or one child nothing is drawn.
        for (int i = 0; i < childCount - 1; i++) {
            View childView = parent.getChildAt(i);
            // The band runs from the child's bottom edge down dividerHeight pixels, the same strip
            // reserved in getItemOffsets.
            float top = childView.getBottom();
            float bottom = childView.getBottom() + dividerHeight;
            c.drawRect(left, top, right, bottom, dividerPaint);
        }
    }
}
