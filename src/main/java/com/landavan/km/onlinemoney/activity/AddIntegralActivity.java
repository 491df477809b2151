/*
 * Collects a phone number and an amount, sends them to the server as a cmd 1023 request and, on
 * success, swaps the input layout for a success layout that shows the returned points. The
 * activity is the TextWatcher for both fields, so every edit re-checks whether the OK button may
 * be enabled and, for the amount field, trims extra decimals. The serialized request is kept in
 * requestJson so that onTcpConnected can send the same request again once the TCP link comes up.
 */
package com.landavan.km.onlinemoney.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landavan.km.KMApp;
import com.landavan.km.R;
import com.landavan.km.bean.TcpJsonInfo;
import com.landavan.km.net.request.RequestZXSYTJJJ;
import com.landavan.km.onlinemoney.ZxsyNotifyActivity;
import com.landavan.km.util.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AddIntegralActivity extends ZxsyNotifyActivity implements TextWatcher{
    private EditText phoneEdit;
    private EditText amountEdit;
    private TextView pointsText;
    private TextView phoneText;
    private String phone;
    private String amount;
    private LinearLayout addLayout;
    private LinearLayout successLayout;
    private Button okButton;
    private String requestJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_integral);
        initViews();
    }

    private void initViews() {
        phoneEdit = findViewById(R.id.et_phone);
        amountEdit = findViewById(R.id.et_amount);
        phoneEdit.addTextChangedListener(this);
        amountEdit.addTextChangedListener(this);
        okButton = findViewById(R.id.bt_ok);
        pointsText = findViewById(R.id.tv_jf);
        phoneText = findViewById(R.id.tv_phone);
        addLayout = findViewById(R.id.ll_add);
        successLayout = findViewById(R.id.ll_sueess);
    }

    @Override
    public void onNoDoubleClick(View v) {
        super.onNoDoubleClick(v);
        // Clicks arrive through the base class's onNoDoubleClick: bt_ok submits the form, and
        // bt_sueess, shown on the success layout, closes the activity.
        switch(v.getId()){
            case R.id.bt_ok:
                submitTransfer();
            break;
            case R.id.bt_sueess:
                finish();
            break;
        }
    }

    private void submitTransfer() {
        phone = phoneEdit.getText().toString().trim();
        amount = amountEdit.getText().toString().trim();

        RequestZXSYTJJJ request = new RequestZXSYTJJJ();
        request.setCmd(1023);
        request.setPhone(phone);
        // The OK button is enabled only while the amount is non-empty, does not start with "." and
        // is not zero, so the text reaching here passes those checks; gson writes it as a JSON
        // number.
        request.setAmount(Float.parseFloat(amount));
        requestJson = KMApp.gson.toJson(request);
        connectTcpWithLoading(requestJson);
    }

    @Override
    protected void onTcpResult(TcpJsonInfo tcpInfo) {
        super.onTcpResult(tcpInfo);
        // Replies to other commands are left to the superclass; on failure the server's msg is
        // shown and the input form stays visible.
        if(tcpInfo.cmd == 1023){
            if (tcpInfo.state) {
                try {
                    // The data string must hold an integer "point"; if it does not parse, the
                    // exception is only printed and the form is left as it is.
                    JSONObject jsonObject = new JSONObject(tcpInfo.data);
                    int point = jsonObject.getInt("point");
                    addLayout.setVisibility(View.GONE);
                    successLayout.setVisibility(View.VISIBLE);
                    pointsText.setText(point+"积分");
                    phoneText.setText(phone);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else{
                CommonUtils.showToast(this, tcpInfo.msg);
            }
        }
    }

    @Override
    protected void onTcpConnected() {
        super.onTcpConnected();
        connectTcpWithLoading(requestJson);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        updateOkButton();
        // Keep at most two digits after the decimal point
        if (s == amountEdit.getText()) {
            String str = s.toString();
            int index = str.indexOf(".");
            // With no point (-1) or a leading point (0) the text is left alone; updateOkButton
            // already keeps OK disabled for a leading point.
            if(index <= 0) {
                return;
            }
            int length = str.length();
            int jc = length - index - 1;
            if (jc > 2) {
                // jc counts the digits after the point. For "12.345", index is 2, length 6 and jc
                // 3, so the char at 5 is removed, giving "12.34". Editing s fires afterTextChanged
                // again, so a pasted "1.23456" loses one digit per pass until it reads "1.23".
                s.delete(index+3, index +4);
            }
        }
    }


    private void updateOkButton() {
        phone = phoneEdit.getText().toString().trim();
        amount = amountEdit.getText().toString().trim();
        // Refreshes phone and amount as a side effect; a phone needs at least 11 characters, and
        // amounts of "0", "0.00" or ".5" leave the button disabled.
        if(!TextUtils.isEmpty(phone) && phone.length() >= 11){
            if(!TextUtils.isEmpty(amount) && !amount.substring(0,1).equals(".") && Double.parseDouble(amount)!=0){
                okButton.setEnabled(true);
            }else{
                okButton.setEnabled(false);
            }
        }else{
            okButton.setEnabled(false);
        }
    }
}
