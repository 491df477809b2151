/*
 * Pays a bill. The constructor at once builds a TempRequest from the DownOrderView and the extra
 * payment choices, and buildHttpEntity only serializes that prepared object with Gson into a UTF-8
 * JSON body for the order-pay URL. Because the values are copied in the constructor, later changes
 * to the view's amounts are not sent. The orderDetailList, however, is held by reference, so
 * changes made to it before sending do appear.
 */
package com.landavan.km.onlinemoney.canyin.msg;

import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.HttpEntity;

import com.landavan.km.onlinemoney.canyin.bean.DownOrderView;
import com.landavan.km.onlinemoney.canyin.bean.ResponseData;
import com.landavan.km.onlinemoney.canyin.conf.Apis;
import com.google.gson.Gson;

import java.util.List;

/**
 * 支付账单
 */
public class RequestPayOrder extends CommonMsg<ResponseData<String>> {

    TempRequest newRequest;

    private DownOrderView payOrder;

    /**
     * payAccount and giveChange come from payOrder itself, not from parameters. A null payOrder
     * throws NullPointerException here.
     */
    public RequestPayOrder(DownOrderView payOrder, int isKamoPaid, int payType,boolean isClearTable,List<Integer>orderDetailList,double chargeAccount) {
        this.payOrder = payOrder;
        newRequest = new TempRequest(payOrder,isKamoPaid,payType,payOrder.getPayAccount(),payOrder.getGiveChange(),isClearTable,orderDetailList,chargeAccount);
    }

    /**
     * Gson writes every field under its declared name, with isClearTable as a JSON boolean and the
     * amounts as numbers, and by default drops null ones such as a null qrCodeStr or
     * orderDetailList. Unlike the Temp bodies of the invoice, table and queue requests, it does
     * not extend BaseReuqestData.
     */
    private class TempRequest {
        /**
         * 订单Id
         */
        private int orderId;
        /**
         * 订单金额
         */
        private double netAccount;
        /**
         * 支付方式
         */
        private int isKamoPaid;
        /**
         * 支付方法
         */
        private int payType;
        /**
         * 外部订单号
         */
        private String payOrderId;
        /**
         * 卡券减免
         */
        private double couponDiscountAccount;
        /**
         * 会员减免
         */
        private double memDiscountAccount;
        /**
         * 现金减免
         */
        private double cashDiscountAccount;
        /**
         * 二维码
         */
        private String qrCodeStr;
        /**
         * 支付金额
         */
        private double payAccount;
        /**
         * 找零金额
         */
        private double giveChange;
        /**
         * 是否清台
         */
        private boolean isClearTable;

        /**
         * 桌费
         */
        private double chargeAccount;

        /**
         * 已点菜单id集合
         */
        private List<Integer> orderDetailList;



        public TempRequest(DownOrderView view, int isKamoPaid, int payType, double payAccount,double giveChange,boolean isClearTable,List<Integer>orderDetailList,double chargeAccount) {
            this.orderId = view.getOrderId();
            this.netAccount = view.getNetAccount();
            this.isKamoPaid = isKamoPaid;
            this.payType = payType;
            // The external order number is the order id with an A prefix, for example orderId 1024
            // gives A1024.
            this.payOrderId = "A"+view.getOrderId();
            this.couponDiscountAccount = view.getCouponDiscountAmount();
            // The three discount values are copied as they are, not summed or checked against
            // netAccount.
            this.memDiscountAccount = view.getMem_discount_amount();
            this.cashDiscountAccount = view.getCashDiscountAmount();
            this.qrCodeStr = view.getQrCodeStr();
            this.payAccount = payAccount;
            this.giveChange = giveChange;
            this.isClearTable = isClearTable;
            this.orderDetailList=orderDetailList;
            this.chargeAccount=chargeAccount;
        }
    }

    @Override
    protected HttpEntity buildHttpEntity() {
        Gson gson = new Gson();
        String str = gson.toJson(newRequest);
        return new StringEntity(str, "UTF-8");
    }


    @Override
    public String buildUrl() {
        return Apis.DefaultApis.ORDER_PAY_URL;
    }
}
