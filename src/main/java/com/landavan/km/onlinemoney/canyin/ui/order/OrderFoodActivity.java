/*
 * Runs the food-ordering screen: a menu fragment on the left and a bottom-sheet cart with a badge
 * and running amount. Selected items live in one list that is loaded from, and written back to,
 * the DownOrderViewSingle holder, so ordering can be resumed after returning from other screens.
 * Quantity changes from item widgets arrive through onAddClick/onSubClick, which first update that
 * list by clientId and then call dealCar to sync the cart rows, badges and amount. Bulk changes
 * from the fragment rebuild the cart from items with payStatus 1. onCreate builds views, then
 * reads data, then builds the cart, and only then creates the Handler that onResume and the
 * fragment callback post to.
 */
package com.landavan.km.onlinemoney.canyin.ui.order;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.landavan.km.R;
import com.landavan.km.onlinemoney.canyin.adapter.CarAdapter;
import com.landavan.km.onlinemoney.canyin.bean.AddOrderFood;
import com.landavan.km.onlinemoney.canyin.bean.DownOrderView;
import com.landavan.km.onlinemoney.canyin.constant.Constants;
import com.landavan.km.onlinemoney.canyin.fragment.FirstFragment;
import com.landavan.km.onlinemoney.canyin.ui.BaseNetActivity;
import com.landavan.km.onlinemoney.canyin.ui.view.AddWidget;
import com.landavan.km.onlinemoney.canyin.ui.view.ListContainer;
import com.landavan.km.onlinemoney.canyin.ui.view.ShopCarView;
import com.landavan.km.onlinemoney.canyin.util.DownOrderViewSingle;
import com.landavan.km.onlinemoney.canyin.util.Tool;
import com.landavan.km.onlinemoney.canyin.util.ViewUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as the click listener for the clean button and as the AddWidget callback target for
 * quantity changes made in the cart or menu rows.
 */
public class OrderFoodActivity extends BaseNetActivity implements View.OnClickListener, AddWidget.OnAddClick {

    private CoordinatorLayout rootView;
    private TextView finish_order;
    private TextView tv_tableNumber;
    private TextView tv_eatNumber;
    private Button clean;

    private ShopCarView shopCarView;
    private View blackView;

    FirstFragment mFirstFragment;

    private String tableNumber;
    private int eatNumber;
    private int type;
    /**
     * Every item currently selected, keyed in practice by clientId; may be the very same list
     * instance the cart adapter holds, which is why several branches compare it with
     * carAdapter.getData() by reference.
     */
    private List<AddOrderFood> mOrderFoodModelList;
    /**
     * Reused buffer of items with payStatus 1, cleared and refilled on each fragment callback
     * before being handed to the cart adapter.
     */
    private List<AddOrderFood> carOrderFoodModelList = new ArrayList<>();

    /**
     * Sum of item accounts and of item quantities, recomputed in upDataShopcat and read by message
     * 2 of the handler to refresh the cart view.
     */
    private BigDecimal amount = new BigDecimal(0);
    private int total = 0;

    private int backKey;

    private Handler mHandler;

    public static Context mContext;

    public OrderFoodActivity getOrderFoodActivity() {
        return this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        upDataShopcat();
    }

    /**
     * Reloads the selection from the shared holder and recomputes totals from scratch, so changes
     * made on another screen show after resume. A null holder list becomes an empty list, giving
     * amount 0 and total 0. The UI refresh goes through the handler, which onCreate has already
     * created by the time onResume runs.
     */
    private void upDataShopcat() {
        mOrderFoodModelList = DownOrderViewSingle.getDownOrderViewSingle().getBackList();
        amount = new BigDecimal(0);
        total = 0;
        if (mOrderFoodModelList == null) {
            mOrderFoodModelList = new ArrayList<>();
        }
        if (mOrderFoodModelList != null && mOrderFoodModelList.size() > 0) {
            Iterator<AddOrderFood> it = mOrderFoodModelList.iterator();
            while (it.hasNext()) {
                AddOrderFood addOrderFood = it.next();
                amount = amount.add(new BigDecimal(addOrderFood.getAccount()));
                total = total + addOrderFood.getNum();
            }
        }
        mHandler.sendEmptyMessage(2);
    }

