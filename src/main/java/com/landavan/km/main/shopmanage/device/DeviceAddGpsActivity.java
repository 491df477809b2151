/*
 * Adds a device by name or renames an existing one, depending on whether a DevInfo arrives under
 * Key.DEV_INFO. The confirm button is enabled only while the trimmed name is non-empty, rechecked
 * on each text change. Adding posts the shop id and name, reads the new device_id from the
 * response and opens ConfigDevActivity with it while this screen stays open. Renaming posts the
 * device id and name, then sets RESULT_OK and closes.
 */
package com.landavan.km.main.shopmanage.device;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.landavan.km.R;
import com.landavan.km.NetBaseActivity;
import com.landavan.km.bean.DevList.DevInfo;
import com.landavan.km.bean.Key;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestDev;
import com.landavan.km.util.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceAddGpsActivity extends NetBaseActivity implements TextWatcher {

    private TextView titleView;

    private Button confirmButton;
    private EditText nameEdit;
    private DevInfo devInfo = null;

    private String deviceName;
    /**
     * Read from the logged-in user's info in onCreate and sent only when adding.
     */
    private String shopId;

    private void updateButtonState() {
        deviceName = nameEdit.getText().toString().trim();

        boolean enable = true;
        if (TextUtils.isEmpty(deviceName))
            enable = false;
        confirmButton.setEnabled(enable);
    }

    private void submit() {
        // Re-read and trimmed here so the name sent is the one updateButtonState last checked.
        deviceName = nameEdit.getText().toString().trim();
        NetRequest request;
        if (devInfo != null) {
            RequestDev device = new RequestDev("/merchant/UpdateDevice");
            device.setId(devInfo.device_id);
            device.setDevice_name(deviceName);
            // Code 1 marks a rename and code 0 an add, and netResultSuccess branches on it.
            request = new NetRequest(device, 1);
        } else {
            RequestDev device = new RequestDev("/merchant/setdevice");
            device.setShop_id(shopId);
            device.setDevice_name(deviceName);
            request = new NetRequest(device, 0);
        }
        sendRequest(request);
    }

    @Override
    public void netResultSuccess(Object object, NetRequest request) {
        super.netResultSuccess(object, request);
        if (request.getCode() == 0) {
            try {
                // The response is read as text and data.device_id is taken from it. A JSON error
                // is only printed, so the screen stays open without going on to configuration.
                JSONObject jsonObject = new JSONObject(object.toString());
                JSONObject obj = jsonObject.optJSONObject(Key.DATA);
                String deviceID = obj.optString("device_id");
                CommonUtils.log("device_id= " + deviceID);
                Bundle bundle = new Bundle();
                bundle.putString(Key.DEV_ID, deviceID);
                CommonUtils.startActivity(this, ConfigDevActivity.class, bundle);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            setResult(RESULT_OK);
            closeSelf();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sbgl_jhsb);

        devInfo = getIntent().getParcelableExtra(Key.DEV_INFO);
        shopId = getUserInfo().getShop_id();
        titleView = (TextView) findViewById(R.id.tv_title);
        confirmButton = (Button) findViewById(R.id.bt_activite_device);
        nameEdit = (EditText) findViewById(R.id.et_name);
        nameEdit.addTextChangedListener(this);

        if (devInfo != null) {
            titleView.setText("修改名称");
            confirmButton.setText(R.string.ok);
            nameEdit.setText(devInfo.device_name);
            nameEdit.setSelection(nameEdit.length());
        }
        // Runs once after any prefill. A rename starts enabled if the stored name is non-blank,
        // and an add starts disabled.
        updateButtonState();
    }

    @Override
    public void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.bt_activite_device:
                submit();
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            default:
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
