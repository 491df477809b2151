/*
 * Shows an array of strings as tag-like rows. The row equal to the selected name gets red text and
 * a red outline, and the others get black text and a gray outline. setName records the selection
 * without notifying the list, so highlights change only when rows are bound again.
 */
package com.landavan.km.onlinemoney.canyin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landavan.km.R;

public class OrderQueryAdapter extends BaseAdapter {
    private Context context;
    private String[] infos;
    /**
     * Starts empty. Empty and null entries are skipped before the comparison, so no row is
     * highlighted until setName gives a non-empty value.
     */
    private String name = "";

    public OrderQueryAdapter(Context context, String[] infos) {
        this.context = context;
        this.infos = infos;
    }

    @Override
    public int getCount() {
        return infos.length;
    }

    @Override
    public String getItem(int position) {
        return infos[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HoldView holdView;
        if (convertView == null) {
            holdView = new HoldView();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_query, null);
            holdView.back_layout = (LinearLayout) convertView.findViewById(R.id.back_layout);
            holdView.tv_name = (TextView) convertView.findViewById(R.id.tv_name_query);
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }
        String name = getItem(position);
        // A null or empty entry sets nothing, so a recycled row keeps the text and colors of
        // whatever it showed before.
        if (name != null && !name.equals("")) {
            holdView.tv_name.setText(name);
            // This is an exact, case-sensitive equals, so every duplicate of the selected name is
            // highlighted.
            if (name.equals(this.name)) {
                holdView.tv_name.setTextColor(context.getResources().getColor(R.color.normal_red_color));
                holdView.back_layout.setBackgroundResource(R.drawable.btn_red_radius_stoke_bg);
            } else {
                holdView.tv_name.setTextColor(context.getResources().getColor(R.color.black));
                holdView.back_layout.setBackgroundResource(R.drawable.btn_gray_radius_stoke_bg);
            }
        }
        return convertView;
    }

    public void setName(String name) {
        this.name = name;
    }

    class HoldView {
        LinearLayout back_layout;
        TextView tv_name;
    }
}
