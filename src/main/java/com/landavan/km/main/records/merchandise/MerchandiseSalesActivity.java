/*
 * Presents a merchandise sales dashboard. onCreate sets up the views and loads a card list once
 * with tag 0, which goes into a CardRecordAdapter. onResume requests the sales statistics with tag
 * 1 every time the screen comes to the front, so figures and badges refresh after returning from
 * an order list. netResultSuccess routes results by tag, and tapping a status row opens
 * MerchandiseOrderActivity with a "type" filter.
 */
package com.landavan.km.main.records.merchandise;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.bean.GoodsSalesInfo;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestDHQList;
import com.landavan.km.net.request.RequestSaleStatistics;
import com.landavan.km.util.CommonUtils;

import java.util.ArrayList;

public class MerchandiseSalesActivity extends NetBaseActivity {//商品销售
    private TextView payOrderCountView;//支付订单
    private TextView payAmountView;//支付订单金额
    private TextView payNumberView;//支付商品数
    private TextView priceView;//订单总金额

    /**
     * Badge counts for order states; setBadgeCount hides each one when its count is not positive.
     */
    private TextView stayPayBadgeView;//待支付
    private TextView collageBadgeView;//拼团中
    private TextView stayVoucherBadgeView;//待兑换
    private TextView stayDeliveryBadgeView;//待发货

    /**
     * Shows the count only when above 0; 3 shows "3", while 0 or a negative count hides the badge.
     */
    private void setBadgeCount(int count, TextView view) {
        if (count > 0) {
            view.setVisibility(View.VISIBLE);
            view.setText(String.valueOf(count));
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * 查看订单列表
     *
     * @param extras 订单筛选类型
     */
    private void openOrderList(Bundle extras) {
        // An empty bundle carries no "type", which is how the all-orders row opens the list.
        CommonUtils.startActivity(this, MerchandiseOrderActivity.class, extras);
    }

    private void initViews() {
        ListView listView = (ListView) findViewById(R.id.lv_nck);
        payOrderCountView = (TextView) findViewById(R.id.tv_order1);
        payAmountView = (TextView) findViewById(R.id.tv_order2);
        payNumberView = (TextView) findViewById(R.id.tv_order3);
        priceView = (TextView) findViewById(R.id.tv_order4);


        stayPayBadgeView = (TextView) findViewById(R.id.tv_order5);
        collageBadgeView = (TextView) findViewById(R.id.tv_order6);
        stayVoucherBadgeView = (TextView) findViewById(R.id.tv_order7);
        stayDeliveryBadgeView = (TextView) findViewById(R.id.tv_order8);


        findViewById(R.id.ll_all).setOnClickListener(this);//查看所有订单
        findViewById(R.id.ll_daizhif).setOnClickListener(this);//待支付
        findViewById(R.id.ll_pintuanz).setOnClickListener(this);  //拼团中
        findViewById(R.id.ll_daiduihuan).setOnClickListener(this);
        findViewById(R.id.ll_daifahuo).setOnClickListener(this);
        findViewById(R.id.ll_yiwancheng).setOnClickListener(this);

        // Created only once and kept in a field so netResultSuccess can hand it the card list when
        // it arrives.
        if (salesAdapter == null) salesAdapter = new CardRecordAdapter();
        listView.setAdapter(salesAdapter);
    }

    private CardRecordAdapter salesAdapter;

    private void loadData() {
        RequestDHQList rdl = new RequestDHQList("/marketing/GetVipCardSaleCount");
        rdl.setPage(1);
        // Page 1 with page size 6000 asks for the whole list in one page.
        rdl.setPagesize(6000);
        sendRequest(new NetRequest(rdl, 0).setMethod(NetRequest.METHOD.GET).buildUIDefault());
    }

    @Override
    public void netResultSuccess(Object o, NetRequest req) {
        super.netResultSuccess(o, req);
        // Code 0 is the card list from loadData. Code 1 is the statistics from onResume.
        if (req.getCode() == 0) {
            ArrayList cards = (ArrayList) o;
            // The list is passed as an unchecked ArrayList straight to the adapter.
            if (salesAdapter != null) salesAdapter.setCards(cards);
        } else if (req.getCode() == 1) {
            GoodsSalesInfo salesInfo = (GoodsSalesInfo) o;
            // A null statistics result leaves the previous figures on screen.
            if (salesInfo != null) {
                payOrderCountView.setText(String.valueOf(salesInfo.pay_order_num));
                payAmountView.setText(String.valueOf(salesInfo.pay_amount));
                payNumberView.setText(String.valueOf(salesInfo.pay_number));
                priceView.setText(String.valueOf(salesInfo.price));


                // Each badge tracks its own count, so one zero hides only that badge.
                setBadgeCount(salesInfo.stay_pay_num, stayPayBadgeView);
                setBadgeCount(salesInfo.collage_num, collageBadgeView);
                setBadgeCount(salesInfo.stay_voucher_num, stayVoucherBadgeView);
                setBadgeCount(salesInfo.stay_delivery_num, stayDeliveryBadgeView);
            }
        }
    }

    @Override
    public void onNoDoubleClick(View v) {
        super.onNoDoubleClick(v);
        Bundle bundle;
        // Rows map to type 1, 2, 3, 4 and 6; the all-orders row sends no type.
        switch (v.getId()) {
            case R.id.ll_all://全部订单
                bundle = new Bundle();
                break;
            case R.id.ll_daizhif://待支付
                bundle = new Bundle();
                bundle.putInt("type", 1);
                break;
            case R.id.ll_pintuanz:
                bundle = new Bundle();  //拼团中
                bundle.putInt("type", 2);
                break;
            case R.id.ll_daiduihuan://待兑换
                bundle = new Bundle();
                bundle.putInt("type", 3);
                break;
            case R.id.ll_daifahuo://待发货
                bundle = new Bundle();
                bundle.putInt("type", 4);
                break;
            case R.id.ll_yiwancheng://已完成
                bundle = new Bundle();
                bundle.putInt("type", 6);
                break;

            default:
                // Any other id returns before openOrderList, so no list opens.
                return;
        }
        openOrderList(bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_merchandise_sales);
        initViews();
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        RequestSaleStatistics rss = new RequestSaleStatistics("/product/SaleStatistics");
        // onResume also runs on first display, so this request goes out right after the card list
        // request from onCreate.
        sendRequest(new NetRequest(rss, 1).setMethod(NetRequest.METHOD.GET).buildUIDefault());
    }
}
