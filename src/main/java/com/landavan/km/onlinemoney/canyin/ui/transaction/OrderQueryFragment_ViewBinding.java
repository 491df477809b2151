/*
 * ButterKnife view binding for OrderQueryFragment. The constructor looks up each annotated view in
 * the inflated layout by id, casts it and stores it in the fragment's field; unbind undoes this
 * once.
 */
package com.landavan.km.onlinemoney.canyin.ui.transaction;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.landavan.km.R;

public class OrderQueryFragment_ViewBinding implements Unbinder {

  private OrderQueryFragment target;

  public OrderQueryFragment_ViewBinding(OrderQueryFragment target,View source){
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // field name appears in that error message.
    this.target.gv_state = Utils.findRequiredViewAsType(source,R.id.gv_state,"field 'gv_state'",GridView.class);
    this.target.gv_type = Utils.findRequiredViewAsType(source,R.id.gv_type,"field 'gv_type'",GridView.class);
    this.target.gv_invoice = Utils.findRequiredViewAsType(source,R.id.gv_invoice,"field 'gv_invoice'",GridView.class);
    this.target.tv_date1 = Utils.findRequiredViewAsType(source,R.id.tv_stream_date1,"field 'tv_date1'",TextView.class);
    this.target.tv_date2 = Utils.findRequiredViewAsType(source,R.id.tv_stream_date2,"field 'tv_date2'",TextView.class);
    this.target.btn_ok = Utils.findRequiredViewAsType(source,R.id.btn_ok,"field 'btn_ok'",Button.class);
    this.target.btn_cancel = Utils.findRequiredViewAsType(source,R.id.btn_cancel,"field 'btn_cancel'",Button.class);

  }

  @Override
  public void unbind() {
    OrderQueryFragment target = this.target;
    // A second unbind fails at once instead of clearing nothing.
    if (target == null){
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Drops the fragment reference first, then nulls every view field, so neither object keeps the
    // views after unbinding.
    this.target = null;

    target.gv_state = null;
    target.gv_type = null;
    target.gv_invoice = null;
    target.tv_date1 = null;
    target.tv_date2 = null;
    target.btn_ok = null;
    target.btn_cancel = null;
  }
}
