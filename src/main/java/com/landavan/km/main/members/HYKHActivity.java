/*
 * Binds or unbinds a member card number for one user. The current number arrives in DEV_ID and is
 * returned under the same key: the new number after binding, or an empty string after unbinding.
 * cardNo is shared state. It starts as the passed-in number and is then overwritten with the
 * field's text on every change, so bindCard sends whatever the field holds.
 */
package com.landavan.km.main.members;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.bean.Key;
import com.landavan.km.dialog.HintDialog;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestHYKH;
import com.landavan.km.util.CommonUtils;

public class HYKHActivity extends NetBaseActivity implements TextWatcher {

    private EditText cardEdit;
    private Button okButton;
    private String userId, cardNo;
    private HintDialog confirmDialog;

    //初始化布局界面
    private void initViews() {
        okButton = (Button) findViewById(R.id.bt_ok);
        cardEdit = (EditText) findViewById(R.id.et_card);
        cardEdit.addTextChangedListener(this);
        // With no existing card there is nothing to unbind, so the delete button is hidden.
        // Otherwise setText fills the field and fires the watcher, which needs okButton to be
        // assigned above.
        if (TextUtils.isEmpty(cardNo)) {
            findViewById(R.id.ib_del).setVisibility(View.GONE);
        } else {
            cardEdit.setText(cardNo);
            cardEdit.setSelection(cardEdit.length());
        }
        // Still needed when nothing was filled in, since then the watcher was never called.
        updateButtonState();

        confirmDialog = new HintDialog(this);
        confirmDialog.setConfirmListener(this);
    }

    private void updateButtonState() {
        cardNo = cardEdit.getText().toString();
        // Eleven or more characters enable binding. The text is not trimmed, so spaces count
        // toward the length.
        okButton.setEnabled(cardNo.length() >= 11);
    }

    private void bindCard() {
        RequestHYKH request = new RequestHYKH("/member/UpdateCardNo");
        request.setCard_no(cardNo);
        request.setUser_id(userId);
        NetRequest netRequest = new NetRequest(request, 0);
        netRequest.setMethod(NetRequest.METHOD.POST);
        sendRequest(netRequest);
    }

    private void unbindCard() {
        RequestHYKH request = new RequestHYKH("/member/UnbindCardNo");
        request.setUser_id(userId);
        // Request code 1 tells netResultSuccess that this was an unbind.
        NetRequest netRequest = new NetRequest(request, 1);
        netRequest.setMethod(NetRequest.METHOD.POST);
        sendRequest(netRequest);
    }

    @Override
    public void netResultSuccess(Object data, NetRequest request) {
        super.netResultSuccess(data, request);
        Intent intent = new Intent();
        String message, id;
        // Code 0 is a bind; any other code is an unbind.
        if (request.getCode() == 0) {
            message = "更新成功";
            id = cardNo;
        } else {
            message = "解绑成功";
            id = "";
        }
        CommonUtils.showToast(HYKHActivity.this, message);
        intent.putExtra(Key.DEV_ID, id);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hykh);
        userId = getIntent().getStringExtra(Key.USER_ID);
        cardNo = getIntent().getStringExtra(Key.DEV_ID);
        initViews();
    }

    @Override
    public void onNoDoubleClick(View view) {
        switch (view.getId()) {
            case R.id.bt_ok:
                bindCard();
                break;
            case R.id.ib_del:
                confirmDialog.setTitle("确定要解绑会员卡吗?");
                confirmDialog.show();
                break;
            // The dialog is opened only from ib_del, so its confirm button means unbind.
            case R.id.bt_confirm:
                confirmDialog.dismiss();
                unbindCard();
                break;
            default:
                super.onNoDoubleClick(view);
                break;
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
}
