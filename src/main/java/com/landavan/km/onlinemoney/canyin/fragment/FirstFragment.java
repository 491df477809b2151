/*
 * Lazily builds the food-ordering list screen. onCreateViewLazy inflates the layout and wires the
 * hosting OrderFoodActivity as the ListContainer's add and item click listener. It then starts the
 * network load and applies any listener stored by setOnclickl. setOnclickl can run before or after
 * the view exists, and a stored listener is reapplied each time the view is rebuilt.
 */
package com.landavan.km.onlinemoney.canyin.fragment;

import android.os.Bundle;

import com.landavan.km.R;
import com.landavan.km.onlinemoney.canyin.adapter.FoodAdapter;
import com.landavan.km.onlinemoney.canyin.adapter.TypeAdapter;
import com.landavan.km.onlinemoney.canyin.ui.order.OrderFoodActivity;
import com.landavan.km.onlinemoney.canyin.ui.view.ListContainer;

public class FirstFragment extends LazyFragment {
    private boolean isSet = false;
    /**
     * 食物类别展示容器
     */
    private ListContainer listContainer;
    private ListContainer.Onclickl mOnclickl;

    /**
     * 获取食物适配器
     */
    public FoodAdapter getFoodAdapter() {
        // Only valid after onCreateViewLazy; before that listContainer is null.
        return listContainer.foodAdapter;
    }

    /**
     * 获取类别适配器
     */
    public TypeAdapter getTypeAdapter() {
        return listContainer.typeAdapter;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        isSet = false;
        //初始化容器
        setContentView(R.layout.first_fragment);
        listContainer = (ListContainer) findViewById(R.id.list_container);
        // The host activity must be an OrderFoodActivity, otherwise these casts throw.
        listContainer.setAddClick((OrderFoodActivity) getActivity());
        listContainer.setmOnclickl((OrderFoodActivity) getActivity());
        listContainer.initDataFormNet();
        // A stored listener replaces the activity as click listener on each new view.
        if (!isSet && mOnclickl != null)
            listContainer.setmOnclickl(mOnclickl);
    }

    public void setOnclickl(ListContainer.Onclickl mOnclickl) {
        this.mOnclickl = mOnclickl;
        // Before the view exists the listener is only stored, and onCreateViewLazy applies it
        // later.
        if (listContainer == null) return;
        isSet = true;
        listContainer.setmOnclickl(mOnclickl);
    }
}