    //选择后，列表更新
    @Override
    public void onAddClick(View view, AddOrderFood addOrderFood) {
        // Account is unit price times selected count, e.g. price 12.5 with num 3 gives 37.5;
        // dealCar and the totals read this value.
        double Sum = addOrderFood.getPrice() * getSelectCount(addOrderFood);
        addOrderFood.setAccount(Sum);
        int index = -1;
        for (int i = 0; i < mOrderFoodModelList.size(); i++) {
            AddOrderFood orderFood = mOrderFoodModelList.get(i);
            if (addOrderFood.getClientId().equals(orderFood.getClientId())) {
                index = i;
                break;
            }
        }
        // An item already in the list (matched by clientId) is replaced. A new item is added here
        // only when the cart holds a separate list; otherwise dealCar appends it to the shared list.
        if (index != -1) {
            mOrderFoodModelList.set(index, addOrderFood);
        } else if (mOrderFoodModelList != carAdapter.getData()) {
            mOrderFoodModelList.add(addOrderFood);
        }
        dealCar(addOrderFood);
    }

    //选择后，购物车更新
    @Override
    public void onSubClick(AddOrderFood addOrderFood) {
        double Sum = addOrderFood.getPrice() * getSelectCount(addOrderFood);
        addOrderFood.setAccount(Sum);
        int index = -1;

        for (int i = 0; i < mOrderFoodModelList.size(); i++) {
            AddOrderFood orderFood = mOrderFoodModelList.get(i);
            if (addOrderFood.getClientId().equals(orderFood.getClientId())) {
                index = i;
                break;
            }
        }
        // With count 0 the entry leaves the list, except when the list is the cart's own data,
        // where dealCar's carAdapter.remove takes it out instead; otherwise the stored entry is
        // replaced by the updated one.
        if (index != -1) {
            if (getSelectCount(addOrderFood) == 0) {
                if (mOrderFoodModelList != carAdapter.getData()) {
                    mOrderFoodModelList.remove(index);
                }
            } else {
                mOrderFoodModelList.set(index, addOrderFood);
            }
        }
        dealCar(addOrderFood);
    }


    /**
     * Selected quantity of an item; all totals and category badges count through this helper.
     */
    private int getSelectCount(AddOrderFood payBeen) {
        return payBeen.getNum();
    }

