// Stand-in for the pull-to-refresh wrapper of the app's swipe-menu list (com.handmark.pulltorefresh.library is
// Android-PullToRefresh, not on Maven Central; this class is an addition to it around
// com.landavan.km.view.swipe.SwipeMenuListView). Like PullToRefreshListView, the list carries one header row before
// the data rows.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

import com.landavan.km.view.swipe.SwipeMenuListView;

public class PullToRefreshSwipeListView extends PullToRefreshAdapterViewBase<SwipeMenuListView> {

    public PullToRefreshSwipeListView(Context context) {
        super(context);
    }

    public PullToRefreshSwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshSwipeListView(Context context, Mode mode) {
        super(context, mode);
    }

    @Override
    protected SwipeMenuListView createRefreshableView(Context context, AttributeSet attrs) {
        SwipeMenuListView listView = new SwipeMenuListView(context);
        listView.setId(android.R.id.list);
        PullToRefreshListView.addLoadingFrame(listView);
        return listView;
    }
}
