/*
 * A ListAdapter contract adding a header view per position and a group id that decides which
 * positions share that header.
 */
package com.landavan.km.view.sticky;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * 带分组吸顶标题的列表适配器：相同 headerId 的行属于同一组，组标题由 getHeaderView 给出
 */
public interface StickyHeaderAdapter extends ListAdapter {

    View getHeaderView(int position, View convertView, ViewGroup parent);

    long getHeaderId(int position);
}
