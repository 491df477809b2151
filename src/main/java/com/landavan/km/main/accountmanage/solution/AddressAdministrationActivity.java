/*
 * Lists the merchant's consignee addresses for picking one, with a manage mode toggled by the
 * header button. onCreate reads the currently selected address from the intent, fetches the list
 * with request code 0, and installs the item click handler. The toggle button's text doubles as
 * the mode flag, and netResultSuccess reads it to reapply the mode to each freshly loaded list.
 * Returning from AddAddressActivity reloads the list. Leaving by back or closeSelf goes through
 * finishWithResult, which reports 102 with an address, reports 103, or sets no result.
 */
package com.landavan.km.main.accountmanage.solution;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.bean.ConsigneeInfo;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestConsigneeList;
import com.landavan.km.util.CommonUtils;
import com.landavan.km.view.ListViewForScrollView;

import java.util.ArrayList;

public class AddressAdministrationActivity extends NetBaseActivity {

    private ListViewForScrollView listView;
    private TextView manageButton;
    private TextView titleView;
    private AddressAdapter adapter;

    private ArrayList<ConsigneeInfo> addressList;
    /**
     * Starts as the address passed in. After the current address is edited, it is swapped for the
     * reloaded object with the same id.
     */
    private ConsigneeInfo selectedAddress;
    /**
     * Set when a code 2 response arrives. It makes leaving report 103 even if the list later
     * loads.
     */
    private boolean loadFailed = false;
    /**
     * Set by result 888 from the edit screen, and decides whether leaving returns selectedAddress.
     */
    private boolean addressChanged = false;

    /**
     * 设置管理模式
     */
    private void applyManageMode(boolean wantManage) {
        for (ConsigneeInfo add : addressList) {
            add.isManage = wantManage;
            // Replacing by id makes the returned address carry the edited fields instead of the
            // older object taken from the intent.
            if (addressChanged) {
                if (selectedAddress != null && add.id == selectedAddress.id) {
                    selectedAddress = add;
                }
            }
        }
        if (adapter != null) {
            adapter.setConsignees(addressList);
        }
    }

    private void loadAddresses() {
        RequestConsigneeList request = new RequestConsigneeList("/merchant/GetConsigneeList");
        sendRequest(new NetRequest(request, 0).setMethod(NetRequest.METHOD.GET));
    }

    private void initViews() {
        addressChanged = false;
        listView = (ListViewForScrollView) findViewById(R.id.lv_address);
        manageButton = (TextView) findViewById(R.id.tv_manage);
        titleView = (TextView) findViewById(R.id.tv_title);
        if (adapter == null) {
            adapter = new AddressAdapter();
        }
        listView.setAdapter(adapter);
        selectedAddress = getIntent().getParcelableExtra("ConsigneeInfo");
        adapter.setSelectedConsignee(selectedAddress);
    }

    private void setItemClickListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (adapter != null) {
                    ConsigneeInfo address = adapter.getConsignees().get(position);
                    // Items in manage mode are not selectable. Tapping any other item returns it
                    // at once with code 102.
                    if (!address.isManage) {
                        Intent intent = new Intent();
                        intent.putExtra("ConsigneeInfo", address);
                        setResult(102, intent);
                        finish();
                    }
                }
            }
        });
    }

    private void finishWithResult() {
        // 103 covers a null or empty list or an earlier code 2 response. Otherwise 102 is sent
        // only after the current address was edited; if nothing changed, no result is set here.
        if (addressList == null || addressList.size() <= 0 || loadFailed) {
            setResult(103);
        } else {
            if (addressChanged) {
                Intent intent = new Intent();
                intent.putExtra("ConsigneeInfo", selectedAddress);
                setResult(102, intent);
            }
        }
        // Calls the base closeSelf directly because this class overrides closeSelf to route here,
        // which would otherwise recurse.
        super.closeSelf();
    }

    @Override
    public void closeSelf() {
        finishWithResult();
    }

    @Override
    public void netResultSuccess(Object result, NetRequest request) {
        super.netResultSuccess(result, request);
        if (request.getCode() == 0) {
            addressList = (ArrayList<ConsigneeInfo>) result;
            if (addressList != null && addressList.size() > 0) {
                // Reapplies whatever mode the button text shows ("完成" means manage is on), so a
                // reload keeps the current mode.
                applyManageMode(manageButton.getText().toString().equals("完成"));
            } else {
                // An empty reply clears the adapter so no earlier rows stay on screen.
                if (adapter != null) {
                    adapter.setConsignees(new ArrayList<ConsigneeInfo>());
                }
            }
        } else if (request.getCode() == 1) {
            loadAddresses();
        } else if (request.getCode() == 2) {
            loadFailed = true;
            loadAddresses();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 888 from AddAddressActivity also marks the selection for refresh; 1000 and 777 only
        // reload.
        if (resultCode == 888) {
            addressChanged = true;
            loadAddresses();
        } else if (resultCode == 1000 || resultCode == 777) {
            loadAddresses();
        }
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_administration);
        initViews();
        loadAddresses();
        setItemClickListener();
    }

    @Override
    public void onNoDoubleClick(View v) {
        super.onNoDoubleClick(v);
        switch (v.getId()) {
            case R.id.tv_manage:
                boolean wantManage = false;
                if (manageButton.getText().toString().equals("管理")) {
                    titleView.setText("管理收货地址");
                    manageButton.setText("完成");
                    wantManage = true;
                    // With no list loaded, only the labels change. The mode is applied later, when
                    // a non-empty list arrives and netResultSuccess reads the new button text.
                    if (addressList == null || addressList.size() == 0) {
                        return;
                    }
                } else {
                    titleView.setText("选择收货地址");
                    manageButton.setText("管理");
                    wantManage = false;
                    if (addressList == null || addressList.size() == 0) {
                        return;
                    }
                }
                applyManageMode(wantManage);
                break;
            case R.id.bt_add:
                CommonUtils.startActivityForResult(this, AddAddressActivity.class, 999);
                break;
        }
    }
}
