package com.landavan.km.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.landavan.km.R;
import com.landavan.km.bean.ShopsBean;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * 新增/修改商品时选择售卖门店的列表。点一行切换它的勾选，并通知 OnShopClickListener。
 */
public class ShopAdapter extends RecyclerView.Adapter<ShopAdapter.ViewHolder> {

    public interface OnShopClickListener {
        void onShopClick(View view, int position);
    }

    private Context context;
    private List<ShopsBean.ShopsInfos> shops;
    private OnShopClickListener listener;
    private final Set<ShopsBean.ShopsInfos> checkedShops =
            Collections.newSetFromMap(new IdentityHashMap<ShopsBean.ShopsInfos, Boolean>());

    public ShopAdapter(Context context, List<ShopsBean.ShopsInfos> shops) {
        this.context = context;
        this.shops = shops;
    }

    public void setOnShopClickListener(OnShopClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_shop_choose, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final ShopsBean.ShopsInfos shop = shops.get(position);
        holder.nameView.setText(shop.getName());
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(checkedShops.contains(shop));
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkedShops.add(shop);
                } else {
                    checkedShops.remove(shop);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.checkBox.setChecked(!holder.checkBox.isChecked());
                if (listener != null) {
                    listener.onShopClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return shops == null ? 0 : shops.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        CheckBox checkBox;

        ViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_staus);
            // 勾选只随整行点击切换
            checkBox.setClickable(false);
        }
    }
}
