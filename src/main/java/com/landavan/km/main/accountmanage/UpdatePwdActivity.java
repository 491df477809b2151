/*
 * Changes or recovers the account password. TYPE 0 (the default) is change mode with a locked
 * phone field. Any other value is recovery mode, and type 1 is also used to choose where to go
 * after success. The phone field is prefilled from prefs or from the SIM. Requests carry a code
 * that routes their results: 0 is the captcha request and 1 is the password reset. Each text
 * change recomputes the fields, and submit checks format and the password match before sending. A
 * successful reset saves the phone, the user info and the access token, may start the next screen
 * and closes this one.
 */
package com.landavan.km.main.accountmanage;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.activity.LoginActivity;
import com.landavan.km.activity.RegisterShopActivity;
import com.landavan.km.bean.Key;
import com.landavan.km.bean.UserInfo;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestCaptcha;
import com.landavan.km.net.request.RequestRegisterAccount;
import com.landavan.km.net.response.ResponseFailed;
import com.landavan.km.util.CommonUtils;
import com.landavan.km.view.DelayButton;

public class UpdatePwdActivity extends NetBaseActivity implements TextWatcher {
    private Button submitButton;
    private DelayButton captchaButton;
    private EditText phoneInput, captchaInput, pwdInput, confirmPwdInput;

    private String phone, captcha, password, confirmPassword;

