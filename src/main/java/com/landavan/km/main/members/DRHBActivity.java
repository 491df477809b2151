/*
 * Lets the user pick coupons and send them as a member red packet, optionally to the mobile number
 * passed in the intent. The add button opens CouponsActivity in choose mode with request code 4,
 * and each coupon that comes back is added to the CouponAdapter. The OK button refuses an empty
 * selection; otherwise sendRedpack posts the adapter's submit list as JSON, and a successful
 * result shows a toast and closes the screen.
 */
package com.landavan.km.main.members;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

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

public class DRHBActivity extends NetBaseActivity {
    /**
     * Reused by each click that starts another screen; every such click puts a fresh Bundle into
     * it.
     */
    Bundle extraBundle;

    private CouponAdapter couponAdapter;
    private String mobile;


    private void initViews() {
        ListView listView = (ListView) findViewById(R.id.listView1);
        View ibAdd = findViewById(R.id.ib_add);
        couponAdapter = new CouponAdapter(this, ibAdd);

        listView.setAdapter(couponAdapter);

    }

    private void sendRedpack() {
        RequestHYMDHB requestHYMDHB = new RequestHYMDHB("/member/SendMemberRedpack");

        ArrayList<CouponInfo.CouponSubmit> list = couponAdapter.buildSubmitList();
        requestHYMDHB.setCoupon_list(KMApp.gson.toJson(list));
        // The mobile field is set only when the intent supplied a non-empty number; otherwise the
        // request is sent without it.
        if (!TextUtils.isEmpty(mobile)){
            requestHYMDHB.setMobile(mobile);
        }
        // This is the only request this screen sends, so netResultSuccess does not check the
        // request code.
        sendRequest(new NetRequest(requestHYMDHB, 0).setMethod(NetRequest.METHOD.POST));
    }

    @Override
    public void netResultSuccess(Object result, NetRequest request) {
        super.netResultSuccess(result, request);
        CommonUtils.showToast(this, "发送成功");
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A coupon is added only for a confirmed pick with request code 4 that carries a coupon; a
        // cancelled pick or an empty result changes nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 4:
                    CouponInfo couponInfo = data.getParcelableExtra(Key.DATA);
                    if (null != couponInfo) {
                        couponAdapter.addCoupon(couponInfo);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mobile = getIntent().getStringExtra(Key.MOBILE);
        setContentView(R.layout.activity_drhbjl);

        initViews();
    }

    @Override
    public void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.ib_add:
                extraBundle = new Bundle();
                extraBundle.putBoolean("isChoose", true);

                CommonUtils.startActivityForResult(this, CouponsActivity.class,
                        4, extraBundle);
                break;
            case R.id.iv_yhsm:
                extraBundle = new Bundle();
                extraBundle.putInt(Key.TYPE, 11);
                CommonUtils.startActivity(this, WebAppActivity.class, extraBundle);
                break;
            case R.id.bt_ok:
                // With no coupon in the submit list, a toast asks the user to choose one and no
                // request is sent.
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

}
