/*
 * Creates or edits one employee. onCreate picks the mode from Key.ID and, when editing, requests
 * the record with code 0. Three picker screens return through onActivityResult and fill the role,
 * permission and power fields. saveEmployee validates the form and posts with code 1. The power
 * picker needs a permission tree: the first tap fetches it with code 2 and opens the picker when
 * it arrives, and later taps reuse the cached authInfo. netResultSuccess routes every reply by its
 * request code.
 */
package com.landavan.km.main.shopmanage.employs;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.landavan.km.KMApp;
import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.bean.AuthInfo;
import com.landavan.km.bean.EmpDataInfo;
import com.landavan.km.bean.EmployeeInfo;
import com.landavan.km.bean.Key;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestEmpAdd;
import com.landavan.km.net.request.RequestEmpInfo;
import com.landavan.km.net.request.RF;
import com.landavan.km.util.CommonUtils;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 新增或修改员工：姓名、手机号、工号、角色（EmpRoleActivity 选择）、权限（EmpAuthActivity 多选）、
 * 角色权限（取该员工的权限树 code 2，在 EmpAuthListActivity 勾选，随保存发送资金权限和一般权限）。
 * 带 Key.ID 打开时为修改，先加载该员工（code 0）；保存为 code 1，成功后返回 RESULT_OK。
 */
public class EmpEditActivity extends NetBaseActivity {

    /**
     * Request codes that tell the three pickers apart in onActivityResult.
     */
    private static final int REQUEST_ROLE = 1;
    private static final int REQUEST_AUTH = 2;
    private static final int REQUEST_POWER = 3;

    private EditText nameEdit, mobileEdit, empNoEdit;
    private TextView roleView, authView, powerView;

