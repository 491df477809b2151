/*
 * Logs a user in over TCP with the stored phone number and a password typed into
 * PasswordInputView. When input is complete, the login request is serialized and sent, and the
 * JSON is kept so it can be sent again once the connection comes up. A successful cmd 1001 reply
 * stores the password, user data and bank-pay settings, then opens the main screen or the sign-in
 * screen. A failed reply, or a connection that drops or can't be reached, clears the input so the
 * user can try again.
 */
package com.landavan.km.onlinemoney.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.landavan.km.KMApp;
import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.bean.Key;
import com.landavan.km.bean.TcpJsonInfo;
import com.landavan.km.bean.UserInfo;
import com.landavan.km.main.shopmanage.employs.EmpManageActivity;
import com.landavan.km.net.request.RequestLoginSYY;
import com.landavan.km.util.CommonUtils;
import com.landavan.km.view.textview.PasswordInputView;

import org.json.JSONException;
import org.json.JSONObject;

public class ZXSYPwdActivity extends NetBaseActivity implements PasswordInputView.PasswordChangedListener {

    private TextView hintView; // 提示
    private PasswordInputView passwordInput;
    /**
     * Holds the last login request sent. onTcpConnected sends it again, so a connection that
     * completes after the first attempt still carries the login.
     */
    String lastRequestJson;

    private void requestLogin(String password) {
        // The phone number comes from preferences, not from this screen; only the password is
        // typed here.
        RequestLoginSYY request = new RequestLoginSYY(prefs.getString(Key.PHONE_NUM), password);
        request.setDevice_code(CommonUtils.getDeviceCode(this));
        lastRequestJson = KMApp.gson.toJson(request);
        connectTcpWithLoading(lastRequestJson);
    }

    @Override
    protected void onTcpResult(TcpJsonInfo info) {
        super.onTcpResult(info);
        switch (info.cmd) {
            // 1001 is the login reply; this class ignores other commands and leaves them to the
            // base class.
            case 1001: {
                if (info.state) {
                    // Storing the password here also changes onDestroy: once a password is stored,
                    // leaving this screen keeps the TCP connection open.
                    prefs.saveString(Key.PASSWORD, passwordInput.getPwds());
                    UserInfo uinfo = KMApp.gson.fromJson(info.data, UserInfo.class);
                    saveUserInfo(prefs, uinfo);
                    try {
                        // The bank-pay fields are read from the raw JSON rather than from
                        // UserInfo. optString and optInt return an empty string or 0 for missing
                        // keys. A parse error is only logged, and the login still goes ahead.
                        JSONObject jsonObject = new JSONObject(info.data);
                        prefs.saveString(Key.BANK_PAY_MCH_ID, jsonObject.optString("bank_pay_mch_id"));
                        prefs.saveString(Key.BANK_PAY_DEVICE_CODE, jsonObject.optString("bank_pay_device_code"));
                        prefs.saveInt(Key.IS_DISPLAY_BANK_PAY, jsonObject.optInt("is_display_bank_pay"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Bundle bundle = new Bundle();
                    bundle.putSerializable(Key.INFO, uinfo);
                    bundle.putInt(Key.TYPE, 1);
                    // An is_sign_in of 1 goes straight to ZXSYActivity; any other value goes to
                    // ScanSignActivity. finish then removes this screen from the back stack.
                    CommonUtils.startActivity(this, uinfo.getIs_sign_in() == 1 ? ZXSYActivity.class : ScanSignActivity.class, bundle);
                    finish();
                } else {
                    // A rejected password is cleared so the user can enter it again at once.
                    passwordInput.clearPassword();
                }
                break;
            }
        }
    }

    @Override
    public void onInputChanged(String password) {
    }

    @Override
    public void onInputCompleted(String password) {
        requestLogin(password);
    }

    @Override
    protected void onTcpConnected() {
        super.onTcpConnected();
        connectTcpWithLoading(lastRequestJson);
    }

    @Override
    protected void onTcpDisconnected() {
        super.onTcpDisconnected();
        // Clearing the input lets the user retype after the connection drops during a login.
        passwordInput.clearPassword();
    }

    @Override
    protected void onTcpUnreachable() {
        super.onTcpUnreachable();
        passwordInput.clearPassword();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zxsy_pwd);
        hintView = (TextView) findViewById(R.id.tv_hint);
        hintView.setOnClickListener(this);
        passwordInput = (PasswordInputView) findViewById(R.id.inputView);
        passwordInput.setOnPasswordChangedListener(this);
    }

    @Override
    protected void onDestroy() {
        // 没有保存密码时关闭连接
        if (TextUtils.isEmpty(prefs.getString(Key.PASSWORD))) {
            // A password is written only by a successful login reply in onTcpResult, so leaving
            // without logging in drops the connection.
            closeTcp();
        }
        super.onDestroy();
    }

    @Override
    public void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                closeSelf();
                break;
            case R.id.tv_hint:
                // The hint text opens EmpManageActivity.
                CommonUtils.startActivity(this, EmpManageActivity.class);
                break;
        }
    }

    /**
     * These lifecycle overrides only delegate to the base class.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
