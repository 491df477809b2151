/*
 * Shows three coupon lists in a ViewPager, switched by a RadioGroup with a sliding indicator one
 * tab wide. Role 1, set by the "isChoose" extra or the chain flag in prefs, hides the add button.
 * Otherwise ib_add opens AddCouponPopup, whose options launch CouponAddActivity with a type equal
 * to the request code (0, 1 or 2). On RESULT_OK, onActivityResult selects the tab whose list was
 * created with that same number as its second argument. It then forwards the result to that page's
 * fragment. The adapter keeps the page list in step with the fragments actually attached.
 */
package com.landavan.km.main.promotion.cardcoupons;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.landavan.km.BaseLazyFragment;
import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.bean.Key;
import com.landavan.km.dialog.AddCouponPopup;
import com.landavan.km.util.CommonUtils;

import java.util.ArrayList;

/**
 * 优惠券管理
 */
public class CouponsActivity extends NetBaseActivity implements RadioGroup.OnCheckedChangeListener {

    private ViewPager viewPager;
    private ImageView indicator;
    private CouponPagerAdapter pagerAdapter;
    private RadioButton cashTab, discountTab, exchangeTab;// 分类按钮
    private AddCouponPopup addMenu;// 弹出添加菜单
    /**
     * X position of the tab the indicator now sits under; each animation starts from here.
     */
    private int indicatorLeft = 0;

    Bundle extras;
    private boolean isChoose;

    /**
     * Moves the indicator from indicatorLeft to left over 200 ms. fillAfter keeps it at the end
     * point, since the view's own layout position does not change.
     */
    private void animateIndicator(float left) {
        TranslateAnimation animation = new TranslateAnimation(
                indicatorLeft, left, 0, 0);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(200);
        animation.setFillAfter(true);
        indicator.startAnimation(animation);
    }

    /**
     * 弹出添加优惠券菜单
     */
    private void showAddMenu(View v) {
        if (addMenu == null) {
            addMenu = new AddCouponPopup(this);
            addMenu.setOptionClickListener(this);
        }
        if (!addMenu.isShowing()) {
            addMenu.showAsDropDown(v, 0, -20);
        }
    }

    /**
     * 隐藏添加优惠券菜单
     */
    private void dismissAddMenu() {
        // Assumes addMenu exists; it is called only from the menu's own options, which exist only
        // after showAddMenu built it.
        if (addMenu.isShowing()) {
            addMenu.dismiss();
        }
    }