    private String empId;       // 修改时的员工ID，新增时为空
    private String roleId;
    /**
     * Stays 0 for a new employee until a role is picked, and is sent together with roleId.
     */
    private int roleType;
    /**
     * Starts as "" so an employee with no picked permissions is sent as an empty string, not null.
     */
    private String auth = "";   // 已选权限ID，逗号分隔
    private String authName = "";
    private AuthInfo authInfo;                      // 权限树，EmpAuthListActivity 改过后带回
    private ArrayList<String> cashPowers;           // 已授权的资金权限
    private ArrayList<EmpDataInfo> empDataList;     // 已授权的一般权限，未打开角色权限时为 null（不修改）

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yggl_edit);
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        nameEdit = (EditText) findViewById(R.id.et_name);
        mobileEdit = (EditText) findViewById(R.id.et_phone);
        empNoEdit = (EditText) findViewById(R.id.et_emp_no);
        roleView = (TextView) findViewById(R.id.tv_role);
        authView = (TextView) findViewById(R.id.tv_auth);
        powerView = (TextView) findViewById(R.id.tv_power);

        empId = getIntent().getStringExtra(Key.ID);
        if (TextUtils.isEmpty(empId)) {
            titleView.setText("新增员工");
        } else {
            titleView.setText("修改员工");
            RequestEmpInfo request = new RequestEmpInfo("/merchant/EmpInfo", empId);
            sendRequest(new NetRequest(request, 0).buildUIFrame());
        }
    }

    private void showEmployee(EmployeeInfo info) {
        nameEdit.setText(info.getReal_name());
        mobileEdit.setText(info.getMobile());
        empNoEdit.setText(info.getEmp_no());
        roleId = info.getRole_id();
        roleType = info.getRole_type();
        roleView.setText(info.getRole_name());
        // A null from the server is normalised to "", which keeps the same empty default for
        // saving and for the picker.
        auth = info.getAuth() == null ? "" : info.getAuth();
        authName = info.getAuth_name() == null ? "" : info.getAuth_name();
        authView.setText(authName);
    }

    private void saveEmployee() {
        // Input is trimmed before validation, so a name of only spaces fails the isEmpty check.
        String name = nameEdit.getText().toString().trim();
        String mobile = mobileEdit.getText().toString().trim();
        String empNo = empNoEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            CommonUtils.showToast(this, "请输入员工姓名");
            return;
        }
        // The employee number has no check and may be sent empty.
        if (!CommonUtils.isPhoneNumber(mobile)) {
            CommonUtils.showToast(this, "请输入正确的手机号");
            return;
        }
        if (TextUtils.isEmpty(roleId)) {
            CommonUtils.showToast(this, "请选择员工角色");
            return;
        }
        // An empty empId selects AddEmp. In that case setId receives the same empty or null value.
        boolean adding = TextUtils.isEmpty(empId);
        RequestEmpAdd request = new RequestEmpAdd(adding ? "/merchant/AddEmp" : "/merchant/EditEmp");
        request.setId(empId);
        request.setReal_name(name);
        request.setMobile(mobile);
        request.setEmp_no(empNo);
        request.setRole_id(roleId);
        request.setRole_type(roleType);
        request.setAuth(auth);
        // The power lists are serialised only after the power picker has returned RESULT_OK. A
        // save that never opened it sends neither list.
        if (empDataList != null) {
            request.setCash_power_list(new Gson().toJson(cashPowers));
            request.setNormal_power_list(new Gson().toJson(empDataList));
        }
        sendRequest(new NetRequest(request, 1).setMethod(NetRequest.METHOD.POST));
    }

    @Override
    public void netResultSuccess(Object result, NetRequest request) {
        super.netResultSuccess(result, request);
        // One reply handler serves three requests, told apart by code: 0 load, 2 permission tree,
        // 1 save.
        if (request.getCode() == 0) {
            showEmployee((EmployeeInfo) result);
        } else if (request.getCode() == 2) {
            authInfo = (AuthInfo) result;
            // Opening the picker here makes the first tap on the power row both fetch the tree and
            // show it.
            openPowers();
        } else if (request.getCode() == 1) {
            CommonUtils.showToast(this, "保存成功");
            // 缓存的员工列表已过期，用到的页面会重新获取
            KMApp.employeeList = null;
            // RESULT_OK makes EmpManageActivity reload its list.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or one with no data leaves every field unchanged.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_ROLE) {
            EmployeeInfo role = data.getParcelableExtra(Key.EMPLOYEE_INFO);
            // A missing role extra leaves the previous role in place.
            if (role != null) {
                roleId = role.getId();
                roleType = role.getRole_type();
                roleView.setText(role.getRole());
            }
        } else if (requestCode == REQUEST_AUTH) {
            auth = data.getStringExtra(Key.ID);
            authName = data.getStringExtra(Key.EMPLEE_NAME);
            authView.setText(authName);
        } else if (requestCode == REQUEST_POWER) {
            // Keeps the edited tree, so the next tap reopens the picker with the earlier ticks and
            // no new request.
            authInfo = data.getParcelableExtra("AuthInfo");
            cashPowers = data.getStringArrayListExtra("CashPowers");
            empDataList = data.getParcelableArrayListExtra("EmpDataInfo");
            powerView.setText(data.getStringExtra("AuthName"));
        }
    }

    /**
     * Callers reach this only once authInfo is set: either from the code 2 reply or after an
     * earlier picker result.
     */
    private void openPowers() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("AuthInfo", authInfo);
        CommonUtils.startActivityForResult(this, EmpAuthListActivity.class, REQUEST_POWER, bundle);
    }

    @Override
    public void onNoDoubleClick(View v) {
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.rl_role:// 选择角色
                bundle.putString(Key.ID, roleId);
                CommonUtils.startActivityForResult(this, EmpRoleActivity.class, REQUEST_ROLE, bundle);
                break;
            case R.id.rl_auth:// 选择权限
                bundle.putString(Key.ID, auth);
                CommonUtils.startActivityForResult(this, EmpAuthActivity.class, REQUEST_AUTH, bundle);
                break;
            case R.id.rl_power:// 角色权限
                // The tree is fetched only once per screen. For a new employee, empId is empty, so
                // the server receives an empty id.
                if (authInfo == null) {
                    sendRequest(new NetRequest(new RequestEmpPower(empId), 2));
                } else {
                    openPowers();
                }
                break;
            case R.id.bt_save:
                saveEmployee();
                break;
            default:
                // Any other clicked view is handled by the base activity.
                super.onNoDoubleClick(v);
                break;
        }
    }

    /**
     * 员工的权限树（新增时 id 为空）：整个回复即 AuthInfo，data 为资金权限和一般权限
     */
    static class RequestEmpPower extends RequestEmpInfo {

        RequestEmpPower(String id) {
            super("/merchant/EmpPower", id);
        }

        @Override
        public RF[] getResponseFilter() {
            // No filter, so the whole reply is mapped instead of descending into "data".
            return null;
        }

        @Override
        public Type getResultType() {
            // The whole reply body becomes one AuthInfo.
            return AuthInfo.class;
        }
    }
}
