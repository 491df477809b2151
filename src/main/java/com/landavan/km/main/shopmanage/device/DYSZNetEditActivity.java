/*
 * Adds, edits or deletes one network printer, depending on whether a DevInfo arrived under
 * Key.INFO. Without it the screen runs in add mode. With it, the device and check codes are
 * prefilled and locked, the delete button and tag-print row appear, and save sends the record's
 * id. checkInput runs on every text change and gates the save button. Save, delete and the
 * tag-print toggle each send their own request, and a successful save or delete sets RESULT_OK and
 * closes the screen.
 */
package com.landavan.km.main.shopmanage.device;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landavan.km.R;
import com.landavan.km.NetBaseActivity;
import com.landavan.km.bean.DevList.DevInfo;
import com.landavan.km.bean.Key;
import com.landavan.km.bean.ResponseData;
import com.landavan.km.dialog.HintDialog;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestDev;
import com.landavan.km.net.request.RequestID;
import com.landavan.km.net.request.RequestTabPrint;
import com.landavan.km.onlinemoney.canyin.base.handler.ParserResult;
import com.landavan.km.onlinemoney.canyin.base.request.AbsHttpResponseHandler;
import com.landavan.km.onlinemoney.canyin.base.request.HttpResponse;
import com.landavan.km.util.CommonUtils;
import com.landavan.km.view.SlipButton;

public class DYSZNetEditActivity extends NetBaseActivity implements TextWatcher {

    private EditText nameEdit;
    private EditText codeEdit;
    private EditText checkCodeEdit;
    private RelativeLayout tabPrintLayout;
    private SlipButton statusSwitch;
    private SlipButton tagPrinterSwitch;

    /**
     * Trimmed copies of the three inputs, rewritten by every checkInput call and read by submit.
     * They always match the text last validated.
     */
    private String deviceName;
    private String deviceCode;
    private String checkCode;

    private HintDialog dialogHelper;
    /**
     * Null in add mode and set from the intent in edit mode. Its id is used by submit, delete and
     * the tag-print request.
     */
    private DevInfo devInfo;
    private Button okButton;

    /**
     * Mirrors the tag-print switch. The switch listener sets it just before each saveTagPrint
     * call, which sends it.
     */
    private boolean tabPrintEnabled = false;

    private void submit() {

        RequestDev device = new RequestDev("/merchant/SetMicPrinter");
        // Code 0 means add and becomes 1 when editing. netResultSuccess uses the code to choose
        // its toast. Both cases use the same endpoint, and an edit differs only by the id and the
        // code.
        NetRequest request = new NetRequest(device, 0);

        device.setDevice_name(deviceName);
        device.setDevice_code(deviceCode);
        device.setCheck_code(checkCode);
        // Checked maps to status 1 and unchecked to 0. New printers start checked, as set in
        // initViews.
        device.setStatus_code(statusSwitch.isChecked() ? 1 : 0);
        device.setIs_tag_printer(tagPrinterSwitch.isChecked());
        if (devInfo != null) {
            device.setId(devInfo.id + "");
            request.setCode(1);
        }
        request.setMethod(NetRequest.METHOD.POST);
        sendRequest(request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dysz_edit_wyd);

        devInfo = getIntent().getParcelableExtra(Key.INFO);

        initViews();
    }

