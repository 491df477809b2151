// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library), which is not on Maven Central: a
// pull-to-refresh ListView. As in the library, the list carries one header row (its loading frame) before the data
// rows, so item-click positions count it: the first data row is position 1.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshListView(Context context, Mode mode) {
        super(context, mode);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        listView.setId(android.R.id.list);
        addLoadingFrame(listView);
        return listView;
    }

    /** The header row that holds the list's loading frame. */
    static void addLoadingFrame(ListView listView) {
        FrameLayout frame = new FrameLayout(listView.getContext());
        frame.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        listView.addHeaderView(frame, null, false);
    }
}
