/*
 * Supplies a ListView with one row per card entry, showing the card name, its sale count and the
 * count in use. Callers hand in a list through setCards, which copies its entries into the
 * adapter's own list and asks attached views to redraw. getView reuses recycled rows through a
 * tag-stored holder, so the three text views are looked up only once per inflated row.
 */
package com.landavan.km.main.records.merchandise;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landavan.km.R;
import com.landavan.km.bean.DHQInfo;

import java.util.ArrayList;

/**
 * 卡券列表适配器
 */
public class CardRecordAdapter extends BaseAdapter{

    /**
     * Owned by the adapter: setCards replaces the contents rather than the reference, so the
     * caller's list is never kept.
     */
    private ArrayList<DHQInfo> cards = new ArrayList<>();

    public DHQInfo getCard(int i) {
        return cards.get(i);
    }

    /**
     * The old entries are cleared before addAll runs, so a null argument throws only after the
     * adapter has already been emptied.
     */
    public void setCards(ArrayList<DHQInfo> lists) {
        cards.clear();
        cards.addAll(lists);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object getItem(int position) {
        return getCard(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id does not stay with the same card across
        // setCards calls.
        return position;
    }

    private static class CardViewHolder {
        TextView nameText; // 名称
        TextView numberText; // 销售数量
        TextView useText; // 使用中数量
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CardViewHolder holder;
        if (convertView == null) {
            holder = new CardViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_nck_info, parent, false);
            holder.nameText = convertView.findViewById(R.id.tv_nck_name);
            holder.numberText = convertView.findViewById(R.id.tv_nck_number);
            holder.useText = convertView.findViewById(R.id.tv_nck_use);
            convertView.setTag(holder);
        } else {
            holder = (CardViewHolder) convertView.getTag();
        }

        // 设置参数
        DHQInfo info = cards.get(position);
        holder.nameText.setText(info.card_name);
        // The counts are joined as text, so a sale_count of 3 reads 销售数量：3张.
        holder.numberText.setText("销售数量：" + info.sale_count + "张");
        holder.useText.setText("使用中：" + info.use_count + "张");

        return convertView;
    }
}
