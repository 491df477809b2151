/*
 * Binds TaxencodingActivity's annotated view fields by finding each id under the given root view,
 * and clears those fields again on unbind.
 */
package com.landavan.km.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.landavan.km.R;
import com.landavan.km.view.textview.CusEditText;

/**
 * Provides unbinding from fields and methods that have been marked for binding by View annotations.
 */
public class TaxencodingActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; set to null there so that a second unbind can be detected.
   */
  private TaxencodingActivity target;

  /**
   * Each lookup requires the view to exist and to have the stated type; the string names the field
   * in the error raised when it does not.
   */
  public TaxencodingActivity_ViewBinding(TaxencodingActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.rela = Utils.findRequiredViewAsType(source, R.id.rela, "field 'rela'", RelativeLayout.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", CusEditText.class);
    target.edtScprice = Utils.findRequiredViewAsType(source, R.id.edt_scprice, "field 'edtScprice'", TextView.class);
    target.edtUnit = Utils.findRequiredViewAsType(source, R.id.edt_unit, "field 'edtUnit'", EditText.class);
    target.edtTax = Utils.findRequiredViewAsType(source, R.id.edt_tax, "field 'edtTax'", TextView.class);
    target.llTax = Utils.findRequiredViewAsType(source, R.id.ll_tax, "field 'llTax'", LinearLayout.class);
    target.edtType = Utils.findRequiredViewAsType(source, R.id.edt_type, "field 'edtType'", TextView.class);
    target.llYhzc = Utils.findRequiredViewAsType(source, R.id.ll_yhzc, "field 'llYhzc'", LinearLayout.class);
    target.tvMslx = Utils.findRequiredViewAsType(source, R.id.tv_mslx, "field 'tvMslx'", TextView.class);
    target.llMslx = Utils.findRequiredViewAsType(source, R.id.ll_mslx, "field 'llMslx'", LinearLayout.class);
    target.edtExplain = Utils.findRequiredViewAsType(source, R.id.edt_explain, "field 'edtExplain'", TextView.class);
    target.btOk = Utils.findRequiredViewAsType(source, R.id.bt_ok, "field 'btOk'", Button.class);
  }

  @Override
  public void unbind() {
    TaxencodingActivity target = this.target;
    // A second call fails fast instead of silently clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The view references are dropped so the activity no longer holds its views after unbinding.
    target.tvTitle = null;
    target.rela = null;
    target.etSearch = null;
    target.edtScprice = null;
    target.edtUnit = null;
    target.edtTax = null;
    target.llTax = null;
    target.edtType = null;
    target.llYhzc = null;
    target.tvMslx = null;
    target.llMslx = null;
    target.edtExplain = null;
    target.btOk = null;
  }
}
