/*
 * Binds a Bluetooth device to the merchant account: it shows the device id passed in under
 * Key.DATA, takes a name from the user, and sends both to /merchant/BindDevice. The OK button and
 * the keyboard's Done action both send the request, and both first check that the name is not
 * empty. On success with request code 0 it shows a toast and opens DeviceManageActivity, and after
 * any successful response it closes itself.
 */
package com.landavan.km.main.shopmanage.device;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.bean.Key;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestDev;
import com.landavan.km.util.CommonUtils;

public class ConfigBleActivity extends NetBaseActivity implements View.OnClickListener
{
    private EditText et_ble_name;
    private String bleId;
    private String itemName;
    
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_config_ble);
        
        Intent intent = getIntent();
    	bleId = intent.getStringExtra(Key.DATA);
    	
    	TextView tv_ble_id = (TextView) findViewById(R.id.tv_ble_id);
        et_ble_name = (EditText) findViewById(R.id.et_ble_name);
        et_ble_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					if (checkInput()) {
                        bindDevice();
                    }
                }
				// Returning false lets the keyboard also run its default handling for Done.
				return false;
			}
		});
	    
	    tv_ble_id.setText(bleId);
	}
	
	private boolean checkInput()
	{
		// The text is trimmed, so a name made only of spaces counts as empty; the result is kept
		// in itemName for bindDevice.
		itemName = et_ble_name.getText().toString().trim();
    	if (TextUtils.isEmpty(itemName)) 
    	{
    		CommonUtils.showToast(this, "设备名称不能为空");
    		return false;
    	}
    	return true;
	}
	
	private void bindDevice() 
	{
    	RequestDev request = new RequestDev("/merchant/BindDevice");
    	request.setDevice_code(bleId);
    	request.setDevice_name(itemName);
    	// Request code 0 is the value netResultSuccess checks to recognise this bind.
    	sendRequest(new NetRequest(request, 0));
	}
	
	@Override
	public void netResultSuccess(Object result, NetRequest request) 
	{
		super.netResultSuccess(result, request);
		if (request.getCode() == 0) 
		{
			CommonUtils.showToast(this, "激活成功");
			CommonUtils.startActivity(this, DeviceManageActivity.class);
		}
		// closeSelf runs for every successful result, whatever its request code.
		closeSelf();
	}
	
	@Override
	public void onNoDoubleClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.iv_back:
			closeSelf();
			break;
		case R.id.bt_ok:
			if (checkInput()) {
                bindDevice();
            }
			break;
		}
	}
}
