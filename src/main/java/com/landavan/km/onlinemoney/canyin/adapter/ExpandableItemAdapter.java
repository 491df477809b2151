/*
 * Registers three view types for FoodBean items with BaseMultiItemQuickAdapter, mapping types 0, 1
 * and 2 to their layouts. Each item's type value then selects which layout is inflated for it.
 * Because convert binds nothing, rows show only their layouts' static content.
 */
package com.landavan.km.onlinemoney.canyin.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.landavan.km.R;
import com.landavan.km.onlinemoney.canyin.bean.FoodBean;

import java.util.List;

public class ExpandableItemAdapter extends BaseMultiItemQuickAdapter<FoodBean, BaseViewHolder> {
  private final int TYPE_LEVEL_0 = 0;
  private final int TYPE_LEVEL_1 = 1;
  private final int TYPE_LEVEL_2 = 2;

 
  public ExpandableItemAdapter(List<FoodBean> data) {
    super(data);    
    
  
  	
  	 addItemType(TYPE_LEVEL_0, R.layout.item_dialog_activity_fullview_choose);
  	 addItemType(TYPE_LEVEL_1, R.layout.frame_full_activity_order);
  	 addItemType(TYPE_LEVEL_2, R.layout.item_base_choose);

  
  }

  @Override
  protected void convert(final BaseViewHolder holder, FoodBean item) {
  }

  /**
   * A BaseViewHolder subclass that adds no behaviour of its own.
   */
  public class MovieViewHolder extends BaseViewHolder {
    public MovieViewHolder(View view) {
      super(view);
    }
  }
   
 
}
