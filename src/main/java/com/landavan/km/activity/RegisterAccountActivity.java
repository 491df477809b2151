/*
 * Runs the account registration screen. Four text fields and an agreement check box decide whether
 * the confirm button is enabled. A captcha button requests a code for a phone number or email, and
 * the confirm button validates the entries and posts a registration. Both requests go through
 * sendRequest with a code, 0 for the captcha and 1 for registration, and the network callbacks
 * branch on that code. A successful registration stores the returned user data in prefs, opens
 * RegisterShopActivity and closes this screen. The phone field is prefilled from a stored number
 * or, failing that, from the device.
 */
package com.landavan.km.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.bean.Key;
import com.landavan.km.bean.UserInfo;
import com.landavan.km.util.CommonUtils;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestCaptcha;
import com.landavan.km.net.request.RequestRegisterAccount;
import com.landavan.km.net.response.ResponseFailed;
import com.landavan.km.view.DelayButton;

/**
 * 注册账号
 */
public class RegisterAccountActivity extends NetBaseActivity implements TextWatcher, CompoundButton.OnCheckedChangeListener {

    private EditText phoneInput, captchaInput, passwordInput, confirmPasswordInput;

    /**
     * These hold the latest trimmed entries. Only updateOkButton ever sets captcha, so register
     * sends whatever that method last read.
     */
    private String phone, captcha, password, confirmPassword;

    private Button okButton;

