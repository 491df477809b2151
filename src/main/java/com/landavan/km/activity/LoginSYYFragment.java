/*
 * Cashier login that runs over a TCP channel held by the base class. A tap validates the account,
 * then GETs /sys/GetTcpIp with request code 1. netResultSuccess stores the returned data as the
 * server IP and, when the phone-state permission allows, sends the login JSON through
 * sendTcpMessage; onTcpConnected sends the same login without a device code. onTcpResponse handles
 * only command 1001. On success it stores the credentials, the parsed UserInfo and several login
 * fields in the Prefs singleton, starts the push service and opens ZXSYActivity or
 * ScanSignActivity according to the sign-in flag.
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

import com.landavan.km.BaseNetFragment;
import com.landavan.km.KMApp;
import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.bean.Key;
import com.landavan.km.bean.Prefs;
import com.landavan.km.bean.TcpJsonInfo;
import com.landavan.km.bean.UserInfo;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestBaseData;
import com.landavan.km.net.request.RequestLoginSYY;
import com.landavan.km.onlinemoney.activity.ScanSignActivity;
import com.landavan.km.onlinemoney.activity.ZXSYActivity;
import com.landavan.km.onlinemoney.canyin.push.PushProxyService;
import com.landavan.km.util.CommonUtils;
import com.landavan.km.util.PermissionChecker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the text watcher of both fields.
 */
public class LoginSYYFragment extends BaseNetFragment implements TextWatcher {


    private EditText phoneEdit;
    private EditText pwdEdit;
    private Button okButton;


    private String phone;
    private String pwd;

    /**
     * The Prefs singleton, fetched in onCreate before any view callback reads it.
     */
    private Prefs prefs2;


    private PermissionChecker permissionChecker;

    public static LoginSYYFragment newInstance() {
        LoginSYYFragment f = new LoginSYYFragment();
        return f;
    }

    /**
     * Enables the button only with an account of 6 or more and a password of 4 or more trimmed
     * characters.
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
     * Validates the account as a phone number or email, then fetches the TCP address first; the
     * login is sent only after that reply.
     */
    private void attemptLogin() {
        phone = phoneEdit.getText().toString().trim();
        if (!CommonUtils.isPhoneNumber(phone) && !CommonUtils.isEmail(phone)) {
            CommonUtils.showToast(getActivity(), R.string.error_account);
            phoneEdit.requestFocus();
            return;
        }
        pwd = pwdEdit.getText().toString().trim();

        requestTcpIp();
    }

    private void requestTcpIp() {
        RequestBaseData request = new RequestBaseData("/sys/GetTcpIp");
        // Request code 1 is what netResultSuccess switches on to continue the login.
        super.sendRequest(new NetRequest(request, 1).setMethod(NetRequest.METHOD.GET).buildUIDefault());
    }

    private void requestSyyLogin() {
        // Uses phone and pwd as last read from the fields, adds the device code and an empty
        // access token, and sends the result as JSON over TCP.
        RequestLoginSYY request = new RequestLoginSYY(phone, pwd);
        request.setDevice_code(CommonUtils.getDeviceCode(getActivity()));
        request.setAccess_token("");
        sendTcpMessage(KMApp.gson.toJson(request), true, false);
    }

    // 启动推送的service
    private void startPushService() {

        // Only called after the login fields have been saved.
        PushProxyService.getPushProxyService().start();
        Log.e("PSPushEvent", "PushProxyService start...   SYY");
    }

    @Override
    protected void onTcpConnected() {
        super.onTcpConnected();
        // Sends the same login as requestSyyLogin, but without a device code.
        RequestLoginSYY request = new RequestLoginSYY(phone, pwd);
        request.setAccess_token("");
        sendTcpMessage(KMApp.gson.toJson(request), true, false);
    }


