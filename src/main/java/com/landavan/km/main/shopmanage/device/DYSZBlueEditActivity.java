/*
 * Adds or edits one Bluetooth printer for the shop. A DevList.DevInfo extra switches the screen to
 * edit mode; without it, a printer is picked through ChooseBlueActivity. checkInput validates the
 * name and copy count on every change and stores the values saveBloothPrinter sends. A cashier is
 * chosen from a wheel popup over the employee list, which comes from the KMApp cache or is loaded
 * from the server. Requests carry code 0 for add, 1 for edit, 2 for delete and 10 for the employee
 * list. netResultSuccess fills the wheel for code 10 and otherwise reports the result and closes
 * with RESULT_OK.
 */
package com.landavan.km.main.shopmanage.device;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.landavan.km.KMApp;
import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.bean.DevList;
import com.landavan.km.bean.EmployeeInfo;
import com.landavan.km.bean.Key;
import com.landavan.km.dialog.ConfirmTimeWheelPopup;
import com.landavan.km.dialog.HintDialog;
import com.landavan.km.main.records.adapter.EmployeeWheelAdapter;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestDev;
import com.landavan.km.net.request.RequestEmpList;
import com.landavan.km.net.request.RequestID;
import com.landavan.km.util.CommonUtils;
import com.landavan.km.view.SlipButton;
import com.landavan.km.view.wheelview.WheelChangeListener;
import com.landavan.km.view.wheelview.WheelView;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 蓝牙打印编辑页
 */