    public void finishWithResult(Intent data) {
        setResult(RESULT_OK, data);
        this.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            int currentPagerItem = viewPager.getCurrentItem();
            if (requestCode == 0) {// 添加代金券后
                // Request code 0 selects page 1, whose fragment was created with second argument
                // 0.
                if (currentPagerItem != 1) {
                    discountTab.setChecked(true);
                    currentPagerItem = 1;
                }
            } else if (requestCode == 1) {// 添加折扣券后
                // Request code 1 selects page 0, whose fragment was created with second argument
                // 1.
                if (currentPagerItem != 0) {
                    cashTab.setChecked(true);
                    currentPagerItem = 0;
                }
            } else if (requestCode == 2) {
                if (currentPagerItem != 2) {
                    exchangeTab.setChecked(true);
                    currentPagerItem = 2;
                }
            }
            // currentPagerItem now points to the page whose second argument equals the request
            // code.
            pagerAdapter.getPages().get(currentPagerItem).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.radio0:
                // The animation starts before indicatorLeft is updated, so it runs from the old
                // tab to the new one.
                animateIndicator(cashTab.getLeft());
                viewPager.setCurrentItem(0);
                indicatorLeft = cashTab.getLeft();
                break;

            case R.id.radio1:
                animateIndicator(discountTab.getLeft());
                viewPager.setCurrentItem(1);
                indicatorLeft = discountTab.getLeft();
                break;
            case R.id.radio2:
                animateIndicator(exchangeTab.getLeft());
                viewPager.setCurrentItem(2);
                indicatorLeft = exchangeTab.getLeft();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupons);
        isChoose = getIntent().getBooleanExtra("isChoose", false);
        // Choose mode and chain users share role 1, which is passed to every list and hides
        // adding.
        int role = (isChoose || prefs.getBoolean(Key.IS_CHAIN, false)) ? 1 : 0;
        viewPager = (ViewPager) findViewById(R.id.mViewPager);
        ArrayList<BaseLazyFragment> pages = new ArrayList<>();
        // Page order is by second argument 1, 0, 2; onActivityResult depends on this order.
        pages.add(CouponListFragment.newInstance(role,1));
        pages.add(CouponListFragment.newInstance(role,0));
        pages.add(CouponListFragment.newInstance(role,2));
        pagerAdapter = new CouponPagerAdapter(
                getSupportFragmentManager(), pages);
        // A limit of 2 keeps all three pages alive when not visible.
        viewPager.setOffscreenPageLimit(2);//缓存pagers
        viewPager.setAdapter(pagerAdapter);
        ((RadioGroup) findViewById(R.id.radioGroup1))
                .setOnCheckedChangeListener(this);
        indicator = (ImageView) findViewById(R.id.iv_nav_indicator);
        // The indicator is one tab wide, e.g. a 1080 px wide screen with three pages gives 360 px.
        int width = CommonUtils.getDisplayMetrics(this).widthPixels / pages.size();// 每个分类标签的宽度
        ViewGroup.LayoutParams lp = indicator.getLayoutParams();
        lp.width = width;
        indicator.setLayoutParams(lp);
        cashTab = (RadioButton) findViewById(R.id.radio0);
        discountTab = (RadioButton) findViewById(R.id.radio1);
        exchangeTab = (RadioButton) findViewById(R.id.radio2);
        // 隔离角色
        if (role == 1) {// 选择模式或连锁用户
            findViewById(R.id.ib_add).setVisibility(View.GONE);// 禁用添加
        }
    }

    @Override
    public void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.ib_add:// 添加
                showAddMenu(v);
                break;
            case R.id.lin_djq:// 添加代金券
                extras = new Bundle();
                extras.putInt(Key.TYPE, 0);
                // Each option passes a type equal to its request code, which onActivityResult uses
                // to choose the tab.
                CommonUtils.startActivityForResult(this, CouponAddActivity.class, 0, extras);
                dismissAddMenu();
                break;
            case R.id.lin_zkq:// 添加折扣券
                extras = new Bundle();
                extras.putInt(Key.TYPE, 1);
                CommonUtils.startActivityForResult(this, CouponAddActivity.class, 1, extras);
                dismissAddMenu();
                break;
            case R.id.lin_dhq://添加兑换券
                extras = new Bundle();
                extras.putInt(Key.TYPE, 2);
                CommonUtils.startActivityForResult(this, CouponAddActivity.class, 2, extras);
                dismissAddMenu();
                break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // indicatorLeft is set first, so the animation runs from the saved position to itself
            // and just places the indicator there.
            indicatorLeft = savedInstanceState.getInt("currentIndicatorLeft");
            animateIndicator(indicatorLeft);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("currentIndicatorLeft", indicatorLeft);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    public boolean isChooseMode() {
        return isChoose;
    }

    private static class CouponPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<BaseLazyFragment> pages;

        private CouponPagerAdapter(FragmentManager fm,
                                   ArrayList<BaseLazyFragment> pages) {
            super(fm);
            this.pages = pages;
        }

        /**
         * Returns the live list, which instantiateItem updates in place.
         */
        private ArrayList<BaseLazyFragment> getPages() {
            return pages;
        }

        @Override
        public Fragment getItem(int position) {
            return pages.get(position);

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            BaseLazyFragment fragment = (BaseLazyFragment) super.instantiateItem(container, position);
            // Stores the fragment the FragmentManager actually attached, which can be an existing
            // one rather than the instance built in onCreate. This lets onActivityResult reach the
            // page really on screen.
            pages.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

    }
}
