/*
 * Loading dialog on layout dialog_pro with touch cancelation turned off. Its tv_show text starts
 * with a default wait message, and setMessage can replace it at any time while the view exists.
 */
package com.landavan.km.dialog;

import android.content.Context;
import android.widget.TextView;

import com.landavan.km.R;

public class LoadingPopup extends BaseDialog {
    private TextView messageView;

    public LoadingPopup(Context context) {
        super(context);
        setCanceledOnTouch(false);
        messageView = (TextView) getDialog().findViewById(R.id.tv_show);
        messageView.setText("正在加载,请稍等...");
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_pro;
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }
}
