/*
 * Changes the login password over TCP. submitPassword checks the three fields in a fixed order and
 * stops at the first failure, toasting it and focusing that field. Only when every check passes
 * does it send command 1024 with the old and new password. The request JSON is kept so
 * onTcpConnected can resend it; a successful reply returns result code 100 and closes the screen,
 * while a failed one shows the server message.
 */
package com.landavan.km.onlinemoney.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.landavan.km.KMApp;
import com.landavan.km.R;
import com.landavan.km.bean.TcpJsonInfo;
import com.landavan.km.util.CommonUtils;
import com.landavan.km.net.request.RequestZXSYXGMM;
import com.landavan.km.onlinemoney.ZxsyNotifyActivity;
import com.landavan.km.view.textview.CusEditText;

//修改密码
public class ChangePasswordActivity extends ZxsyNotifyActivity {
    private CusEditText oldPwdInput, newPwdInput, confirmPwdInput;
    private String requestJson;

    private void initViews() {
        oldPwdInput = findViewById(R.id.et_pwd);
        newPwdInput = findViewById(R.id.et_new_pwd);
        confirmPwdInput = findViewById(R.id.et_affirm_pwd);
    }

    private void submitPassword() {

        String strOld = oldPwdInput.getText().toString().trim();
        String strNew = newPwdInput.getText().toString().trim();
        String newConfirm = confirmPwdInput.getText().toString().trim();
        // The old password needs at least 4 characters after trimming; the new and confirm fields
        // need at least 8, and the new one must also pass CommonUtils.isValidPassword.
        if (TextUtils.isEmpty(strOld)) {
            CommonUtils.showToast(this, "原密码不能为空");
            oldPwdInput.requestFocus();
            return;
        }
        if (strOld.length() < 4) {
            CommonUtils.showToast(this, "原密码长度不少于四位");
            oldPwdInput.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(strNew)) {
            CommonUtils.showToast(this, "新密码不能为空");
            newPwdInput.requestFocus();
            return;
        }
        if (strNew.length() < 8) {
            CommonUtils.showToast(this, "新密码长度不少于八位");
            newPwdInput.requestFocus();
            return;
        }

        if (!CommonUtils.isValidPassword(strNew)) {
            CommonUtils.showToast(this, R.string.error_pwd);
            newPwdInput.requestFocus();
            return;
        }

        if (TextUtils.isEmpty(newConfirm)) {
            CommonUtils.showToast(this, "确认新密码不能为空");
            confirmPwdInput.requestFocus();
            return;
        }
        if (newConfirm.length() < 8) {
            CommonUtils.showToast(this, "确认新密码长度不少于八位");
            confirmPwdInput.requestFocus();
            return;
        }
        // Compared after trimming, so surrounding spaces in either field do not matter.
        if (!strNew.equals(newConfirm)) {
            CommonUtils.showToast(this, "确认新密码不一致");
            confirmPwdInput.requestFocus();
            return;
        }

        RequestZXSYXGMM zxsyxgmm = new RequestZXSYXGMM();
        zxsyxgmm.setCmd(1024);
        zxsyxgmm.setOld_passwd(strOld);
        zxsyxgmm.setPasswd(strNew);
        requestJson = KMApp.gson.toJson(zxsyxgmm);
        connectTcpWithLoading(requestJson);
    }

    @Override
    protected void onTcpResult(TcpJsonInfo bean) {
        super.onTcpResult(bean);
        switch (bean.cmd) {
            case 1024:
                if (bean.state) {
                    // On success the server's data text is shown followed by a prompt to log in
                    // again, and result code 100 is returned to the caller.
                    CommonUtils.showToast(this, bean.data + ",请重新登录!");
                    setResult(100, null);
                    finish();
                } else {
                    CommonUtils.showToast(this, bean.msg);
                }
                break;
        }
    }

    @Override
    protected void onTcpConnected() {
        super.onTcpConnected();
        // Resends the stored request; requestJson stays null until submitPassword has built one.
        connectTcpWithLoading(requestJson);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        initViews();
    }

    @Override
    public void onNoDoubleClick(View v) {
        // Only iv_ok is handled here, after the base class has received the click.
        super.onNoDoubleClick(v);
        switch (v.getId()) {
            case R.id.iv_ok:
                submitPassword();
                break;
        }
    }
}
