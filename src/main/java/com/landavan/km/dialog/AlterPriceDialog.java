/*
 * Collects a price in a centred dialog fragment and hands it to a PriceListener once it passes
 * checks. onCreateDialog builds the window, binds close, cancel and submit to onClick, and
 * attaches a watcher that keeps at most two digits after the decimal point. Submit rejects empty
 * input and a value that parses to zero with a toast, leaving the dialog open; otherwise it
 * dismisses and then notifies the listener.
 */
package com.landavan.km.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.landavan.km.R;
import com.landavan.km.util.CommonUtils;

public class AlterPriceDialog extends DialogFragment implements View.OnClickListener  {

    private PriceListener listener;

    private EditText priceEdit;

    /**
     * Editing the Editable inside afterTextChanged makes the watcher run again, so one deletion
     * per call still trims any excess. For example, "12.3456" has dotIndex 2 and four decimals, so
     * delete(5, 6) gives "12.346". The next call gives "12.34", and the call after that finds two
     * decimals and stops.
     */
    private void limitDecimalPlaces() {
        priceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                // 找到小数点的位置
                int dotIndex = str.indexOf(".");
                // If there is no dot, the text is left as typed.
                if (dotIndex < 0) {
                    return;
                }
                // 如果小数点后有超过两位数字，则限制为两位小数
                if (str.length() - dotIndex - 1 > 2) {
                    s.delete(dotIndex + 3, dotIndex + 4);
                }
            }
        });
    }

    private void initViews(Dialog dialog){
        dialog.findViewById(R.id.iv_close).setOnClickListener(this);
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(this);
        dialog.findViewById(R.id.tv_submit).setOnClickListener(this);
        priceEdit = dialog.findViewById(R.id.et_alter_price);
    }

    public void setPriceListener(PriceListener listener){
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_submit:
                String priceStr = priceEdit.getText().toString().trim();
                if(TextUtils.isEmpty(priceStr)){
                    CommonUtils.showToast(priceEdit.getContext(), "价格不能为空");
                } else{
                    // Only a parsed value of exactly zero is rejected here; every other value
                    // closes the dialog and reaches the listener.
                    if (CommonUtils.parseDouble(priceStr) == 0) {
                        CommonUtils.showToast(priceEdit.getContext(), "价格需大于零");
                    } else {
                        // Dismisses before notifying, and with no listener set the entered price
                        // is simply dropped.
                        dismiss();
                        if(listener!=null){
                            listener.onPriceSelected(CommonUtils.parseDouble(priceStr));
                        }
                    }
                }
                break;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // 设置dialog的样式
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_alter_price);
        dialog.setCanceledOnTouchOutside(true);
        // 获取窗口
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            // 设置窗口宽高
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        initViews(dialog);
        // Must follow initViews, which assigns the priceEdit this watcher attaches to.
        limitDecimalPlaces();
        return dialog;
    }

    public interface PriceListener{
        void onPriceSelected(double price);
    }

}
