/*
 * A BaseDialog with a message line and a confirm button whose click handling the caller sets.
 */
package com.landavan.km.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.landavan.km.R;

public class ConfirmDialog extends BaseDialog {

    private TextView messageView;
    private TextView hintView;
    private Button confirmButton;

    public ConfirmDialog(Context context) {
        super(context);
        // Taps outside no longer close it, but the back key still does because cancelable stays
        // true.
        setCanceledOnTouch(false);
        messageView = getDialog().findViewById(R.id.tv_text);
        hintView = getDialog().findViewById(R.id.tv_hint);
        confirmButton = getDialog().findViewById(R.id.bt_qr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_confirm;
    }

    public void setConfirmListener(View.OnClickListener confirmListener) {
        // bt_qr is not an id BaseDialog binds to dismiss, so this listener must close the dialog
        // itself if needed.
        confirmButton.setOnClickListener(confirmListener);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

}
