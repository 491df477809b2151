/*
 * First step of the account change: the user proves ownership of the current account by requesting
 * a captcha for it and sending phone and captcha to a matching check. The phone field is prefilled
 * from the stored Key.PHONE_NUM, and the OK button is enabled only when the trimmed phone has at
 * least 6 characters and the captcha at least 4. Request code 0 marks the captcha request and code
 * 1 marks the check, and both callbacks branch on it. A successful check hands the typed captcha
 * to the hosting activity's openPage.
 */
package com.landavan.km.main.accountmanage;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.landavan.km.BaseNetFragment;
import com.landavan.km.R;
import com.landavan.km.bean.Key;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestCaptcha;
import com.landavan.km.net.request.RequestUpdateAccount;
import com.landavan.km.net.response.ResponseFailed;
import com.landavan.km.util.CommonUtils;
import com.landavan.km.view.DelayButton;

public class VerifyAccountFragment extends BaseNetFragment implements TextWatcher {

    private EditText phoneEdit;
    private EditText captchaEdit;
    private Button okButton;
    private DelayButton captchaButton;

    private UpdateAccountActivity activity;

    private String phoneNumber;
    private String captchaCode;

    /**
     * Creates an empty arguments bundle; unlike UpdateAccountFragment, this step takes no input
     * data.
     */
    public static VerifyAccountFragment newInstance() {
        VerifyAccountFragment fragment = new VerifyAccountFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_xgzh1, container, false);
        phoneEdit = (EditText) view.findViewById(R.id.et_phone);
        phoneEdit.addTextChangedListener(this);
        captchaEdit = (EditText) view.findViewById(R.id.et_yzm);
        captchaEdit.addTextChangedListener(this);
        okButton = (Button) view.findViewById(R.id.bt_ok);
        okButton.setOnClickListener(this);
        captchaButton = (DelayButton) view.findViewById(R.id.bt_get_captcha);
        captchaButton.setOnClickListener(this);

        // Set before lazyLoad, which reads isPrepared.
        isPrepared = true;
        lazyLoad(false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no stored account the field stays empty and focus is left as is; otherwise focus
        // jumps to the captcha field since the phone is already filled in.
        String phone = prefs.getString(Key.PHONE_NUM, null);
        if (!TextUtils.isEmpty(phone)) {
            phoneEdit.setText(phone);
            captchaEdit.requestFocus();
        }
        // Must run after the prefill so the button state reflects the stored phone.
        refreshButtonState();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fails with a cast error unless hosted by UpdateAccountActivity, whose goBack and
        // openPage are used below.
        activity = (UpdateAccountActivity) getActivity();
    }

    @Override
    public void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                activity.goBack();
                break;
            case R.id.bt_get_captcha:
                phoneNumber = phoneEdit.getText().toString();
                // An address that is neither a phone number nor an email resets the countdown and
                // shows an error instead of sending.
                if (CommonUtils.isPhoneNumber(phoneNumber) || CommonUtils.isEmail(phoneNumber)) {
                    captchaButton.startDelay();
                    // Passes 1 as the third argument, where UpdateAccountFragment passes 2.
                    RequestCaptcha request = new RequestCaptcha("/sys/getsms",
                            phoneNumber, 1);
                    sendRequest(new NetRequest(request, 0));
                } else {
                    captchaButton.reset();
                    CommonUtils.showToast(getActivity(), R.string.error_account);
                    phoneEdit.requestFocus();
                }
                break;
            case R.id.bt_ok:
                verifyAccount();
                break;
        }
    }

    @Override
    public void lazyLoad(boolean isVisibleToUser) {
        if (isVisibleToUser && mHasLoadedOnce) {
            return;
        }
        if (isPrepared && !isVisible) {

        }
    }

    private void verifyAccount() {
        phoneNumber = phoneEdit.getText().toString();
        // Reads the raw text again, but sends captchaCode as last trimmed by refreshButtonState.
        if (!CommonUtils.isPhoneNumber(phoneNumber) && !CommonUtils.isEmail(phoneNumber)) {
            CommonUtils.showToast(getActivity(), R.string.error_account);
            phoneEdit.requestFocus();
        } else {
            RequestUpdateAccount request = new RequestUpdateAccount("/sys/IsMatching");
            request.setPhone_num(phoneNumber);
            request.setVerifyCode(captchaCode);
            // Code 1 routes a successful reply to openPage.
            sendRequest(new NetRequest(request, 1));
        }
    }

    private void refreshButtonState() {
        phoneNumber = phoneEdit.getText().toString().trim();
        captchaCode = captchaEdit.getText().toString().trim();
        // Example: phone "123456" and captcha "1234" meet both minimums exactly and enable OK;
        // five phone characters keep it disabled.
        okButton.setEnabled(phoneNumber.length() >= 6 && captchaCode.length() >= 4);
    }

    @Override
    public void netResultFailed(ResponseFailed data, NetRequest request) {
        super.netResultFailed(data, request);
        // Only a failed captcha request resets the countdown; a failed check is handled by the
        // base class alone.
        if (request.getCode() == 0) {
            captchaButton.reset();
        }
    }

    @Override
    public void netResultSuccess(Object data, NetRequest request) {
        super.netResultSuccess(data, request);
        if (request.getCode() == 0) {
            CommonUtils.showToast(getActivity(), R.string.captcha_hint);
            captchaEdit.requestFocus();
        } else {
            // The same captcha the server just accepted is passed on, matching the old captcha
            // code UpdateAccountFragment sends.
            activity.openPage(captchaCode);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Both fields share this watcher, so any keystroke re-evaluates the button.
        refreshButtonState();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
