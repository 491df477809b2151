/*
 * Payment-password dialog. onCreateDialog builds a centered, untitled window with a transparent
 * background from password_pay_view. initViews shows the amount and clears and focuses the
 * PasswordInputView, and bindPasswordListener hooks its completion. When input completes, the
 * password goes to the callback set with setCallback, then the dialog dismisses and the keyboard
 * is hidden. The close icon and an outside touch close it without calling back.
 */
package com.landavan.km.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.landavan.km.R;
import com.landavan.km.util.CommonUtils;
import com.landavan.km.view.textview.PasswordInputView;

public class PasswordPayDialog extends DialogFragment implements View.OnClickListener {
    private PasswordInputView passwordInput;
    private PayPasswordListener callback;
    private String money;
    private boolean hideTip;

    public PasswordPayDialog() {
    }

    /**
     * money and hideTip are set only by this constructor; with the empty one they keep their
     * default values.
     */
    @SuppressLint("ValidFragment")
    public PasswordPayDialog(String money, boolean hideTip) {
        this.money = money;
        this.hideTip = hideTip;
    }

    private void initViews(Dialog dialog) {
        dialog.findViewById(R.id.iv_close).setOnClickListener(this);
        TextView moneyView = (TextView) dialog.findViewById(R.id.tv_money);
        moneyView.setText("¥" + money);
        passwordInput = (PasswordInputView) dialog.findViewById(R.id.inputView);
        // Clearing on every build means a re-created dialog always starts with an empty password.
        passwordInput.clearPassword();
        CommonUtils.showKeyboard(getActivity(), passwordInput.getWindowToken());
        passwordInput.requestFocus();

        // hideTip true uses GONE, so tv_tishi is removed from the layout and takes no space.
        dialog.findViewById(R.id.tv_tishi).setVisibility(hideTip ? View.GONE : View.VISIBLE);
    }

    private void bindPasswordListener() {
        passwordInput.setOnPasswordChangedListener(new PasswordInputView.PasswordChangedListener() {
            @Override
            public void onInputChanged(String password) {
            }

            @Override
            public void onInputCompleted(String password) {
                // The callback runs before dismiss; with no callback set, the dialog still closes
                // and hides the keyboard.
                if (callback != null) callback.onPasswordEntered(password);
                dismiss();
                CommonUtils.hideKeyboard(getActivity(), passwordInput.getWindowToken());
            }
        });
    }

    public void setCallback(PayPasswordListener callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.password_pay_view);
        dialog.setCanceledOnTouchOutside(true);
        Window win = dialog.getWindow();
        if (win != null) {
            win.setBackgroundDrawable(new ColorDrawable(0));
            WindowManager.LayoutParams params = win.getAttributes();
            params.gravity = Gravity.CENTER;
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            win.setAttributes(params);
        }

        // initViews must run before bindPasswordListener, because the listener is attached to the
        // passwordInput field that initViews assigns.
        initViews(dialog);
        bindPasswordListener();
        return dialog;
    }

    public interface PayPasswordListener {
        void onPasswordEntered(String password);
    }
}
