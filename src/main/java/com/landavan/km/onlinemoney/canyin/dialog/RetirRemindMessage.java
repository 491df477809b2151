/*
 * Asks the user to confirm a food return in an untitled dialog and notifies a listener on
 * confirmation. The constructor inflates the layout and wires both buttons, and show applies the
 * content and width and then displays the dialog. Confirming calls the listener and then closes
 * the dialog the same way cancelling does. Closing drops the Dialog, so an instance is shown at
 * most once.
 */
package com.landavan.km.onlinemoney.canyin.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.landavan.km.R;

public class RetirRemindMessage implements View.OnClickListener{
    private Dialog mAlertDialog;
    private Activity mContext;

    private Button no, ok;
    private ReturnFoodResultListener mReturnFoodResultListener;

    private View mRootView;
    public RetirRemindMessage(Activity activity) {
        init(activity);
    }

    public void init(Activity activity) {
        mContext = activity;
        mAlertDialog = new Dialog(activity, R.style.BaseDialogTheme);
        mAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mAlertDialog.getWindow().setWindowAnimations(R.style.exitAnimDialog); // 设置窗口弹出动画
        mRootView = View.inflate(mContext, R.layout.dialog_retire_remind, null);
        no = (Button) mRootView.findViewById(R.id.bt_no);
        ok = (Button) mRootView.findViewById(R.id.bt_ok);

        no.setOnClickListener(this);
        ok.setOnClickListener(this);
    }

    /**
     * True only while the Dialog still exists and is on screen.
     */
    public boolean isShow() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_ok:
                // The listener runs before the dialog closes; with no listener set, confirming
                // just closes it.
                if (mReturnFoodResultListener != null) {
                    mReturnFoodResultListener.onResult();
                }
                // 确认后同样关闭Dialog
            case R.id.bt_no:
                retirDismiss();
                break;

            default:
                break;
        }

    }
    /**
     * Dismisses without checking isShow and then clears the reference, so it is meant to run once
     * per instance.
     */
    public void retirDismiss() {
        mAlertDialog.dismiss();
        mAlertDialog = null;
    }

    public interface ReturnFoodResultListener {
        void onResult();
    }

    /**
     * 设置确认结果的接口
     */
    public void setReturnFoodResultListener(ReturnFoodResultListener returnFoodResultListener) {
        this.mReturnFoodResultListener = returnFoodResultListener;
    }

    public void show() {
        mAlertDialog.setContentView(mRootView);
        Display d = mContext.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = mAlertDialog.getWindow().getAttributes();
        // The width is five sixths of the display, e.g. 1080 px gives 900. The division is an int
        // division.
        lp.width = d.getWidth() * 5 / 6;
        mAlertDialog.getWindow().setAttributes(lp);

        mAlertDialog.show();
    }
}
