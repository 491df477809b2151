/*
 * Loads and edits the recharge commission setting. The load reply (code 0) fills the switch, the
 * two mode boxes and the edits from TCInfo; the switch shows or hides the section, and the boxes
 * are kept exclusive: fixed amount (type 1, a recharge threshold plus a commission amount) or
 * ratio (type 2). Text, switch and box changes call updateButtonState, which validates the inputs
 * and caches them in rechargeAmount and commissionValue. The OK click rechecks those cached
 * values, then saveCommission posts them with code 1, and that reply shows a toast and closes the
 * screen.
 */
package com.landavan.km.main.shopmanage.employs;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.bean.TCInfo;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestTCGET;
import com.landavan.km.net.request.RequestTCSET;
import com.landavan.km.util.CommonUtils;
import com.landavan.km.view.SlipButton;

/**
 *	充值提成
 */
public class TCSZActivity extends NetBaseActivity implements TextWatcher, CompoundButton.OnCheckedChangeListener {

    private LinearLayout	contentLayout;
    private SlipButton		slipButton;
    private CheckBox		ratioCheckBox;		// 比例
    private EditText		commissionRatioEdit;
    private Button			okButton;			// 确定
    private CheckBox		fixedAmountCheckBox;	// 固定金额
    private EditText		rechargeAmountEdit;	// 充值金额满
    private EditText		commissionEdit;		// 提成金额

    /**
     * Both are cached by updateButtonState; commissionValue holds the amount text in fixed mode
     * and the ratio text in ratio mode, since the ratio branch overwrites it.
     */
    private String			rechargeAmount;		// 充值金额
    private String			commissionValue;	// 提成金额

    /**
     * netResultSuccess treats code 0 as this reply, while the save is sent with code 1.
     */
    private void loadCommission() {
        RequestTCGET tc = new RequestTCGET("/merchant/GetCommission");
        sendRequest(new NetRequest(tc));
    }

    private void saveCommission() {
        RequestTCSET tc = new RequestTCSET("/merchant/SetCommission");
        // With the switch off only enable 0 is sent; with it on but neither box checked, enable 1
        // goes out with no type.
        if (!slipButton.isChecked()) {
            tc.setEnable(0);
        } else {
            tc.setEnable(1);
            if (fixedAmountCheckBox.isChecked()) {
                tc.setRecharge_commission_type(1);
                // These are the values updateButtonState last stored, not a fresh read of the edit
                // boxes.
                tc.setMoney(rechargeAmount);
                tc.setRecharge_commission(commissionValue);
            } else if (ratioCheckBox.isChecked()) {
                tc.setRecharge_commission_type(2);
                tc.setRecharge_commission(commissionValue);
            }
        }
        sendRequest(new NetRequest(tc, 1).setMethod(NetRequest.METHOD.POST));
    }

