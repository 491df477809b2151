/*
 * Adds a new cashier desk or edits an existing one: its name, print copies (1 to 5), printer and
 * the employees to notify. A CashierDeskInfo passed in the intent under Key.INFO switches the
 * screen to edit mode, which pre-fills the fields, shows delete and sends the desk id with the
 * save. The printer comes back from ChoosePrintActivity through onActivityResult. The employee
 * checkboxes are built from an employee-list response. Requests carry codes 0, 1, 2 and 3, and
 * netResultSuccess branches on them; a successful add, edit or delete sets RESULT_OK and closes
 * the screen. The printer choice is kept across recreation through the saved instance state.
 */
package com.landavan.km.main.shopmanage.cashierdesk;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landavan.km.KMApp;
import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.bean.CashierDeskInfo;
import com.landavan.km.bean.EmployeeInfo;
import com.landavan.km.bean.Key;
import com.landavan.km.dialog.HintDialog;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestCashierDeskSet;
import com.landavan.km.net.request.RequestEmpList;
import com.landavan.km.net.request.RequestID;
import com.landavan.km.util.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CashierDeskEditActivity extends NetBaseActivity implements TextWatcher {

    private EditText nameEdit, numberEdit;
    private LinearLayout employeeLayout;
    private TextView printNameView;
    private Button okButton;

    /**
     * Null means add mode; initViews, saveDesk, showEmployees and deleteDesk all branch on it or
     * read from it.
     */
    private CashierDeskInfo cashierDesk;

    /**
     * Each generated checkbox mapped to its employee id; rebuilt by showEmployees and read by
     * checkedEmployeeIds. Being a HashMap, it does not keep display order.
     */
    private Map<CheckBox, String> checkBoxEmployees = new HashMap<>();
    /**
     * printerId 0 pairs with the "不打印" label, matching the id-0 entry ChoosePrintActivity puts
     * first. deskName and printCopies hold the text updateSaveState last read, and saveDesk uses
     * them.
     */
    private String printerName = "不打印", deskName, printCopies;
    private int printerId = 0;

    private HintDialog confirmDialog;

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    private void deleteDesk() {
        // Sent with code 2, so the result takes the delete branch of netResultSuccess. It needs
        // cashierDesk set, and initViews makes ib_del visible only in that case.
        RequestID request = new RequestID("/merchant/DelCashierDesk");
        request.setId(cashierDesk.id + "");
        sendRequest(
                new NetRequest(request, 2)
                        .setMethod(NetRequest.METHOD.POST)
        );
    }

    private void loadEmployees() {
        // Code 3 routes the response to showEmployees.
        RequestEmpList request = new RequestEmpList("/merchant/EmpList");
        sendRequest(
                new NetRequest(request, 3)
        );
    }

    private void initViews() {
        TextView titleView = (TextView) findViewById(R.id.tv_title);

        nameEdit = (EditText) findViewById(R.id.et_name);
        nameEdit.addTextChangedListener(this);
        employeeLayout = (LinearLayout) findViewById(R.id.ll_emp);
        numberEdit = (EditText) findViewById(R.id.et_number);
        numberEdit.addTextChangedListener(this);
        printNameView = (TextView) findViewById(R.id.tv_print_name);

        okButton = (Button) findViewById(R.id.bt_ok);

        // Edit mode: the printer comes from the desk, but id 0 replaces the device name with the
        // placeholder label.
        if (cashierDesk != null) {
            printerId = cashierDesk.mic_printer_id;
            printerName = cashierDesk.device_name;
            if (printerId == 0) {
                printerName = "不打印";
            }
            findViewById(R.id.ib_del).setVisibility(View.VISIBLE);
            titleView.setText("编辑收银台");
            okButton.setText("保存编辑");
            nameEdit.setText(cashierDesk.desk_name);
            // The int is turned into text; this setText also fires the watcher.
            numberEdit.setText(cashierDesk.print_copies + "");
        }
        printNameView.setText(printerName);

        confirmDialog = new HintDialog(this);
        // This activity is the dialog's confirm listener, so bt_confirm arrives in
        // onNoDoubleClick.
        confirmDialog.setConfirmListener(this);
        confirmDialog.setTitle("确定要删除吗?");

        // With empty fields in add mode, this leaves the save button disabled.
        updateSaveState();
    }

    private void saveDesk() {
        RequestCashierDeskSet request = new RequestCashierDeskSet("/merchant/SetCashierDesk");
        // Code 0 means add; in edit mode it is switched to 1 below, together with the desk id, so
        // the edit toast is shown.
        NetRequest netRequest = new NetRequest(request, 0);
        // printCopies is the text updateSaveState last read, which was in the range 1 to 5 when
        // the button was enabled.
        request.setPrint_copies(Integer.parseInt(printCopies));
        request.setDesk_name(deskName);
        request.setMic_printer_id(printerId);
        request.setNotify_emp_id(checkedEmployeeIds());
        if (cashierDesk != null) {
            request.setId(cashierDesk.id);
            netRequest.setCode(1);
        }
        netRequest.setMethod(NetRequest.METHOD.POST);
        sendRequest(netRequest);
    }

    @SuppressWarnings("unchecked")
    private void showEmployees(Object object) {
        // Old rows and mappings are cleared so that a second response does not duplicate
        // checkboxes.
        employeeLayout.removeAllViews();
        checkBoxEmployees.clear();

        ArrayList<EmployeeInfo> employees = (ArrayList<EmployeeInfo>) object;
        if (employees != null && employees.size() > 0) {
            LinearLayout layout = null;
            // Comma-separated ids of the employees already notified, for example "4,9"; employees
            // whose id is "4" or "9" start checked. split does not trim, so " 9" would not match
            // "9".
            String checkedEmployees = null;
            if (cashierDesk != null) {
                checkedEmployees = cashierDesk.notify_emp_id;
            }

            for (int i = 0; i < employees.size(); i++) {
                // Two checkboxes share a row. Indexes 0 and 1 go in the first row, and 2 starts a
                // new one, so five employees give three rows, the last holding one box.
                if (i % 2 == 0) {
                    layout = new LinearLayout(this);
                    layout.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
                    layout.setOrientation(LinearLayout.HORIZONTAL);
                    employeeLayout.addView(layout);
                }

                CheckBox checkBox = new CheckBox(this);
                checkBox.setButtonDrawable(getResources().getDrawable(R.drawable.check_button));
                // Width 0 with weight 1 splits each row evenly between its two boxes; the height
                // is 40dp.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        0,
                        CommonUtils.dp2px(this, 40.0F));
                params.weight = 1;
                params.leftMargin = CommonUtils.dp2px(this, 20.0F);
                checkBox.setPadding(CommonUtils.dp2px(this, 10.0F), CommonUtils.dp2px(this, 10.0F), CommonUtils.dp2px(this, 10.0F), CommonUtils.dp2px(this, 10.0F));
                checkBox.setText(employees.get(i).getReal_name());
                checkBox.setChecked(false);

                checkBox.setLayoutParams(params);
                if (layout != null) {
                    layout.addView(checkBox);
                }

                if (!TextUtils.isEmpty(checkedEmployees)) {
                    String[] checks = checkedEmployees.split(",");
                    if (checks.length > 0) {
                        if (Arrays.asList(checks).contains(employees.get(i).getId())) {
                            checkBox.setChecked(true);
                        }
                    }
                }
                // Every box is mapped, checked or not, so checkedEmployeeIds can read each one's
                // current state at save time.
                checkBoxEmployees.put(checkBox, employees.get(i).getId());
            }
        }
    }

    /**
     * Joins the ids of checked boxes with commas and drops the trailing comma; with none checked
     * it returns "". Checking the boxes for "4" and "9" gives "4,9" or "9,4", depending on HashMap
     * iteration order.
     */
    public String checkedEmployeeIds() {
        String ids = "";
        if (checkBoxEmployees.size() > 0) {
            Iterator iter = checkBoxEmployees.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                if (((CheckBox) entry.getKey()).isChecked()) {
                    ids += ((String) entry.getValue()) + ",";
                }
            }
        }
        return TextUtils.isEmpty(ids) ? "" : ids.substring(0, ids.length() - 1);
    }

    private void updateSaveState() {
        // Disabled up front, so every early return below leaves saving off.
        okButton.setEnabled(false);
        deskName = nameEdit.getText().toString().trim();
        // Unlike deskName, this value is not trimmed.
        printCopies = numberEdit.getText().toString();
        if (TextUtils.isEmpty(deskName) || TextUtils.isEmpty(printCopies)) {
            return;
        }

        // Typing "0" sets the text to "1". That setText fires onTextChanged, which runs this
        // method again with "1" and can then enable the button.
        if (CommonUtils.parseInt(printCopies) < 1) {
            numberEdit.setText("1");
            return;
        } else if (CommonUtils.parseInt(printCopies) > 5) {
            CommonUtils.showToast(this, "打印份数不能大于5份");
            return;
        }

        okButton.setEnabled(true);
    }

    @Override
    public void netResultSuccess(Object object, NetRequest request) {
        super.netResultSuccess(object, request);
        // request codes: 0 add, 1 edit, 2 delete, 3 employee list
        if (request.getCode() == 3) {
            showEmployees(object);
            return;
        }

        // Codes 0 and 1 only show a toast. Any other code reaching this point takes the delete
        // branch, which also reads cashierDesk.qr_code_url.
        if (request.getCode() == 0) {
            CommonUtils.showToast(this, "添加成功");
        } else if (request.getCode() == 1) {
            CommonUtils.showToast(this, "修改成功");
        } else {
            CommonUtils.showToast(this, "删除成功");

            // 删除本地缓存的二维码
            String md5 = ImageLoader.md5(cashierDesk.qr_code_url);
            ImageLoader.deleteFile(this, KMApp.cacheDir.getAbsolutePath() + "/" + md5 + ".png");
        }
        // CashierDeskListActivity reloads its list when it receives RESULT_OK.
        setResult(RESULT_OK);
        closeSelf();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked; the extras use the keys ChoosePrintActivity puts, and
        // device_id defaults to 0.
        if (resultCode == RESULT_OK) {
            printerId = data.getIntExtra("device_id", 0);
            printerName = data.getStringExtra("device_name");
            printNameView.setText(printerName);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashier_desk_edit);

        // Null when the intent carries no desk under Key.INFO, which leaves the screen in add
        // mode.
        cashierDesk = getIntent().getParcelableExtra(Key.INFO);

        // initViews needs cashierDesk already read. loadEmployees comes after it, so the rows are
        // built into the bound layout when the response arrives.
        initViews();
        loadEmployees();
    }

    @Override
    public void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.re_choose_print:
                // Request code 1; onActivityResult handles any RESULT_OK reply the same way.
                CommonUtils.startActivityForResult(this, ChoosePrintActivity.class, 1);
                break;

            case R.id.ib_del:
                confirmDialog.show();
                break;

            case R.id.bt_confirm:
                deleteDesk();
                // The delete request is queued before the dialog closes. The dialog's confirm
                // button reaches this handler because initViews set this activity as its
                // listener.
                confirmDialog.dismiss();
                break;

            case R.id.bt_ok:
                // Reachable only while updateSaveState has left the button enabled.
                saveDesk();
                break;

            default:
                super.onNoDoubleClick(v);
                break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // When nothing was saved, printerId falls back to 0 and the name view keeps what initViews
        // set.
        printerId = savedInstanceState.getInt("mic_printer_id", 0);
        if (printerId != 0) {
            printerName = savedInstanceState.getString("mic_printer_name", "不打印");
            printNameView.setText(printerName);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only a real printer is stored; the placeholder case needs nothing, since restore
        // defaults to id 0.
        if (printerId != 0) {
            outState.putInt("mic_printer_id", printerId);
            outState.putString("mic_printer_name", printerName);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateSaveState();
    }
}