    @Override
    protected void onTcpResponse(TcpJsonInfo jsonInfo) {
        // Only command 1001 is handled, and only that command is passed to super.onTcpResponse.
        switch (jsonInfo.cmd) {
            case 1001:
                super.onTcpResponse(jsonInfo);

                // A false state leaves prefs and the screen unchanged.
                if (jsonInfo.state) {
                    // The password is stored under both the reconnection and password keys;
                    // onCreateView prefills the password field from the latter.
                    prefs2.saveString(Key.PHONE_NUM, phone);
                    prefs2.saveString(Key.RECONNECTION_PSW, pwd);
                    prefs2.saveString(Key.RECONNECTION_PSW, pwd);
                    prefs2.saveString(Key.PASSWORD, pwd);


                    //解析用户数据
                    UserInfo userInfo = KMApp.gson.fromJson(jsonInfo.data, UserInfo.class);
                    prefs2.saveObject(Key.USER_INFO, userInfo);
                    ((NetBaseActivity) getActivity()).saveUserInfo(prefs2, userInfo);
                    // Clears the password field after a successful login.
                    pwdEdit.setText("");

                    try {
                        // getString and getInt throw JSONException when a key is missing, which
                        // skips the remaining saves and the push service; the opt methods fall
                        // back to an empty string or 0.
                        JSONObject pragma = new JSONObject(jsonInfo.data);
                        //保存登录的JSON返回中的数据
                        prefs2.saveString(Key.MERCHANT_ID, pragma.getString("merchant_id"));                          //商户id
                        prefs2.saveString(Key.BANK_PAY_MCH_ID, pragma.optString("bank_pay_mch_id"));                  //银行商户id
                        prefs2.saveString(Key.BANK_PAY_DEVICE_CODE, pragma.optString("bank_pay_device_code"));        //银行支付设备码
                        prefs2.saveInt(Key.IS_DISPLAY_BANK_PAY, pragma.optInt("is_display_bank_pay"));                //是否显示银行
                        prefs2.saveInt(Key.SOFTWARE_TYPE, pragma.getInt("software_type"));                            //软件类型存标识
                        prefs2.saveString(Key.ACCESS_TOKEN_C, pragma.getString("access_token"));                      //token
                        prefs2.saveInt(Key.SHOP_ID_C, pragma.getInt("shop_id"));                                      //门店id
                        // merchant_id is read both as text and as an int; org.json's getInt also
                        // accepts a numeric string.
                        prefs2.saveInt(Key.MERCHANT_ID_C, pragma.getInt("merchant_id"));                              //商户id

                        // 是否开启预授权
                        prefs2.saveInt("pre_auth", userInfo.is_pre_auth);

                        // 是否开启预授权转消费
                        prefs2.saveInt("pre_auth_consume", userInfo.is_pre_auth_consume);

                        // 开启推送service
                        startPushService();

                    } catch (JSONException e) {
                        // The navigation below still runs after a parse failure.
                        e.printStackTrace();
                    }

                    Bundle bundle = new Bundle();
                    bundle.putSerializable(Key.INFO, userInfo);


                    // Both targets get the UserInfo in the bundle under Key.INFO.
                    if (userInfo.is_sign_in == 1) {//已注册签名
                        CommonUtils.startActivity(getActivity(), ZXSYActivity.class, bundle);
                    } else {
                        CommonUtils.startActivity(getActivity(), ScanSignActivity.class, bundle);
                    }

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


        // Only once the views exist: a valid stored account sends focus to the password; otherwise
        // the cursor goes to the end of the account text.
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
    public void netResultSuccess(Object obj, NetRequest request) {
        super.netResultSuccess(obj, request);
        int code = request.getCode();
        // Code 1 is the TCP address request sent by requestTcpIp.
        switch (code) {
            case 1:
                try {
                    Log.e("登录成功",obj.toString());
                    // The response is reparsed from its string form; a missing data field stores
                    // an empty IP.
                    JSONObject object = new JSONObject(obj.toString());
                    Prefs.getInstance().saveString(Key.IP,object.optString("data"));
                    // 6.0及以上需有读取手机状态的权限
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || permissionChecker.isGranted("android.permission.READ_PHONE_STATE")) {
                        requestSyyLogin();
                    } else {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_PHONE_STATE}, 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A saved account is filled in without moving focus. Otherwise, only below 6.0, the device
        // number is read and its last 11 characters are used.
        phone = prefs2.getString(Key.PHONE_NUM, null);
        if (!TextUtils.isEmpty(phone)) {
            phoneEdit.setText(phone);
        } else {
            // 6.0以下才直接读取本机号码
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                phone = CommonUtils.getPhoneNumber(getActivity());
            }
            if (!TextUtils.isEmpty(phone) && phone.length() >= 11) {
                phone = phone.substring(phone.length() - 11, phone.length());
                phoneEdit.setText(phone);
                pwdEdit.requestFocus();
            }
        }

        // Syncs the button with any prefilled text, and keeps it disabled when nothing was filled
        // in.
        updateOkButton();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched before anything else, since onCreateView and onActivityCreated both read it.
        prefs2 = Prefs.getInstance();
        // 清除上一个用户的重连密码
        prefs2.saveString(Key.RECONNECTION_PSW, null);
        // Built here so netResultSuccess can check the phone-state permission.
        permissionChecker = new PermissionChecker(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frame_login_syy, container,
                false);
        phoneEdit = (EditText) v.findViewById(R.id.et_phone);
        phoneEdit.addTextChangedListener(this);
        pwdEdit = (EditText) v.findViewById(R.id.et_pwd);
        pwdEdit.addTextChangedListener(this);

        okButton = (Button) v.findViewById(R.id.bt_ok);
        okButton.setOnClickListener(this);
        // Tells lazyLoad the views are ready.
        isPrepared = true;


        // Prefills the password saved by the last successful login, or empty. setText fires the
        // watcher, which calls updateOkButton, so okButton must already be assigned above.
        pwdEdit.setText(prefs2.getString(Key.PASSWORD, ""));
        return v;
    }

    @Override
    public void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.bt_ok:
                attemptLogin();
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
