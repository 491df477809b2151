/*
 * Builds a cashier permission panel from an AuthInfo. It inflates a layout holding a title, a
 * select-all control and a container, then lays one CheckBox per cash action type into rows of
 * three. Each editable box has a GrantCheckListener that writes the granted flag straight back
 * into its action-type bean and then redraws the select-all icon, so the AuthInfo passed in is the
 * state being edited. The select-all control changes every box and bean at once, and its drawn
 * icon also records whether everything is checked.
 */
package com.landavan.km.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landavan.km.R;
import com.landavan.km.bean.AuthInfo;
import com.landavan.km.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 收银员授权列表控件
 *
 */

public class CashAuthView extends LinearLayout implements View.OnClickListener{

    private View checkAllView;
    private LinearLayout authLayout;
    private TextView nameView;
    private AuthInfo authInfo;
    /**
     * Holds one entry per action type, in list order, including the boxes for inherited
     * permissions; buildCheckBoxes fills it and the select-all logic reads it.
     */
    private List<CheckBox> checkBoxes = new ArrayList<>();


    public CashAuthView(Context context,AuthInfo authInfo) {
        super(context);

        // The info must be stored before initView runs, because buildCheckBoxes reads it while
        // building.
        this.authInfo = authInfo;
        initView(context);
    }

    private void bindViews(){
        nameView = (TextView) findViewById(R.id.tv_name);
        authLayout = (LinearLayout) findViewById(R.id.ll_auth);
        findViewById(R.id.ll_checkAll).setOnClickListener(this);
        checkAllView = findViewById(R.id.v_checkAll);
        // Starts as the empty circle, which onClick reads as "not everything checked".
        checkAllView.setBackgroundDrawable(getResources().getDrawable(R.drawable.view_bg_circle));
    }

    private void initView(Context context){
        // Clears earlier content so the inflated layout is the only child.
        removeAllViews();
        LayoutInflater mInflater = LayoutInflater.from(context);
        addView(mInflater.inflate(R.layout.list_item_cashier_auth_view,this,false));
        bindViews();

        buildCheckBoxes(context);

    }

    private void refreshCheckAllIcon(){
        if (authInfo == null || authInfo.getData() == null || authInfo.getData().getCashPowers()  == null){
            return;
        }

        // The flag stays true only while every box seen so far is checked, and one unchecked box
        // turns it false for good: with A checked, B unchecked and C checked, it becomes false at
        // B and the empty circle is shown.
        boolean checkAll = true;
        for (CheckBox cb : checkBoxes){
            if (checkAll && cb.isChecked()){
                continue;
            }
            checkAll = false;
        }

        checkAllView.setBackgroundDrawable(getResources().
                getDrawable(checkAll ?R.drawable.icon_gou1:R.drawable.view_bg_circle));

    }

    /**
     * 生成列表
     * @param context
     */
    private void buildCheckBoxes(Context context){

        if (authInfo == null || authInfo.getData() == null || authInfo.getData().getCashPowers()  == null){
            return;
        }

        AuthInfo.DataBean.CashPowersBean cashPowersBean = authInfo.getData().getCashPowers();

        // The title is only set when cash powers exist; if anything above is null, the name view
        // keeps its layout text.
        nameView.setText(cashPowersBean.getPowerName());
        List<AuthInfo.DataBean.CashPowersBean.CashActionTypesBean> types =
                cashPowersBean.getCashActionTypes();

        if (types == null || types.size() <= 0){
            return;
        }
        // Clearing the list keeps it in step with the boxes built below.
        checkBoxes.clear();
        LinearLayout currentLayout = null;
        for (int i = 0;i < types.size();i++ ){

            AuthInfo.DataBean.CashPowersBean.CashActionTypesBean cashActionTypesBean = types.get(i);
            // A new horizontal row starts at indices 0, 3, 6 and so on, so seven types give rows
            // of three, three and one.
            if (i % 3 == 0){
                    currentLayout = new LinearLayout(context);
                    currentLayout.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    currentLayout.setOrientation(LinearLayout.HORIZONTAL);
                    authLayout.addView(currentLayout);

            }
            CheckBox checkBox = new CheckBox(context);
            // Permissions inherited from the role get their own drawable, cannot be tapped and get
            // no listener, so a tap never writes their beans and their checked state is not read
            // from the bean.
            if (cashActionTypesBean.isIsInheritFromRole()){
                checkBox.setButtonDrawable(getResources().getDrawable(R.drawable.g2));
                checkBox.setClickable(false);
            }else {
                checkBox.setButtonDrawable(getResources().getDrawable(R.drawable.check_button1));
                checkBox.setChecked(cashActionTypesBean.isIsGranted());
                checkBox.setOnCheckedChangeListener(new GrantCheckListener(cashActionTypesBean));
            }

            // Width 0 with weight 1 lets the boxes in a row share its width, and sizes are
            // converted from dp.
            LayoutParams checkBoxLP = new LayoutParams(0, CommonUtils.dp2px(context,40));
            checkBoxLP.weight = 1;
            checkBoxLP.leftMargin = CommonUtils.dp2px(context,10);
            checkBox.setPadding(CommonUtils.dp2px(context,5), CommonUtils.dp2px(context,10), 0,
                    CommonUtils.dp2px(context,10));
            checkBox.setText(cashActionTypesBean.getName());
            checkBox.setLayoutParams(checkBoxLP);

            // currentLayout is set on the first pass because 0 % 3 is 0.
            if (currentLayout != null){
                currentLayout.addView(checkBox);
            }

            checkBoxes.add(checkBox);
        }

    }

    /**
     * Public so a caller can set every permission at once; it does nothing while the action-type
     * list is missing.
     */
    public void checkAll(boolean isChecked){
        if (authInfo == null || authInfo.getData() == null || authInfo.getData().getCashPowers()  == null
                || authInfo.getData().getCashPowers().getCashActionTypes() == null){
            return;
        }
        // setChecked fires GrantCheckListener on editable boxes, which updates their beans and
        // redraws the icon; inherited boxes have no listener but their checked state still changes
        // here.
        for (CheckBox cb : checkBoxes){
            cb.setChecked(isChecked);
        }

        checkAllView.setBackgroundDrawable(getResources().
                getDrawable(isChecked ?R.drawable.icon_gou1:R.drawable.view_bg_circle));

        // The beans are also written directly, skipping inherited ones, so each editable bean ends
        // up holding isChecked even if its box did not change state.
        for (AuthInfo.DataBean.CashPowersBean.CashActionTypesBean cashActionTypesBean :
                authInfo.getData().getCashPowers().getCashActionTypes()){
            if (!cashActionTypesBean.isIsInheritFromRole()){
                cashActionTypesBean.setIsGranted(isChecked);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_checkAll:
                // Compares the icon with the empty-circle drawable by constant state: if it is
                // still the circle, the tap checks everything, otherwise it clears everything.
                boolean checkAll = checkAllView.getBackground().getCurrent().getConstantState().equals(
                        getResources().getDrawable(R.drawable.view_bg_circle).getConstantState());
                checkAll(checkAll);
                break;
        }
    }

    private class GrantCheckListener implements CompoundButton.OnCheckedChangeListener{

        private AuthInfo.DataBean.CashPowersBean.CashActionTypesBean actionTypesBean;

        GrantCheckListener(AuthInfo.DataBean.CashPowersBean.CashActionTypesBean actionTypesBean){
            this.actionTypesBean = actionTypesBean;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Writes the new state into the shared AuthInfo before the icon is recomputed from all
            // boxes.
            actionTypesBean.setIsGranted(isChecked);

            refreshCheckAllIcon();
        }
    }

}
