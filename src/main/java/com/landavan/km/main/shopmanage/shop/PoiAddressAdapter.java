/*
 * Backs a list of AMap POI search results, where each row shows a name line and an address line
 * built from the item's province, city, district and snippet. The list is kept by reference, and
 * getCount reads its size on each call. While a non-empty keyword is set, every row shows that
 * keyword as its name instead of the item's own title.
 */
package com.landavan.km.main.shopmanage.shop;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.landavan.km.R;

import java.util.ArrayList;

public class PoiAddressAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<PoiItem> items;
    private String keyword;

    public PoiAddressAdapter(Context act, ArrayList<PoiItem> items){
        keyword = "";
        this.context = act;
        this.items = items;
    }

    public PoiItem getPoiItem (int position)
    {
        return items.get(position);
    }

    /**
     * Storing the keyword alone would not redraw visible rows, so this also calls
     * notifyDataSetChanged; an empty or null keyword restores the titles.
     */
    public void setKeyword(String key)
    {
        this.keyword = key;
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getPoiItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View converView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled rows keep their ViewHolder in the view tag, so findViewById runs only when a
        // row is first inflated.
        if (converView == null) {
            holder = new ViewHolder();
            converView = LayoutInflater.from(context).inflate(R.layout.list_item_address, null);
            holder.nameView = (TextView) converView.findViewById(R.id.tv_name);
            holder.addressView = (TextView) converView.findViewById(R.id.tv_address);
            converView.setTag(holder);
        } else {
            holder = (ViewHolder) converView.getTag();
        }

        PoiItem item = getPoiItem(position);
        holder.nameView.setText(!TextUtils.isEmpty(keyword) ? keyword : item.getTitle());
        // The parts are joined with no separator, so a province "A", a city "B", a district "C"
        // and a snippet "D" show as "ABCD".
        holder.addressView.setText(item.getProvinceName() + item.getCityName() + item.getAdName() +item.getSnippet());

        return converView;
    }

    class ViewHolder {
        TextView nameView;
        TextView addressView;
    }
}
