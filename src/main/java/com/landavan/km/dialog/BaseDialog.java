/*
 * Wraps an Android Dialog for subclasses that supply only a layout id. The constructor builds the
 * dialog at once, so getLayoutId runs before any subclass field is set and must return a constant.
 * Views with ids bt_ok and bt_cancel, when present, close the dialog on click. The back key closes
 * it only while cancelable is true.
 */
package com.landavan.km.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.landavan.km.R;

public abstract class BaseDialog {

    /**
     * Mirrors the flag given to Dialog.setCancelable so the key listener can read it.
     */
    private boolean cancelable = true;

    private Context context;
    private Dialog dialog;

    public abstract int getLayoutId();

    private void setupDialog(int style) {
        // The constructor always passes -1, so translucentDialogStyle is the theme used.
        dialog = new Dialog(context, style == -1 ? R.style.translucentDialogStyle : style);
        Window window = dialog.getWindow();
        assert window != null;
        window.setWindowAnimations(R.style.exitAnimDialog);
        // Window features must be requested before setContentView, which Android enforces.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(this.getLayoutId());
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // 仅在可取消时由返回键关闭
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && event.getRepeatCount() == 0
                        && cancelable) {
                    dialog.dismiss();
                    return true;
                }
                return false;
            }
        });

        View btOk = dialog.findViewById(R.id.bt_ok);
        View btCancel = dialog.findViewById(R.id.bt_cancel);
        bindDismissClick(btOk);
        bindDismissClick(btCancel);
    }

    private void bindDismissClick(View clickView) {
        if (clickView != null) {
            clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }


    public BaseDialog(Context context) {
        this.context = context;
        setupDialog(-1);
    }

    public void setCanceledOnTouch(boolean bool) {
        dialog.setCanceledOnTouchOutside(bool);
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void setCancelable(boolean cancel) {
        this.cancelable = cancel;
        dialog.setCancelable(cancel);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

}
