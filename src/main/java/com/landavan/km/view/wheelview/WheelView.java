/*
 * Draws a vertical picker whose current item sits centred, with extra items built above and below
 * the visible ones so scrolling shows no gaps. Item views come from a WheelAdapter and live in an
 * off-screen LinearLayout that onDraw translates by scrollingOffset. Touch drags and Scroller
 * animations both feed pixel deltas into doScroll, which moves currentItem once the offset passes
 * half an item and keeps the remainder in scrollingOffset. Animation runs in phases through
 * scrollStep: a fling or programmatic scroll, then justify snapping to the nearest item, then
 * finishScrolling resetting state and notifying scrolling listeners.
 */
package com.landavan.km.view.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.landavan.km.view.wheelview.adapter.WheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：上下拖动或甩动选择一项，停止时对齐到中间一项。
 * 项的视图由 WheelAdapter 提供；可循环（setCyclic）。
 */
public class WheelView extends View {

    private static final int DEF_VISIBLE_ITEMS = 5;
    /**
     * Duration in milliseconds of tap scrolls, animated setCurrentItem and the snap animation.
     */
    private static final int SCROLL_DURATION = 400;
    /**
     * Pixel tolerance: justify skips animating an offset no larger than this, and scrollStep ends
     * a scroll closer than this to its target.
     */
    private static final int MIN_DELTA_FOR_SCROLLING = 1;

    /**
     * Index of the centred item; setCurrentItem rejects or wraps out-of-range values and
     * invalidateWheel pulls it back when the adapter shrinks.
     */
    private int currentItem = 0;
    private int visibleItems = DEF_VISIBLE_ITEMS;
    /**
     * Cached pixel height of one item, taken from the first child's measured height or from
     * getHeight()/visibleItems; 0 means not yet known, which blocks animated selection and makes
     * onDraw and doScroll do nothing.
     */
    private int itemHeight = 0;
    private boolean isCyclic = false;
    /** 是否画出中间选中框（弹窗中的滚轮不画，由适配器将选中项变色） */
    private boolean timeWheel = true;

    private WheelAdapter viewAdapter;
    private LinearLayout itemsLayout;
    /**
     * Adapter index shown by the first child of itemsLayout; it can be negative or past the end,
     * where blank or wrapped items fill the slot.
     */
    private int firstItem;
    /**
     * Pixel shift of the drawn items from the centred position; positive values reveal earlier
     * items, negative ones later items, and doScroll keeps it near zero by moving currentItem.
     */
    private int scrollingOffset;
    /**
     * True from the first drag or animation until finishScrolling, so scrolling listeners hear one
     * start and one finish per session.
     */
    private boolean isScrollingPerformed;

    private Scroller scroller;
    private VelocityTracker velocityTracker;
    private float lastTouchedY;
    /**
     * Scroller Y already applied, so scrollStep passes doScroll only the new difference.
     */
    private int lastScrollY;
    /**
     * True while the Scroller runs the snap started by justify, so scrollStep then finishes
     * instead of justifying again.
     */
    private boolean justifying;
    private int touchSlop;
    /**
     * Y of ACTION_DOWN, compared with touchSlop to tell a tap from a drag.
     */
    private float downY;

    private Paint linePaint;
    private GradientDrawable topShadow;
    private GradientDrawable bottomShadow;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelChangedListener2> scrollingListeners = new ArrayList<>();
    private final List<WheelChangeListener> wheelChangeListeners = new ArrayList<>();

