/*
 * Connects OrderResultNewFragment's lv_order field to the RecyclerView with id lv_order_new in a
 * given view, and clears that field again on unbind.
 */
package com.landavan.km.onlinemoney.canyin.ui.transaction;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.landavan.km.R;

public class OrderResultNewFragment_ViewBinding implements Unbinder {
  private OrderResultNewFragment target;

  public OrderResultNewFragment_ViewBinding(OrderResultNewFragment target, View source) {
    this.target = target;

    // Throws if the view is missing or is not a RecyclerView; the quoted field name appears in
    // that error.
    target.lv_order = Utils.findRequiredViewAsType(source, R.id.lv_order_new, "field 'lv_order'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    OrderResultNewFragment target = this.target;
    // Calling unbind twice throws, since target is cleared just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lv_order = null;
  }
}
