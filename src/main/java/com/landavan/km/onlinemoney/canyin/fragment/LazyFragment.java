/*
 * Defers building a fragment's real content until the fragment is visible to the user.
 * onCreateView either builds at once or installs an empty full-size FrameLayout placeholder, which
 * setUserVisibleHint fills later; the overridden setContentView methods redirect into that
 * placeholder whenever it exists. isInit keeps onCreateViewLazy to one run per view, and
 * onDestroyView resets it so that a recreated view builds again.
 */
package com.landavan.km.onlinemoney.canyin.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 懒加载的 Fragment：子类在 onCreateViewLazy 里 setContentView。
 * 创建视图时已对用户可见就立即调用；否则先放一个空的 FrameLayout，等 setUserVisibleHint(true) 时再把内容放进去。
 */
public class LazyFragment extends BaseFragment {
    private boolean isInit = false;
    private Bundle savedInstanceState;
    private FrameLayout layout;

    @Override
    protected final void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        // Kept so that the deferred onCreateViewLazy call receives the same bundle as the original
        // view creation.
        this.savedInstanceState = savedInstanceState;
        if (getUserVisibleHint() && !isInit) {
            isInit = true;
            onCreateViewLazy(savedInstanceState);
        } else {
            layout = new FrameLayout(getActivity());
            layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            super.setContentView(layout);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The getContentView check skips hints that arrive before the view exists; in that case
        // the build happens in onCreateView instead.
        if (isVisibleToUser && !isInit && getContentView() != null) {
            isInit = true;
            onCreateViewLazy(savedInstanceState);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        if (layout != null) {
            layout.removeAllViews();
            LayoutInflater.from(getActivity()).inflate(layoutResID, layout, true);
        } else {
            super.setContentView(layoutResID);
        }
    }

    @Override
    public void setContentView(View view) {
        if (layout != null) {
            layout.removeAllViews();
            layout.addView(view);
        } else {
            super.setContentView(view);
        }
    }

    protected void onCreateViewLazy(Bundle savedInstanceState) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isInit = false;
        layout = null;
    }
}
