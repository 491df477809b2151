/*
 * Binds the six annotated views of StreamActivity by id and clears them again. Each lookup goes
 * through findRequiredViewAsType, which throws when a view is missing or has the wrong type and
 * names the field in its message. unbind() nulls the same fields and drops the target, so a second
 * call throws IllegalStateException.
 */
package com.landavan.km.onlinemoney.canyin.ui.transaction;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.landavan.km.R;
import com.landavan.km.view.textview.CusEditText;

public class StreamActivity_ViewBinding implements Unbinder {
  private StreamActivity target;

  public StreamActivity_ViewBinding(StreamActivity target) {
    // Searches the activity's decor view, so it must run after setContentView, as onCreate does.
    this(target, target.getWindow().getDecorView());
  }

  public StreamActivity_ViewBinding(StreamActivity target, View source) {
    this.target = target;

    target.tvQueryDate = Utils.findRequiredViewAsType(source, R.id.tv_query_date, "field 'tvQueryDate'", TextView.class);
    target.tvQueryType = Utils.findRequiredViewAsType(source, R.id.tv_query_type, "field 'tvQueryType'", TextView.class);
    target.tvQueryState = Utils.findRequiredViewAsType(source, R.id.tv_query_state, "field 'tvQueryState'", TextView.class);
    target.tvQueryInvoice = Utils.findRequiredViewAsType(source, R.id.tv_query_invoice, "field 'tvQueryInvoice'", TextView.class);
    target.lnQueryInfo = Utils.findRequiredViewAsType(source, R.id.ln_query_info, "field 'lnQueryInfo'", LinearLayout.class);
    target.etQueryStream = Utils.findRequiredViewAsType(source, R.id.et_query_stream, "field 'etQueryStream'", CusEditText.class);
  }

  @Override
  public void unbind() {
    StreamActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvQueryDate = null;
    target.tvQueryType = null;
    target.tvQueryState = null;
    target.tvQueryInvoice = null;
    target.lnQueryInfo = null;
    target.etQueryStream = null;
  }
}
