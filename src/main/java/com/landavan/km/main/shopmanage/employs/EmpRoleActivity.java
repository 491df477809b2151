/*
 * Lists employee roles from the role-list endpoint, lets the user pick one, and returns the pick
 * as a result extra. Request code 0 is the first load, which appends results and preselects the
 * entry whose id matches the ID extra from the launching intent. Code 1 is a pull refresh, which
 * stops the refresh indicator and replaces the list. The employees list is shared with the
 * adapter, so the callbacks change it in place and then notify. Saving returns the adapter's
 * selected employee under EMPLOYEE_INFO.
 */
package com.landavan.km.main.shopmanage.employs;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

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
 * 员工角色设置
 */
public class EmpRoleActivity extends NetBaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView	listView;
    private EmpSingleChoiceAdapter	adapter;
    private ArrayList<EmployeeInfo>	employees;
    /**
     * Id passed in by the caller under Key.ID; when present, the first load preselects the role
     * with this id.
     */
    private String					selectedId;

    private void initViews() {
        listView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView1);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
        // Only pull-down is enabled, so refreshes come through onPullDownToRefresh.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        employees = new ArrayList<EmployeeInfo>();
        adapter = new EmpSingleChoiceAdapter(this, employees);
        listView.setAdapter(adapter);
        loadData();
    }

    private void loadData() {

        RequestEmpRole request = new RequestEmpRole("/merchant/EmpRoleList");
        // Request code 0 marks the first load and code 1 marks a refresh; both result callbacks
        // branch on these codes.
        NetRequest re = new NetRequest(request, 0);
        sendRequest(re);
    }

    private void reloadRoles() {

        RequestEmpRole request = new RequestEmpRole("/merchant/EmpRoleList");
        NetRequest re = new NetRequest(request, 1).buildUIDefault();
        sendRequest(re);

    }

    // 下拉刷新
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        reloadRoles();
    }

    // 上拉加载
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        reloadRoles();
    }

    @Override
    public void netResultFailed(ResponseFailed failed, NetRequest request) {
        // Only a refresh has a pull indicator to stop.
        if (request.getCode() == 1) {
            listView.onRefreshComplete();
        }
        // When handleEmptyState returns false, the base class's default failure handling runs
        // instead.
        if (!super.handleEmptyState(failed.getCode(), employees.size(), listView)) {
            super.netResultFailed(failed, request);
        }
    }

    @Override
    public void netResultSuccess(Object result, NetRequest request) {
        super.netResultSuccess(result, request);
        switch (request.getCode()) {
        case 0:

            // The first load appends to the list without clearing it.
            employees.addAll((Collection<EmployeeInfo>) result);
            if (!TextUtils.isEmpty(selectedId)) {
                // Picks the first role whose id matches; with no match the adapter keeps its
                // default of position 0.
                for (int i = 0; i < employees.size(); i++) {
                    if (selectedId.equals(employees.get(i).getId())) {
                        adapter.select(i);
                        break;
                    }
                }
            } else {
                super.handleEmptyState(0, employees.size(), listView);
                adapter.notifyDataSetChanged();

            }
            break;
        default:
            listView.onRefreshComplete();

            employees.clear();
            employees.addAll((Collection<EmployeeInfo>) result);

            super.handleEmptyState(0, employees.size(), listView);
            adapter.notifyDataSetChanged();

            break;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ygjs);
        selectedId = getIntent().getStringExtra(Key.ID);
        initViews();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicked positions here run one ahead of the adapter's indexes, so one is subtracted
        // before selecting.
        adapter.select(position - 1);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onNoDoubleClick(View v) {
        switch (v.getId()) {
        case R.id.iv_save:
            Intent data = new Intent();
            // May be null when the list is empty or no row is flagged.
            data.putExtra(Key.EMPLOYEE_INFO, adapter.getSelectedEmployee());
            setResult(RESULT_OK, data);
            closeSelf();
            break;
        default:
            super.onNoDoubleClick(v);
            break;
        }
    }
}