    private DelayButton captchaButton;
    private CheckBox agreeCheckBox;
    private TextView agreementText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registered_account);
        phoneInput = findViewById(R.id.et_phone);
        // Every field and the check box report to this activity, so any edit or toggle recomputes
        // the confirm button's state.
        phoneInput.addTextChangedListener(this);
        captchaInput = findViewById(R.id.et_yzm);
        captchaInput.addTextChangedListener(this);
        passwordInput = findViewById(R.id.et_pwd);
        passwordInput.addTextChangedListener(this);
        confirmPasswordInput = findViewById(R.id.et_confirm_pwd);
        confirmPasswordInput.addTextChangedListener(this);
        agreeCheckBox = findViewById(R.id.checkBox1);
        agreeCheckBox.setOnCheckedChangeListener(this);

        okButton = findViewById(R.id.bt_ok);
        captchaButton = findViewById(R.id.bt_get_captcha);
        agreementText = findViewById(R.id.tv_user_agreement);
        // A number saved after an earlier successful registration takes precedence over the device
        // number, and focus then moves to the captcha field.
        phone = prefs.getString(Key.PHONE_NUM, null);
        if (TextUtils.isEmpty(phone)) {
            phone = CommonUtils.getPhoneNumber(this);
            // A device number of 11 or more characters is cut to its last 11 and shown; a
            // 14-character value keeps characters 3 to 13. A shorter value is kept in phone but is
            // not put into the field.
            if (!TextUtils.isEmpty(phone) && phone.length() >= 11) {
                phone = phone.substring(phone.length() - 11, phone.length());
                phoneInput.setText(phone);
                captchaInput.requestFocus();
            }
        } else {
            phoneInput.setText(phone);
            captchaInput.requestFocus();
        }
        agreementText = findViewById(R.id.tv_user_agreement);
        SpannableString spannableString = new SpannableString("同意并遵守<<示例商户服务协议>>");
        // Characters 7 to 14, the eight between the doubled angle brackets, become the clickable
        // link, and the same range is colored. The span end of 15 is exclusive.
        spannableString.setSpan(agreementSpan, 7, 15, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.captcha_color)), 7, 15,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        agreementText.setText(spannableString);
        // Without LinkMovementMethod the text view would not pass taps to the ClickableSpan.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        // Sets the initial button state, since no text change has fired yet.
        updateOkButton();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateOkButton();
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onNoDoubleClick(View view) {
        switch (view.getId()) {
            case R.id.bt_get_captcha: {
                phone = phoneInput.getText().toString();
                // Either a phone number or an email is accepted as the account. The countdown
                // starts before the request is sent, and netResultFailed resets it if the code
                // request fails.
                if (CommonUtils.isPhoneNumber(phone) || CommonUtils.isEmail(phone)) {
                    //Send captcha
                    captchaButton.startDelay();
                    // Request code 0 marks this as the captcha request in the callbacks.
                    RequestCaptcha requestCaptcha = new RequestCaptcha("/sys/getsms", phone, 0);
                    sendRequest(new NetRequest(requestCaptcha, 0));
                } else {
                    captchaButton.reset();
                    CommonUtils.showToast(this, R.string.error_account);
                    phoneInput.requestFocus();
                }
            }
            break;
            case R.id.bt_ok: {
                register();
            }
            break;
            default: {
                super.onNoDoubleClick(view);
            }
            break;
        }
    }

    /**
     * Validates the input and sends the registration request.
     */
    private void register() {
        phone = phoneInput.getText().toString();
        // The checks run in order: account, then password, then the matching confirmation. The
        // first failure shows a toast, focuses that field and stops.
        if (!CommonUtils.isPhoneNumber(phone) && !CommonUtils.isEmail(phone)) {
            CommonUtils.showToast(this, R.string.error_account);
            phoneInput.requestFocus();
            return;
        }
        password = passwordInput.getText().toString().trim();
        if (!CommonUtils.isValidPassword(password)) {
            CommonUtils.showToast(this, R.string.error_pwd);
            passwordInput.requestFocus();
            return;
        }
        confirmPassword = confirmPasswordInput.getText().toString().trim();
        if (!password.equals(confirmPassword)) {
            CommonUtils.showToast(this, R.string.error_pwd1);
            confirmPasswordInput.requestFocus();
            return;
        }
        //注册
        RequestRegisterAccount request = new RequestRegisterAccount("/merchant/register", phone, password, captcha);
        // Captcha is not read from the field here; it holds the value taken by the last
        // updateOkButton call. Code 1 marks this as the registration request, and it is sent as
        // POST.
        sendRequest(new NetRequest(request, 1).setMethod(
                NetRequest.METHOD.POST));
    }

    private void updateOkButton() {
        phone = phoneInput.getText().toString().trim();
        captcha = captchaInput.getText().toString().trim();
        password = passwordInput.getText().toString().trim();
        confirmPassword = confirmPasswordInput.getText().toString().trim();
        // Only lengths are checked here. For example, phone 138001 (6 characters), captcha 1234
        // (4), two passwords of 6 characters each and a ticked box enable the button. Format
        // checks wait for register.
        if (phone.length() >= 6 && captcha.length() >= 4 && password.length() >= 6 &&
                confirmPassword.length() >= 6 && agreeCheckBox.isChecked()) {
            okButton.setEnabled(true);
        } else {
            okButton.setEnabled(false);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the captcha countdown when the screen goes away.
        captchaButton.reset();
    }

    @Override
    public void netResultSuccess(Object resultObject, NetRequest request) {
        super.netResultSuccess(resultObject, request);
        // Code 0 is the captcha reply, so only a hint is shown and focus moves to the captcha
        // field.
        if (request.getCode() == 0) {
            CommonUtils.showToast(this, R.string.captcha_hint);
            captchaInput.requestFocus();
        } else {
            // Any other code is treated as registration, whose result must be a UserInfo. The
            // phone saved here is the one prefilled on the next visit.
            prefs.saveString(Key.PHONE_NUM, phone);
            UserInfo userInfo = (UserInfo) resultObject;
            prefs.saveString(Key.USER_NAME, userInfo.getIm_id());
            prefs.saveObject(Key.USER_INFO, userInfo);
            // Stored as a boolean, so any nonzero is_chain counts as true.
            prefs.saveBoolean(Key.IS_CHAIN, userInfo.getIs_chain() != 0);
            prefs.saveInt(Key.AUDIT_STATUS, userInfo.getAudit_status());

            CommonUtils.startActivity(this, RegisterShopActivity.class);
            closeSelf();
        }
    }

    @Override
    public void netResultFailed(ResponseFailed failed, NetRequest netRequest) {
        super.netResultFailed(failed, netRequest);
        // Only a failed captcha request resets the countdown, so that a new code can be asked for.
        // A failed registration gets nothing beyond the base handling.
        if (netRequest.getCode() == 0) {
            captchaButton.reset();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        updateOkButton();
    }

    /**
     * Set once the agreement link is tapped and never cleared, which switches the link's color.
     */
    boolean agreementClicked = false;

    public ClickableSpan agreementSpan = new ClickableSpan() {
        private TextPaint textPaint;

        @Override
        public void onClick(View view) {
            agreementClicked = true;
            // Repaints the paint that updateDrawState last received, using the clicked color.
            updateDrawState(textPaint);
            CommonUtils.startActivity(RegisterAccountActivity.this, WebAppActivity.class);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            this.textPaint = ds;
            // The link is opaque white after a click and opaque grey before it, and it is always
            // underlined.
            ds.setColor(agreementClicked ? 0xffffffff : 0xff999999);
            ds.setUnderlineText(true);
        }
    };
}
