/*
 * Lists the shop's employees. The first load uses code 0 and a pull refresh uses code 1; both hit
 * the same endpoint. Each reply replaces the contents of the shared employees list that the
 * adapter reads, then updates the empty state, the adapter and the title count. A row click or the
 * add button opens EmpEditActivity with request code 10, and any RESULT_OK triggers a reload.
 */
package com.landavan.km.main.shopmanage.employs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.bean.EmployeeInfo;
import com.landavan.km.bean.Key;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestEmpList;
import com.landavan.km.net.response.ResponseFailed;
import com.landavan.km.util.CommonUtils;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 员工管理：员工列表（下拉刷新），点一行修改该员工，iv_jia 新增员工，tv_tcsz 进入充值提成设置。
 * 新增或修改返回 RESULT_OK 时重新加载列表。
 */
public class EmpManageActivity extends NetBaseActivity implements
        AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView refreshList;
    private TextView titleView;
    /**
     * The adapter holds this same list, so it must be changed in place (clear/addAll), never
     * reassigned, or the rows would go stale.
     */
    private ArrayList<EmployeeInfo> employees;
    private EmpListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yggl);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("员工管理");

        refreshList = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView1);
        refreshList.setOnItemClickListener(this);
        refreshList.setOnRefreshListener(this);
        // Only pull-down is enabled, so onPullUpToRefresh is reached only if the mode is changed.
        refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        employees = new ArrayList<>();
        adapter = new EmpListAdapter(this, employees);
        refreshList.setAdapter(adapter);
        loadEmployees();
    }

    /**
     * 第一次加载，code 0
     */
    private void loadEmployees() {
        RequestEmpList request = new RequestEmpList("/merchant/EmpList");
        // Code 0 marks a load without a refresh animation, so success skips onRefreshComplete.
        sendRequest(new NetRequest(request, 0));
    }

    /**
     * 下拉刷新，code 1
     */
    private void refreshEmployees() {
        RequestEmpList request = new RequestEmpList("/merchant/EmpList");
        sendRequest(new NetRequest(request, 1).buildUIDefault());
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        refreshEmployees();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        refreshEmployees();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void netResultSuccess(Object result, NetRequest request) {
        super.netResultSuccess(result, request);
        // Only a code 1 request started the pull animation, so only it has one to stop.
        if (request.getCode() == 1) {
            refreshList.onRefreshComplete();
        }
        // Clearing before addAll replaces the old rows rather than appending, so a reload never
        // duplicates employees.
        employees.clear();
        employees.addAll((Collection<EmployeeInfo>) result);
        handleEmptyState(0, employees.size(), refreshList);
        adapter.notifyDataSetChanged();
        // With 3 employees, for example, the title becomes 员工管理(3); with an empty result, 员工管理(0).
        titleView.setText("员工管理(" + employees.size() + ")");
    }

    @Override
    public void netResultFailed(ResponseFailed failed, NetRequest request) {
        if (request.getCode() == 1) {
            refreshList.onRefreshComplete();
        }
        // The base failure handling runs only when handleEmptyState returns false for this failure
        // code.
        if (!handleEmptyState(failed.getCode(), employees.size(), refreshList)) {
            super.netResultFailed(failed, request);
        }
    }

    /**
     * Position counts the refresh header, so position 1 maps to employees index 0. The employee's
     * id is passed as Key.ID, which opens EmpEditActivity in edit mode.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 列表第 0 行是下拉刷新的头
        EmployeeInfo info = adapter.getItem(position - 1);
        Bundle bundle = new Bundle();
        bundle.putString(Key.ID, info.getId());
        // Adding and editing share request code 10; onActivityResult does not look at the request
        // code.
        CommonUtils.startActivityForResult(this, EmpEditActivity.class, 10, bundle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Reloads with code 0, because no pull animation is running to complete.
            loadEmployees();
        }
    }

    @Override
    public void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.iv_jia:// 新增员工
                // No bundle means no Key.ID, so EmpEditActivity opens in add mode.
                CommonUtils.startActivityForResult(this, EmpEditActivity.class, 10);
                break;
            case R.id.tv_tcsz:// 充值提成
                CommonUtils.startActivity(this, TCSZActivity.class);
                break;
            default:
                super.onNoDoubleClick(v);
                break;
        }
    }

    /**
     * 一行：姓名、工号、手机号、角色
     */
    static class EmpListAdapter extends BaseAdapter {

        private Context context;
        /**
         * The same list object as the activity's employees, so getCount and getItem always reflect
         * the last reply.
         */
        private ArrayList<EmployeeInfo> employees;

        EmpListAdapter(Context context, ArrayList<EmployeeInfo> employees) {
            this.context = context;
            this.employees = employees;
        }

        @Override
        public int getCount() {
            return employees.size();
        }

        @Override
        public EmployeeInfo getItem(int position) {
            return employees.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position, not the employee id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated, and its holder built, only when no recycled view is offered.
            // Reused rows take their holder from the tag.
            if (convertView == null) {
                // Passing parent with false applies the parent's layout params without attaching
                // the row, which ListView does itself.
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_yggl, parent, false);
                holder = new ViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                holder.noView = (TextView) convertView.findViewById(R.id.tv_emp_no);
                holder.phoneView = (TextView) convertView.findViewById(R.id.tv_phone);
                holder.roleView = (TextView) convertView.findViewById(R.id.tv_role);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            EmployeeInfo info = getItem(position);
            holder.nameView.setText(info.getReal_name());
            holder.noView.setText(info.getEmp_no());
            holder.phoneView.setText(info.getMobile());
            holder.roleView.setText(info.getRole_name());
            return convertView;
        }

        class ViewHolder {
            TextView nameView;
            TextView noView;
            TextView phoneView;
            TextView roleView;
        }
    }
}