    /**
     * Any adapter data change discards the item views and re-clamps currentItem through
     * invalidateWheel.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidateWheel();
        }

        @Override
        public void onInvalidated() {
            invalidateWheel();
        }
    };

    /**
     * Advances the Scroller once per animation frame and reposts itself until it is done; a
     * finished scroll phase then starts justify, and a finished snap calls finishScrolling.
     */
    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                int currY = scroller.getCurrY();
                // Delta is previous minus current Y, so a Scroller moving toward positive Y pushes
                // scrollingOffset negative and selects later items.
                int delta = lastScrollY - currY;
                lastScrollY = currY;
                if (delta != 0) {
                    doScroll(delta);
                }
                // 非循环滚轮到头后停止
                if (Math.abs(currY - scroller.getFinalY()) < MIN_DELTA_FOR_SCROLLING) {
                    scroller.forceFinished(true);
                }
            }
            if (!scroller.isFinished()) {
                postOnAnimation(this);
            } else if (!justifying) {
                justify();
            } else {
                finishScrolling();
            }
        }
    };

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // The interpolator shapes the startScroll animations used by scroll and justify.
        scroller = new Scroller(context, new DecelerateInterpolator());
        // System distance under which a down-up pair counts as a tap.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(0xFFDDDDDD);
        linePaint.setStrokeWidth(2);
        // Gradient overlays that fade items near the top and bottom edges; onDraw paints them over
        // the items.
        topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xEEFFFFFF, 0x00FFFFFF});
        bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{0xEEFFFFFF, 0x00FFFFFF});
    }

    // ------------------------------------------------------------------ 设置

    public void setViewAdapter(WheelAdapter adapter) {
        // Unregisters from the previous adapter so its later changes no longer reset this wheel.
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        invalidateWheel();
    }

    public WheelAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public int getVisibleItems() {
        return visibleItems;
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidateWheel();
    }

    public boolean isCyclic() {
        return isCyclic;
    }

    public void setTimeWheel(boolean timeWheel) {
        this.timeWheel = timeWheel;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    public void addScrollingListener(OnWheelChangedListener2 listener) {
        scrollingListeners.add(listener);
    }

    public void addWheelChangeListener(WheelChangeListener listener) {
        wheelChangeListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * 选中第 index 项（循环滚轮自动回绕，非循环时越界忽略），通知改变监听
     */
    public void setCurrentItem(int index, boolean animated) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (isCyclic) {
                // Cyclic wrap, e.g. with 12 items index -1 becomes 11 and 13 becomes 1.
                while (index < 0) {
                    index += count;
                }
                index %= count;
            } else {
                return;
            }
        }
        if (index == currentItem) {
            return;
        }
        // Animated selection needs a known item height; the scroll then reaches index through
        // doScroll, which notifies listeners as the offset crosses items.
        if (animated && itemHeight > 0) {
            int itemsToScroll = index - currentItem;
            scroll(itemsToScroll, SCROLL_DURATION);
            return;
        }
        // Offset is cleared because rebuildItems recentres itemsLayout on the new current item.
        scrollingOffset = 0;
        int old = currentItem;
        currentItem = index;
        notifyChangingListeners(old, currentItem);
        rebuildItems();
        invalidate();
    }

    /** 滚动 itemsToScroll 项 */
    public void scroll(int itemsToScroll, int time) {
        // The Scroller runs from 0 to distance and scrollStep feeds the negated steps to doScroll,
        // so a positive count moves to later items; e.g. height 40, offset 0, itemsToScroll 2
        // gives distance 80 and the offset ends at -80, two items on.
        int distance = itemsToScroll * getItemHeight() - scrollingOffset;
        // Cancels any running animation before the Scroller is reused.
        stopScrolling();
        // Resetting lastScrollY and justifying makes scrollStep treat this as a fresh scroll phase
        // that is followed by a snap.
        lastScrollY = 0;
        justifying = false;
        scroller.startScroll(0, 0, 0, distance, time);
        startScrolling();
        postOnAnimation(scrollStep);
    }

    /**
     * A missing adapter counts as zero items.
     */
    private int itemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    protected void notifyChangingListeners(int oldValue, int newValue) {
        // Copies let a listener add or remove listeners during its callback;
        // OnWheelChangedListener ones run before WheelChangeListener ones.
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
        for (WheelChangeListener listener : new ArrayList<>(wheelChangeListeners)) {
            listener.onWheelChanged(this, oldValue, newValue);
        }
    }

    private void invalidateWheel() {
        int count = itemsCount();
        // Keeps currentItem in range after the adapter shrinks, e.g. count dropping to 28 with
        // currentItem 30 gives 27, or 2 when cyclic; listeners are not notified.
        if (count > 0 && currentItem >= count) {
            currentItem = isCyclic ? currentItem % count : count - 1;
        }
        scrollingOffset = 0;
        // Dropping itemsLayout makes the next onMeasure or onDraw build fresh item views.
        itemsLayout = null;
        requestLayout();
        invalidate();
    }

    // ------------------------------------------------------------------ 布局与绘制

    private int getItemHeight() {
        if (itemHeight != 0) {
            return itemHeight;
        }
        // Children measured by onMeasure give the real item height.
        if (itemsLayout != null && itemsLayout.getChildCount() > 0) {
            itemHeight = itemsLayout.getChildAt(0).getMeasuredHeight();
        }
        // Before any child is measured, the view height is split evenly, e.g. 200 px over 5 items
        // gives 40.
        if (itemHeight == 0 && getHeight() > 0) {
            itemHeight = getHeight() / visibleItems;
        }
        return itemHeight;
    }

    /** 以当前项为中心建立可见项（上下各多一项，供滚动时显示） */
    private void rebuildItems() {
        if (itemsLayout == null) {
            itemsLayout = new LinearLayout(getContext());
            itemsLayout.setOrientation(LinearLayout.VERTICAL);
        }
        // Old children are handed back in order as convertView for the new slots.
        List<View> recycled = new ArrayList<>();
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            recycled.add(itemsLayout.getChildAt(i));
        }
        itemsLayout.removeAllViews();
        // With 5 visible items half is 3, so indexes currentItem-3 to currentItem+3 are built,
        // seven views with one spare at each end.
        int half = visibleItems / 2 + 1;
        firstItem = currentItem - half;
        int count = itemsCount();
        for (int i = firstItem; i <= currentItem + half; i++) {
            View convert = recycled.isEmpty() ? null : recycled.remove(0);
            View view = itemView(i, count, convert);
            // itemView returns null only when the adapter is empty, so the layout then stays
            // childless.
            if (view != null) {
                itemsLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        // Children are laid out at the current width; this is skipped until the view has one.
        layoutItems(getWidth());
    }

    /**
     * Maps a slot index to a view: in-range indexes directly, out-of-range ones wrapped when
     * cyclic, otherwise a blank item that pads the ends.
     */
    private View itemView(int index, int count, View convert) {
        if (count == 0) {
            return null;
        }
        if (index >= 0 && index < count) {
            return viewAdapter.getItem(index, convert, itemsLayout);
        }
        if (isCyclic) {
            while (index < 0) {
                index += count;
            }
            return viewAdapter.getItem(index % count, convert, itemsLayout);
        }
        return viewAdapter.getEmptyItem(convert, itemsLayout);
    }

    private void layoutItems(int width) {
        if (itemsLayout == null || width <= 0) {
            return;
        }
        // Exact width with unbounded height lets each child take its natural height, which
        // getItemHeight reads.
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemsLayout.layout(0, 0, width, itemsLayout.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // Items are built on first measure so a child height exists to size the view.
        if (itemsLayout == null) {
            rebuildItems();
        }
        int measureWidth = widthSize > 0 ? widthSize : getSuggestedMinimumWidth();
        if (itemsLayout != null) {
            // AT_MOST lets a wrap_content width shrink to the widest item; an unspecified width
            // measures children freely and then adopts their width.
            int widthSpec = widthSize > 0 ? MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            itemsLayout.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            if (itemsLayout.getChildCount() > 0) {
                itemHeight = itemsLayout.getChildAt(0).getMeasuredHeight();
            }
            if (widthSize == 0) {
                measureWidth = itemsLayout.getMeasuredWidth();
            }
        }
        // Sized to show visibleItems items, e.g. 40 px items times 5 gives 200 before resolveSize
        // applies the parent's limits.
        int desiredHeight = itemHeight * visibleItems;
        setMeasuredDimension(resolveSize(Math.max(measureWidth, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(desiredHeight, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Relays out the children so they fill the new width.
        layoutItems(w);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (itemsCount() == 0) {
            return;
        }
        if (itemsLayout == null) {
            rebuildItems();
        }
        if (itemsLayout.getWidth() != getWidth()) {
            layoutItems(getWidth());
        }
        int height = getItemHeight();
        if (height == 0) {
            return;
        }
        canvas.save();
        // 当前项画在正中
        int top = (currentItem - firstItem) * height + (height - getHeight()) / 2;
        // E.g. 5 visible, item 40, view 200: half is 3, top = 120 - 80 = 40, so the current child
        // spans 80 to 120 around the centre 100; scrollingOffset then shifts everything.
        canvas.translate(0, -top + scrollingOffset);
        itemsLayout.draw(canvas);
        canvas.restore();

        if (timeWheel) {
            float center = getHeight() / 2f;
            // Two lines bound the centre item's slot.
            canvas.drawLine(0, center - height / 2f, getWidth(), center - height / 2f, linePaint);
            canvas.drawLine(0, center + height / 2f, getWidth(), center + height / 2f, linePaint);
        }
        // Shadows cover one and a half items at each edge and are drawn last so they lie over the
        // items.
        int shadowHeight = (int) (1.5 * height);
        topShadow.setBounds(0, 0, getWidth(), shadowHeight);
        topShadow.draw(canvas);
        bottomShadow.setBounds(0, getHeight() - shadowHeight, getWidth(), getHeight());
        bottomShadow.draw(canvas);
    }

    // ------------------------------------------------------------------ 滚动

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true still consumes the touch when disabled or empty, so parents do not get
        // it.
        if (!isEnabled() || itemsCount() == 0) {
            return true;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Stops parent scroll containers from intercepting vertical drags on this
                    // wheel.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                lastTouchedY = event.getY();
                downY = lastTouchedY;
                // A new touch halts any running fling or snap.
                stopScrolling();
                break;
            case MotionEvent.ACTION_MOVE:
                // A positive distance (finger moving down) raises scrollingOffset and selects
                // earlier items.
                int distance = (int) (event.getY() - lastTouchedY);
                if (distance != 0) {
                    startScrolling();
                    doScroll(distance);
                    // Updated only after a whole-pixel move, so sub-pixel motion accumulates
                    // instead of being dropped by the int cast.
                    lastTouchedY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity in pixels per second.
                velocityTracker.computeCurrentVelocity(1000);
                float velocityY = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (!isScrollingPerformed && Math.abs(event.getY() - downY) < touchSlop) {
                    // 点击上 / 下方的项：滚到该项
                    int items = (int) ((event.getY() - getHeight() / 2f) / Math.max(1, getItemHeight()) + (event.getY() > getHeight() / 2f ? 0.5f : -0.5f));
                    // Rounds the tap's distance from centre into items: view 200, item 40, tap at
                    // y 165 gives 1.625 + 0.5, truncated to 2; a tap within 20 px of centre gives
                    // 0, and CANCEL never scrolls.
                    if (items != 0 && event.getAction() == MotionEvent.ACTION_UP) {
                        scroll(items, SCROLL_DURATION);
                    }
                    break;
                }
                lastScrollY = 0;
                justifying = false;
                // Fling bounds: effectively unlimited when cyclic, otherwise the height of all
                // items in each direction.
                int max = isCyclic ? 0x7FFFFFFF : itemsCount() * getItemHeight();
                // Velocity is negated because scrollStep negates the Scroller's movement again, so
                // a downward flick moves toward earlier items like a drag.
                scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -max, max);
                startScrolling();
                postOnAnimation(scrollStep);
                break;
        }
        return true;
    }

    private void startScrolling() {
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            for (OnWheelChangedListener2 listener : new ArrayList<>(scrollingListeners)) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void stopScrolling() {
        // Stops pending frames and the Scroller; scrolling listeners are not notified here.
        removeCallbacks(scrollStep);
        scroller.forceFinished(true);
    }

    /** 停止后对齐到最近一项 */
    private void justify() {
        justifying = true;
        lastScrollY = 0;
        int offset = scrollingOffset;
        int height = getItemHeight();
        // Whether an item exists on the offset's side: a positive offset needs an earlier item,
        // otherwise a later one.
        boolean needToIncrease = offset > 0 ? currentItem > 0 : currentItem < itemsCount() - 1;
        // Past half an item the snap goes to the neighbour, e.g. height 40, offset 30 becomes -10,
        // so doScroll receives +10, reaches 40 and moves one item earlier with offset 0.
        if ((isCyclic || needToIncrease) && Math.abs((float) offset) > (float) height / 2) {
            offset += offset < 0 ? height : -height;
        }
        if (Math.abs(offset) > MIN_DELTA_FOR_SCROLLING) {
            // The deltas fed to doScroll total -offset, e.g. offset -12 is scrolled by -12, which
            // adds 12 and returns scrollingOffset to zero.
            scroller.startScroll(0, 0, 0, offset, SCROLL_DURATION);
            postOnAnimation(scrollStep);
        } else {
            finishScrolling();
        }
    }

    private void finishScrolling() {
        justifying = false;
        // Any residue left by the snap is cleared so the current item is drawn exactly centred.
        if (scrollingOffset != 0) {
            scrollingOffset = 0;
            invalidate();
        }
        if (isScrollingPerformed) {
            isScrollingPerformed = false;
            for (OnWheelChangedListener2 listener : new ArrayList<>(scrollingListeners)) {
                listener.onScrollingFinished(this);
            }
        }
    }

    /** 滚动 delta 像素（向下为正），越过半项时改变当前项 */
    private void doScroll(int delta) {
        scrollingOffset += delta;
        int height = getItemHeight();
        if (height == 0) {
            return;
        }
        // Whole items crossed, truncated toward zero; e.g. height 40, offset 70 gives count 1 and
        // remainder 30.
        int count = scrollingOffset / height;
        int pos = currentItem - count;
        int itemCount = itemsCount();
        int fixPos = scrollingOffset % height;
        // A remainder up to half an item stays as offset; beyond that the wheel moves one more
        // item and the offset flips sign, so offset 70 ends at currentItem - 2 with offset -10.
        if (Math.abs(fixPos) <= height / 2) {
            fixPos = 0;
        }
        if (isCyclic && itemCount > 0) {
            if (fixPos > 0) {
                pos--;
                count++;
            } else if (fixPos < 0) {
                pos++;
                count--;
            }
            while (pos < 0) {
                pos += itemCount;
            }
            pos %= itemCount;
        } else {
            // At either end the selection clamps to the first or last item and count shrinks to
            // the items actually passed, leaving the extra pixels in scrollingOffset for justify
            // to pull back; e.g. currentItem 1, offset 100, height 40 gives item 0 and offset 60.
            if (pos < 0) {
                count = currentItem;
                pos = 0;
            } else if (pos >= itemCount) {
                count = currentItem - itemCount + 1;
                pos = itemCount - 1;
            } else if (pos > 0 && fixPos > 0) {
                pos--;
                count++;
            } else if (pos < itemCount - 1 && fixPos < 0) {
                pos++;
                count--;
            }
        }
        // Saved because setCurrentItem resets scrollingOffset to zero.
        int offset = scrollingOffset;
        if (pos != currentItem) {
            setCurrentItem(pos, false);
        } else {
            invalidate();
        }
        // Subtracts the pixels of the items just passed, keeping the drawn position continuous.
        scrollingOffset = offset - count * height;
        // Caps a large positive offset to between one and two view heights.
        if (scrollingOffset > getHeight() && getHeight() > 0) {
            scrollingOffset = scrollingOffset % getHeight() + getHeight();
        }
    }
}
