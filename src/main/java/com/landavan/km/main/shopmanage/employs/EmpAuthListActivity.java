/*
 * Shows the permission tree carried in the AuthInfo extra and returns it, together with a summary,
 * when the user confirms. buildAuthViews fills authLayout with one CashAuthView for the cash
 * powers, followed by one AuthPowerView per norm power group. The check-all row pushes a single
 * checked state into all of these views. On confirm, buildAuthName walks authInfo's granted flags
 * to produce the comma-separated power names. As side effects it also collects the granted cash
 * codes and the per-permission action lists, and all four values are returned under string keys
 * with RESULT_OK.
 */
package com.landavan.km.main.shopmanage.employs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.bean.AuthInfo;
import com.landavan.km.bean.EmpDataInfo;
import com.landavan.km.util.CommonUtils;
import com.landavan.km.view.AuthPowerView;
import com.landavan.km.view.CashAuthView;

import java.util.ArrayList;
import java.util.List;

/**
 * 员工角色权限列表
 */
public class EmpAuthListActivity extends NetBaseActivity {

    private LinearLayout authLayout;
    /**
     * Its background drawable also stores the check-all state: the circle means not checked, and
     * icon_gou1 means all checked.
     */
    private View checkAllView;

    /**
     * Null until buildAuthViews runs, which only happens when authInfo's code is 0.
     */
    private CashAuthView checkAllHelper;        // 资金管理项

    private AuthInfo authInfo;
    private List<AuthPowerView> itemViews = new ArrayList<>();      // 角色权限列表

    /**
     * Filled by buildAuthName with the code of each granted cash action; entries are only ever
     * added, never cleared.
     */
    private ArrayList<String> grantedCodes = new ArrayList<>();     // 已授权的资金权限

    /**
     * Filled by buildAuthName with one entry per child permission that has action types, followed
     * by one entry for that child's parent.
     */
    private ArrayList<EmpDataInfo> empDataList = new ArrayList<>();

    /**
     * 初始化视图
     */
    private void initViews() {
        authLayout = (LinearLayout) findViewById(R.id.ll_auth);
        checkAllView = findViewById(R.id.v_checkAll);
        // The check-all control starts in the unchecked circle state.
        checkAllView.setBackgroundDrawable(getResources().getDrawable(R.drawable.view_bg_circle));
    }

    /**
     * 显示权限列表
     */
    private void showAuthList() {
        // Code 0 means the extra holds a usable tree; otherwise only the error message, if there
        // is one, is shown and the layout stays empty.
        if (authInfo.getCode() == 0) {
            buildAuthViews();
        } else {
            if (authInfo.getError() != null)
                CommonUtils.showToast(this, authInfo.getError().getMessage());
        }
    }

    private void buildAuthViews() {
        // Clearing first keeps a rebuild from stacking views; the cash view comes first, then the
        // norm power groups in data order.
        authLayout.removeAllViews();
        // 添加资金权限列表
        checkAllHelper = new CashAuthView(this, authInfo);
        authLayout.addView(checkAllHelper);
        // 遍历一般权限
        if (authInfo == null) return;
        itemViews.clear();
        for (AuthInfo.DataBean.NormPowersBean powersBean : authInfo.getData().getNormPowers()) {
            AuthPowerView powerView = new AuthPowerView(EmpAuthListActivity.this, powersBean);
            authLayout.addView(powerView);
            itemViews.add(powerView);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emp_auth);
        authInfo = getIntent().getParcelableExtra("AuthInfo");
        initViews();
        showAuthList();
    }

