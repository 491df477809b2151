/*
 * Refund dialog that takes a reason from a spinner and an amount up to maxAmount. onCreateDialog
 * restores maxAmount from the arguments, builds a centered, untitled window from dialog_refund,
 * fills the views and reason list in initViews, and attaches a two-decimal limiter to the amount
 * field. On confirm, validateAmount checks the reason and the amount. Only if both pass is the
 * dialog dismissed and the reason text and amount sent to the OnRefundListener; close dismisses
 * without calling back.
 */
package com.landavan.km.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.landavan.km.R;
import com.landavan.km.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class RefundDialog2 extends DialogFragment implements View.OnClickListener {
    /**
     * Upper bound for the refund; shown with a ¥ sign in initViews and enforced in validateAmount.
     */
    public double maxAmount;
    private Spinner reasonSpinner;
    private EditText amountInput;
    private String reason;
    /**
     * Written by validateAmount on each confirm and passed to the listener.
     */
    public double refundAmount;
    private OnRefundListener listener;
    private RefundDialog2.ReasonAdapter reasonAdapter;

    public RefundDialog2() {
    }

    /**
     * maxAmount is also kept in the arguments, so re-creation through the empty constructor
     * restores it in onCreateDialog.
     */
    @SuppressLint("ValidFragment")
    public RefundDialog2(double maxAmount) {
        this.maxAmount = maxAmount;
        Bundle args = new Bundle();
        args.putDouble("maxAmount", maxAmount);
        setArguments(args);
    }

    private void addAmountWatcher() {
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString();
                int posDot = temp.indexOf(".");
                // With no dot (-1) or a dot in the first position (0), the check is skipped.
                if (posDot <= 0) return;
                // Example: "12.345" has its dot at 2 and 6-2-1 = 3 decimals, so index 5 is
                // deleted, giving "12.34". The deletion calls this method again, so a longer tail
                // is trimmed one digit per pass until two decimals remain.
                if (temp.length() - posDot - 1 > 2) {//只能输入两位小数
                    s.delete(posDot + 3, posDot + 4);
                }
            }
        });
    }

    private void initViews(Dialog dialog) {
        reasonSpinner = (Spinner) dialog.findViewById(R.id.spinner_reason);

        dialog.findViewById(R.id.iv_close).setOnClickListener(this);
        dialog.findViewById(R.id.btn_refund_ok).setOnClickListener(this);

        TextView textView = (TextView) dialog.findViewById(R.id.tv_max_refund_money);
        textView.setText("¥" + maxAmount);

        amountInput = (EditText) dialog.findViewById(R.id.et_refund_money);

        // Entry 0 is a prompt, not a reason; validateAmount rejects it by matching its exact text,
        // so the two strings must stay identical.
        List<String> items = new ArrayList<>();
        items.add("请选择退款理由");
        items.add("买家不想买");
        items.add("买家信息填写错误,重新买");
        items.add("恶意买家");
        items.add("缺货");
        items.add("买家选错了");
        items.add("其它原因");
        // The adapter is created once per fragment; if the dialog is built again, the old adapter
        // is reused and this new list is left unused.
        if (reasonAdapter == null) reasonAdapter = new RefundDialog2.ReasonAdapter(dialog.getContext(),
            android.R.layout.simple_spinner_item, items);
        reasonSpinner.setAdapter(reasonAdapter);
    }

    /**
     * Only the closed spinner's view is customized here; the dropdown rows come from
     * ArrayAdapter's own getDropDownView.
     */
    private class ReasonAdapter extends ArrayAdapter<String> {
        public ReasonAdapter(Context context, int resource, List<String> objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv = new TextView(parent.getContext());
            tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tv.setText(getItem(position));
            // The prompt at position 0 is drawn in text_normal and real reasons in black.
            tv.setTextColor(position == 0 ? parent.getContext().getResources().getColor(R.color.text_normal)
                : parent.getContext().getResources().getColor(R.color.black));
            return tv;
        }
    }

    private boolean validateAmount() {
        reason = reasonSpinner.getSelectedItem().toString();
        if ("请选择退款理由".equals(reason)) {
            CommonUtils.showToast(reasonSpinner.getContext(), "请选择退款理由");
            return false;
        }

        String refundAmountValue = amountInput.getText().toString().trim();
        refundAmount = CommonUtils.parseDouble(refundAmountValue);
        // With maxAmount 50: "0" is refused here, "60" is refused below as over the maximum, and
        // "50" passes.
        if (refundAmount == 0) {
            CommonUtils.showToast(reasonSpinner.getContext(), "退款金额需大于零");
            return false;
        }
        if (refundAmount > maxAmount) {
            CommonUtils.showToast(reasonSpinner.getContext(), "退款金额不能超过最大可退款金额");
            return false;
        }
        return true;
    }

    public void setListener(OnRefundListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.btn_refund_ok:
                // If a check fails, a toast is shown and the dialog stays open.
                if (!validateAmount()) return;
                dismiss();
                // Dismiss runs before the listener, which receives the reason and amount stored by
                // validateAmount.
                if (listener != null) listener.onRefund(reason, refundAmount);
                break;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Read before initViews so the ¥ label shows the restored value.
        if (getArguments() != null) maxAmount = getArguments().getDouble("maxAmount");
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_refund);
        dialog.setCanceledOnTouchOutside(true);
        Window win = dialog.getWindow();
        if (win != null) {
            win.setBackgroundDrawable(new ColorDrawable(0));
            WindowManager.LayoutParams params = win.getAttributes();
            params.gravity = Gravity.CENTER;
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            win.setAttributes(params);
        }

        initViews(dialog);
        // Must follow initViews, which assigns amountInput.
        addAmountWatcher();
        return dialog;
    }

    public interface OnRefundListener {
        void onRefund(String reason, double amount);
    }
}
