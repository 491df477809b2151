/*
 * Hosts two tabs that switch the fl_jjfa container between SolutionFragment and MyOrderFragment by
 * matching the selected tab's text. Each switch replaces the container with a new fragment
 * instance, and findViews shows the solution fragment first. Leaving by closeSelf or by back
 * always sets result 100 before finishing. A later intent can open the order screen or ask the
 * fragment currently in the container to reload.
 */
package com.landavan.km.main.accountmanage.solution;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;

import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.bean.Key;
import com.landavan.km.util.CommonUtils;

/**
 * 解决方案和我的
 */
public class JJFAActivity extends NetBaseActivity {

    private TabLayout tabLayout;

    private void findViews() {
        tabLayout = (TabLayout) findViewById(R.id.tb_jjfa);
        // 显示解决方案
        showSolutionFragment();
    }

    /**
     * 初始控件
     */
    private void initViews() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Matching is on the visible tab label, so changing a label's text stops that tab
                // from switching.
                if ("解决方案".equals(tab.getText())) {
                    showSolutionFragment();
                } else if ("我的".equals(tab.getText())) {
                    showMineFragment();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * 显示 ”我的“ Fragment
     */
    private void showMineFragment() {
        // replace removes the previous fragment, so state held by the other tab is not kept across
        // switches.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_jjfa, new MyOrderFragment()).commit();
    }

    /**
     * 显示 ”解决方案“ Fragment
     */
    private void showSolutionFragment() {
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_jjfa, new SolutionFragment()).commit();
    }

    @Override
    public void closeSelf() {
        // The result has to be set before the base class finishes the activity for the caller to
        // receive it.
        setResult(100, null);
        super.closeSelf();
    }

    @Override
    public void onBackPressed() {
        setResult(100, null);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jjfa);
        findViews();
        initViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // TYPE 1 opens MyOrderActivity. TYPE 3 reloads whichever fragment is in
        // fl_jjfa. Any other value, including the default 0, does nothing.
        int type = intent.getIntExtra(Key.TYPE, 0);
        if (type == 1) {
            CommonUtils.startActivity(this, MyOrderActivity.class);
        }else if(type == 3){
            Fragment frg = getSupportFragmentManager().findFragmentById(R.id.fl_jjfa);
            if (frg instanceof MyOrderFragment) {
                ((MyOrderFragment) frg).loadData();
            } else if (frg instanceof SolutionFragment) {
                ((SolutionFragment) frg).loadData();
            }
        }
    }

    @Override
    public void onNoDoubleClick(View v) {
        super.onNoDoubleClick(v);
        switch (v.getId()) {
            case R.id.iv_lsjl:
                // The history icon opens the same order screen as an incoming intent with TYPE 1.
                CommonUtils.startActivity(this, MyOrderActivity.class);
                break;
        }
    }
}
