/*
 * Collects a consignee name, phone, region and street address, then posts them either as a new
 * consignee or as an update to the ConsigneeInfo passed in the intent. onCreate fills the form
 * from that extra. The region row opens the city picker with request code 20, and its reply fills
 * cityInfo and cityInfoId. On the OK button, validateInput copies the trimmed fields into members
 * and only then does submit build the request from them, so the two must run in that order. A
 * successful reply sets a result code that tells the caller whether an address was added, edited,
 * or the current one edited, and then closes the screen.
 */
package com.landavan.km.main.accountmanage.solution;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.bean.CityInfo;
import com.landavan.km.bean.ConsigneeInfo;
import com.landavan.km.bean.Key;
import com.landavan.km.main.shopmanage.shop.ShopChooseCityActivity;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestAddConsignee;
import com.landavan.km.util.CommonUtils;

public class AddAddressActivity extends NetBaseActivity {

    private TextView tvCityName;
    private EditText etName;
    private EditText etMobile;
    private EditText etAddressInfo;

    private CityInfo cityInfo;
    /**
     * Picker reply in the form province@city, for example "5@37". It stays null until a region is
     * chosen on this screen.
     */
    private String cityInfoId;
    private ConsigneeInfo consigneeInfo;
    /**
     * Set from the "Current" extra. It marks that the edited address is the one the caller has
     * selected, which changes the result code.
     */
    private boolean isCurrent;

    private String consigneeName;
    private String consigneeMobile;
    private String detailAddress;

    /**
     * 查找控件
     */
    private void findViews() {
        tvCityName = (TextView) findViewById(R.id.tv_cirtName);
        etName = (EditText) findViewById(R.id.et_name);
        etMobile = (EditText) findViewById(R.id.et_moble);
        etAddressInfo = (EditText) findViewById(R.id.et_address_info);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        consigneeInfo = (ConsigneeInfo) getIntent().getParcelableExtra("ConsigneeInfo");
        isCurrent = getIntent().getBooleanExtra("Current", false);
        // A non-null extra puts the screen in edit mode. The same null check later picks the
        // update endpoint and the result code.
        if (consigneeInfo != null) {
            ((TextView) findViewById(R.id.tv_title)).setText("编辑收货地址");
            etName.setText(consigneeInfo.consignee);
            etMobile.setText(consigneeInfo.consigneemobile);
            etAddressInfo.setText(consigneeInfo.consigneeaddress);
            tvCityName.setText(consigneeInfo.address);
        }
    }

    /**
     * 提交
     */
    private void submit() {
        RequestAddConsignee request;
        // The update path carries over the existing id and default flag, so the server edits that
        // record instead of adding a new one.
        if (consigneeInfo == null) {
            request = new RequestAddConsignee("/merchant/AddConsignee");
        } else {
            request = new RequestAddConsignee("/merchant/UpdateConsignee");
            request.setId(consigneeInfo.id);
            request.setIsdefult(consigneeInfo.isdefult);
        }
        request.setConsignee(consigneeName);
        request.setConsigneemobile(consigneeMobile);
        request.setConsigneeaddress(detailAddress);
        // A newly picked region takes priority: "5@37" gives province 5 and city 37, and the
        // district comes from the picked CityInfo id. With fewer than two parts, province and city
        // stay unset. Without a new pick, an edit reuses the stored ids. An add cannot reach this
        // point without a pick because validateInput blocks it.
        if (!TextUtils.isEmpty(cityInfoId)) {
            String[] str = cityInfoId.split("@");
            if (str.length >= 2) {
                request.setProvince_id(Integer.parseInt(str[0]));
                request.setCity_id(Integer.parseInt(str[1]));
            }
            request.setDistrict_id(Integer.parseInt(cityInfo.getId()));
        } else {
            if (consigneeInfo != null) {
                request.setProvince_id(consigneeInfo.province_id);
                request.setCity_id(consigneeInfo.city_id);
                request.setDistrict_id(consigneeInfo.district_id);
            }
        }
        sendRequest(new NetRequest(request).setMethod(NetRequest.METHOD.POST));
    }

    /**
     * 验证输入项
     */
    private boolean validateInput() {
        consigneeName = etName.getText().toString().trim();
        if (TextUtils.isEmpty(consigneeName)) {
            CommonUtils.showToast(this, "请输入收货人");
            etName.requestFocus();
            return false;
        }
        consigneeMobile = etMobile.getText().toString().trim();
        if (TextUtils.isEmpty(consigneeMobile)) {
            CommonUtils.showToast(this, "请输入联系电话");
            etMobile.requestFocus();
            return false;
        }
        // The region is required only when adding, because an edit may keep its stored region.
        if (TextUtils.isEmpty(cityInfoId) && consigneeInfo == null) {
            CommonUtils.showToast(this, "请选择所在地区");
            return false;
        }
        detailAddress = etAddressInfo.getText().toString().trim();
        if (TextUtils.isEmpty(detailAddress)) {
            CommonUtils.showToast(this, "请输入详细地址");
            etAddressInfo.requestFocus();
            return false;
        }
        return true;
    }

    @Override
    public void netResultSuccess(Object result, NetRequest request) {
        super.netResultSuccess(result, request);
        // 1000 means added, 777 means edited, and 888 means the current address was edited.
        // AddressAdministrationActivity reloads on each of these, and for 888 it also refreshes
        // its selection.
        int versionCode = 1000;
        if (consigneeInfo != null) {
            CommonUtils.showToast(this, "地址修改成功");
            versionCode = 777;
            if(isCurrent){
                versionCode = 888;
            }
        } else {
            CommonUtils.showToast(this, "地址保存成功");
        }
        setResult(versionCode, null);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the city picker reply (request 20) that carries data is used. A reply without data
        // leaves the previous region in place.
        if (requestCode == 20 && data != null) {
            cityInfo = data.getParcelableExtra("data");
            cityInfoId = data.getStringExtra("CityInfoId");
            tvCityName.setText(cityInfo.getName());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        findViews();
        initViews();
    }

    @Override
    public void onNoDoubleClick(View v) {
        super.onNoDoubleClick(v);
        switch (v.getId()) {
            case R.id.bt_ok:
                if (validateInput()) {
                    submit();
                }
                break;
            case R.id.rl_select_city:
                Bundle bundle = new Bundle();
                bundle.putInt(Key.TYPE, 0);
                // Request code 20 is what lets onActivityResult recognise the picker's reply.
                CommonUtils.startActivityForResult(this, ShopChooseCityActivity.class, 20, bundle);
                break;
        }
    }
}
