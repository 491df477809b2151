package com.landavan.km.activity.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.landavan.km.R;
import com.landavan.km.bean.ShopGoodsBean;

import java.util.List;

/**
 * 商品管理左侧的分类列表：选中的分类高亮。
 */
public class GoodsTypeAdapter extends BaseQuickAdapter<ShopGoodsBean, BaseViewHolder> {

    /**
     * 用户是否点选过分类（GoodsManageActivity 在点击时置为 true）。未点选时第一个分类为选中。
     */
    public boolean selected;
    private int selectedPosition;// 选中的索引

    public GoodsTypeAdapter(List<ShopGoodsBean> data, Context context) {
        super(R.layout.item_type, data);
        this.mContext = context;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selected ? selectedPosition : 0;
    }

    @Override
    protected void convert(BaseViewHolder helper, ShopGoodsBean item) {
        int count = item.getCommoditys() == null ? 0 : item.getCommoditys().size();
        helper.setText(R.id.tv_name, item.getCategoryname());
        if (helper.getAdapterPosition() == getSelectedPosition()) {
            helper.setBackgroundColor(R.id.item_main, 0xffffffff)
                    .setTextColor(R.id.tv_name, 0xff000000)
                    .setTypeface(R.id.tv_name, Typeface.DEFAULT_BOLD);
        } else {
            helper.setBackgroundColor(R.id.item_main, ContextCompat.getColor(mContext, R.color.type_gray))
                    .setTextColor(R.id.tv_name, ContextCompat.getColor(mContext, R.color.type_normal))
                    .setTypeface(R.id.tv_name, Typeface.DEFAULT);
        }
        // 分类下的商品数
        helper.setVisible(R.id.item_badge, count > 0)
                .setText(R.id.item_badge, String.valueOf(count));
    }
}
