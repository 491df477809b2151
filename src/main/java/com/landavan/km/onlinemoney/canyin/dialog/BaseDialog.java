/*
 * Wraps an Android Dialog for subclasses, which supply only the layout through initLayoutid. Both
 * constructors build the dialog at once with no title, an exit animation, cancel on outside touch
 * and a back-key hook that routes to dealBack. show, hide and dismiss then forward to that single
 * dialog.
 */
package com.landavan.km.onlinemoney.canyin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.Window;

import com.landavan.km.R;

public abstract class BaseDialog {
    private Context mContext;
    private Dialog dialog;

    public BaseDialog(Context context){
        mContext = context;
        // -1 marks "no style given"; init replaces it with translucentDialogStyle.
        init(-1);
    }

    public BaseDialog(Context context, int resouce){
        mContext = context;
        init(resouce);
    }

    private void init(int res) {

        dialog  = new Dialog(mContext, res == -1 ? R.style.translucentDialogStyle : res);
        dialog.getWindow().setWindowAnimations(R.style.exitAnimDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        // initLayoutid runs from the base constructor, before the subclass's field initializers
        // and constructor body, so its result must not depend on subclass instance fields.
        dialog.setContentView(initLayoutid());
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            //监听返回键
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_UP
                        && event.getRepeatCount() == 0) {
                    // Only the release of a first, non-repeated back press reaches dealBack.
                    // Consuming that event keeps the dialog's default back handling from closing
                    // it, so a subclass that overrides dealBack decides what back does.
                    dealBack();
                    return true;
                }
                return false;
            }
        });
    }
    public abstract int initLayoutid();
    public void dealBack() {
        dismiss();
    }
    public void dismiss() {
            dialog.dismiss();

    }

    public Context getContext() {
        return mContext;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void hide() {
        dialog.hide();
    }

    public boolean isShowing() {
        if(dialog.isShowing()) {
            return true;
        }
        return false;
    }

    public void setCanceledOnTouchOutside(boolean bl) {
        dialog.setCanceledOnTouchOutside(bl);
    }

    public void show() {
        //Activity已结束时调用show()可能崩溃，在这里捕捉一下
        if(mContext != null){
            try {
                // Skips the call when the dialog is already visible, so repeated show calls do
                // nothing extra.
                if(dialog != null && !dialog.isShowing()) {
                    dialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