    /**
     * Static so other classes can reach the cart adapter; it is replaced on each initShopCar call.
     */
    public static CarAdapter carAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_food);
        initView();
        initAction();
        initData();
        initShopCar();

        // Message 1 only repaints the cart rows; message 2 pushes the fields total and amount,
        // with the list size, into the cart view and is skipped if the cart view is not yet built.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        carAdapter.notifyDataSetChanged();
                        break;
                    case 2:
                        if (shopCarView != null) {
                            shopCarView.showBadge(total);
                            shopCarView.updateAmount(amount, mOrderFoodModelList.size());
                        }
                        break;
                }
            }
        };
    }


    private void initView() {

        rootView = (CoordinatorLayout) findViewById(R.id.root_view);
        tv_tableNumber = (TextView) findViewById(R.id.tv_table_number);
        tv_eatNumber = (TextView) findViewById(R.id.tv_eat_number);
        finish_order = (TextView) findViewById(R.id.car_limit);
        clean = (Button) findViewById(R.id.clean);

        // The fragment is added only on the first build; the click callback below is set on it
        // either way.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        //判断当前FirstFragment是否存在
        if (mFirstFragment == null) {
            mFirstFragment = new FirstFragment();
            transaction.replace(R.id.frame_layout, mFirstFragment);
            transaction.commit();
        }

        //回调点击出来UI更改
        mFirstFragment.setOnclickl(new ListContainer.Onclickl() {
            @Override
            public void onAddClick(List<AddOrderFood> mList) {
                // Local amount and total shadow the fields, so this path does not change what
                // message 2 later displays.
                BigDecimal amount = new BigDecimal(0);
                if (mOrderFoodModelList == null) {
                    mOrderFoodModelList = new ArrayList<>();
                }
                if (mList != null) {
                    // Incoming items are appended as they are, with no matching by clientId
                    // against entries already present.
                    mOrderFoodModelList.addAll(mList);
                }
                if (carOrderFoodModelList == null) {
                    carOrderFoodModelList = new ArrayList<>();
                } else {
                    carOrderFoodModelList.clear();
                }
                int total = 0;
                // Only items with payStatus 1 go into the cart and count toward amount and total;
                // the badge second argument still uses the size of the full list.
                for (AddOrderFood addOrderFood : mOrderFoodModelList) {
                    if (addOrderFood.getPayStatus() == 1) {
                        carOrderFoodModelList.add(addOrderFood);
                        amount = amount.add(new BigDecimal(addOrderFood.getAccount()));
                        total = total + addOrderFood.getNum();
                    }
                }
                carAdapter.setNewData(carOrderFoodModelList);
                mHandler.sendEmptyMessage(1);
                if (mOrderFoodModelList != null && mOrderFoodModelList.size() > 0) {
                    shopCarView.showBadge(total, mOrderFoodModelList.size());
                } else {
                    shopCarView.showBadge(total);
                }

                shopCarView.updateAmount(amount, mOrderFoodModelList.size());
                updataLeft(mOrderFoodModelList);

            }
        });
    }

    private void initAction() {
        finish_order.setOnClickListener(this);
        clean.setOnClickListener(this);
    }

    //页面数据数据初始化
    private void initData() {

        // The button type is read only when the intent carries extras; otherwise it stays 0.
        if (getIntent().getExtras() != null) {
            type = getIntent().getIntExtra("buttonType", 0);
        }
        if (mOrderFoodModelList == null) {
            mOrderFoodModelList = new ArrayList<>();
        }


        backKey = getIntent().getIntExtra("backKey", 0);

        // Replaces the empty list created just above with the holder's list, which can be null;
        // initShopCar and upDataShopcat both cover that case.
        mOrderFoodModelList = DownOrderViewSingle.getDownOrderViewSingle().getBackList();
        DownOrderView dto = DownOrderViewSingle.getDownOrderViewSingle().getCurrentDownOrderView();
        if (dto != null) {
            eatNumber = dto.getCustomerNum();
            tableNumber = dto.getTableName();
            tv_tableNumber.setText(tableNumber);
            tv_eatNumber.setText(("" + eatNumber));
        }

    }


    public BottomSheetBehavior behavior;

    private void initShopCar() {
        behavior = BottomSheetBehavior.from(findViewById(R.id.car_container));
        shopCarView = (ShopCarView) findViewById(R.id.car_mainfl);
        shopCarView.initView();
        blackView = findViewById(R.id.blackview);
        shopCarView.setBehavior(behavior, blackView);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.car_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // A non-empty selection becomes the cart's data directly, so the cart and
        // mOrderFoodModelList then refer to the same list; an empty or null selection gives the
        // cart its own new list.
        if (mOrderFoodModelList != null && mOrderFoodModelList.size() > 0) {
            carAdapter = new CarAdapter(mOrderFoodModelList, this);
            updataLeft(mOrderFoodModelList);
        } else {
            carAdapter = new CarAdapter(new ArrayList<AddOrderFood>(), this);
        }
        carAdapter.bindToRecyclerView(recyclerView);

        shopCarView.setCarResultListener(new ShopCarView.onCarResultListener() {
            @Override
            public void onCarResult() {
                // Writes the selection to both holder slots before opening the confirm screen, so
                // the confirm step and a later return both see the same items; this screen then
                // finishes.
                DownOrderViewSingle.getDownOrderViewSingle().setOrderFoodModelList(mOrderFoodModelList);
                DownOrderViewSingle.getDownOrderViewSingle().setBackList(mOrderFoodModelList);
                Tool.startActivity(OrderFoodActivity.this, ConfirmOrderActivity.class);
                finish();
            }
        });

    }

    /**
     * Builds per-category quantity counts for the menu's category badges. Food type 2 is counted
     * under key "-1", type 3 under "-2", and every other item under its categoryId as a string;
     * e.g. two items of category 5 with counts 2 and 1 plus a type 3 item with count 4 give
     * {"5":3, "-2":4}.
     */
    private void updataLeft(List<AddOrderFood> mList) {

        HashMap<String, Integer> categoryMap = new HashMap<>();
        // The menu adapters are refreshed only while the bottom sheet is fully expanded.
        if (behavior.getState() == behavior.STATE_EXPANDED) {
            mFirstFragment.getFoodAdapter().notifyDataSetChanged();
        }
        for (int i = 0; i < mList.size(); i++) {
            AddOrderFood info = mList.get(i);
            if (info.getFoodType() == 2 || info.getFoodType() == 3) {
                if (info.getFoodType() == 3) {
                    if (categoryMap.containsKey("-2")) {
                        categoryMap.put("-2", categoryMap.get("-2") + getSelectCount(info));
                    } else {
                        categoryMap.put(-2 + "", getSelectCount(info));
                    }
                } else {
                    if (categoryMap.containsKey("-1")) {
                        categoryMap.put("-1", categoryMap.get("-1") + getSelectCount(info));
                    } else {
                        categoryMap.put(-1 + "", getSelectCount(info));
                    }
                }
            } else {
                if (categoryMap.containsKey(info.getCategoryId() + "")) {
                    categoryMap.put(info.getCategoryId() + "", categoryMap.get(info.getCategoryId() + "") + getSelectCount(info));
                } else {
                    categoryMap.put(info.getCategoryId() + "", getSelectCount(info));
                }
            }
        }
        if (behavior.getState() == behavior.STATE_EXPANDED) {
            mFirstFragment.getTypeAdapter().updateBadge(categoryMap);
        }
    }


    //购物车点击事件处理
    private void dealCar(AddOrderFood addOrderFood) {
        // Syncs the cart with one changed item and recomputes badge total, category counts and
        // amount in a single pass over the cart rows.
        HashMap<String, Integer> categoryMap = new HashMap<>();

        BigDecimal amount = new BigDecimal(0);
        /**
         * 如果carAdapter里有数据，判断当前数据，在carAdapter里是否存在
         * 不存在，添加carAdapter
         * */
        if (behavior.getState() == behavior.STATE_EXPANDED) {
            mFirstFragment.getFoodAdapter().notifyDataSetChanged();
        }
        int total = 0;
        int addIndex = -1;
        boolean inCart = false;
        //获取购物车中的数据
        List<AddOrderFood> mList = carAdapter.getData();
        //将选择的果蔬属性，加入到categoryMap
        for (int i = 0; i < mList.size(); i++) {
            AddOrderFood info = mList.get(i);
            // For a matching row, count 0 only records the index, because removing while looping
            // would shift the remaining rows; a non-zero count replaces the row. Either way the
            // new values are what get counted below, so a zero-count row adds nothing.
            if (info.getClientId().equals(addOrderFood.getClientId())) {
                if (getSelectCount(addOrderFood) == 0) {
                    addIndex = i;
                } else {
                    carAdapter.setData(i, addOrderFood);
                }
                inCart = true;
                info = addOrderFood;

            }
            //将选择的数量加到通总的数量中
            total = total + getSelectCount(info);
            if (info.getFoodType() == 2 || info.getFoodType() == 3) {
                int categoryID = -1;
                if (info.getFoodType() == 3) {
                    categoryID = -2;
                }
                if (categoryMap.containsKey(categoryID + "")) {
                    categoryMap.put(categoryID + "", categoryMap.get(categoryID + "") + getSelectCount(info));
                } else {
                    categoryMap.put(categoryID + "", getSelectCount(info));
                }
            } else {
                if (categoryMap.containsKey(info.getCategoryId() + "")) {
                    categoryMap.put(info.getCategoryId() + "", categoryMap.get(info.getCategoryId() + "") + getSelectCount(info));
                } else {
                    categoryMap.put(info.getCategoryId() + "", getSelectCount(info));
                }
            }
            // Amount here is price times count per row, rather than the stored account.
            amount = amount.add(new BigDecimal(info.getPrice()).multiply(BigDecimal.valueOf(getSelectCount(info))));
        }
        // Removal happens after the loop; a matching row with count 0 is the only removal case.
        if (addIndex >= 0) {
            carAdapter.remove(addIndex);
        } else {
            // An item not yet in the cart is appended only if its count is above 0, and its counts
            // and account are added to totals the loop did not see.
            if (!inCart && getSelectCount(addOrderFood) > 0) {
                carAdapter.addData(addOrderFood);
                if (addOrderFood.getFoodType() == 2 || addOrderFood.getFoodType() == 3) {
                    int categoryID = -1;
                    if (addOrderFood.getFoodType() == 3) {
                        categoryID = -2;
                    }
                    if (categoryMap.containsKey(categoryID + "")) {
                        categoryMap.put(categoryID + "", categoryMap.get(categoryID + "") + getSelectCount(addOrderFood));
                    } else {
                        categoryMap.put(categoryID + "", getSelectCount(addOrderFood));
                    }
                } else {
                    if (categoryMap.containsKey(addOrderFood.getCategoryId() + "")) {
                        categoryMap.put(addOrderFood.getCategoryId() + "", categoryMap.get(addOrderFood.getCategoryId() + "") + getSelectCount(addOrderFood));
                    } else {
                        categoryMap.put(addOrderFood.getCategoryId() + "", getSelectCount(addOrderFood));
                    }
                }
                amount = amount.add(new BigDecimal(addOrderFood.getAccount()));
                total = total + getSelectCount(addOrderFood);
            }
        }
        //更新购物车角标
        if (mList != null && mList.size() > 0) {
            // Badge shows the quantity total, plus the number of rows when the cart list is not
            // empty.
            shopCarView.showBadge(total, mList.size());
        } else {
            shopCarView.showBadge(total);
        }
        //更新左侧显示角标
        mFirstFragment.getTypeAdapter().updateBadge(categoryMap);
        //更新金额
        shopCarView.updateAmount(amount);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:


                finish();

                break;
            case R.id.clean:
                // The cart is cleared only when the dialog's button listener fires, not when the
                // dialog opens.
                ViewUtils.showClearCar(OrderFoodActivity.this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clearCar();
                    }
                });
                break;
        }
    }

    /**
     * Empties the selection in place, so any holder of the same list reference also sees it empty,
     * then zeros the badge, category badges and amount.
     */
    private void clearCar() {
        if (mOrderFoodModelList != null) {
            mOrderFoodModelList.clear();
        }
        carAdapter.setNewData(new ArrayList<AddOrderFood>());
        mFirstFragment.getFoodAdapter().notifyDataSetChanged();
        shopCarView.showBadge(0);
        mFirstFragment.getTypeAdapter().updateBadge(new HashMap<String, Integer>());
        shopCarView.updateAmount(new BigDecimal(0));
        // Both holder slots receive the emptied list, so resuming this screen afterwards shows an
        // empty cart.
        DownOrderViewSingle.getDownOrderViewSingle().setOrderFoodModelList(mOrderFoodModelList);
        DownOrderViewSingle.getDownOrderViewSingle().setBackList(mOrderFoodModelList);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // While the cart sheet is shown, back collapses it and hides the dim overlay instead
            // of leaving; otherwise back closes the screen.
            if (Constants.CAR_SHOW) {
                blackView.setVisibility(View.GONE);
                behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            } else {
                finish();
            }
            // Back is consumed in both branches, so the superclass never handles it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