    /**
     * Returns the names of the power groups that have at least one granted action, each followed
     * by a comma, e.g. "Cash,Sales,"; an empty string means nothing is granted.
     */
    private String buildAuthName() {
        StringBuilder authName = new StringBuilder();
        // 资金管理权限名
        if (authInfo.getData() != null &&
                authInfo.getData().getCashPowers() != null &&
                authInfo.getData().getCashPowers().getCashActionTypes() != null &&
                authInfo.getData().getCashPowers().getCashActionTypes().size() > 0) {
            for (AuthInfo.DataBean.CashPowersBean.CashActionTypesBean lb : authInfo.getData().getCashPowers().getCashActionTypes()) {
                if (lb.isIsGranted()) {
                    grantedCodes.add(lb.getCode());
                    // The cash power name is added once, however many cash actions are granted;
                    // this check is a plain substring test on the text built so far.
                    if (!authName.toString().contains(authInfo.getData().getCashPowers().getPowerName())) {
                        authName.append(authInfo.getData().getCashPowers().getPowerName()).append(",");
                    }
                }
            }
        }
        // 一般权限名
        if (authInfo.getData() != null &&
                authInfo.getData().getNormPowers() != null &&
                authInfo.getData().getNormPowers().size() > 0) {
            for (AuthInfo.DataBean.NormPowersBean nb : authInfo.getData().getNormPowers()) {
                if (nb.getAppNormPowers() != null &&
                        nb.getAppNormPowers().size() > 0) {
                    for (AuthInfo.DataBean.NormPowersBean.AppNormPowersBean pb : nb.getAppNormPowers()) {
                        if (pb.getChildren() != null &&
                                pb.getChildren().size() > 0) {

                            EmpDataInfo info = new EmpDataInfo();
                            info.setCode(pb.getPermissionCode());

                            // Each flag starts true and is ANDed with every action of its type
                            // across all children, so the parent gets an action only when all such
                            // child actions are granted. A type that no child offers stays true
                            // and is still added, e.g. children with only types 1 and 2 leave
                            // deleted true and give the parent "4".
                            boolean searched = true;
                            boolean created = true;
                            boolean updated = true;
                            boolean deleted = true;

                            for (AuthInfo.DataBean.NormPowersBean.AppNormPowersBean.ChildrenBean cb : pb.getChildren()) {
                                // Children without action types add no entry of their own and
                                // leave the parent flags unchanged.
                                if (cb.getNormActionTypes() != null && cb.getNormActionTypes().size() > 0) {
                                    EmpDataInfo childInfo = new EmpDataInfo();
                                    childInfo.setCode(cb.getPermissionCode());
                                    ArrayList<String> actions = new ArrayList<>();
                                    for (AuthInfo.DataBean.NormPowersBean.AppNormPowersBean.ChildrenBean.NormActionTypesBeanX na : cb.getNormActionTypes()) {
                                        // Action types 1 to 4 become the strings "1" to "4"; other
                                        // types add no action string but can still add the app
                                        // name below.
                                        if (na.getActionType() == 1) {
                                            if (na.isIsGranted()) {
                                                actions.add("1");
                                            }
                                            searched = searched && na.isIsGranted();
                                        }
                                        if (na.getActionType() == 2) {
                                            if (na.isIsGranted()) {
                                                actions.add("2");
                                            }
                                            created = created && na.isIsGranted();
                                        }
                                        if (na.getActionType() == 3) {
                                            if (na.isIsGranted()) {
                                                actions.add("3");
                                            }
                                            updated = updated && na.isIsGranted();
                                        }
                                        if (na.getActionType() == 4) {
                                            if (na.isIsGranted()) {
                                                actions.add("4");
                                            }
                                            deleted = deleted && na.isIsGranted();
                                        }
                                        // Wrapping both sides in commas matches whole names only,
                                        // e.g. with authName "Sales,Stock," the app Stock is found
                                        // as ",Stock," and is not added again, while an app named
                                        // Sto is not matched.
                                        if (na.isIsGranted() && !("," + authName).contains("," + nb.getAppName() + ",")) {
                                            authName.append(nb.getAppName()).append(",");
                                        }
                                    }

                                    // The child entry is stored before its parent's, so
                                    // empDataList lists the children first and then the parent.
                                    childInfo.setAction_type_list(actions.toArray(new String[actions.size()]));
                                    empDataList.add(childInfo);
                                }
                            }

                            // 取 父节点 全选的权限
                            ArrayList<String> actions = new ArrayList<>();
                            if (searched) actions.add("1");
                            if (created) actions.add("2");
                            if (updated) actions.add("3");
                            if (deleted) actions.add("4");

                            info.setAction_type_list(actions.toArray(new String[actions.size()]));
                            empDataList.add(info);
                        }
                    }
                }
            }
        }
        return authName.toString();
    }

    @Override
    public void onNoDoubleClick(View view) {
        // The base handler runs for every view before this switch.
        super.onNoDoubleClick(view);
        switch (view.getId()) {
            case R.id.btn_ok:   // 确认按钮
                Intent intent = new Intent();
                intent.putExtra("AuthInfo", authInfo);
                // buildAuthName fills grantedCodes and empDataList as it runs, so it is evaluated
                // here, before those lists are put into the result.
                intent.putExtra("AuthName", buildAuthName());
                intent.putExtra("CashPowers", grantedCodes);
                intent.putExtra("EmpDataInfo", empDataList);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.ll_checkAll:      // 全选按钮
                // The views are only built when authInfo's code is 0; otherwise there is nothing
                // to toggle.
                if (checkAllHelper == null) break;
                // 设置全选资金权限
                if (checkAllView.getBackground().getCurrent().getConstantState()
                        .equals(getResources().getDrawable(R.drawable.view_bg_circle).getConstantState())) {
                    // A background matching a fresh view_bg_circle (compared by constant state)
                    // means unchecked, so this tap switches to icon_gou1 and checks the cash view
                    // and every power view; the else branch undoes all three.
                    checkAllView.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_gou1));
                    checkAllHelper.checkAll(true);
                    for (AuthPowerView view1 : itemViews) {
                        view1.setAllChecked(true);
                    }
                } else {
                    checkAllView.setBackgroundDrawable(getResources().getDrawable(R.drawable.view_bg_circle));
                    checkAllHelper.checkAll(false);
                    for (AuthPowerView view1 : itemViews) {
                        view1.setAllChecked(false);
                    }
                }
                break;
        }
    }

}
