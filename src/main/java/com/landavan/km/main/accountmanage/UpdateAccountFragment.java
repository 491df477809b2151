/*
 * Collects a new phone number or email address and a captcha, requests a captcha for that address,
 * then submits an account change that carries the old account, the old captcha code passed in
 * through the fragment arguments, and the new captcha. Request code 0 marks captcha requests and
 * code 1 marks the update, and both network callbacks branch on that code. Every text change in
 * either field runs refreshButtonState, which caches the trimmed inputs and enables the OK button.
 * After a successful update the new account replaces the stored one under Key.PHONE_NUM and the
 * hosting activity finishes.
 */
package com.landavan.km.main.accountmanage;

import android.os.Bundle;
import android.text.Editable;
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

public class UpdateAccountFragment extends BaseNetFragment implements TextWatcher {

    private EditText phoneEdit;
    private EditText captchaEdit;
    private Button okButton;
    private DelayButton captchaButton;

    private UpdateAccountActivity activity;

    /**
     * Captcha from the earlier verification step, read from the arguments in onCreate and sent
     * unchanged as the old validation code.
     */
    private String oldCaptchaCode;

    private String phoneNumber;
    private String captchaCode;
    /**
     * Account actually submitted by updateAccount, kept apart so the success handler saves that
     * value even if the field is edited while the request is pending.
     */
    private String newAccount;

    /**
     * The string is stored under Key.DATA and read back in onCreate; a fragment built without
     * these arguments would get null from getArguments() there and fail.
     */
    public static UpdateAccountFragment newInstance(String data) {
        UpdateAccountFragment fragment = new UpdateAccountFragment();
        Bundle args = new Bundle();
        args.putString(Key.DATA, data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_xgzh2, container, false);
        phoneEdit = (EditText) view.findViewById(R.id.et_phone);
        phoneEdit.addTextChangedListener(this);
        captchaEdit = (EditText) view.findViewById(R.id.et_yzm);
        captchaEdit.addTextChangedListener(this);
        okButton = (Button) view.findViewById(R.id.bt_ok);
        okButton.setOnClickListener(this);
        captchaButton = (DelayButton) view.findViewById(R.id.bt_get_captcha);
        captchaButton.setOnClickListener(this);

        // Marks the views as ready before lazyLoad runs, since that method checks isPrepared.
        isPrepared = true;
        lazyLoad(false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once the views exist, so the OK button starts disabled while both fields are empty.
        refreshButtonState();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be an UpdateAccountActivity; any other activity makes this cast throw.
        activity = (UpdateAccountActivity) getActivity();
        oldCaptchaCode = getArguments().getString(Key.DATA);
    }

    @Override
    public void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                activity.goBack();
                break;
            case R.id.bt_get_captcha:
                phoneNumber = phoneEdit.getText().toString();
                // Either a phone number or an email counts as an account; only then does the
                // button start its countdown, otherwise it is reset so the user can try again at
                // once.
                if (CommonUtils.isPhoneNumber(phoneNumber) || CommonUtils.isEmail(phoneNumber)) {
                    captchaButton.startDelay();
                    // Passes 2 as the third argument, where VerifyAccountFragment passes 1 for the
                    // same endpoint.
                    RequestCaptcha request = new RequestCaptcha("/sys/getsms",
                            phoneNumber, 2);
                    // Code 0 sends the reply to the captcha branches of netResultSuccess and
                    // netResultFailed.
                    sendRequest(new NetRequest(request, 0));
                } else {
                    captchaButton.reset();
                    CommonUtils.showToast(getActivity(), R.string.error_account);
                    phoneEdit.requestFocus();
                }
                break;
            case R.id.bt_ok:
                updateAccount();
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

    private void updateAccount() {
        phoneNumber = phoneEdit.getText().toString();
        if (CommonUtils.isPhoneNumber(phoneNumber) || CommonUtils.isEmail(phoneNumber)) {
            // The stored account is compared exactly, so the same number with different spacing
            // would pass as new.
            String oldPhoneNumber = prefs.getString(Key.PHONE_NUM);
            if (oldPhoneNumber.equals(phoneNumber)) {
                CommonUtils.showToast(getActivity(), "新账号不能与旧账号一样");
            } else {
                RequestUpdateAccount request = new RequestUpdateAccount("/sys/UpdateBindMobie");
                request.setNewMobile(phoneNumber);
                newAccount = phoneNumber;
                request.setOldMobile(oldPhoneNumber);
                request.setOldvalidCode(oldCaptchaCode);
                // captchaCode is the trimmed captcha text cached by refreshButtonState on each keystroke.
                request.setNewvalidCode(captchaCode);
                // Code 1 makes a successful reply run the save-and-finish branch.
                sendRequest(new NetRequest(request, 1));
            }
        } else {
            CommonUtils.showToast(getActivity(), R.string.error_account);
            phoneEdit.requestFocus();
        }
    }

    private void refreshButtonState() {
        phoneNumber = phoneEdit.getText().toString().trim();
        captchaCode = captchaEdit.getText().toString().trim();
        // For example "1380000" (7 chars) with captcha "123" keeps OK disabled; typing a fourth
        // captcha character enables it.
        okButton.setEnabled(phoneNumber.length() >= 6 && captchaCode.length() >= 4);
    }

    @Override
    public void netResultFailed(ResponseFailed data, NetRequest request) {
        super.netResultFailed(data, request);
        // Only a failed captcha request resets the countdown; a failed update is left to the base
        // handler alone.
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
            CommonUtils.showToast(getActivity(), "账号更改成功");
            // Storing newAccount here makes the next comparison in updateAccount and later screens
            // use the changed account.
            prefs.saveString(Key.PHONE_NUM, newAccount);
            activity.finish();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Rechecks on every keystroke in either field, because both fields share this one watcher.
        refreshButtonState();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
