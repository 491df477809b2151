/*
 * Asks for the number of diners and passes it to a listener when the OK text is tapped. The
 * constructor builds the dialog and wires the tap, and show() sizes and displays it. On a tap,
 * checkData validates the input and stores the parsed value in number, which onClick then hands to
 * onResultListener before dismissing.
 */
package com.landavan.km.onlinemoney.canyin.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.landavan.km.R;
import com.landavan.km.onlinemoney.canyin.bean.DownOrderView;
import com.landavan.km.onlinemoney.canyin.util.Tool;

/**
 * 输入就餐人数对话框
 */
public class EatMessageDialog implements View.OnClickListener {

    private Dialog mAlertDialog;
    private View mRootView;
    private Activity mContext;
    private EditText eat_number;
    private TextView ok;
    private onResultListener resultListener;
    private DownOrderView mCurrentTableInfoModle;

    public interface onResultListener {
        void onResult(int eatnumber);
    }

    public EatMessageDialog(Activity context, DownOrderView modle) {
        this.mContext = context;
        this.mCurrentTableInfoModle = modle;
        init(context);
    }


    private void init(Context context) {
        mAlertDialog = new Dialog(context, R.style.BaseDialogTheme);
        mAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = mAlertDialog.getWindow();
        window.setWindowAnimations(R.style.exitAnimDialog);
        mRootView = View.inflate(context, R.layout.eat_message_dialog, null);

        initView(mRootView);
        initAction(mRootView);

    }

    private void initAction(View mRootView) {
        ok.setOnClickListener(this);
    }

    private void initView(View mRootView) {
        ok = (TextView) mRootView.findViewById(R.id.tv_ok);
        eat_number = (EditText) mRootView.findViewById(R.id.et_eat_number);
    }


    /**
     * Returns early when the dialog reference is already gone; the reference is cleared only when
     * the dialog was showing.
     */
    public void dismiss() {
        if (mAlertDialog == null) {
            return;
        }

        if (mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();

            mAlertDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ok:
                // checkData returns true on invalid input, so a failed check leaves the dialog
                // open with a toast shown.
                if (checkData())
                    return;
                if (resultListener != null) {
                    resultListener.onResult(number);
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Written by checkData and read by onClick right after it, so it only holds a checked value
     * after a successful check.
     */
    private int number;

    private boolean checkData() {
        String people_number = eat_number.getText().toString().trim();
        if (TextUtils.isEmpty(people_number)) {
            Tool.toastShow(mContext, "请输入就餐人数");
            return true;
        }
        String eatnumerb = eat_number.getText().toString().trim();
        this.number = Integer.valueOf(eatnumerb);
        // Zero is rejected with a message: "0" keeps the dialog open, while "4" passes and is
        // stored.
        if (number == 0) {
            Tool.toastShow(mContext, "就餐人数必须大于0");
            return true;
        }
        return false;
    }

    public void setResultListener(onResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * The content view is attached at show time, before the width is adjusted.
     */
    public void show() {
        mAlertDialog.setContentView(mRootView);

        Display display = mContext.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = mAlertDialog.getWindow().getAttributes();
        // The division is an integer division. A 720 px wide display gives 600.
        lp.width = display.getWidth() * 5 / 6;

        mAlertDialog.getWindow().setAttributes(lp);
        mAlertDialog.show();

    }

}