public class DYSZBlueEditActivity extends NetBaseActivity implements TextWatcher, WheelChangeListener {
    private EditText nameEdit;// 名称输入框
    private TextView addressView;// 蓝牙设备名称
    private TextView staffView;// 收银员
    private EditText numberEdit;// 打印份数
    private SlipButton statusSwitch;// 设备状态
    private Button okButton;
    /**
     * Null means add mode. When present, it prefills the form and hides the chooser and the
     * cashier dropdown, and its id turns a save into an edit.
     */
    private DevList.DevInfo devInfo;// 设备参数
    private String deviceName;// 设备名称
    /**
     * checkInput writes both fields on every text change, so they hold the latest field values
     * when saving.
     */
    private String copies;// 打印份数
    private HintDialog confirmDialog;// 确认对话框
    private ImageButton dropButton;
    private ConfirmTimeWheelPopup employeePopup;// 员工列表
    private EmployeeWheelAdapter employeeListAdapter;// 员工列表适配器
    /**
     * The same list object is given to the wheel adapter and, after a server load, stored as
     * KMApp.employeeList.
     */
    private ArrayList<EmployeeInfo> employees;// 可选的收银员数组
    private String bleName;// 蓝牙名称
    private String bleId;// 蓝牙Mac地址
    /**
     * employeeId is the value the save sends. In edit mode it starts from devInfo.emp_id; in add
     * mode only a wheel confirmation sets it.
     */
    private String employeeId, employeeName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dysz_edit_blue);
        devInfo = getIntent().getParcelableExtra(Key.INFO);
        employeePopup = new ConfirmTimeWheelPopup(this);
        employeePopup.setOnClickListener(this);
        employeePopup.setOnWheelChangedListener(this);
        initViews();
    }

    @Override
    public void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.re_choose_blue:
                if (devInfo == null) {
                    // The chooser opens only in add mode, and onActivityResult reads its reply.
                    CommonUtils.startActivityForResult(this, ChooseBlueActivity.class, 1);
                }
                break;
            case R.id.ib_del:
                confirmDialog.show();
                break;
            case R.id.bt_confirm:
                // This is the confirm button of confirmDialog, whose listener is this activity.
                deleteBloothPrinter();
                confirmDialog.dismiss();
                break;
            case R.id.tv_cancel:// 取消选择
                employeePopup.dismiss();
                break;
            case R.id.ib_down:// 下拉
                if (employees.size() < 1) {
                    CommonUtils.showToast(this, "门店没有员工，请先添加员工");
                    return;
                }
                employeePopup.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                dropButton.setImageResource(R.drawable.icon_dysz_up);
                break;
            case R.id.tv_qr:// 点击确定
                employeePopup.dismiss();
                // The popup's current item is used as an index into employees, the list the
                // adapter shows.
                EmployeeInfo info = employees.get(employeePopup.getCurrentItem());
                employeeId = info.getId();
                employeeName = info.getReal_name();
                staffView.setText(employeeName);
                break;
            case R.id.bt_ok:
                if (employees.size() < 1) {
                    CommonUtils.showToast(this, "门店没有员工，请先添加员工");
                    return;
                }
                if (TextUtils.isEmpty(employeeId)) {
                    CommonUtils.showToast(this, "请指定一个收银员");
                    return;
                }
                // In edit mode bleId already holds devInfo.mac, so only add mode needs a picked
                // device.
                if (devInfo == null && TextUtils.isEmpty(bleId)) {
                    CommonUtils.showToast(this, "请选择蓝牙设备");
                    return;
                }
                saveBloothPrinter();
                break;
            default:
                super.onNoDoubleClick(v);
                break;
        }
    }

    /**
     * 添加或修改蓝牙打印设备
     */
    private void saveBloothPrinter() {
        RequestDev request = new RequestDev("/merchant/SetBloothPrinter");
        // Code 0 marks an add. It becomes 1 below when editing, and netResultSuccess picks its
        // message from that code.
        NetRequest netRequest = new NetRequest(request, 0);
        request.setPrint_copies(copies);
        request.setDevice_name(deviceName);
        request.setDevice_code(bleName);
        request.setStatus_code(statusSwitch.isChecked() ? 1 : 0);
        request.setEmp_id(employeeId);
        request.setMac(bleId);
        if (devInfo != null) {
            // The existing record's id is sent only when editing.
            request.setId(devInfo.id + "");
            netRequest.setCode(1);
        }
        netRequest.setMethod(NetRequest.METHOD.POST);
        sendRequest(netRequest);
    }

    /**
     * 删除某个蓝牙打印
     */
    private void deleteBloothPrinter() {
        RequestID request = new RequestID("/merchant/DelBloothPrinter");
        // devInfo must be set here; initViews makes the delete button visible in edit mode.
        request.setId(devInfo.id + "");
        sendRequest(new NetRequest(request, 2).setMethod(NetRequest.METHOD.POST));
    }

    private void initViews() {
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        nameEdit = (EditText) findViewById(R.id.et_name);
        nameEdit.addTextChangedListener(this);
        numberEdit = (EditText) findViewById(R.id.et_number);
        numberEdit.addTextChangedListener(this);
        statusSwitch = (SlipButton) findViewById(R.id.slipButton);
        // A new printer defaults to on; edit mode overwrites this from status_code, where 1 means
        // on.
        statusSwitch.setChecked(true);
        addressView = (TextView) findViewById(R.id.tv_address);
        staffView = (TextView) findViewById(R.id.tv_syy);
        dropButton = (ImageButton) findViewById(R.id.ib_down);
        okButton = (Button) findViewById(R.id.bt_ok);
        if (devInfo != null) {
            bleId = devInfo.mac;
            bleName = devInfo.device_code;
            // emp_id becomes a string so that it can be compared with EmployeeInfo.getId in
            // showCashierName.
            employeeId = devInfo.emp_id + "";
            findViewById(R.id.ib_del).setVisibility(View.VISIBLE);
            findViewById(R.id.in1).setVisibility(View.GONE);
            findViewById(R.id.ib_down).setVisibility(View.GONE);
            titleView.setText("编辑");
            okButton.setText("保存编辑");
            statusSwitch.setChecked(devInfo.status_code == 1);
            nameEdit.setText(devInfo.device_name);
            nameEdit.setSelection(nameEdit.length());
            addressView.setText(bleName);
            numberEdit.setText(devInfo.print_copies + "");
        }
        confirmDialog = new HintDialog(this);
        confirmDialog.setConfirmListener(this);
        confirmDialog.setTitle("确定要删除吗?");

        // This sets the first enabled state of the OK button. For a new printer both fields are
        // empty, so it starts disabled.
        checkInput();

        employees = new ArrayList<>();
        // The app-wide cache is used when it has employees. Otherwise the list is filled later by
        // the code-10 reply.
        if (KMApp.employeeList != null && KMApp.employeeList.size() > 0) {
            employees.addAll(KMApp.employeeList);
            showCashierName();
        } else {// 从服务器获取员工列表
            loadEmployees();
        }
        employeeListAdapter = new EmployeeWheelAdapter(this, employees);
        employeePopup.setWheelAdapter(employeeListAdapter);
        employeePopup.getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dropButton.setImageResource(R.drawable.icon_dysz_down);
            }
        });
    }

    /**
     * 获取员工列表
     */
    private void loadEmployees() {
        RequestEmpList request = new RequestEmpList("/merchant/EmpList");
        sendRequest(new NetRequest(request, 10).buildUIFrame());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        checkInput();
    }

    /**
     * 检查用户输入
     */
    private void checkInput() {
        // The button stays disabled unless every check below passes.
        okButton.setEnabled(false);
        deviceName = nameEdit.getText().toString().trim();
        copies = numberEdit.getText().toString();
        if (TextUtils.isEmpty(deviceName) || TextUtils.isEmpty(copies)) {
            return;
        } else if (CommonUtils.parseInt(copies) < 1) {
            numberEdit.setText("1");
            return;
        } else if (CommonUtils.parseInt(copies) > 10) {
            CommonUtils.showToast(this, "打印份数不能大于10份");
            return;
        }
        okButton.setEnabled(true);
    }

    @Override
    public void onWheelChanged(WheelView wheel, int oldSelected, int newSelected) {
        employeeListAdapter.setSelectedIndex(newSelected);
    }

    @Override
    public void netResultSuccess(Object result, NetRequest request) {
        super.netResultSuccess(result, request);
        if (request.getCode() == 10) {// 获取员工列表
            // Employees are added to the list the adapter already holds, and that same object
            // becomes the app-wide cache.
            employees.addAll((Collection<EmployeeInfo>) result);
            KMApp.employeeList = employees;
            if (employees.size() > 0)
                employeeListAdapter.setSelectedIndex(0);
            showCashierName();
            return;
        }
        // Codes 0 and 1 report an add or an edit. Any other code, here the delete's 2, reports a
        // deletion.
        CommonUtils.showToast(this, request.getCode() == 0 ? "添加成功" : (request.getCode() == 1 ? "修改成功" : "删除成功"));
        setResult(RESULT_OK);
        closeSelf();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The returned name is shown and sent as device_code, and the returned id is sent as
            // the mac.
            bleName = data.getStringExtra("ble_name");
            bleId = data.getStringExtra("ble_id");
            addressView.setText(bleName);
        }
    }

    /**
     * 显示当前收银员姓名
     */
    public void showCashierName() {
        // This needs a loaded list and a known employeeId. If several entries match, the last
        // one's name is shown.
        if (employees.size() > 0 && !TextUtils.isEmpty(employeeId)) {
            for (EmployeeInfo item : employees) {
                if (item.getId().equals(employeeId)) {
                    employeeName = item.getReal_name();
                    staffView.setText(employeeName);
                }
            }
        }
    }
}
