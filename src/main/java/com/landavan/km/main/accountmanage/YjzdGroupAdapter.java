/*
 * Outer list adapter for grouped billing entries: each row shows an entry's date and total fee in
 * yuan and embeds a ListView fed by a YjzdItemAdapter over that entry's own list. Sub-adapters are
 * cached by position in a SparseArray so rebinding a recycled row reuses the adapter built for
 * that position. notifyDataSetChanged is overridden to clear that cache before the list redraws.
 * Every item reports id 0.
 */
package com.landavan.km.main.accountmanage;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.landavan.km.R;
import com.landavan.km.bean.YJZDInfo;
import com.landavan.km.util.CommonUtils;

import java.util.ArrayList;

public class YjzdGroupAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<YJZDInfo> infos;
    /**
     * Keyed by list position, not by entry, so it stays correct only while positions map to the
     * same entries.
     */
    private SparseArray<YjzdItemAdapter> subAdapters;

    public YjzdGroupAdapter(Context context, ArrayList<YJZDInfo> infos) {
        this.context = context;
        this.infos = infos;
        this.subAdapters = new SparseArray<>();
    }

    public YJZDInfo getInfo(int position) {
        return this.infos.get(position);
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public Object getItem(int position) {
        return getInfo(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row gets id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        View view;
        // A new row inflates the layout and caches its three views in the tag; recycled rows read
        // them back from the tag.
        if (convertView == null) {
            holder = new GroupViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.list_item_yjzd1, null);
            holder.totalView = (TextView) view.findViewById(R.id.tv_count);
            holder.dateView = (TextView) view.findViewById(R.id.tv_date);
            holder.listView = (ListView) view.findViewById(R.id.listView1);
            view.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
            view = convertView;
        }

        YJZDInfo entry = getInfo(position);
        holder.dateView.setText(entry.date);
        // total_fee is formatted by CommonUtils.formatMoney and suffixed with the yuan sign.
        holder.totalView.setText(CommonUtils.formatMoney(entry.total_fee) + "元");
        // Sub-adapters are cached per position and created only once until the data set changes,
        // which clears the cache so replaced entries get adapters for their own lists.
        if (subAdapters.get(position) == null) {
            YjzdItemAdapter subAdapter = new YjzdItemAdapter(context, entry.list);
            subAdapters.put(position, subAdapter);
        }
        // Set on every bind, because a recycled row's inner ListView may still hold another
        // position's adapter.
        holder.listView.setAdapter(subAdapters.get(position));
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        // Cleared before the superclass call so rows redrawn by it build fresh sub-adapters.
        subAdapters.clear();
        super.notifyDataSetChanged();
    }

    class GroupViewHolder {
        TextView dateView;
        TextView totalView;
        ListView listView;
    }
}
