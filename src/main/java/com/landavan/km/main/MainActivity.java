/*
 * Hosts five tab pages in a ViewPager kept in step with a RadioGroup, and sends the user to login
 * when an intent carries Key.TYPE 1. onCreate and onNewIntent both call toLogin first, and call
 * showFrom only when it returns false. showFrom may jump to the last page, then checks the radio
 * button for the current page. A tab click moves the pager, and a page selection checks the
 * matching tab. Results for request codes 908 and 909 go to the fragment on the current page.
 */
package com.landavan.km.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.landavan.km.BaseLazyFragment;
import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.activity.LoginActivity;
import com.landavan.km.bean.Key;
import com.landavan.km.util.CommonUtils;

import java.util.ArrayList;

/**
 * 主界面：门店管理、会员管理、推广活动、交易记录、账户管理五个页签；
 * TYPE 1（重新登录 / 退出登录）时转到登录界面
 */
public class MainActivity extends NetBaseActivity implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

    /** 页签按钮，顺序与 fragments 一致 */
    private static final int[] TAB_IDS = {R.id.rb_mdgl, R.id.rb_hygl, R.id.rb_tghd, R.id.rb_jyjl, R.id.rb_zhgl};

    private ArrayList<BaseLazyFragment> fragments;
    private ViewPager viewPager;
    private RadioGroup tabGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning here skips setContentView, so fragments, viewPager and tabGroup stay null
        // while the activity closes.
        if (toLogin(getIntent())) {
            return;
        }
        setContentView(R.layout.activity_main);

        fragments = new ArrayList<>();
        fragments.add(new ShopManageFragment());
        fragments.add(new MemberManageFragment());
        fragments.add(new PromotionFragment());
        fragments.add(new RecordsFragment());
        fragments.add(new AccountFragment());

        viewPager = (ViewPager) findViewById(R.id.mViewPager);
        // A limit equal to the page count keeps all five fragments alive, so switching tabs never
        // destroys a page's view. With five pages, a limit of 5 covers the at most 4 neighbours of
        // any page.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.addOnPageChangeListener(this);
        tabGroup = (RadioGroup) findViewById(R.id.rg_main);
        tabGroup.setOnCheckedChangeListener(this);
        // Runs last because it needs viewPager, tabGroup and fragments already set up.
        showFrom(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent() calls see its extras, not the launch extras.
        setIntent(intent);
        if (!toLogin(intent)) {
            showFrom(intent);
        }
    }

    /**
     * TYPE 1：令牌已清除，关闭连接并打开登录界面
     */
    private boolean toLogin(Intent intent) {
        // An intent without Key.TYPE reads as 0, so it never triggers the redirect.
        if (intent.getIntExtra(Key.TYPE, 0) == 1) {
            closeTcp();
            CommonUtils.startActivity(this, LoginActivity.class);
            closeSelf();
            // True tells both callers to skip all further setup for this intent.
            return true;
        }
        return false;
    }

    /**
     * 开通服务后回来时显示账户管理页
     */
    private void showFrom(Intent intent) {
        if ("OpenServiceActivity".equals(intent.getStringExtra("from"))) {
            // fragments.size() - 1 is index 4, the account tab. False switches without the scroll
            // animation.
            viewPager.setCurrentItem(fragments.size() - 1, false);
        }
        // Runs even when no jump happened, so a fresh start on page 0 checks rb_mdgl. This relies
        // on TAB_IDS and fragments both holding five entries.
        tabGroup.check(TAB_IDS[viewPager.getCurrentItem()]);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            // The current-item test skips a redundant setCurrentItem when the check came from
            // onPageSelected.
            if (TAB_IDS[i] == checkedId && viewPager.getCurrentItem() != i) {
                viewPager.setCurrentItem(i, false);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The position indexes TAB_IDS directly, so tab order must match page order.
        tabGroup.check(TAB_IDS[position]);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * 909 资质认证、908 结算账号（BaseNetFragment.checkShopAudit 打开）的结果交给当前页签
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // fragments is null when toLogin ended onCreate early, so this test avoids a null
        // dereference.
        if ((requestCode == 908 || requestCode == 909) && fragments != null) {
            // Only the visible page receives the result; the other pages never see it.
            fragments.get(viewPager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
        }
    }

    private static class TabPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<BaseLazyFragment> fragments;

        TabPagerAdapter(FragmentManager fm, ArrayList<BaseLazyFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            // The FragmentManager calls this only when it holds no fragment for the position yet.
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // 界面重建时取回 FragmentManager 中已有的实例
            BaseLazyFragment fragment = (BaseLazyFragment) super.instantiateItem(container, position);
            // The adapter holds the same list object as the activity, so this write also updates
            // MainActivity.fragments. After recreation, onActivityResult then reaches the instance
            // actually on screen.
            fragments.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
