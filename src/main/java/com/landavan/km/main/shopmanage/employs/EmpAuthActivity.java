/*
 * Shows the role list from /merchant/authList as a multi-choice list and returns the roles the
 * user ticks. The caller passes the roles already chosen as a comma-separated Key.ID string. After
 * the first load (code 0), each matching row is toggled on, while a pull refresh (code 1) replaces
 * the rows. Tapping a row toggles it, and the save button joins the checked ids and auth names
 * into two comma-separated strings that it returns with RESULT_OK.
 */
package com.landavan.km.main.shopmanage.employs;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.bean.EmployeeInfo;
import com.landavan.km.bean.Key;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestEmpRole;
import com.landavan.km.net.response.ResponseFailed;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 员工角色选择
 */
public class EmpAuthActivity extends NetBaseActivity implements
        AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView refreshList;

    private TextView titleView;

    private ArrayList<EmployeeInfo> employees;
    private EmpMultiChoiceAdapter adapter;

    /**
     * Comma-separated role ids from the caller, e.g. "2,5"; when it is null or empty, nothing is
     * preselected.
     */
    private String empId;

    /**
     * 初始化标题和列表，并获取数据
     */
    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("员工权限");

        // 员工列表
        refreshList = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView1);
        refreshList.setOnItemClickListener(this);
        refreshList.setOnRefreshListener(this);
        refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        employees = new ArrayList<>();
        adapter = new EmpMultiChoiceAdapter(this, employees);
        refreshList.setAdapter(adapter);

        loadData();
    }

    /**
     * 获取数据
     */
    private void loadData() {
        RequestEmpRole role = new RequestEmpRole("/merchant/authList");
        sendRequest(new NetRequest(role, 0));   // 获取权限列表数据
    }

    /**
     * 重新加载权限列表
     */
    private void reloadAuthList() {
        RequestEmpRole role = new RequestEmpRole("/merchant/authList");
        // Code 1 is also the only code for which onRefreshComplete() is called on failure.
        sendRequest(new NetRequest(role, 1).buildUIDefault());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ygjs);
        // Read before initViews so that it is set by the time the first request is sent.
        empId = getIntent().getStringExtra(Key.ID);
        initViews();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        reloadAuthList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        reloadAuthList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position is shifted down by one before toggling, so position 1 toggles the row
        // at index 0.
        adapter.toggleChecked(position - 1);
    }

    @Override
    public void netResultSuccess(Object entity, NetRequest request) {
        super.netResultSuccess(entity, request);

        switch (request.getCode()) {
            case 0:     // 第一次获取员工的权限列表数据
                // Code 0 appends without clearing; in this class it is sent only once, from
                // initViews.
                employees.addAll((Collection<EmployeeInfo>) entity);
                if (!TextUtils.isEmpty(empId)) {
                    // 勾选传入的已选权限
                    String[] strArray = empId.split(",");
                    // Every id is compared with every row, and each match is toggled, so a
                    // repeated id such as "2,2" toggles its row twice and leaves it unchecked.
                    for (String id : strArray) {
                        for (int i = 0; i < employees.size(); i++) {
                            if (employees.get(i).getId().equals(id)) {
                                adapter.toggleChecked(i);
                            }
                        }
                    }
                    break;
                }
                break;
            // Any code other than 0 is treated as a refresh, which stops the refresh header and
            // replaces the rows.
            default:    // 刷新员工的权限列表
                refreshList.onRefreshComplete();
                employees.clear();
                employees.addAll((Collection<EmployeeInfo>) entity);
                break;
        }

        handleEmptyState(0, employees.size(), refreshList);

        adapter.notifyDataSetChanged();
    }

    @Override
    public void netResultFailed(ResponseFailed failed, NetRequest request) {
        // The refresh header is only released for code-1 requests, matching the success path.
        if (request.getCode() == 1) refreshList.onRefreshComplete();

        boolean isShowToast = handleEmptyState(failed.getCode(), employees.size(), refreshList);
        if (!isShowToast) {
            super.netResultFailed(failed, request);
        }
    }

    @Override
    public void onNoDoubleClick(View view) {
        switch (view.getId()) {
            case R.id.iv_save:
                ArrayList<EmployeeInfo> list = adapter.getCheckedList();
                String result = "";
                String names = "";
                // The last item gets no trailing comma, e.g. checked ids 3 and 7 give "3,7", and
                // their auth names are joined the same way; with nothing checked, both strings are
                // empty.
                for (int i = 0; i < list.size(); i++) {
                    if (i == list.size() - 1) {
                        result += list.get(i).getId();
                        names += list.get(i).getAuth();
                    } else {
                        result += list.get(i).getId() + ",";
                        names += list.get(i).getAuth() + ",";
                    }
                }
                Intent intent = new Intent();
                intent.putExtra(Key.ID, result);
                intent.putExtra(Key.EMPLEE_NAME, names);
                // The result is set before onBackPressed so that it reaches the caller when the
                // screen closes.
                setResult(RESULT_OK, intent);
                onBackPressed();
                break;
            default:
                super.onNoDoubleClick(view);
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
