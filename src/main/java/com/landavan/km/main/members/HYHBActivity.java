/*
 * Sends coupon red packets to a group of members. The member count and the filter values (levels,
 * join time, spending, balance, mobile and last-deal time) arrive as intent extras and are passed
 * straight through. Coupons are picked one at a time in CouponsActivity and collected in
 * couponAdapter. Sending needs at least one coupon, and buildSubmitList turns them into the JSON
 * coupon list of the request.
 */
package com.landavan.km.main.members;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.landavan.km.KMApp;
import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.activity.WebAppActivity;
import com.landavan.km.bean.CouponInfo;
import com.landavan.km.bean.Key;
import com.landavan.km.main.promotion.CouponAdapter;
import com.landavan.km.main.promotion.cardcoupons.CouponsActivity;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestHYMDHB;
import com.landavan.km.util.CommonUtils;

import java.util.ArrayList;

//会员红包
public class HYHBActivity extends NetBaseActivity {
    private CouponAdapter couponAdapter;
    private TextView countView;
    Bundle bundle;

    /**
     * count is only displayed. dealTimeType defaults to 0 when absent and is always sent, unlike
     * the string filters.
     */
    private int count, dealTimeType;
    private String levelIds, createTime, consume, balance, mobile, dealTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hyhb);
        Intent intent = getIntent();
        count = intent.getIntExtra(Key.TOTAL, 0);
        dealTimeType = intent.getIntExtra("deal_time_type", 0);
        levelIds = intent.getStringExtra("level_ids");
        createTime = intent.getStringExtra("create_time");
        consume = intent.getStringExtra("consume");
        balance = intent.getStringExtra("balance");
        mobile = intent.getStringExtra("mobile");
        dealTime = intent.getStringExtra("deal_time");
        initViews();
    }

    private void initViews() {
        //更改人数
        countView = (TextView) findViewById(R.id.tv_dqrs);
        // Shows the member count passed in by the caller.
        countView.setText(count + "人");

        ListView listView = (ListView) findViewById(R.id.listView1);
        View addButton = findViewById(R.id.ib_add);
        couponAdapter = new CouponAdapter(this, addButton);
        listView.setAdapter(couponAdapter);
    }

    //发送红包
    private void sendRedpack() {
        RequestHYMDHB request = new RequestHYMDHB("/member/SendMemberRedpack");
        request.setType(0);
        ArrayList<CouponInfo.CouponSubmit> submitList = couponAdapter.buildSubmitList();
        request.setCoupon_list(KMApp.gson.toJson(submitList));
        // Each string filter is added only when non-empty, so a null extra is left out of the
        // request. Request code 0 and POST are set at the end.
        if (!TextUtils.isEmpty(mobile)) {
            request.setMobile(mobile);
        }
        if (!TextUtils.isEmpty(levelIds)) {
            request.setLevel_ids(levelIds);
        }
        if (!TextUtils.isEmpty(createTime)) {
            request.setCreate_time(createTime);
        }
        if (!TextUtils.isEmpty(consume)) {
            request.setConsume(consume);
        }
        if (!TextUtils.isEmpty(balance)) {
            request.setBalance(balance);
        }
        request.setDeal_time_type(dealTimeType);
        if (!TextUtils.isEmpty(dealTime)) {
            request.setDeal_time(dealTime);
        }
        sendRequest(new NetRequest(request, 0).setMethod(NetRequest.METHOD.POST));
    }

    @Override
    public void netResultSuccess(Object data, NetRequest request) {
        super.netResultSuccess(data, request);
        CommonUtils.showToast(this, "发送成功");
        // No result is set for the caller.
        finish();
    }

    @Override
    public void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.iv_yhsm:
                bundle = new Bundle();
                bundle.putInt(Key.TYPE, 12);
                CommonUtils.startActivity(this, WebAppActivity.class, bundle);
                break;

            case R.id.ib_add:
                bundle = new Bundle();
                bundle.putBoolean("isChoose", true);
                // Request code 4 pairs with onActivityResult, which adds the chosen coupon;
                // isChoose is passed as true.
                CommonUtils.startActivityForResult(this, CouponsActivity.class, 4, bundle);
                break;

            case R.id.bt_ok:
                // The submit list is built here only to be counted; sendRedpack builds it again.
                if (couponAdapter.buildSubmitList().size() < 1) {
                    CommonUtils.showToast(this, "请先至少选择一张卡券");
                    return;
                }
                sendRedpack();
                break;

            default:
                super.onNoDoubleClick(v);
                break;
        }
    }

    //由卡券页面　跳转过来，选中的卡券
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result adds one coupon, and a result without a DATA coupon is ignored.
        if (resultCode == RESULT_OK && requestCode == 4) {
            CouponInfo couponInfo = data.getParcelableExtra(Key.DATA);
            if (couponInfo != null) {
                couponAdapter.addCoupon(couponInfo);
            }
        }
    }
}
