/*
 * Passes a layout id and a raw list to BaseQuickAdapter for rows typed as lists of MainOrder.
 * convert sets nothing, so each row shows the layout exactly as inflated.
 */
package com.landavan.km.onlinemoney.canyin.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.landavan.km.onlinemoney.canyin.bean.MainOrder;

import java.util.List;

public class SteramOrderAdapter extends BaseQuickAdapter<List<MainOrder>,BaseViewHolder> {


    public SteramOrderAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }
    @Override
    protected void convert(BaseViewHolder helper, List<MainOrder> item) {
    }

}
