/*
 * Bottom sheet offering up to four payment types. Each row click reports its number, 1 to 4, to
 * the PayTypeListener and then dismisses the dialog. The fourth row is shown only when the stored
 * preference IS_DISPLAY_BANK_PAY equals 1.
 */
package com.landavan.km.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.landavan.km.R;
import com.landavan.km.bean.Key;
import com.landavan.km.bean.Prefs;

public class PayTypeDialog extends DialogFragment implements View.OnClickListener {
    private PayTypeListener listener;

    private void initViews(Dialog dialog) {
        dialog.findViewById(R.id.iv_close).setOnClickListener(this);
        dialog.findViewById(R.id.rl_pay1).setOnClickListener(this);
        dialog.findViewById(R.id.rl_pay2).setOnClickListener(this);
        dialog.findViewById(R.id.rl_pay3).setOnClickListener(this);
        RelativeLayout payView = (RelativeLayout) dialog.findViewById(R.id.rl_pay4);
        payView.setOnClickListener(this);

        // The default -1 applies when the preference is absent, so any value but 1, including a
        // missing one, hides the row. INVISIBLE keeps its space in the layout.
        if (Prefs.getInstance().getInt(Key.IS_DISPLAY_BANK_PAY, -1) != 1) payView.setVisibility(View.INVISIBLE);
    }

    public void setListener(PayTypeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Example: a tap on rl_pay3 calls onPayTypeSelected(3), then breaks out to dismiss.
        // iv_close skips the callback but still reaches dismiss.
        switch (v.getId()) {
            case R.id.iv_close:
                break;
            case R.id.rl_pay1:
                if (listener != null) listener.onPayTypeSelected(1);
                break;
            case R.id.rl_pay2:
                if (listener != null) listener.onPayTypeSelected(2);
                break;
            case R.id.rl_pay3:
                if (listener != null) listener.onPayTypeSelected(3);
                break;
            case R.id.rl_pay4:
                if (listener != null) listener.onPayTypeSelected(4);
                break;
            default:
                // Ids not listed return early, so they neither call back nor dismiss.
                return;
        }
        dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pay_type_view);
        dialog.setCanceledOnTouchOutside(true);
        Window win = dialog.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        // BOTTOM gravity with MATCH_PARENT width pins the window full-width along the bottom of
        // the screen.
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        win.setAttributes(params);

        initViews(dialog);
        return dialog;
    }

    public interface PayTypeListener {
        void onPayTypeSelected(int key);
    }
}
