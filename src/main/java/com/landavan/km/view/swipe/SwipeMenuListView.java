/*
 * A ListView whose rows slide left to show a per-row button menu. setAdapter wraps the adapter in
 * MenuAdapter, which puts each row view into a SwipeMenuLayout with a menu from the creator. Touch
 * handling records the row under the finger on down and decides once per gesture between a
 * horizontal swipe and normal list scrolling. While swiping it moves the row, and on release it
 * snaps the row fully open or closed. openView tracks the one row left open, which closes on a
 * touch elsewhere, on a menu click, or when its layout is recycled onto another position.
 */
package com.landavan.km.view.swipe;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * 可左滑出菜单的列表：setMenuCreator 为每行建立菜单，点击菜单项回调 OnMenuItemClickListener
 */
public class SwipeMenuListView extends ListView {

    /**
     * The gesture states are: undecided, a horizontal swipe owned by this list, or vertical
     * movement left to ListView for the rest of the gesture.
     */
    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_X = 1;
    private static final int TOUCH_Y = 2;

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private int touchSlop;
    private float downX;
    private float downY;
    private int touchState = TOUCH_NONE;
    /**
     * The touched row's offset at touch down, so that dragging an already open row continues from
     * its open position.
     */
    private int startOffset;
    /**
     * The row under the initial touch, or null. touchState is TOUCH_X only while this is non-null.
     */
    private SwipeMenuLayout touchView;
    /**
     * The row left open by the last swipe, or null.
     */
    private SwipeMenuLayout openView;

    public interface OnMenuItemClickListener {
        /**
         * @param position 行位置
         * @param index    菜单项序号
         * @return false 时关闭菜单
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public SwipeMenuListView(Context context) {
        super(context);
        init(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // The minimum travel in pixels before a move counts as a swipe or a scroll.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // ListView stores the wrapper, and the original adapter stays reachable through
        // getWrappedAdapter.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    void onMenuItemClicked(SwipeMenuLayout layout, int index) {
        // With no listener, keepOpen stays false, so the menu closes on every click. openView is
        // cleared only when it is this row.
        boolean keepOpen = false;
        if (onMenuItemClickListener != null) {
            keepOpen = onMenuItemClickListener.onMenuItemClick(layout.position, layout.menu, index);
        }
        if (!keepOpen) {
            layout.close();
            if (openView == layout) {
                openView = null;
            }
        }
    }

    /** 关闭已打开的菜单 */
    public void smoothCloseMenu() {
        if (openView != null) {
            // close() sets the offset straight to 0.
            openView.close();
            openView = null;
        }
    }

    private SwipeMenuLayout rowAt(float x, float y) {
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION) {
            return null;
        }
        // pointToPosition returns an adapter position, and subtracting the first visible position
        // gives the child index. Rows that are not a SwipeMenuLayout give null.
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (menuCreator != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    // Each new gesture starts undecided.
                    touchState = TOUCH_NONE;
                    touchView = rowAt(downX, downY);
                    startOffset = touchView != null ? touchView.getOffset() : 0;
                    if (openView != null && openView != touchView) {
                        // 点别处先关闭已打开的菜单
                        smoothCloseMenu();
                        // Returning true routes this down and the rest of the gesture to
                        // onTouchEvent, so the touched row's own views do not receive it.
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Once a horizontal swipe is detected, the list takes over the gesture, and
                    // the child that had it receives ACTION_CANCEL.
                    if (checkSwipe(ev)) {
                        return true;
                    }
                    break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean checkSwipe(MotionEvent ev) {
        // The decision is made once per gesture. It becomes horizontal only when dx passes the
        // slop and beats dy, and vertical once dy passes the slop. With a slop of 16, dx 20 and dy
        // 5 starts a swipe, while dx 10 and dy 20 fixes TOUCH_Y so later sideways motion is
        // ignored. A gesture that began off any row is never a swipe.
        if (touchState == TOUCH_NONE && touchView != null) {
            float dx = Math.abs(ev.getX() - downX);
            float dy = Math.abs(ev.getY() - downY);
            if (dx > touchSlop && dx > dy) {
                touchState = TOUCH_X;
                return true;
            } else if (dy > touchSlop) {
                touchState = TOUCH_Y;
            }
        }
        return touchState == TOUCH_X;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (menuCreator == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Records the down here only when no row was recorded for it yet.
                if (touchState == TOUCH_NONE && touchView == null) {
                    downX = ev.getX();
                    downY = ev.getY();
                    touchView = rowAt(downX, downY);
                    startOffset = touchView != null ? touchView.getOffset() : 0;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Read before checkSwipe so the cancel below goes out only once, on the move that
                // starts the swipe.
                boolean wasSwiping = touchState == TOUCH_X;
                if (checkSwipe(ev)) {
                    if (!wasSwiping) {
                        // 取消列表自身的按下 / 点击
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        // Lets ListView drop its pressed state and any pending click before the
                        // row starts sliding.
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                    }
                    // Moving the finger left grows the offset: start 0, down at x 500 and now at
                    // 380 gives 120. An open 200-pixel row dragged 50 pixels right gives 150.
                    // setOffset clamps the result.
                    touchView.setOffset(startOffset + (int) (downX - ev.getX()));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchState == TOUCH_X && touchView != null) {
                    // Snaps at half the menu width: with a 200-pixel menu, an offset of 101 opens
                    // and 100 closes. Returning true keeps the release from reaching ListView.
                    if (touchView.getOffset() > touchView.getMenuWidth() / 2) {
                        touchView.open();
                        openView = touchView;
                    } else {
                        touchView.close();
                        openView = null;
                    }
                    touchState = TOUCH_NONE;
                    touchView = null;
                    return true;
                }
                // Not a swipe, so the state is reset and ListView handles the tap or scroll.
                touchState = TOUCH_NONE;
                touchView = null;
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 把数据适配器的每一行包上侧滑菜单
     */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (menuCreator == null) {
                // Without a creator, rows are unwrapped: a recycled wrapper's content view is
                // handed back as convertView, and the plain row view is returned.
                return adapter.getView(position, convertView instanceof SwipeMenuLayout
                        ? ((SwipeMenuLayout) convertView).contentView : convertView, parent);
            }
            SwipeMenuLayout layout = convertView instanceof SwipeMenuLayout ? (SwipeMenuLayout) convertView : null;
            // The old content is offered for reuse, and the wrapper is kept only if the adapter
            // returned that same view.
            View content = adapter.getView(position, layout != null ? layout.contentView : null, parent);
            if (layout == null || layout.contentView != content) {
                // A view can have only one parent, so content still inside an old wrapper is
                // detached before a new wrapper adds it.
                if (content.getParent() instanceof ViewGroup) {
                    ((ViewGroup) content.getParent()).removeView(content);
                }
                SwipeMenu menu = new SwipeMenu(getContext());
                menuCreator.create(menu);
                layout = new SwipeMenuLayout(content, menu, SwipeMenuListView.this);
            }
            // A recycled wrapper must not carry an open menu to another row, so it closes unless
            // it is the open row still showing the same position. This compares the old position,
            // so it must stay before the assignment below.
            if (layout != openView || layout.position != position) {
                layout.close();
                if (openView == layout) {
                    openView = null;
                }
            }
            layout.position = position;
            return layout;
        }

        /**
         * All remaining methods forward to the wrapped adapter, so counts, ids, view types and
         * observers are the wrapped adapter's own.
         */
        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
