/*
 * Collects the contact name, mobile number and email (entered twice) inside a JSZHActivity and
 * saves them into that activity's bankInfo. onCreate grabs the host activity, onCreateView binds
 * the four inputs and registers this fragment as their text watcher, and onActivityCreated
 * pre-fills them from bankInfo or the stored phone preference. Every text change runs
 * updateButtonState, which caches the trimmed values and enables OK only when all four are
 * non-empty. Pressing OK runs submit, which validates those cached values and then hands off to
 * activity.uploadBankInfo().
 */
package com.landavan.km.main.shopmanage.account;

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
import com.landavan.km.util.CommonUtils;

public class ContactInfoFragment extends BaseNetFragment implements TextWatcher {

    /**
     * Set in onCreate; its bankInfo is the shared state that onActivityCreated reads from and
     * submit writes into.
     */
    private JSZHActivity activity;
    private EditText nameEdit, phoneEdit, emailEdit, emailConfirmEdit;
    private Button okButton;
    /**
     * Trimmed copies of the four inputs, refreshed on every keystroke by updateButtonState; submit
     * reads these rather than the views.
     */
    private String contact, mobile, email, emailConfirm;

    /**
     * The arguments Bundle is empty, so the fragment takes all its input from the host activity.
     */
    public static ContactInfoFragment newInstance() {
        ContactInfoFragment fragment = new ContactInfoFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Checks mobile, then email, then that both email entries match. It stops with a toast at the
     * first failure. Only when all three pass are the values copied into bankInfo and
     * activity.uploadBankInfo() called. The fields hold whatever updateButtonState last read.
     */
    private void submit() {

        if (!CommonUtils.isPhoneNumber(mobile)) {
            CommonUtils.showToast(getActivity(), R.string.error_mobile);
            return;
        }

        if (!CommonUtils.isEmail(email)) {
            CommonUtils.showToast(getActivity(), "邮箱不正确");
            return;
        }

        if (!email.equals(emailConfirm)) {
            CommonUtils.showToast(getActivity(), "两次邮箱输入不一致");
            return;
        }

        // contact gets no format check here; its only rule is the non-empty check that gates the
        // OK button.
        activity.bankInfo.setContact(contact);
        activity.bankInfo.setMobile(mobile);
        activity.bankInfo.setEmail(email);

        activity.uploadBankInfo();
    }

    @Override
    public void lazyLoad(boolean isLazy) {
        // onCreateView calls this with false, so the early return never applies on that first
        // call.
        if (isLazy && mHasLoadedOnce) {
            return;
        }

        if (isPrepared && !isVisible) {
        }
    }

    @Override
    public void netResultSuccess(Object object, NetRequest request) {
        super.netResultSuccess(object, request);

    }

    private void updateButtonState() {
        // Trimming makes a field of only spaces count as empty.
        contact = nameEdit.getText().toString().trim();
        mobile = phoneEdit.getText().toString().trim();
        email = emailEdit.getText().toString().trim();
        emailConfirm = emailConfirmEdit.getText().toString().trim();

        // Disabled first and re-enabled only when all four fields pass, so clearing any one field
        // greys out OK again.
        okButton.setEnabled(false);
        if (TextUtils.isEmpty(contact)
                || TextUtils.isEmpty(mobile)
                || TextUtils.isEmpty(email)
                || TextUtils.isEmpty(emailConfirm)) {
            return;
        }

        okButton.setEnabled(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A bankInfo whose status code is -1 is not copied into the fields.
        if (activity.bankInfo != null && activity.bankInfo.getStatus_code() != -1) {
            nameEdit.setText(activity.bankInfo.getContact());
            String mobile = activity.bankInfo.getMobile();
            // A stored mobile value that contains "@" is left out of the phone field.
            if (!TextUtils.isEmpty(mobile) && !mobile.contains("@")) {
                phoneEdit.setText(activity.bankInfo.getMobile());
            }
            emailEdit.setText(activity.bankInfo.getEmail());
            emailConfirmEdit.setText(activity.bankInfo.getEmail());
        }

        // The stored PHONE_NUM preference is used only when bankInfo has no mobile; values
        // containing "@" are skipped, as above.
        if (activity.bankInfo == null || TextUtils.isEmpty(activity.bankInfo.getMobile())) {
            String phone = prefs.getString(Key.PHONE_NUM);
            if (!TextUtils.isEmpty(phone) && !phone.contains("@")) {
                phoneEdit.setText(phone);
            }
        }

        // The setText calls above fire onTextChanged only when something was set; this call makes
        // sure the button state is right even when no field was pre-filled.
        updateButtonState();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast fails with a ClassCastException if the fragment is hosted by any other activity
        // type.
        activity = (JSZHActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_account_set_two, container, false);

        nameEdit = (EditText) v.findViewById(R.id.et_name);
        // Each input registers this fragment, so a keystroke in any of the four re-runs
        // updateButtonState.
        nameEdit.addTextChangedListener(this);
        phoneEdit = (EditText) v.findViewById(R.id.et_phone);
        phoneEdit.addTextChangedListener(this);
        emailEdit = (EditText) v.findViewById(R.id.et_email);
        emailEdit.addTextChangedListener(this);
        emailConfirmEdit = (EditText) v.findViewById(R.id.et_email_confirm);
        emailConfirmEdit.addTextChangedListener(this);

        okButton = (Button) v.findViewById(R.id.bt_ok);
        // The fragment handles clicks for OK and back; onNoDoubleClick tells them apart by view
        // id.
        okButton.setOnClickListener(this);
        v.findViewById(R.id.iv_back).setOnClickListener(this);

        // isPrepared is set before lazyLoad so that call sees the view as ready.
        isPrepared = true;
        lazyLoad(false);
        return v;
    }

    @Override
    public void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.bt_ok:
                submit();
                break;

            case R.id.iv_back:
                activity.handleBack();
                break;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateButtonState();
    }

}
