/*
 * Hosts two pages, a daily record page and a monthly one, in a ViewPager driven by a two-button
 * RadioGroup. Checking a button moves the pager and slides an indicator image under that button.
 * The indicator's x offset is kept in currentIndicatorLeft, which is saved and restored so the
 * indicator returns to the same place after recreation. The indicator is sized in onCreate to an
 * equal share of the screen width.
 */
package com.landavan.km.main.records;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.landavan.km.BaseActivity2;
import com.landavan.km.BaseLazyFragment;
import com.landavan.km.R;
import com.landavan.km.util.CommonUtils;

import java.util.ArrayList;

public class SBBBActivity extends BaseActivity2 implements RadioGroup.OnCheckedChangeListener {



    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        switch (checkedId) {
            case R.id.radio0:
                // Slides from the stored offset to the button's left edge, and then stores that
                // edge as the new start for the next slide.
                mImageView.startAnimation(translateAnimation(currentIndicatorLeft,mTv1.getLeft()));
                mViewPager.setCurrentItem(0);
                currentIndicatorLeft = mTv1.getLeft();
                break;
            case R.id.radio1:
                mImageView.startAnimation(translateAnimation(currentIndicatorLeft,mTv2.getLeft()));
                mViewPager.setCurrentItem(1);
                currentIndicatorLeft = mTv2.getLeft();
                break;
            default:
                break;
        }
    }

    private RadioGroup mRadioGroup;
    private RadioButton mTv1, mTv2;
    private ViewPager mViewPager;
    private ImageView mImageView;
    /**
     * Screen width divided by the page count; with two pages on a 1080-pixel-wide screen it is
     * 540.
     */
    private int indicatorWidth;

    private RecordPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sbbb);
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);
        mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup1);
        mRadioGroup.setOnCheckedChangeListener(this);
        mTv1 = (RadioButton) findViewById(R.id.radio0);
        mTv2 = (RadioButton) findViewById(R.id.radio1);

        ArrayList<BaseLazyFragment> fragments = new ArrayList<BaseLazyFragment>();

        fragments.add(0, DevBBDayFragment.newInstance());
        fragments.add(1, MonthRecordsFragment.newInstance());

        adapter = new RecordPagerAdapter(getSupportFragmentManager(), fragments);

        mViewPager.setAdapter(adapter);
        // With only two pages, a limit of 1 keeps both fragments alive at once.
        mViewPager.setOffscreenPageLimit(1);

        mImageView = (ImageView) findViewById(R.id.iv_nav_indicator);
        indicatorWidth = CommonUtils.getDisplayMetrics(this).widthPixels / fragments.size();
        // 指示条宽度为屏幕宽度按页数平分
        ViewGroup.LayoutParams cursor_Params = mImageView.getLayoutParams();
        cursor_Params.width = indicatorWidth;
        mImageView.setLayoutParams(cursor_Params);
    }

    /**
     * Indicator x offset in pixels, starting at 0 for the first tab, and written out in
     * onSaveInstanceState.
     */
    private int currentIndicatorLeft = 0;

    public static class RecordPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<BaseLazyFragment> fragments;

        public RecordPagerAdapter(FragmentManager fm,
                                  ArrayList<BaseLazyFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }


        /**
         * Replaces the list entry with the instance the superclass returns, so getItem(int) then hands
         * out that same instance.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            BaseLazyFragment fragment = (BaseLazyFragment) super.instantiateItem(container,
                    position);
            // After recreation the fragment manager can return a restored fragment instead of the
            // list's original, so storing it keeps the list pointing at the fragment that is
            // really attached.
            fragments.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if(savedInstanceState != null){
            currentIndicatorLeft = savedInstanceState.getInt("currentIndicatorLeft");
            // From and to are equal, so the indicator jumps to the saved offset with no visible
            // movement, and fill-after holds it there.
            mImageView.startAnimation(translateAnimation(currentIndicatorLeft,currentIndicatorLeft));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("currentIndicatorLeft", currentIndicatorLeft);
        super.onSaveInstanceState(outState);
    }

    /**
     * 指示条的水平平移动画
     *
     * @param fromX
     * @param toX
     */
    private TranslateAnimation translateAnimation(float fromX, float toX) {

        // Moves the view on the x axis only; a linear 200 ms slide with fill-after keeps the image
        // at its end position, because the animation does not change the view's layout.
        TranslateAnimation translateAnimation = new TranslateAnimation(fromX, toX, 0, 0);
        translateAnimation.setInterpolator(new LinearInterpolator());
        translateAnimation.setDuration(200);
        translateAnimation.setFillAfter(true);
        return translateAnimation;
    }

}
