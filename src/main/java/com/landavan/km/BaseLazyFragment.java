/*
 * Base for fragments used as ViewPager pages. setUserVisibleHint tracks visibility and calls
 * lazyLoad(true) once the view is prepared. This class never sets isPrepared or mHasLoadedOnce, so
 * subclasses must set them. Subclass state survives recreation as a nested Bundle, in this order:
 * onSaveInstanceState gathers it from onSaveState, onCreate reads it back, and onActivityCreated
 * passes it to onRestoreState. Clicks use the same 700 ms debounce as BaseActivity2.
 */
package com.landavan.km;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * 懒加载 Fragment 基类：界面已创建（isPrepared）且对用户可见（isVisible）时才加载数据
 */
public abstract class BaseLazyFragment extends Fragment implements View.OnClickListener {

    /** 视图已创建 */
    protected boolean isPrepared;
    /** 对用户可见 */
    protected boolean isVisible;
    /** 数据已加载过一次 */
    protected boolean mHasLoadedOnce;

    private long lastClickTime = 0;
    private static final String SAVED_STATE = "lazy_saved_state";
    /** 上次 onSaveState 保存的状态，界面重建时不为空 */
    private Bundle savedState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation the bundle is null, so savedState stays null and onRestoreState is not
        // called.
        if (savedInstanceState != null) {
            savedState = savedInstanceState.getBundle(SAVED_STATE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedState != null) {
            onRestoreState(savedState);
        }
    }

    /**
     * ViewPager 切换页面时调用：视图已创建的页面变为可见时 lazyLoad(true)；
     * 视图尚未创建时由 onCreateView 中的 lazyLoad(false) 加载
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
            if (isPrepared) {
                lazyLoad(true);
            }
        } else {
            isVisible = false;
        }
    }

    /**
     * 加载数据；子类按 isPrepared、isVisible、mHasLoadedOnce 决定是否请求
     */
    public abstract void lazyLoad(boolean isVisibleToUser);

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime > 700) {
            lastClickTime = now;
            onNoDoubleClick(v);
        }
    }

    public void onNoDoubleClick(View v) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Bundle state = new Bundle();
        onSaveState(state);
        // Nesting the state under one key keeps subclass keys apart from the fragment's own saved
        // keys.
        outState.putBundle(SAVED_STATE, state);
    }

    protected Bundle getSavedState() {
        return savedState;
    }

    /**
     * 保存状态，子类重写
     */
    protected void onSaveState(Bundle outState) {
    }

    /**
     * 恢复 onSaveState 保存的状态（onActivityCreated 时），子类重写
     */
    protected void onRestoreState(Bundle inState) {
    }
}
