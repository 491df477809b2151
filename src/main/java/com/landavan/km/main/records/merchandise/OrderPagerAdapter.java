package com.landavan.km.main.records.merchandise;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.landavan.km.BaseNetFragment;

import java.util.ArrayList;

/**
 * 购买记录
 */
public class OrderPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<BaseNetFragment> fragments;
    /**
     * Indexed by the same position as fragments, so both must stay in the same order. More than 7
     * fragments would make getPageTitle throw ArrayIndexOutOfBoundsException.
     */
    private String[] titles = {"全部", "待支付", "拼团中", "待兑换", "待发货", "已发货", "已完成"};

    public OrderPagerAdapter(FragmentManager fm, ArrayList<BaseNetFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    // 对应页面的 Fragment
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    // 页面数量
    @Override
    public int getCount() {
        return fragments.size();
    }

    // 页面标题
    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
