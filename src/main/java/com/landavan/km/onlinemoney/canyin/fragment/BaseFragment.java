/*
 * Lets subclasses build their view imperatively. The final onCreateView stores the inflater and
 * container, calls the onCreateView(Bundle) hook, and returns whatever view the hook passed to
 * setContentView. findViewById and getContentView read that stored view. onDestroyView clears the
 * view, the inflater and the container, so setContentView(int) only works while a view is being
 * created. onDetach also clears the child fragment manager field by reflection.
 */
package com.landavan.km.onlinemoney.canyin.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;

public class BaseFragment extends Fragment {
    private Context context;
    protected LayoutInflater inflater;
    private ViewGroup container;
    private View contentView;

    public View findViewById(int resid) {
        if (contentView != null) {
            return contentView.findViewById(resid);
        } else {
            return null;
        }
    }

    /**
     * Returns the application context captured in onCreate, or null before onCreate runs.
     */
    public Context getApplicationContext() {
        return context;
    }

    public View getContentView() {
        return contentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getActivity().getApplicationContext();
    }


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        this.onCreateView(savedInstanceState);
        // When the hook set no view, the default Fragment behaviour decides the result.
        if (contentView == null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        } else {
            return contentView;
        }
    }

    protected void onCreateView(Bundle savedInstanceState) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView = null;
        container = null;
        inflater = null;
    }

    /**
     * 通过反射清空子FragmentManager
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // The lookup depends on this support Fragment field name; if the field is absent, the
            // RuntimeException below is thrown from onDetach.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }


    public void setContentView(int layoutid) {
        // The layout root must be a ViewGroup or the cast fails; container only supplies layout
        // parameters, since attachToRoot is false and the returned view is added by the fragment
        // manager.
        ViewGroup contentView = (ViewGroup) inflater.inflate(layoutid, container, false);
        setContentView(contentView);
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
    }
}
