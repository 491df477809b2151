/*
 * Admin login screen. Both text fields feed updateOkButton, which enables the OK button once the
 * account has at least 6 characters and the password at least 4. A tap checks that the account is
 * a phone number or email, requires the phone-state permission on Android 6.0 and later, then
 * posts the credentials and device code to /merchant/login through the base class.
 * netResultSuccess stores the returned user data in prefs and routes by role, shop id and audit
 * status; only saveTokenAndEnter stores the access token and opens the main screen. lazyLoad and
 * onActivityCreated prefill the account and pick which field gets focus.
 */
package com.landavan.km.activity;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.landavan.km.BaseNetFragment;
import com.landavan.km.R;
import com.landavan.km.bean.Key;
import com.landavan.km.bean.UserInfo;
import com.landavan.km.dialog.MessageDialog;
import com.landavan.km.main.MainActivity;
import com.landavan.km.main.accountmanage.UpdatePwdActivity;
import com.landavan.km.main.accountmanage.ZZRZActivity;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestLogin;
import com.landavan.km.util.CommonUtils;
import com.landavan.km.util.PermissionChecker;

/**
 * Registered as the text watcher of both fields; only onTextChanged does any work.
 */
public class LoginAdminFragment extends BaseNetFragment implements TextWatcher {


    private EditText phoneEdit;
    private EditText pwdEdit;
    private TextView registerText;
    private TextView forgetText;
    private Button okButton;

    /**
     * Latest trimmed field values, refreshed by updateOkButton and attemptLogin and read by
     * requestLogin and when saving the account.
     */
    private String phone;
    private String pwd;

    private MessageDialog messageDialog;

    /**
     * Created in onCreate and consulted only on Android 6.0 and later.
     */
    private PermissionChecker permissionChecker;

    public static LoginAdminFragment newInstance() {
        LoginAdminFragment f = new LoginAdminFragment();
        return f;
    }

    /**
     * Runs on every text change in either field: a 5-character account keeps the button disabled
     * whatever the password is.
     */
    private void updateOkButton() {
        phone = phoneEdit.getText().toString().trim();
        pwd = pwdEdit.getText().toString().trim();
        if (phone.length() >= 6 && pwd.length() >= 4) {
            okButton.setEnabled(true);
        } else {
            okButton.setEnabled(false);
        }
    }