    private void initViews() {
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        nameEdit = (EditText) findViewById(R.id.et_name);
        nameEdit.addTextChangedListener(this);

        codeEdit = (EditText) findViewById(R.id.et_code);
        codeEdit.addTextChangedListener(this);

        checkCodeEdit = (EditText) findViewById(R.id.et_check_code);
        checkCodeEdit.addTextChangedListener(this);

        tabPrintLayout = (RelativeLayout) findViewById(R.id.rl_tabprint);

        statusSwitch = (SlipButton) findViewById(R.id.slipButton);

        tagPrinterSwitch = (SlipButton) findViewById(R.id.slipButton2);
        // Each toggle sends the tag-print flag to the server at once, apart from Save. Its row is
        // shown only when editing, and saveTagPrint reads devInfo.id.
        tagPrinterSwitch.setOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void onChanged(boolean CheckState) {
                tabPrintEnabled = CheckState ? true : false;
                saveTagPrint();
            }
        });
        // New printers default to enabled. Edit mode overrides this below from status_code, where
        // only 1 counts as checked.
        statusSwitch.setChecked(true);

        // okButton must be found before any setText below. Each setText fires the text watchers
        // and so checkInput, which enables or disables this button.
        okButton = (Button) findViewById(R.id.bt_ok);
        if (devInfo != null) {
            tabPrintLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.ib_del).setVisibility(View.VISIBLE);
            findViewById(R.id.ib_sm).setVisibility(View.INVISIBLE);
            titleView.setText("编辑");
            okButton.setText("保存编辑");
            codeEdit.setText(devInfo.device_code);
            // Both codes are shown but locked in edit mode, so only the name, status and tag
            // printing can change.
            codeEdit.setEnabled(false);
            checkCodeEdit.setText(devInfo.check_code);
            checkCodeEdit.setEnabled(false);
            statusSwitch.setChecked(devInfo.status_code == 1 ? true : false);
            tagPrinterSwitch.setChecked(devInfo.is_tag_printer);
            nameEdit.setText(devInfo.device_name);
            nameEdit.setSelection(nameEdit.length());
        } else {
            tabPrintLayout.setVisibility(View.GONE);
        }
        dialogHelper = new HintDialog(this);
        dialogHelper.setConfirmListener(this);
        dialogHelper.setTitle("确定要删除吗?");

        // Sets the starting button state. Prefilled valid data in edit mode leaves it enabled, and
        // empty fields in add mode leave it disabled.
        checkInput();
    }

    private void saveTagPrint() {
        // Reads devInfo.id directly. The switch's row is only shown when devInfo is set.
        RequestTabPrint requestTabPrint = new RequestTabPrint(devInfo.id, tabPrintEnabled);
        requestTabPrint.setResponseHandler(new AbsHttpResponseHandler<ResponseData<String>>() {

            @Override
            protected boolean onHandle(ParserResult<HttpResponse<byte[]>, HttpResponse<ResponseData<String>>> result) {
                // A parse failure or a missing body is only logged and returns true. Otherwise a
                // toast shows success or the server's message (nothing if that message is empty),
                // and the method returns false.
                if (!result.isParseSuccess()) {
                    Log.e("", "Parse failed");
                    return true;
                }

                ResponseData<String> responseData = getResponseBody(result);
                if (responseData != null) {
                    if (responseData.getState()) {
                        CommonUtils.showToast(DYSZNetEditActivity.this, "设置成功!");
                    } else {
                        String message = responseData.getErrorMessage();
                        if (!TextUtils.isEmpty(message)) {
                            if (message.length() > Integer.MAX_VALUE) {
                                message = getString(R.string.server_error);
                            }
                            CommonUtils.showToast(DYSZNetEditActivity.this, message);
                        }
                    }
                } else {
                    Log.e("", "body null");
                    return true;
                }
                return false;
            }
        });
        requestTabPrint.request();
    }

    /**
     * 检查输入是否合格
     */
    private void checkInput() {
        // The button is disabled first, so every early return below leaves it off. Only input that
        // passes all checks turns it on.
        okButton.setEnabled(false);

        deviceName = nameEdit.getText().toString().trim();
        deviceCode = codeEdit.getText().toString().trim();
        checkCode = checkCodeEdit.getText().toString().trim();

        if (TextUtils.isEmpty(deviceName))
            return;
        if (TextUtils.isEmpty(deviceCode))
            return;
        if (TextUtils.isEmpty(checkCode))
            return;

        // After trimming, the device code must be exactly 10 characters and the check code exactly
        // 4. For example, "1234567890" with "AB12" enables save, while a 9-character device code
        // does not.
        if (deviceCode.length() != 10)
            return;
        if (checkCode.length() != 4)
            return;
        okButton.setEnabled(true);
    }

    /**
     * 删除设备
     */
    private void deleteDevice() {

        RequestID requestID = new RequestID("/merchant/DelMicPrinter");
        requestID.setId(devInfo.id + "");
        // Code 2 makes netResultSuccess show the deletion toast. The id comes from devInfo, which
        // is set because the delete button is only visible in edit mode.
        sendRequest(new NetRequest(requestID, 2).setMethod(NetRequest.METHOD.POST));
    }

    /**
     * 输入文字变化时检查输入
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        checkInput();
    }

    @Override
    public void onNoDoubleClick(View v) {
        switch (v.getId()) {
            // Opens the scanner with type 101 and request code 1, and onActivityResult reads its
            // result. This button is hidden in edit mode.
            case R.id.ib_sm:
                Bundle bundle = new Bundle();
                bundle.putInt(Key.TYPE, 101);
                CommonUtils.startActivityForResult(this, ScanDeviceActivity.class, 1, bundle);
                break;
            // bt_confirm belongs to the delete dialog, whose confirm listener is this activity.
            // ib_del below opens the dialog.
            case R.id.bt_confirm:
                deleteDevice();
                dialogHelper.dismiss();
                break;

            case R.id.bt_ok:
                submit();
                break;

            case R.id.ib_del:
                dialogHelper.show();
                break;

            default:
                super.onNoDoubleClick(v);
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void netResultSuccess(Object object, NetRequest request) {
        super.netResultSuccess(object, request);
        // Code 0 is an add and 1 an edit. Any other code, 2 here, is a delete.
        CommonUtils.showToast(this, request.getCode() == 0 ? "添加成功" : request.getCode() == 1 ? "修改成功" : "删除成功");
        setResult(RESULT_OK);
        closeSelf();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, and the scan is the only screen started for a result
        // here.
        if (resultCode == RESULT_OK) {
            String str = data.getStringExtra(Key.DATA);
            // The scan text must split on "-" into exactly two parts: "1234567890-AB12" gives
            // device code "1234567890" and check code "AB12", and any other shape is ignored.
            // Setting both fields runs checkInput through the text watchers, and focus then moves
            // to the name field.
            String[] ss = str.split("-");
            if (ss == null || ss.length != 2)
                return;
            String code = ss[0];
            String check_code = ss[1];
            codeEdit.setText(code);
            checkCodeEdit.setText(check_code);
            nameEdit.requestFocus();
            nameEdit.setSelection(nameEdit.length());
        }
    }
}