    /**
     * With the switch off, OK is always enabled. With it on, OK stays disabled unless a mode is
     * checked and its inputs pass. Every early return leaves it disabled. This also stores the
     * trimmed inputs that saveCommission and the save click read.
     */
    private void updateButtonState() {
        if (!slipButton.isChecked()) {
            okButton.setEnabled(true);
        } else {
            okButton.setEnabled(false);
            if (fixedAmountCheckBox.isChecked() || ratioCheckBox.isChecked()) {
                // 充值固定比例或者固定金额
                if (fixedAmountCheckBox.isChecked()) {
                    // 充值金额
                    rechargeAmount = rechargeAmountEdit.getText().toString().trim();
                    commissionValue = commissionEdit.getText().toString().trim();
                    if (!TextUtils.isEmpty(rechargeAmount)) {
                        // As parsed by parseInt, the threshold must be above 0 and at most 5000,
                        // each failure shown as a toast.
                        if (CommonUtils.parseInt(rechargeAmount) <= 0) {
                            CommonUtils.showToast(this, "单笔充值满必须大于0");
                            return;
                        }
                        if (CommonUtils.parseInt(rechargeAmount) > 5000) {
                            CommonUtils.showToast(this, "单笔充值满不能大于5000");
                            return;
                        }
                        // 提成金额
                        if (!TextUtils.isEmpty(commissionValue)) {
                            // A lone dot means the amount is still being typed, so the button
                            // stays off without a message.
                            if (commissionValue.equals(".")) {
                                return;
                            }
                            if (CommonUtils.parseDouble(commissionValue) <= 0) {
                                CommonUtils.showToast(this, "提成金额必须大于0");
                                return;
                            } else if (CommonUtils.parseDouble(commissionValue) > CommonUtils.parseInt(rechargeAmount)) {
                                CommonUtils.showToast(this, "提成金额不能大于充值金额");
                                return;
                            }
                        } else {
                            return;
                        }

                    } else {
                        return;
                    }
                }
                // 然后是提成比例
                if (ratioCheckBox.isChecked()) {
                    // Ratio mode overwrites commissionValue with the ratio text, so saveCommission
                    // sends it as the commission.
                    commissionValue = commissionRatioEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(commissionValue)) {
                        return;
                    }
                }
                okButton.setEnabled(true);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tcsz);

        contentLayout = (LinearLayout) findViewById(R.id.lin_layout);

        slipButton = (SlipButton) findViewById(R.id.slipButton1);
        // Turning the switch off hides the section and clears the edits; each setText also fires
        // the edits' watchers before the final updateButtonState.
        slipButton.setOnChangedListener(new SlipButton.OnChangedListener() {

            @Override
            public void onChanged(boolean checkState) {
                contentLayout.setVisibility(checkState ? View.VISIBLE : View.GONE);
                if (!checkState) {
                    rechargeAmountEdit.setText("");
                    commissionEdit.setText("");
                    commissionEdit.setText("");
                    commissionRatioEdit.setText("");
                }
                updateButtonState();
            }
        });
        rechargeAmountEdit = (EditText) findViewById(R.id.et_dbczm);
        rechargeAmountEdit.addTextChangedListener(this);

        commissionEdit = (EditText) findViewById(R.id.et_tcje);

        commissionEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int j, int k) {
                // Keeps at most two digits after the dot: "12.345" has its dot at 2, and 2+3 is
                // less than 6, so it becomes "12.34". Setting the text runs this watcher again,
                // which then finds nothing to cut.
                String temp = charSequence.toString();
                if (temp.contains(".")) {
                    int posDot = temp.indexOf(".");
                    if (posDot + 3 < temp.length()) {
                        temp = temp.substring(0, posDot + 3);
                        commissionEdit.setText(temp);
                        commissionEdit.setSelection(temp.length());
                    }
                }
                updateButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });

        commissionRatioEdit = (EditText) findViewById(R.id.et_tcbl);
        commissionRatioEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A lone dot returns before updateButtonState runs, leaving the button as it was.
                String commissionRatio = s.toString();
                if (commissionRatio.equals(".")) {
                    return;
                }
                if (commissionRatio.contains(".")) {
                    int posDot = commissionRatio.indexOf(".");
                    // Keeps one digit after the dot: "12.34" has its dot at 2, and 2+2 is less
                    // than 5, so it becomes "12.3".
                    if (posDot + 2 < commissionRatio.length()) {
                        commissionRatio = commissionRatio.substring(0, posDot + 2);
                        commissionRatioEdit.setText(commissionRatio);
                        commissionRatioEdit.setSelection(commissionRatio.length());
                    }
                }
                // Values above 99.9 are replaced with "99.9"; the test parses the text as typed,
                // not the trimmed copy.
                if (!TextUtils.isEmpty(commissionRatio) && Float.parseFloat(s.toString()) > 99.9F) {
                    commissionRatioEdit.setText(99.9F + "");
                    commissionRatioEdit.setSelection(commissionRatioEdit.length());
                }
                updateButtonState();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        fixedAmountCheckBox = (CheckBox) findViewById(R.id.checkBox1);
        fixedAmountCheckBox.setOnCheckedChangeListener(this);

        ratioCheckBox = (CheckBox) findViewById(R.id.checkBox2);
        ratioCheckBox.setOnCheckedChangeListener(this);

        okButton = (Button) findViewById(R.id.bt_ok);
        // The reply handler writes to all these views, so the request goes out only after they are
        // bound.
        loadCommission();
    }

    /**
     * 编辑框文字改变
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only the recharge threshold box uses this watcher; the other two edits have their own.
        updateButtonState();

    }

    @Override
    public void netResultSuccess(Object result, NetRequest request) {
        super.netResultSuccess(result, request);
        if (request.getCode() == 0) {
            TCInfo t = (TCInfo) result;

            // Visibility is also set here directly from enable, where 0 means off.
            slipButton.setChecked(t.enable == 0 ? false : true);
            contentLayout.setVisibility(t.enable == 0 ? View.GONE : View.VISIBLE);

            // Checking a box here fires onCheckedChanged and setText fires the watchers, so loaded
            // values go through the same exclusion and validation as typed ones; other types leave
            // both boxes untouched.
            if (t.recharge_commission_type == 1) {
                fixedAmountCheckBox.setChecked(true);
                ratioCheckBox.setChecked(false);
                rechargeAmountEdit.setText(t.money);
                commissionEdit.setText(t.recharge_commission);
                commissionEdit.setSelection(commissionEdit.length());
            } else if (t.recharge_commission_type == 2) {
                ratioCheckBox.setChecked(true);
                fixedAmountCheckBox.setChecked(false);
                commissionRatioEdit.setText(t.recharge_commission);
                commissionRatioEdit.setSelection(commissionRatioEdit.length());

            }
        } else {
            // Any other code is the save reply, sent with code 1.
            CommonUtils.showToast(this, "设置成功");
            closeSelf();
        }
    }

    @Override
    public void onNoDoubleClick(View view) {
        switch (view.getId()) {
        case R.id.bt_ok:
            String pcon = "";
            // Saves with the switch off skip these checks. Fixed mode needs the commission
            // strictly below the threshold, stricter than updateButtonState's test.
            if (slipButton.isChecked() && fixedAmountCheckBox.isChecked() && CommonUtils.parseDouble(commissionValue) >= CommonUtils.parseDouble(rechargeAmount)) {

                pcon = "提成金额必须小于单笔充值金额";
                CommonUtils.showToast(this, pcon);
                return;

            } else if (slipButton.isChecked() && ratioCheckBox.isChecked()) {
                // Ratio mode needs at least 0.1, the smallest value one decimal allows, so "0" or
                // "0.0" is rejected.
                if (CommonUtils.parseFloat(commissionValue) < 0.1F)// 只能输入大于0的
                {
                    CommonUtils.showToast(this, "充值提成比例必须大于0");
                    return;

                }
            }
            saveCommission();
            break;
        default:
            super.onNoDoubleClick(view);
            break;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking one box unchecks the other, which calls back here with isChecked false and only
        // refreshes OK. Unchecking the only checked box leaves neither, and with the switch on OK
        // stays disabled.
        if (isChecked) {
            if (buttonView.getId() == R.id.checkBox1) {
                ratioCheckBox.setChecked(false);
            } else if (buttonView.getId() == R.id.checkBox2) {
                fixedAmountCheckBox.setChecked(false);
            }

        }
        updateButtonState();
    }

}
