/*
 * Connects OrderResultFragment's lv_order field to the ListViewForScrollView with id
 * lv_order_content in a given view, and clears that field again on unbind.
 */
package com.landavan.km.onlinemoney.canyin.ui.transaction;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.landavan.km.R;
import com.landavan.km.view.ListViewForScrollView;

public class OrderResultFragment_ViewBinding implements Unbinder {
  private OrderResultFragment target;

  public OrderResultFragment_ViewBinding(OrderResultFragment target, View source) {
    this.target = target;

    // Throws if the view is missing or of another type; the quoted field name goes into that error
    // message.
    target.lv_order = Utils.findRequiredViewAsType(source, R.id.lv_order_content, "field 'lv_order'", ListViewForScrollView.class);
  }

  @Override
  public void unbind() {
    OrderResultFragment target = this.target;
    // A second unbind throws, because the line below clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lv_order = null;
  }
}
