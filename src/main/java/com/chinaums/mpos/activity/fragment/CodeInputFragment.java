/*
 * Base page for typing a code by hand. It reads TransactionInfo from the arguments, shows the
 * subclass hint in the input field, and on confirm passes the trimmed text to onCodeEntered.
 */
package com.chinaums.mpos.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.chinaums.dnyfrgm.base.BaseFragment;
import com.chinaums.mpos.R;
import com.chinaums.mpos.model.TransactionInfo;

/**
 * 手工输入码（扫码未取到时）：输入框和确定按钮，确定后交给子类。
 */
public abstract class CodeInputFragment extends BaseFragment {

    protected TransactionInfo transactionInfo;

    private EditText codeInput;

    /** 输入提示 */
    protected abstract int getHintRes();

    /** 输入了非空的码 */
    protected abstract void onCodeEntered(String code);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.umsmpospi_fragment_coupon_check, container, false);
    }

    @Override
    protected String getTitleText() {
        // Falls back to an empty title while transactionInfo has not been read yet or is missing.
        return transactionInfo == null ? "" : transactionInfo.title;
    }

    @Override
    protected void initView(View view) {
        transactionInfo = arguments.getParcelable("TransactionInfo");
        codeInput = (EditText) view.findViewById(R.id.coupon_number_et);
        codeInput.setHint(getHintRes());
        Button confirm = (Button) view.findViewById(R.id.negotiation_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = codeInput.getText().toString().trim();
                // Blank or whitespace-only input shows the hint again as a message instead of
                // calling the subclass.
                if (code.length() == 0) {
                    showMessage(getString(getHintRes()), getPageTag());
                } else {
                    onCodeEntered(code);
                }
            }
        });
    }
}
