/*
 * Connects a NewProductsActivity to its layout. The constructor looks up sixteen views by id in
 * the given root view and stores each one in a matching field of the activity, and unbind sets
 * those same sixteen fields back to null. The binder keeps the activity until unbind is called,
 * and it can be unbound only once.
 */
package com.landavan.km.activity;

import android.support.annotation.CallSuper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.landavan.km.R;
import com.landavan.km.view.SlipButton;

public class NewProductsActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. Unbind sets this to null, which is how a second unbind
   * call is detected.
   */
  private NewProductsActivity target;

  /**
   * Each lookup fails at once if the id is absent from source or its view is not of the given
   * class, and the quoted text names the field in the error. Every view listed here must therefore
   * exist in the layout.
   */
  public NewProductsActivity_ViewBinding(NewProductsActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.rela = Utils.findRequiredViewAsType(source, R.id.rela, "field 'rela'", RelativeLayout.class);
    target.edtGoodsname = Utils.findRequiredViewAsType(source, R.id.edt_goodsname, "field 'edtGoodsname'", EditText.class);
    target.edtInfo = Utils.findRequiredViewAsType(source, R.id.edt_info, "field 'edtInfo'", EditText.class);
    target.edtGoodscode = Utils.findRequiredViewAsType(source, R.id.edt_goodscode, "field 'edtGoodscode'", EditText.class);
    // Bound as a plain TextView, so the view with this id need not be editable.
    target.edtTaxecoding = Utils.findRequiredViewAsType(source, R.id.edt_taxecoding, "field 'edtTaxecoding'", TextView.class);
    target.taxXia = Utils.findRequiredViewAsType(source, R.id.tax_xia, "field 'taxXia'", ImageView.class);
    target.edtStock = Utils.findRequiredViewAsType(source, R.id.edt_stock, "field 'edtStock'", EditText.class);
    target.edtScprice = Utils.findRequiredViewAsType(source, R.id.edt_scprice, "field 'edtScprice'", EditText.class);
    target.edtPrice = Utils.findRequiredViewAsType(source, R.id.edt_price, "field 'edtPrice'", EditText.class);
    target.slipButton = Utils.findRequiredViewAsType(source, R.id.slipButton, "field 'slipButton'", SlipButton.class);
    target.btOk = Utils.findRequiredViewAsType(source, R.id.bt_ok, "field 'btOk'", Button.class);
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", ImageView.class);
    target.rvShops = Utils.findRequiredViewAsType(source, R.id.rv_shops, "field 'rvShops'", RecyclerView.class);
    target.edtGoodstype = Utils.findRequiredViewAsType(source, R.id.edt_goodstype, "field 'edtGoodstype'", TextView.class);
    target.llGoodsSwcode = Utils.findRequiredViewAsType(source, R.id.ll_goods_swcode, "field 'llGoodsSwcode'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewProductsActivity target = this.target;
    // The field is read into a local and cleared before the views are touched, so a repeated call
    // fails here instead of clearing the views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the views be released even if the activity object lives on.
    // The fields must not be used after this point.
    target.tvTitle = null;
    target.rela = null;
    target.edtGoodsname = null;
    target.edtInfo = null;
    target.edtGoodscode = null;
    target.edtTaxecoding = null;
    target.taxXia = null;
    target.edtStock = null;
    target.edtScprice = null;
    target.edtPrice = null;
    target.slipButton = null;
    target.btOk = null;
    target.ivImage = null;
    target.rvShops = null;
    target.edtGoodstype = null;
    target.llGoodsSwcode = null;
  }
}
