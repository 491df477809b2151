/*
 * Lets the user drag an activity's whole content to the right and finish the activity with that
 * swipe. attachToActivity moves the decor view's first child into this layout and puts the layout
 * in its place, and from then on the layout scrolls itself. onInterceptTouchEvent takes over a
 * mostly horizontal rightward drag past the touch slop, and onTouchEvent scrolls by each move's
 * delta. On release, onTouchEvent starts a Scroller run either off screen or back to zero, and
 * computeScroll drives it and finishes the activity when a closing run ends. dispatchDraw paints a
 * left shadow and a black background whose alpha falls as the scroll grows.
 */
package com.landavan.km.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.landavan.km.R;

import java.util.LinkedList;
import java.util.List;

public class SwipeBackLayout extends FrameLayout {
    /**
     * Target of every scroll; attachToActivity sets it to this layout, so the layout scrolls its
     * own children.
     */
    private View contentView;//右滑控件
    /**
     * Set once a closing animation has ended and the activity has been asked to finish.
     */
    private boolean finished;
    /**
     * Chosen on release: true makes computeScroll finish the activity when the Scroller ends.
     */
    private boolean finishOnScroll;//是否是回退
    /**
     * True once a move goes right beyond touchSlop with less than touchSlop vertical drift; only
     * then do moves scroll the content.
     */
    private boolean dragging;

