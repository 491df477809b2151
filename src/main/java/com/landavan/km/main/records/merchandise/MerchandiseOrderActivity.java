/*
 * Hosts a tabbed pager of seven OrderStateFragment pages, each built with a fixed status value,
 * and opens on the tab index given by the "type" intent extra. currentFragment tracks the visible
 * page and receives the updates. When network request code 1 succeeds, a toast is shown and
 * updateOrderStatus(goodsSalesInfo, 2) is called; when code 2 succeeds, the stored button is
 * relabeled 退款中 and disabled. A shipping result (request 99, result 100) copies number, name and
 * code into goodsSalesInfo and then calls updateOrderStatus with 8. setButton and
 * setGoodsSalesInfo must be called before these results arrive.
 */
package com.landavan.km.main.records.merchandise;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.Button;

import com.landavan.km.BaseNetFragment;
import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.bean.GoodsSalesInfo;
import com.landavan.km.util.CommonUtils;
import com.landavan.km.net.NetRequest;

import java.util.ArrayList;

public class MerchandiseOrderActivity extends NetBaseActivity {

	private TabLayout tabLayout;
	private ViewPager viewPager;
	private OrderPagerAdapter adapter;
	
	private OrderStateFragment currentFragment;
	public Button button;
	private GoodsSalesInfo goodsSalesInfo;
	private ArrayList<BaseNetFragment> fragments = new ArrayList<BaseNetFragment>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchandise_order);
		findViews();
		initViews();
	}

	private void findViews() {
		tabLayout = (TabLayout) findViewById(R.id.tb_title);
		viewPager = (ViewPager) findViewById(R.id.vp_order);
	}
	
	private void initViews() {
		// Clearing first keeps the pager at exactly these seven pages; tab index maps to the
		// constructor value as 0→9, 1→0, 2→1, 3→2, 4→3, 5→7, 6→8.
		fragments.clear();
		fragments.add(new OrderStateFragment(9));
		fragments.add(new OrderStateFragment(0));
		fragments.add(new OrderStateFragment(1));
		fragments.add(new OrderStateFragment(2));
		fragments.add(new OrderStateFragment(3));
		fragments.add(new OrderStateFragment(7));
		fragments.add(new OrderStateFragment(8));
		if (adapter == null) {
			adapter = new OrderPagerAdapter(getSupportFragmentManager(), fragments);
		}
		viewPager.setAdapter(adapter);
		tabLayout.setupWithViewPager(viewPager);
		// This is a tab index, not a status: type 1 opens the page built with 0. The value is not
		// range-checked, so it must lie between 0 and 6.
		int type = getIntent().getIntExtra("type", 0);
		viewPager.setCurrentItem(type, false);
		// The listener is added after setCurrentItem, so the starting fragment is set here by
		// hand. Afterwards onPageSelected(position) keeps currentFragment in step.
		currentFragment = (OrderStateFragment) fragments.get(type);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				currentFragment = (OrderStateFragment) fragments.get(position);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}

	/**
	 * Stores the button that a later success on request code 2 relabels and disables.
	 */
	public void setButton(Button button) {
		this.button = button;
	}

	public void setGoodsSalesInfo(GoodsSalesInfo goodsSalesInfo) {
		this.goodsSalesInfo = goodsSalesInfo;
	}

	@Override
	public void netResultSuccess(Object result, NetRequest request) {
		super.netResultSuccess(result, request);
		
		// Request codes 1 and 2 identify which call succeeded; any other code only runs the
		// superclass handling.
		if (request.getCode() == 1) {
			CommonUtils.showToast(this, "成功关闭订单");
			if (currentFragment != null)
				currentFragment.updateOrderStatus(goodsSalesInfo, 2);
		} else if (request.getCode() == 2) {
			if (button != null) {
				button.setText("退款中");
				button.setEnabled(false);
			}		
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data must be non-null because the express number, name and code are read from its
		// extras.
		if (requestCode == 99 && resultCode == 100 && data != null) {
			if (goodsSalesInfo != null) {
				goodsSalesInfo.express_sn = data.getStringExtra("number");
				goodsSalesInfo.express_name = data.getStringExtra("name");
				goodsSalesInfo.code = data.getStringExtra("code");
			}
			if (currentFragment != null)
				currentFragment.updateOrderStatus(goodsSalesInfo, 8);
		}
	}
}
