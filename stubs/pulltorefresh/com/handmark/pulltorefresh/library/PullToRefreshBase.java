// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library), which is not on Maven Central.
// A working pull-to-refresh container: the refreshable view sits between a header and a footer label; pulling down
// at the top (modes PULL_FROM_START, BOTH) or up at the bottom (PULL_FROM_END, BOTH) past a threshold and letting go
// starts a refresh and calls the listener (OnRefreshListener2.onPullDownToRefresh / onPullUpToRefresh, or
// OnRefreshListener.onRefresh); onRefreshComplete ends it. setRefreshing() starts a pull-down refresh from code.
// getLoadingLayoutProxy sets the header's and/or the footer's texts.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        boolean permitsPullToRefresh() {
            return this != DISABLED && this != MANUAL_REFRESH_ONLY;
        }

        boolean showHeaderLoadingLayout() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean showFooterLoadingLayout() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final float FRICTION = 2.0f;

    private final T mRefreshableView;
    private final FrameLayout mRefreshableViewWrapper;
    private final TextView mHeaderLabel;
    private final TextView mFooterLabel;
    private final int mTouchSlop;
    private final int mThreshold;

    private Mode mMode = Mode.PULL_FROM_START;
    private Mode mCurrentMode = Mode.PULL_FROM_START;
    private boolean mRefreshing;
    private boolean mIsBeingDragged;
    private float mInitialY;
    private float mLastY;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    // texts: [0] pulling, [1] pulled far enough, [2] refreshing; header then footer
    private final CharSequence[] mStartLabels = {"下拉刷新", "松开刷新", "正在刷新..."};
    private final CharSequence[] mEndLabels = {"上拉加载更多", "松开加载更多", "正在加载..."};

    public PullToRefreshBase(Context context) {
        this(context, (AttributeSet) null);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        this(context, (AttributeSet) null);
        setMode(mode);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mThreshold = (int) (60 * density);

        // Header and footer are plain TextViews whose height follows the pull. In
        // Android-PullToRefresh they are loading layouts that also show an indicator image, and
        // the container scrolls to reveal them.
        mHeaderLabel = newLabel(context);
        mFooterLabel = newLabel(context);
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableViewWrapper = new FrameLayout(context);
        mRefreshableViewWrapper.addView(mRefreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        super.addView(mHeaderLabel, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        super.addView(mRefreshableViewWrapper, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        super.addView(mFooterLabel, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    private static TextView newLabel(Context context) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setVisibility(View.GONE);
        return label;
    }

    /** The scrolling view this container refreshes. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the refreshable view is scrolled to its top, so a pull down may start. */
    protected abstract boolean isReadyForPullStart();

    /** Whether the refreshable view is scrolled to its end, so a pull up may start. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    protected FrameLayout getRefreshableViewWrapper() {
        return mRefreshableViewWrapper;
    }

    /** Sets the texts of the header (includeStart) and/or the footer (includeEnd). */
    public final ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        return new ILoadingLayout() {
            public void setPullLabel(CharSequence label) {
                set(0, label);
            }

            public void setReleaseLabel(CharSequence label) {
                set(1, label);
            }

            public void setRefreshingLabel(CharSequence label) {
                set(2, label);
            }

            private void set(int which, CharSequence label) {
                if (includeStart) mStartLabels[which] = label;
                if (includeEnd) mEndLabels[which] = label;
            }
        };
    }

    public final Mode getMode() {
        return mMode;
    }

    public final void setMode(Mode mode) {
        if (mode != mMode) {
            mMode = mode;
            if (!mRefreshing) {
                resetLabels();
            }
        }
    }

    /** The direction of the refresh running now (or of the last one). */
    public final Mode getCurrentMode() {
        return mCurrentMode;
    }

    public final boolean isRefreshing() {
        return mRefreshing;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    /** Starts a pull-down refresh from code, as if the user had pulled. */
    public final void setRefreshing() {
        setRefreshing(true);
    }

    /**
     * doScroll is ignored here: the header label appears at once at full height and the listener
     * runs straight away. In Android-PullToRefresh, doScroll decides whether the view scrolls to
     * show the refreshing header.
     */
    public final void setRefreshing(boolean doScroll) {
        if (!mRefreshing && mMode != Mode.DISABLED) {
            startRefresh(Mode.PULL_FROM_START);
        }
    }

    /** Ends the running refresh and hides its label. */
    public final void onRefreshComplete() {
        // The label disappears at once here. Android-PullToRefresh scrolls the header or footer
        // back out of sight smoothly.
        mRefreshing = false;
        mIsBeingDragged = false;
        resetLabels();
    }

    private void startRefresh(Mode direction) {
        mRefreshing = true;
        mCurrentMode = direction;
        if (direction == Mode.PULL_FROM_END) {
            showLabel(mFooterLabel, mEndLabels[2], mThreshold);
        } else {
            showLabel(mHeaderLabel, mStartLabels[2], mThreshold);
        }
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (direction == Mode.PULL_FROM_END) {
                mOnRefreshListener2.onPullUpToRefresh(this);
            } else {
                mOnRefreshListener2.onPullDownToRefresh(this);
            }
        }
    }

    private void resetLabels() {
        hideLabel(mHeaderLabel);
        hideLabel(mFooterLabel);
    }

    private static void showLabel(TextView label, CharSequence text, int height) {
        label.setText(text);
        ViewGroup.LayoutParams params = label.getLayoutParams();
        params.height = height;
        label.setLayoutParams(params);
        label.setVisibility(View.VISIBLE);
    }

    private static void hideLabel(TextView label) {
        ViewGroup.LayoutParams params = label.getLayoutParams();
        params.height = 0;
        label.setLayoutParams(params);
        label.setVisibility(View.GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mMode.permitsPullToRefresh() || mRefreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = mLastY = event.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mInitialY;
                if (Math.abs(dy) > mTouchSlop) {
                    if (dy > 0 && mMode.showHeaderLoadingLayout() && isReadyForPullStart()) {
                        mCurrentMode = Mode.PULL_FROM_START;
                        mIsBeingDragged = true;
                    } else if (dy < 0 && mMode.showFooterLoadingLayout() && isReadyForPullEnd()) {
                        mCurrentMode = Mode.PULL_FROM_END;
                        mIsBeingDragged = true;
                    }
                }
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mMode.permitsPullToRefresh() || mRefreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mIsBeingDragged) {
                    mLastY = event.getY();
                    int distance = pullDistance();
                    if (mCurrentMode == Mode.PULL_FROM_END) {
                        showLabel(mFooterLabel, mEndLabels[distance > mThreshold ? 1 : 0], distance);
                    } else {
                        showLabel(mHeaderLabel, mStartLabels[distance > mThreshold ? 1 : 0], distance);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && pullDistance() > mThreshold) {
                        startRefresh(mCurrentMode);
                    } else {
                        resetLabels();
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    /** How far the label is pulled open, in pixels. */
    private int pullDistance() {
        float dy = mLastY - mInitialY;
        if (mCurrentMode == Mode.PULL_FROM_END) {
            dy = -dy;
        }
        return Math.max(0, Math.round(dy / FRICTION));
    }
}
