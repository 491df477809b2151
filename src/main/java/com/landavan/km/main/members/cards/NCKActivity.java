/*
 * Shows two pages of card lists in a swipeable pager, switched by a two-button radio group that
 * has a sliding indicator under the selected button. onCreate builds the pages from
 * CardListFragment.newInstance(0) and newInstance(2), and sizes the indicator to one page's share
 * of the screen width. onCheckedChanged animates the indicator from indicatorOffset to the chosen
 * button and switches the page. indicatorOffset survives recreation through the saved-state
 * bundle. Results from started activities are passed on to the fragment of the current page.
 */
package com.landavan.km.main.members.cards;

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
import com.landavan.km.util.CommonUtils;

import java.util.ArrayList;

public class NCKActivity extends NetBaseActivity implements RadioGroup.OnCheckedChangeListener {

	private RadioGroup radioGroup;
	private ImageView indicator;
	private ViewPager viewPager;

	private RadioButton firstRadio;
	private RadioButton secondRadio;

	/**
	 * Left edge in pixels of the currently selected radio button; it is the start point of the
	 * next indicator animation.
	 */
	private int indicatorOffset = 0;
	private int indicatorWidth;

	private CardPagerAdapter adapter;

	/**
	 * Slides the indicator horizontally over 200 ms, from indicatorOffset to x. Fill-after keeps
	 * the drawn indicator at x, because the animation does not move the view's layout position.
	 * Example: from 0 to 540 when the second button sits at 540px.
	 */
	private void moveIndicator(float x) {
		TranslateAnimation anim = new TranslateAnimation(indicatorOffset, x, 0, 0);
		anim.setInterpolator(new LinearInterpolator());
		anim.setDuration(200);
		anim.setFillAfter(true);

		indicator.startAnimation(anim);
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Uses the adapter's list, which instantiateItem keeps pointing at the attached fragment
		// instances, so the result reaches the live page.
		adapter.getFragments().get(viewPager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		RadioButton button = null;

		switch (checkedId) {
		case R.id.radio0:
			moveIndicator(firstRadio.getLeft());
			viewPager.setCurrentItem(0);
			button = firstRadio;
			break;
		case R.id.radio1:
			moveIndicator(secondRadio.getLeft());
			viewPager.setCurrentItem(1);
			button = secondRadio;
			break;
		default:
			return;
		}
		// Updated only after moveIndicator has started, because the animation must begin from the
		// previous offset.
		indicatorOffset = button.getLeft();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nck);

		viewPager = (ViewPager) findViewById(R.id.mViewPager);

			ArrayList<BaseLazyFragment> fragments = new ArrayList<>();
			fragments.add(CardListFragment.newInstance(0));
			fragments.add(CardListFragment.newInstance(2));
			adapter = new CardPagerAdapter(getSupportFragmentManager(), fragments);
			viewPager.setOffscreenPageLimit(1);

		viewPager.setAdapter(adapter);

		radioGroup = (RadioGroup) findViewById(R.id.radioGroup1);
		radioGroup.setOnCheckedChangeListener(this);

		indicator = (ImageView) findViewById(R.id.iv_nav_indicator);

		int screenWidth = CommonUtils.getDisplayMetrics(this).widthPixels;
		// One indicator width per page; for example 1080px / 2 pages = 540px.
		indicatorWidth = screenWidth / fragments.size();
		ViewGroup.LayoutParams lp = indicator.getLayoutParams();
		lp.width = indicatorWidth;
		indicator.setLayoutParams(lp);

		firstRadio = (RadioButton) findViewById(R.id.radio0);
		secondRadio = (RadioButton) findViewById(R.id.radio1);

		// The add button is hidden when the stored IS_CHAIN flag is true.
		if (prefs.getBoolean(Key.IS_CHAIN, false)) {
			findViewById(R.id.ib_add).setVisibility(View.GONE);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			indicatorOffset = savedInstanceState.getInt("currentIndicatorLeft");
			// Replays the saved position with an animation that starts and ends at the same x, so
			// the indicator simply reappears there.
			moveIndicator(indicatorOffset);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("currentIndicatorLeft", indicatorOffset);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onNoDoubleClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			closeSelf();
			break;
		case R.id.ib_add:
			// Page 0 opens NYKAddActivity and page 1 opens NCKEditActivity, both with request code
			// 1. Their result comes back through onActivityResult to the visible page.
			Class<?> targetClass = viewPager.getCurrentItem() == 0 ? NYKAddActivity.class : NCKEditActivity.class;
			CommonUtils.startActivityForResult(this, targetClass, 1);
			break;
		}
	}

	public static class CardPagerAdapter extends FragmentPagerAdapter {

		private ArrayList<BaseLazyFragment> fragments;

		public CardPagerAdapter(FragmentManager fm, ArrayList<BaseLazyFragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int i) {
			return fragments.get(i);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// After recreation the FragmentManager may return an already existing fragment instead
			// of the one from getItem. Storing it here keeps getFragments consistent with what is
			// actually shown.
			BaseLazyFragment fragment = (BaseLazyFragment) super.instantiateItem(container, position);
			fragments.set(position, fragment);
			return fragment;
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		public ArrayList<BaseLazyFragment> getFragments() {
			return fragments;
		}
	}
}
