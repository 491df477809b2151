/*
 * Shows a fixed two-button layout as a plain Dialog subclass; the constructor sets the content and
 * wires the buttons, so the dialog can be shown right after creation.
 */
package com.landavan.km.onlinemoney.canyin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.landavan.km.R;

public class TransferFoodDialog extends Dialog implements View.OnClickListener {

    private Button no, ok;

    private TextView info;
    public TransferFoodDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_transfer_food);
        ok = findViewById(R.id.bt_ok);
        no = findViewById(R.id.bt_no);
        ok.setOnClickListener(this);
        no.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons only close the dialog, and no result is reported to the caller.
        switch (v.getId()) {
            case R.id.bt_no:
            case R.id.bt_ok:
                dismiss();
                break;
            default:
                break;
        }
    }
}