    /**
     * An enabled button does not prove the account format, so it is checked again here; on failure
     * focus returns to the account field and nothing is sent.
     */
    private void attemptLogin() {
        Log.e("DEBUG", "login DEBUG==false");
        phone = phoneEdit.getText().toString().trim();
        if (!CommonUtils.isPhoneNumber(phone) && !CommonUtils.isEmail(phone)) {
            CommonUtils.showToast(getActivity(), R.string.error_account);
            phoneEdit.requestFocus();
            return;
        }
        pwd = pwdEdit.getText().toString().trim();
        // On Android 6.0 and later the phone-state permission comes first; if it is missing, it is
        // requested through the activity and this attempt ends.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (permissionChecker.isGranted("android.permission.READ_PHONE_STATE")) {
                Log.d("permission", "permissionIsPermitted==true");
            } else {
                Log.d("permission", "permissionIsPermitted==false");
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_PHONE_STATE}, 0);
                return;
            }
        }
        requestLogin();
    }


    private void requestLogin() {
        // Sends the phone and pwd values set by attemptLogin, plus the device code, as a POST.
        RequestLogin request = new RequestLogin("/merchant/login", phone, pwd);
        request.setDevice_code(CommonUtils.getDeviceCode(getActivity()));
        super.sendRequest(new NetRequest(request).setMethod(NetRequest.METHOD.POST));
    }

    /**
     * The only place the token is saved; finishing the activity removes the login screen once the
     * main screen is started.
     */
    private void saveTokenAndEnter(String access_token) {
        prefs.saveString(Key.ACCESS_TOKEN, access_token);

        CommonUtils.startActivity(getActivity(), MainActivity.class);
        getActivity().finish();
    }

    @Override
    public void netResultSuccess(Object obj, NetRequest request) {
        super.netResultSuccess(obj, request);

        // Only code 0 is handled; any other code gets nothing beyond the base class handling.
        int code = request.getCode();
        switch (code) {
            case 0:
                prefs.saveString(Key.PHONE_NUM, phone);
                // The result object is cast to UserInfo for this request.
                UserInfo userInfo = (UserInfo) obj;

                prefs.saveInt(Key.AUDIT_STATUS, userInfo.getAudit_status());
                prefs.saveString(Key.USER_NAME, userInfo.getIm_id());
                // Any non-zero is_chain is stored as true.
                prefs.saveBoolean(Key.IS_CHAIN, userInfo.getIs_chain() == 0 ? false : true);
                prefs.saveInt(Key.LEVEL, userInfo.getLevel());
                prefs.saveString(Key.SHOP_ID_INFO, userInfo.getShop_id());

                prefs.saveObject(Key.USER_INFO, userInfo);


                // Role 2 is routed by shop and audit state; every other role enters the main
                // screen at once.
                int roleId = userInfo.getRole_id();
                int auditStatus = userInfo.getAudit_status();
                String shopId = userInfo.getShop_id();
                // Held in final locals so the dialog listener below can still use them after this
                // method returns.
                final String access_token = userInfo.getAccess_token();
                final String shopName = userInfo.getShop_name();

                if (roleId == 2) {
                    // Shop id "0" opens shop registration without saving the token.
                    if (shopId.equals("0")) {
                        CommonUtils.startActivity(getActivity(), RegisterShopActivity.class);
                    } else {
                        // Audit status -1 opens ZZRZActivity marked as coming from registration,
                        // also without saving the token.
                        if (auditStatus == -1) {
                            Bundle bundle = new Bundle();
                            bundle.putString(Key.SHOP_NAME, userInfo.getShop_name());
                            bundle.putString("from", "RegisterShopActivity");
                            CommonUtils.startActivity(getActivity(), ZZRZActivity.class, bundle);
                        } else if (auditStatus == 2 || auditStatus == 4) {
                            messageDialog = new MessageDialog("门店资质文件审核未通过，请重新上传。");

                            messageDialog.setListener(new MessageDialog.onMessageDialogListener() {
                                @Override
                                public void onConfirm() {
                                    Bundle bundle = new Bundle();
                                    bundle.putString(Key.SHOP_NAME, shopName);
                                    bundle.putString("from", "LoginAdminFragment");
                                    CommonUtils.startActivity(getActivity(), ZZRZActivity.class, bundle);
                                }

                                @Override
                                public void onCancel() {
                                    saveTokenAndEnter(access_token);
                                }
                            });
                            messageDialog.show(getFragmentManager(), "UpgradeMemberDialog");
                        } else {
                            // Any other audit status enters the main screen.
                            saveTokenAndEnter(access_token);
                        }
                    }
                } else {
                    saveTokenAndEnter(access_token);
                }
                break;

        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void lazyLoad(boolean isVisibleToUser) {


        // isPrepared is set in onCreateView, so focus moves only once the views exist. A valid
        // stored account sends focus to the password; otherwise the cursor goes to the end of the
        // account text.
        if (isPrepared && isVisible) {
            //账号
            if (!TextUtils.isEmpty(phone) && (CommonUtils.isPhoneNumber(phone) || CommonUtils.isEmail(phone))) {
                pwdEdit.requestFocus();
            } else {
                phoneEdit.requestFocus();
                phoneEdit.setSelection(phoneEdit.length());
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A saved account wins; otherwise the device's own number is read, but only below Android
        // 6.0.
        phone = prefs.getString(Key.PHONE_NUM, null);
        if (TextUtils.isEmpty(phone)) {
            // 6.0以下才直接读取本机号码
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                phone = CommonUtils.getPhoneNumber(getActivity());
            }
            // Keeps the last 11 characters, so a 14-character number loses its first 3; numbers
            // shorter than 11 are not filled in.
            if (!TextUtils.isEmpty(phone) && phone.length() >= 11) {
                phone = phone.substring(phone.length() - 11, phone.length());
                phoneEdit.setText(phone);
                pwdEdit.requestFocus();
            }
        } else {
            phoneEdit.setText(phone);
            pwdEdit.requestFocus();
        }


        // Syncs the button with any prefilled text, and keeps it disabled when nothing was filled
        // in.
        updateOkButton();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here so attemptLogin can check the phone-state permission.
        permissionChecker = new PermissionChecker(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frame_login_admin, container,
                false);
        phoneEdit = (EditText) v.findViewById(R.id.et_phone);
        phoneEdit.addTextChangedListener(this);
        pwdEdit = (EditText) v.findViewById(R.id.et_pwd);
        pwdEdit.addTextChangedListener(this);
        registerText = (TextView) v.findViewById(R.id.tv_register);
        registerText.setOnClickListener(this);
        forgetText = (TextView) v.findViewById(R.id.tv_forget);
        forgetText.setOnClickListener(this);
        okButton = (Button) v.findViewById(R.id.bt_ok);
        okButton.setOnClickListener(this);


        // Tells lazyLoad the views are ready.
        isPrepared = true;
        return v;
    }

    @Override
    public void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.bt_ok:
                attemptLogin();
                break;
            case R.id.tv_register:
                CommonUtils.startActivity(getActivity(), RegisterAccountActivity.class);
                break;
            case R.id.tv_forget:
                Bundle bundle = new Bundle();
                // Opens the password screen with TYPE 1.
                bundle.putInt(Key.TYPE, 1);
                CommonUtils.startActivity(getActivity(), UpdatePwdActivity.class, bundle);
                break;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Only forwards to super, so a granted permission does not restart the login; the user has
        // to tap again.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Both fields share this watcher, so an edit to either one re-evaluates the button.
        updateOkButton();
    }
}
