/*
 * Reports a payment for an order. The constructor copies the order id, net amount, service charge
 * and three discount amounts from a DownOrderView into a TempRequest, together with the pay type
 * and serial number. buildHttpEntity serializes that snapshot with Gson for the UPDATAORDER
 * endpoint, and the reply is read as a CashierPayRecord.
 */
package com.landavan.km.onlinemoney.canyin.msg;

import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.HttpEntity;

import com.landavan.km.onlinemoney.canyin.bean.AddOrderFood;
import com.landavan.km.onlinemoney.canyin.bean.CashierPayRecord;
import com.landavan.km.onlinemoney.canyin.bean.DownOrderView;
import com.landavan.km.onlinemoney.canyin.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.conf.Apis;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class RequestUpdataOrder extends CommonMsg<ResponseData<CashierPayRecord>> {
    private DownOrderView data;
    TempRequest newRequest;

    public RequestUpdataOrder(DownOrderView data, int payType, String kmOrderNo) {
        this.newRequest = new TempRequest(data, payType, kmOrderNo);
    }

    /**
     * Snapshot taken at construction, so edits to the DownOrderView made afterwards are not sent.
     * Gson uses these field names as the JSON keys.
     */
    private class TempRequest {
        private int orderId;//支付的订单id
        private int payType;//支付的类型
        private double payAccount;//支付的金额
        private String kmOrderNo;//订单流水号
        private double chargeAccount;//服务费金额
        private double couponDiscountAccount;//优惠券金额
        private double memDiscountAccount;//会员折扣金额
        private double cashDiscountAccount;//现金券金额
        private List<Integer> orderDetailList;// orderdetail订单id


        public TempRequest(DownOrderView data, int payType, String kmOrderNo) {
            this.orderId = data.getOrderId();
            // The payment amount is taken from the view's net amount, separate from the charge and
            // discount values copied below.
            this.payAccount = data.getNetAccount();
            this.payType = payType;
            this.kmOrderNo = kmOrderNo;
            this.chargeAccount = data.getServiceCharge();
            this.couponDiscountAccount = data.getCouponDiscountAmount();
            this.memDiscountAccount = data.getMem_discount_amount();
            this.cashDiscountAccount = data.getCashDiscountAmount();
            // The list is always created, so a view without a food list sends an empty array
            // rather than null. For example, foods with detail ids 11, 12 and 12 send [11,12,12],
            // keeping order and duplicates.
            orderDetailList = new ArrayList<>();
            List<AddOrderFood> orderFoodModellist = data.getOrderFoodModellist();
            if (orderFoodModellist != null) {
                for (AddOrderFood mAddOrderFood : orderFoodModellist) {
                    orderDetailList.add(mAddOrderFood.getOrderDetailId());
                }
            }
        }
    }

    @Override
    protected HttpEntity buildHttpEntity() {
        Gson gson = new Gson();
        String json = gson.toJson(newRequest);
        return new StringEntity(json, "UTF-8");
    }

    @Override
    public String buildUrl() {
        return Apis.DefaultApis.UPDATAORDER;
    }
}
