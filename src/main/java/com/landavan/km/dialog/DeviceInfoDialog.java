/*
 * Edits two values in a centred dialog fragment, prefilled from Prefs under BANK_PAY_MCH_ID and
 * BANK_PAY_DEVICE_CODE. It returns them through a DeviceInfoListener: cancel calls onCancel, and
 * OK calls onConfirm with both trimmed texts. Either button then dismisses the dialog. Nothing is
 * written back to Prefs here.
 */
package com.landavan.km.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.landavan.km.R;
import com.landavan.km.bean.Key;
import com.landavan.km.bean.Prefs;
import com.landavan.km.view.textview.CusEditText;

public class DeviceInfoDialog extends DialogFragment implements View.OnClickListener {

    private DeviceInfoListener listener;

    private boolean canceledOnTouchOutside;
    private CusEditText mchIdEdit;
    private CusEditText deviceCodeEdit;

    /**
     * The framework recreates fragments through this constructor, leaving canceledOnTouchOutside
     * at its default of false.
     */
    public DeviceInfoDialog() {
    }

    @SuppressLint("ValidFragment")
    public DeviceInfoDialog(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    private void initViews(Dialog dialog) {
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(this);
        dialog.findViewById(R.id.tv_ok).setOnClickListener(this);
        mchIdEdit = dialog.findViewById(R.id.et_shh);
        deviceCodeEdit = dialog.findViewById(R.id.et_zth);
        Prefs prefs = Prefs.getInstance();
        mchIdEdit.setText(prefs.getString(Key.BANK_PAY_MCH_ID));
        deviceCodeEdit.setText(prefs.getString(Key.BANK_PAY_DEVICE_CODE));
    }

    public void setListener(DeviceInfoListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                if (listener != null) {
                    listener.onCancel();
                }
                break;
            case R.id.tv_ok:
                if (listener != null) {
                    listener.onConfirm(mchIdEdit.getText().toString().trim(), deviceCodeEdit.getText().toString().trim());
                }
                break;
            default:
                // Clicks on any other view return without dismissing.
                return;
        }
        // Runs for both buttons, after the listener when one is set.
        dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // 设置dialog的样式
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.device_info_view);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // 获取窗口
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent background leaves only the layout's own drawing, and WRAP_CONTENT
            // width sizes the window to it.
            window.setBackgroundDrawable(new ColorDrawable(0));
            // 设置窗口宽高
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        initViews(dialog);
        return dialog;
    }

    public interface DeviceInfoListener {
        void onCancel();
        void onConfirm(String mchId, String deviceCode);
    }

}