    /**
     * Also sent with the captcha request, and checked after a successful reset to choose where to
     * go next.
     */
    private int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_xgmm);

        type = getIntent().getIntExtra(Key.TYPE, 0);

        phoneInput = (EditText) this.findViewById(R.id.et_phone);
        phoneInput.addTextChangedListener(this);
        captchaInput = (EditText) this.findViewById(R.id.et_yzm);
        captchaInput.addTextChangedListener(this);
        pwdInput = (EditText) this.findViewById(R.id.et_pwd);
        pwdInput.addTextChangedListener(this);
        confirmPwdInput = (EditText) this.findViewById(R.id.et_confirm_pwd);
        confirmPwdInput.addTextChangedListener(this);
        submitButton = (Button) this.findViewById(R.id.bt_ok);
        captchaButton = (DelayButton) this.findViewById(R.id.bt_get_captcha);

        TextView title = (TextView) this.findViewById(R.id.tv_title);
        if (type == 0) {
            title.setText(R.string.xgmm);
            // In change mode the phone cannot be edited, so focus jumps to the captcha field.
            phoneInput.setEnabled(false);
            captchaInput.requestFocus();
        } else {
            title.setText("找回密码");
        }

        // A phone saved in prefs takes precedence over the SIM number.
        phone = prefs.getString(Key.PHONE_NUM, null);
        if (!TextUtils.isEmpty(phone)) {
            phoneInput.setText(phone);
            captchaInput.requestFocus();
        } else {
            phone = CommonUtils.getPhoneNumber(this);//获取本机号码 11位手机号码
            // SIM numbers of 11 or more characters are cut to their last 11 and shown:
            // "+8613812345678" (14 characters) becomes "13812345678". Numbers shorter than 11
            // characters are not put in the field.
            if (!TextUtils.isEmpty(phone) && phone.length() >= 11) {
                phone = phone.substring(phone.length() - 11, phone.length());
                phoneInput.setText(phone);
            }
        }

        // The setText calls above already go through onTextChanged. This call also covers the case
        // where no text was set.
        updateButtonState();
    }

    @Override
    public void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.bt_get_captcha:
                // The untrimmed field value is checked, and a phone number or an email address is
                // accepted.
                phone = phoneInput.getText().toString();
                if (CommonUtils.isPhoneNumber(phone) || CommonUtils.isEmail(phone)) {
                    // The delay starts before the request goes out. It is reset at once on invalid
                    // input, or later by netResultFailed if the request fails.
                    captchaButton.startDelay();
                    RequestCaptcha request = new RequestCaptcha("/sys/getsms", phone, type);
                    // Code 0 marks the captcha request, so the result handlers can tell it from
                    // the reset.
                    sendRequest(new NetRequest(request, 0));
                } else {
                    captchaButton.reset();
                    CommonUtils.showToast(this, R.string.error_account);
                    phoneInput.requestFocus();
                }
                break;
            case R.id.bt_ok:
                submit();
                break;
            default:
                super.onNoDoubleClick(v);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateButtonState();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void netResultFailed(ResponseFailed response_data, NetRequest netRequest) {
        super.netResultFailed(response_data, netRequest);
        // Only a failed captcha request resets the button. A failed reset (code 1) leaves it
        // alone.
        if (netRequest.getCode() == 0) captchaButton.reset();
    }

    @Override
    public void netResultSuccess(Object response_data, NetRequest netRequest) {
        super.netResultSuccess(response_data, netRequest);
        // A captcha success only shows a hint and moves focus. Every other code is treated as a
        // completed reset that returns a UserInfo.
        if (netRequest.getCode() == 0) {
            CommonUtils.showToast(this, R.string.captcha_hint);
            captchaInput.requestFocus();
        } else {
            CommonUtils.showToast(this, "密码修改成功");
            prefs.saveString(Key.PHONE_NUM, phone);

            UserInfo user = (UserInfo) response_data;
            prefs.saveObject(Key.USER_INFO, user);
            prefs.saveString(Key.USER_NAME, user.getIm_id());
            // An is_chain of 0 maps to false, and any other value maps to true.
            prefs.saveBoolean(Key.IS_CHAIN, user.getIs_chain() == 0 ? false : true);

            prefs.saveInt(Key.AUDIT_STATUS, user.getAudit_status());
            prefs.saveInt(Key.LEVEL, user.getLevel());
            // In type 1, a role_id of 2 with shop_id "0" goes to shop registration. Role 2 with a
            // shop and audit_status -1 goes to ZZRZActivity with the shop name. Every other case
            // saves the token and opens LoginActivity with TYPE 1. Other types only save the
            // token.
            if (type == 1) {
                int role_id = user.getRole_id();
                int audit_status = user.getAudit_status();
                String shop_id = user.getShop_id();
                if (role_id == 2) {
                    if (shop_id.equals("0")) {
                        //没有店铺时跳转到注册店铺界面
                        CommonUtils.startActivity(this, RegisterShopActivity.class);
                    } else {
                        if (audit_status == -1) {
                            //跳转到提交认证的界面
                            Bundle b = new Bundle();
                            b.putString(Key.SHOP_NAME, user.getShop_name());
                            CommonUtils.startActivity(this, ZZRZActivity.class, b);
                        } else {
                            //保存token并跳转到登录界面
                            prefs.saveString(Key.ACCESS_TOKEN, user.getAccess_token());
                            Bundle bundle = new Bundle();
                            bundle.putInt(Key.TYPE, 1);
                            CommonUtils.startActivity(this, LoginActivity.class, bundle);
                        }
                    }
                } else {
                    prefs.saveString(Key.ACCESS_TOKEN, user.getAccess_token());
                    Bundle bundle = new Bundle();
                    bundle.putInt(Key.TYPE, 1);
                    CommonUtils.startActivity(this, LoginActivity.class, bundle);
                }
            } else
                prefs.saveString(Key.ACCESS_TOKEN, user.getAccess_token());

            // Every reset-success branch ends here, so the screen always closes after a successful
            // reset.
            closeSelf();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        captchaButton.reset();
    }

    private void updateButtonState() {
        phone = phoneInput.getText().toString().trim();
        captcha = captchaInput.getText().toString().trim();
        password = pwdInput.getText().toString().trim();
        confirmPassword = confirmPwdInput.getText().toString().trim();
        // Only lengths are checked here. For example, phone "123456", captcha "1234" and two
        // 6-character passwords enable the button, while a 5-character password disables it.
        // Format and matching are checked later in submit.
        submitButton.setEnabled(phone.length() >= 6 && captcha.length() >= 4
                && password.length() >= 6 && confirmPassword.length() >= 6);
    }

    private void submit() {
        // The phone is not trimmed here, unlike in updateButtonState.
        phone = phoneInput.getText().toString();
        // The checks run in order: account format, password validity, then the match. The first
        // failure shows a toast, focuses its field and stops.
        if (!(CommonUtils.isPhoneNumber(phone) || CommonUtils.isEmail(phone))) {
            CommonUtils.showToast(this, R.string.error_account);
            phoneInput.requestFocus();
            return;
        }
        password = pwdInput.getText().toString().trim();
        if (!CommonUtils.isValidPassword(password)) {
            CommonUtils.showToast(this, R.string.error_pwd);
            pwdInput.requestFocus();
            return;
        }

        confirmPassword = confirmPwdInput.getText().toString().trim();
        if (!password.equals(confirmPassword)) {
            CommonUtils.showToast(this, R.string.error_pwd1);
            confirmPwdInput.requestFocus();
            return;
        }

        // captcha is not read again here. It holds the trimmed value from the last updateButtonState,
        // which runs on every text change.
        RequestRegisterAccount bean = new RequestRegisterAccount("/merchant/resetpasswd", phone, password, captcha);
        NetRequest netRequest = new NetRequest(bean, 1);
        // The reset goes by POST with code 1, so netResultSuccess takes the UserInfo branch.
        sendRequest(netRequest.setMethod(NetRequest.METHOD.POST).buildUIPro());
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
