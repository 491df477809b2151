/*
 * A BaseDialog with a single button whose click handler the caller sets.
 */
package com.landavan.km.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.landavan.km.R;

public class UpdateOkDialog extends BaseDialog {

    private Button confirmButton;

    public UpdateOkDialog(Context baseContext) {
        super(baseContext);
        // Neither the back key nor a tap outside closes it, and bt_login is not auto-bound. Only
        // the confirm listener or other code can dismiss it.
        setCancelable(false);
        confirmButton = getDialog().findViewById(R.id.bt_login);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_update_ok;
    }

    public void setConfirmListener(View.OnClickListener confirmListener){
        confirmButton.setOnClickListener(confirmListener);
    }

}
