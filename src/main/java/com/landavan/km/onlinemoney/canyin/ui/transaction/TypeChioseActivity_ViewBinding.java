/*
 * Fills the nine @BindView TextView fields of TypeChioseActivity by id from a view tree, and sets
 * them back to null on unbind. The one-argument constructor searches the whole window through its
 * decor view. Each lookup uses ButterKnife's findRequiredViewAsType, which throws if the id is
 * missing or holds another view type, so the layout must contain all nine.
 */
package com.landavan.km.onlinemoney.canyin.ui.transaction;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.landavan.km.R;

public class TypeChioseActivity_ViewBinding implements Unbinder {
  private TypeChioseActivity target;

  public TypeChioseActivity_ViewBinding(TypeChioseActivity target) {
    // Binding therefore has to happen after setContentView, which onCreate does.
    this(target, target.getWindow().getDecorView());
  }

  public TypeChioseActivity_ViewBinding(TypeChioseActivity target, View source) {
    this.target = target;

    target.tv_type_all = Utils.findRequiredViewAsType(source, R.id.tv_type_all, "field 'tv_type_all'", TextView.class);
    target.tv_type_tc = Utils.findRequiredViewAsType(source, R.id.tv_type_tc, "field 'tv_type_tc'", TextView.class);
    target.tv_type_wm = Utils.findRequiredViewAsType(source, R.id.tv_type_wm, "field 'tv_type_wm'", TextView.class);
    target.tv_checkout_all = Utils.findRequiredViewAsType(source, R.id.tv_checkout_all, "field 'tv_checkout_all'", TextView.class);
    target.tv_checkout_check = Utils.findRequiredViewAsType(source, R.id.tv_checkout_check, "field 'tv_checkout_check'", TextView.class);
    target.tv_checkout_back = Utils.findRequiredViewAsType(source, R.id.tv_checkout_back, "field 'tv_checkout_back'", TextView.class);
    target.tv_invoice_all = Utils.findRequiredViewAsType(source, R.id.tv_invoice_all, "field 'tv_invoice_all'", TextView.class);
    target.tv_invoice_opened = Utils.findRequiredViewAsType(source, R.id.tv_invoice_opened, "field 'tv_invoice_opened'", TextView.class);
    target.tv_invoice_unopen = Utils.findRequiredViewAsType(source, R.id.tv_invoice_unopen, "field 'tv_invoice_unopen'", TextView.class);
  }

  @Override
  public void unbind() {
    TypeChioseActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_type_all = null;
    target.tv_type_tc = null;
    target.tv_type_wm = null;
    target.tv_checkout_all = null;
    target.tv_checkout_check = null;
    target.tv_checkout_back = null;
    target.tv_invoice_all = null;
    target.tv_invoice_opened = null;
    target.tv_invoice_unopen = null;
  }
}
