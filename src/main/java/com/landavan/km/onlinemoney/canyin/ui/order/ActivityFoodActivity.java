/*
 * Shows one food item passed in by the previous screen: the item arrives as a JSON string extra
 * named "mFoodBean", is turned into a FoodBean with the app's shared Gson instance, and is logged.
 * The hint, price, quantity controls and list in the layout are bound to fields by ButterKnife.
 * onCreate sets the layout, binds the views, then runs view setup, action setup and data loading
 * in that order. Back-key handling reads the shared Constants.CAR_SHOW flag.
 */
package com.landavan.km.onlinemoney.canyin.ui.order;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.landavan.km.KMApp;
import com.landavan.km.R;
import com.landavan.km.onlinemoney.canyin.bean.ActivityDetail;
import com.landavan.km.onlinemoney.canyin.bean.AddOrderFood;
import com.landavan.km.onlinemoney.canyin.bean.FoodBean;
import com.landavan.km.onlinemoney.canyin.constant.Constants;
import com.landavan.km.onlinemoney.canyin.ui.BaseNetActivity;

public class ActivityFoodActivity extends BaseNetActivity implements View.OnClickListener {
    private AddOrderFood mOrderFoodModel;
    private ActivityDetail mActivityData;
    /**
     * Filled by initData from the intent extra; it stays null when the intent has no extras.
     */
    private FoodBean mFoodBean;

    @BindView(R.id.tv_hint)
    TextView tvHint;
    @BindView(R.id.food_price)
    TextView foodPrice;
    @BindView(R.id.icon_reduce)
    ImageButton iconReduce;
    @BindView(R.id.foot_number)
    EditText footNumber;
    @BindView(R.id.icon_add)
    ImageButton iconAdd;
    @BindView(R.id.activity_food_list)
    RecyclerView activityFoodList;


    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // With only a default branch, every message returns right after the base handling.
            switch (msg.what) {
                default:
                    return;
            }
        }
    };


    private void initData() {
        // Parsing happens only when the intent carries extras at all.
        if (getIntent().getExtras() != null) {
            String foodInfo = getIntent().getStringExtra("mFoodBean");
            // Gson maps the JSON fields onto a new FoodBean instance.
            mFoodBean = KMApp.gson.fromJson(foodInfo, FoodBean.class);
            Log.e("活动菜品", mFoodBean.toString());
        }
    }

    private void initView() {
        View view = View.inflate(this, R.layout.dialog_activity_order_foot, null);

    }

    private void initAction() {
    }

    @Override
    public void onClick(View v) {
        // Only the back-icon id is handled; clicks from any other view do nothing.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_full_view_order);
        // Binding must follow setContentView so that the required views already exist in the
        // window.
        ButterKnife.bind(this);
        initView();
        initAction();
        initData();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key is always consumed; the screen only closes while the cart is not shown
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!Constants.CAR_SHOW) finish();
            return true;
        }
        // Every key other than Back gets the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


}
