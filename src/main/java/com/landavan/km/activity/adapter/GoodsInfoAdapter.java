package com.landavan.km.activity.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.landavan.km.R;
import com.landavan.km.bean.ShopGoodsInfo;
import com.landavan.km.util.CommonUtils;
import com.landavan.km.util.ImageLoader;

import java.util.List;

/**
 * 商品管理右侧的商品列表。每行有编辑、删除、开售/停售、打印条码四个按钮，点击由
 * GoodsManageActivity 的 OnItemChildClickListener 处理。
 */
public class GoodsInfoAdapter extends BaseQuickAdapter<ShopGoodsInfo, BaseViewHolder> {

    public GoodsInfoAdapter(List<ShopGoodsInfo> data, Context context) {
        super(R.layout.item_goods_manage, data);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ShopGoodsInfo item) {
        helper.setText(R.id.tv_goods_name, item.getName())
                .setText(R.id.tv_goods_price, "¥" + CommonUtils.formatMoney(item.getSellingprice()))
                .setText(R.id.tv_goods_number, "库存：" + CommonUtils.formatMoney(item.getStock()))
                .setText(R.id.tv_barcode, item.getBarcodenumber() == null ? "" : item.getBarcodenumber());
        // 状态 1 为销售中，0 为停售中
        if (item.getStatus() == 1) {
            helper.setText(R.id.tv_state, "销售中").setText(R.id.bt_stop, "停售");
        } else {
            helper.setText(R.id.tv_state, "停售中").setText(R.id.bt_stop, "开售");
        }
        ImageLoader.loadUrl(mContext, item.getImgurl(), (ImageView) helper.getView(R.id.iv_icon_info));
        helper.addOnClickListener(R.id.bt_edit)
                .addOnClickListener(R.id.bt_clear)
                .addOnClickListener(R.id.bt_stop)
                .addOnClickListener(R.id.bt_print);
    }
}
