/*
 * Builds a modal loading dialog in code, with no layout file: a vertical centred column holding a
 * spinner above a message line, shown with the translucent dialog style.
 */
package com.landavan.km.onlinemoney.canyin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.landavan.km.R;

/**
 * 网络请求时的等待框：转圈加一行提示文字，点外面不消失
 */
public class ProDialog extends Dialog {

    public ProDialog(Context context) {
        this(context, "加载中...");
    }

    /**
     * requestWindowFeature runs before setContentView because Android rejects feature requests
     * once content is set; only outside touches are blocked, so other cancel paths keep their
     * defaults.
     */
    public ProDialog(Context context, String msg) {
        super(context, R.style.translucentDialogStyle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(new ProgressBar(context));
        TextView tvMsg = new TextView(context);
        tvMsg.setText(msg);
        layout.addView(tvMsg);
        setContentView(layout);
        setCanceledOnTouchOutside(false);
    }
}
