/*
 * A BaseDialog with title, hint and two buttons whose texts, colours and click handlers the caller
 * sets.
 */
package com.landavan.km.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.landavan.km.R;

public class HintDialog extends BaseDialog {

    private TextView titleView;
    private TextView hintView;
    private Button confirmButton;
    private Button cancelButton;

    public HintDialog(Context context) {
        super(context);
        setCanceledOnTouch(false);
        titleView = getDialog().findViewById(R.id.tv_text);
        hintView = getDialog().findViewById(R.id.tv_hint);
        confirmButton = getDialog().findViewById(R.id.bt_confirm);
        cancelButton = getDialog().findViewById(R.id.bt_cancel);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_hint;
    }

    /**
     * BaseDialog's setupDialog(int) is private, so this neither overrides it nor runs during
     * construction. It only sets the hint text colour.
     */
    public void setupDialog(int messageColor) {
        hintView.setTextColor(messageColor);
    }

    public void setButtonColors(int cancelButtonColor, int confirmButtonColor) {
        // -1 means leave unchanged, so opaque white, also -1 as an int colour, cannot be set here.
        if (cancelButtonColor != -1) {
            cancelButton.setTextColor(cancelButtonColor);
        }
        if (confirmButtonColor != -1) {
            confirmButton.setTextColor(confirmButtonColor);
        }
    }

    public void setConfirmListener(View.OnClickListener confirmListener) {
        confirmButton.setOnClickListener(confirmListener);
    }

    public void setHint(CharSequence message) {
        hintView.setText(message);
    }

    public void setCancelListener(View.OnClickListener confirmListener) {
        // Replaces the dismiss listener BaseDialog put on bt_cancel, so the given listener must
        // close the dialog itself if needed.
        cancelButton.setOnClickListener(confirmListener);
    }

    public void setTitle(CharSequence message) {
        titleView.setText(message);
    }

    public void setConfirmText(CharSequence message) {
        confirmButton.setText(message);
    }

    public void setCancelText(CharSequence message) {
        cancelButton.setText(message);
    }
}
