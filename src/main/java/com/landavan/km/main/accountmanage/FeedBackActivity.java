/*
 * Takes free-text feedback and POSTs it to "/sys/Feedback" together with device and app version
 * details. The submit button follows the trimmed text on each change, so it is enabled only when
 * the text is not empty. Both the button and the keyboard action lead to submitFeedback. A
 * successful response shows a toast and closes the screen.
 */
package com.landavan.km.main.accountmanage;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.landavan.jni.NativeAction;
import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestFeedBack;
import com.landavan.km.util.CommonUtils;

public class FeedBackActivity extends NetBaseActivity implements TextWatcher {
    private Button submitButton;
    private EditText etContent;

    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_yjfk);
        etContent = (EditText) this.findViewById(R.id.et_content);
        etContent.addTextChangedListener(this);
        submitButton = (Button) this.findViewById(R.id.bt_submit);
        // Any editor action submits while the submit button is enabled. Returning false still
        // lets the default handling of that action run.
        etContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (submitButton.isEnabled()) {
                    submitFeedback();
                }
                return false;
            }
        });
        // Runs after submitButton is assigned, because updateButtonState touches it. With an empty
        // field this leaves the button disabled at start.
        updateButtonState();
    }

    @Override
    public void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                closeSelf();
                break;
            case R.id.bt_submit:
                submitFeedback();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every edit re-evaluates the button, so clearing the text disables it at once.
        updateButtonState();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void netResultSuccess(Object response_data, NetRequest netRequest) {
        super.netResultSuccess(response_data, netRequest);
        CommonUtils.showToast(this, "意见提交成功");
        // The screen closes only on success, so after a failure the text stays in place for
        // another try.
        closeSelf();
    }

    private void updateButtonState() {
        // Whitespace counts as empty. For example, "   " trims to "" and the button stays
        // disabled.
        content = etContent.getText().toString().trim();
        submitButton.setEnabled(!TextUtils.isEmpty(content));
    }

    protected void submitFeedback() {
        content = etContent.getText().toString().trim();
        RequestFeedBack bean = new RequestFeedBack("/sys/Feedback");
        bean.setContent(content);
        // System info is the device model and the OS release joined by "/".
        bean.setSystem_info(android.os.Build.MODEL + "/" + android.os.Build.VERSION.RELEASE);
        // The version string is the app version name and the native core version joined by "-".
        bean.setVersion(CommonUtils.getVersionName(this) + "-" + NativeAction.CoreVersion());
        NetRequest netRequest=new NetRequest(bean);
        // POST is set here, which sends the feedback text in the request body.
        netRequest.setMethod(NetRequest.METHOD.POST);
        sendRequest(netRequest);
    }
}
