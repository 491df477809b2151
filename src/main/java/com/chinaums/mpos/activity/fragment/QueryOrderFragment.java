/*
 * Hands the incoming arguments and the host activity to UmsPayManager's order query and finishes
 * with whatever result bundle it delivers; the layout is only a placeholder while that runs.
 */
package com.chinaums.mpos.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chinaums.dnyfrgm.base.BaseFragment;
import com.chinaums.mpos.R;
import com.chinaums.mpos.aar.UmsPayManager;

/**
 * 订单查询：与后台查询相同的请求，结果经插件页面返回。
 */
public class QueryOrderFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.umsmpospi_fragment_default, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The method reference lets the manager's callback end this page with its result.
        UmsPayManager.getInstance().getQueryOrderInfo(arguments, getActivity(), this::finishWithResult);
    }
}