    /**
     * Raw screen coordinates recorded on ACTION_DOWN in onInterceptTouchEvent; lastX is then
     * updated by each move to give per-move deltas.
     */
    private int startY;
    private int startX;
    private int lastX;
    private VelocityTracker velocityTracker;
    private Scroller scroller;
    /**
     * Layout width captured in onLayout; it is the close distance and sets the half-width
     * threshold.
     */
    private int screenWidth;
    private int touchSlop;
    /**
     * Pixels per second, matching computeCurrentVelocity(1000) on release.
     */
    private int minFlingVelocity = 600;
    /**
     * Every ViewPager found under this layout; a touch over one that is not on page 0 is left to
     * that pager.
     */
    private List<ViewPager> viewPagers = new LinkedList<>();
    private Activity activity;
    private Drawable shadowDrawable;// 左侧阴影
    private boolean enableSlide = true;
    private boolean showLeftShadow = true;
    /**
     * Background alpha reached by the fade-in; grows in steps of 5 until it is at least maxAlpha.
     */
    private int currentAlpha = 0;
    private int maxAlpha = 180;

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        scroller = new Scroller(context);
        shadowDrawable = getResources().getDrawable(R.drawable.shadow_left);
    }


    /**
     * Pager bounds are tested against the screen coordinates of the touch. Returns null when no
     * pagers are known or none is under the touch.
     */
    private ViewPager findTouchedViewPager(List<ViewPager> viewPagers, MotionEvent event) {
        if (viewPagers == null || viewPagers.size() == 0) {
            return null;
        }

        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        Rect rect = new Rect();
        int[] location = new int[2];
        for (ViewPager childrenViewPager : viewPagers) {
            childrenViewPager.getLocationOnScreen(location);
            rect.set(location[0], location[1], location[0] + childrenViewPager.getWidth(),
                    location[1] + childrenViewPager.getHeight());
            if (rect.contains(x, y)) {
                return childrenViewPager;
            }
        }
        return null;
    }

    /**
     * Depth-first walk that adds each ViewPager and does not look inside it, so pagers nested
     * inside a pager are not collected.
     */
    private void collectViewPagers(List<ViewPager> candidates, ViewGroup vp) {
        int childCount = vp.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = vp.getChildAt(i);
            if (child instanceof ViewPager) {
                candidates.add((ViewPager) child);
            } else if (child instanceof ViewGroup) {
                collectViewPagers(candidates, (ViewGroup) child);
            }
        }
    }

    private void updateBackgroundAlpha() {
        // Alpha falls linearly with drag distance: width 1080, scrollX -540 and maxAlpha 180 give
        // a delta of 90 and an alpha of 90; abs is needed because a rightward drag makes scrollX
        // negative.
        int alphaDelta = (int) Math.abs((contentView.getScrollX() * 1.0f / getWidth()) * maxAlpha);
        setBackgroundColor(Color.argb(maxAlpha - alphaDelta, 0, 0, 0));
    }

    private void animateClose() {
        // Remaining distance to a scroll of about -screenWidth: width 1080 and scrollX -600 give
        // 480, so the content moves from -600 to -1079 over 480 ms, one millisecond per pixel.
        int durationX = screenWidth + contentView.getScrollX();
        scroller.startScroll(contentView.getScrollX(), 0, -durationX + 1, 0, Math.abs(durationX));
        postInvalidate();
    }

    private void animateReset() {
        // Scrolls back to 0 over |scrollX| ms; scrollX -300 takes 300 ms.
        int durationX = contentView.getScrollX();
        scroller.startScroll(contentView.getScrollX(), 0, -durationX, 0, Math
                .abs(durationX));
        postInvalidate();
    }

    public void resetBackgroundAlpha() {
        // Cancels any pending fade step before clearing, otherwise the next step would paint the
        // background again.
        handler.removeCallbacksAndMessages(null);
        setBackgroundColor(Color.argb(0, 0, 0, 0));
    }

    /**
     * 如果想要开启侧滑功能的话,就一定要在Activity中调用1次本方法
     *
     * @param activity 要开启侧滑功能的Activity
     */
    public void attachToActivity(final Activity activity) {
        this.activity = activity;
        // Reads the theme's window background resource so the moved content paints it itself while
        // it slides; 0 if the theme sets none.
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{//获取窗口背景色
                android.R.attr.windowBackground});
        int background = a.getResourceId(0, 0);
        a.recycle();
        ViewGroup decorChild = (ViewGroup) activity.getWindow().getDecorView();
        ViewGroup contentView = (ViewGroup) decorChild.getChildAt(0);
        contentView.setBackgroundResource(background);
        // The content must leave the decor view before addView, because a view can have only one
        // parent.
        decorChild.removeView(contentView);//移除最上层的ViewGroup
        addView(contentView);//添加所有的控件
        // From here the layout itself is scrolled, carrying the moved content with it.
        this.contentView = this;
        decorChild.addView(this);//再次添加所有的控件
        if (!isShowLeftShadow()) {//如果不显示左边的阴影
            // Without the shadow, the background fades in after 350 ms, adding 5 alpha every 2 ms
            // until it reaches maxAlpha.
            handler.postDelayed(startFadeRunnable, 350);
        }
    }

    public boolean isShowLeftShadow() {
        return showLeftShadow;
    }

    @Override
    public void computeScroll() {
        // Runs while the Scroller is active; postInvalidate asks for another frame, so this is
        // called again until the run ends.
        if (scroller.computeScrollOffset()) {
            contentView.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
            // Only a closing run finishes the activity; a reset just stops at zero.
            if (scroller.isFinished()) {
                if (finishOnScroll) {
                    finished = true;
                    activity.finish();
                }
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (shadowDrawable != null && contentView != null && showLeftShadow) {
            // The shadow strip is one intrinsic width wide and sits just left of the content's
            // left edge, the area a rightward scroll uncovers.
            int left = contentView.getLeft() - shadowDrawable.getIntrinsicWidth();
            int right = left + shadowDrawable.getIntrinsicWidth();
            int top = contentView.getTop();
            int bottom = contentView.getBottom();
            shadowDrawable.setBounds(left, top, right, bottom);
            // Fades from 180 to 0 as the scroll reaches the full width, independent of maxAlpha.
            shadowDrawable.setAlpha(180 - (int) Math.abs((contentView.getScrollX() * 1.0f / getWidth()) * 180.0f));
            shadowDrawable.draw(canvas);
        }
        // 将背景渐变融合进内容布局并随内容中联动
        if (showLeftShadow || getScrollX() != 0) {
            updateBackgroundAlpha();
        }
    }

    /**
     * All delayed fade callbacks go through this handler, so removeCallbacksAndMessages(null)
     * stops the fade at any point.
     */
    private Handler handler = new Handler();
    private Runnable fadeInRunnable = new Runnable() {
        @Override
        public void run() {
            // Reposts itself every 2 ms; each step adds 5, so an alpha of 180 is reached after 36
            // steps.
            if (currentAlpha < maxAlpha) {
                currentAlpha += 5;
                setBackgroundColor(Color.argb(currentAlpha, 0, 0, 0));
                handler.postDelayed(fadeInRunnable, 2);
            }
        }
    };

    private Runnable startFadeRunnable = new Runnable() {
        @Override
        public void run() {
            handler.post(fadeInRunnable);
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        // Drops pending fade steps so none run after the view leaves the window.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!enableSlide) {
            return super.onInterceptTouchEvent(event);
        }
        // A touch over a pager showing any page but the first is not taken, so the pager can page
        // back; on page 0 a rightward swipe closes the activity.
        ViewPager touchedViewPager = findTouchedViewPager(viewPagers, event);
        if (touchedViewPager != null && touchedViewPager.getCurrentItem() != 0) {
            return super.onInterceptTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // A touch ends any fade-in at once, so the dragged content has the full dark
                // background behind it.
                if (currentAlpha < maxAlpha) {//让背景变成最大透明度 maxAlpha
                    currentAlpha = maxAlpha;
                    setBackgroundColor(Color.argb(maxAlpha, 0, 0, 0));
                    handler.removeCallbacksAndMessages(null);
                }
                startX = lastX = (int) event.getRawX();
                startY = (int) event.getRawY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int moveX = (int) event.getRawX();
                int moveY = (int) event.getRawY();
                // Intercepts only rightward movement past touchSlop with vertical drift under
                // touchSlop; leftward or vertical drags stay with the children.
                if (moveX - startX > touchSlop && Math.abs(moveY - startY) < touchSlop) {
                    return true;
                }
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            // Recomputed only when bounds change; the pager list is filled here, so a pager added
            // later is seen only after a later layout change.
            screenWidth = getWidth();
            collectViewPagers(viewPagers, this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!enableSlide) {
            return super.onTouchEvent(ev);
        }
        // One tracker per gesture; it is recycled and cleared on up or cancel.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                velocityTracker.addMovement(ev);
                int currentX = (int) ev.getRawX();
                // Positive when the finger moves left; scrollBy(dx) then follows the finger, and
                // rightward moves make scrollX negative.
                int dx = lastX - currentX;
                lastX = currentX;

                if (currentX - startX > touchSlop) {
                    if (Math.abs((int) ev.getRawY() - startY) < touchSlop) {
                        dragging = true;
                    }
                }

                // Follows the finger only while it is right of the start point, which keeps
                // scrollX at or below about zero.
                if (currentX - startX >= 0 && dragging) {
                    contentView.scrollBy(dx, 0);
                }

                break;
            }
            case MotionEvent.ACTION_UP: {
                // Velocities in pixels per second.
                velocityTracker.computeCurrentVelocity(1000);
                float xVelocity = velocityTracker.getXVelocity();
                float yVelocity = velocityTracker.getYVelocity();
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                dragging = false;
                // Angle of the release direction from the horizontal: x 1000 and y 300 give about
                // 16.7°, inside the 25° limit.
                double angle = Math.toDegrees(Math.atan(Math.abs(yVelocity) * 1.0f / Math.abs(xVelocity)));
                // Closes on a fast, mostly rightward fling, or on a release past half the width
                // unless flung left faster than minFlingVelocity; width 1080 and scrollX -600
                // close, since -600 <= -540.
                if ((xVelocity > minFlingVelocity && Math.abs(yVelocity) < xVelocity && Math.abs(angle) < 25.0)
                        || (!(xVelocity < -minFlingVelocity) && contentView.getScrollX() <= -screenWidth / 2)) {//如果从左边到右边速度大于规定值 并且
                    // y方向速度小于绝对值小于x方向速度 且角度小于25°
                    finishOnScroll = true;
                    animateClose();
                } else {
                    animateReset();
                    finishOnScroll = false;
                }
                break;
            }
            // A cancelled gesture always returns the content to rest.
            case MotionEvent.ACTION_CANCEL: {
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                dragging = false;
                animateReset();
                finishOnScroll = false;
                break;
            }
        }
        // Consumes every event so the later moves of the gesture keep arriving here.
        return true;
    }

    /**
     * 设置是否能够开启右滑
     *
     * @param enableSlide false 关闭
     */
    public void setEnableSlide(boolean enableSlide) {
        this.enableSlide = enableSlide;
    }

    /**
     * 设置右滑的渐变效果
     *
     * @param maxAlpha 透明度
     */
    public void setMaxAlpha(int maxAlpha) {
        this.maxAlpha = maxAlpha;
    }

    /**
     * 是否显示左边的阴影区域
     *
     * @param showLeftShadow false 不显示
     */
    public void setShowLeftShadow(boolean showLeftShadow) {
        this.showLeftShadow = showLeftShadow;
    }
}
