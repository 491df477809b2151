/*
 * Shows one product line of a goods order and, where allowed, offers a refund for it. bindData
 * fills the views and uses the chain flag in Prefs, the status and isrefunded to decide whether
 * the refund button can be tapped or shows a fixed state. A tap opens RefundDialog2 seeded with
 * the product's paid amount. When the dialog confirms, a POST request to the refund path is built
 * from the order id, reason, amount and details id, then sent through the host activity, which
 * must be MerchandiseOrderActivity or MerchandiseOrderInfoActivity. setOrder_id has to be called
 * before a refund is confirmed.
 */
package com.landavan.km.view;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.landavan.km.R;
import com.landavan.km.bean.GoodsSalesInfo;
import com.landavan.km.bean.Key;
import com.landavan.km.bean.Prefs;
import com.landavan.km.dialog.RefundDialog2;
import com.landavan.km.main.records.merchandise.MerchandiseOrderActivity;
import com.landavan.km.main.records.merchandise.MerchandiseOrderInfoActivity;
import com.landavan.km.net.NetRequest;
import com.landavan.km.net.request.RequestRefund;
import com.landavan.km.util.CommonUtils;
import com.landavan.km.util.ImageLoader;

/**
 * 订单信息中的商品控件
 *
 */

public class RefundGoodsView extends FrameLayout implements View.OnClickListener {

    private ImageView iconView;
    private TextView nameView;
    private TextView numberView;
    private TextView priceView;
    private TextView originalPriceView;
    private TextView standardView;
    private View line1View;
    private View line2View;
    private View groupView;
    private Button refundButton;
    /**
     * The dialog is seeded with this product's pay_amount, and its details_id goes into the
     * request.
     */
    private GoodsSalesInfo.Product product;
    /**
     * Kept so a tap can find the host activity and send the request through it.
     */
    private Context context;
    /**
     * Stays 0 unless setOrder_id is called.
     */
    private int orderId;

    public RefundGoodsView(Context context,GoodsSalesInfo.Product product) {
        super(context);
        this.product = product;
        this.context = context;
        initView(context);
    }


    private void bindViews(){
        line1View = findViewById(R.id.v_line1);
        line2View = findViewById(R.id.v_line2);
        groupView = findViewById(R.id.v_tuan);
        nameView = (TextView) findViewById(R.id.tv_goods_name);
        priceView = (TextView) findViewById(R.id.tv_goods_price);
        originalPriceView = (TextView) findViewById(R.id.tv_original_price);
        numberView = (TextView) findViewById(R.id.tv_goods_number);
        iconView = (ImageView) findViewById(R.id.iv_icon_info);
        standardView = (TextView) findViewById(R.id.tv_standard);
        refundButton = (Button) findViewById(R.id.bt_refund);
    }

    private void initView(Context context){
        removeAllViews();
        LayoutInflater mInflater = LayoutInflater.from(context);
        addView(mInflater.inflate(R.layout.list_item_goods_info_view,this,false));
        bindViews();
    }



    /**
     * 绑定数据
     * @param goodsName
     * @param price
     * @param originalPrice
     * @param amount
     * @param imagePath
     */
    public void bindData(String goodsName,String price,String originalPrice,String amount,
                         String imagePath,boolean showLine1,boolean showGroup,String standard,
                         int isrefunded, int status){
        nameView.setText(goodsName);
        priceView.setText("¥" + price);
        originalPriceView.setText("¥" + originalPrice);
        numberView.setText("×" + amount);
        ImageLoader.loadUrl(iconView.getContext(),imagePath,iconView);

        // setFlags replaces all paint flags with strike-through alone, so the next line has to
        // turn anti-aliasing back on.
        originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//中间横线
        originalPriceView.getPaint().setAntiAlias(true);
        // The struck original price appears only when it exceeds the selling price: 59 over 49
        // shows it, while 49 over 49 hides it.
        originalPriceView.setVisibility(CommonUtils.
                parseDouble(originalPrice) > CommonUtils.parseDouble(price) ? VISIBLE:GONE);

        // Exactly one of the two divider lines is visible.
        line1View.setVisibility(showLine1 ? VISIBLE:GONE);
        line2View.setVisibility(showLine1 ? GONE:VISIBLE);

        groupView.setVisibility(showGroup ? VISIBLE:GONE);

        standardView.setText(standard);
        // The button can only be tapped for a non-chain store when status and isrefunded are both
        // 1; otherwise it keeps its layout visibility and gets no click handler.
        if (!Prefs.getInstance().getBoolean(Key.IS_CHAIN, false) && status == 1 && isrefunded == 1) {
            refundButton.setVisibility(VISIBLE);
            refundButton.setOnClickListener(this);
        }
        // Statuses 3 and 4 show the button disabled with a refunding or refund-done label; neither
        // can also meet the block above, which needs status 1.
        if (status == 3) {
            refundButton.setVisibility(VISIBLE);
            refundButton.setText("退款中");
            refundButton.setEnabled(false);
        } else if (status == 4) {
            refundButton.setVisibility(VISIBLE);
            refundButton.setText("退款完成");
            refundButton.setEnabled(false);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_refund:
                // The request can only go out through one of the two host activities, so in any
                // other context the tap does nothing.
                if (context instanceof MerchandiseOrderActivity) {
                    RefundDialog2 RefundDiglog = new RefundDialog2(product.pay_amount);
                    RefundDiglog.show(((MerchandiseOrderActivity) context).getFragmentManager(), "RefundDiglog");
                    RefundDiglog.setListener(new RefundDialog2.OnRefundListener() {
                        @Override
                        public void onRefund(String reason, double money) {
                            // A new request is built on each confirm from the reason and amount
                            // the dialog returns.
                            RequestRefund requestRefund = new RequestRefund("/product/refund");
                            // orderId is read when the dialog confirms, not when it opens.
                            requestRefund.setOrder_id(orderId);
                            requestRefund.setRefund_reason(reason);
                            requestRefund.setRefund_money(money);
                            requestRefund.setDetails_id(product.details_id);
                            ((MerchandiseOrderActivity)context).setButton(refundButton);
                            ((MerchandiseOrderActivity) context).sendRequest(new NetRequest(requestRefund, 2).setMethod(NetRequest.METHOD.POST).buildUIDefault());
                        }
                    });
                } else if (context instanceof MerchandiseOrderInfoActivity) {
                    // Works the same way as the branch above, except that the refund button is not
                    // handed to this activity.
                    RefundDialog2 RefundDiglog = new RefundDialog2(product.pay_amount);
                    RefundDiglog.show(((MerchandiseOrderInfoActivity)context).getFragmentManager(), "RefundDiglog");
                    RefundDiglog.setListener(new RefundDialog2.OnRefundListener() {
                        @Override
                        public void onRefund(String reason, double money) {
                            RequestRefund requestRefund = new RequestRefund("/product/refund");
                            requestRefund.setOrder_id(orderId);
                            requestRefund.setRefund_reason(reason);
                            requestRefund.setRefund_money(money);
                            requestRefund.setDetails_id(product.details_id);
                            ((MerchandiseOrderInfoActivity)context).sendRequest(new NetRequest(requestRefund, 2).setMethod(NetRequest.METHOD.POST).buildUIDefault());
                        }
                    });
                }
                break;
        }
    }


    /**
     * Sets the order that the refund request will name.
     */
    public void setOrder_id(int order_id) {
        orderId = order_id;
    }
}
