/*
 * Generic envelope for a pushed message: an int type code plus a payload of type T. The constants
 * give the type codes this class defines: 0, 1, 2, 5, 6 and 7.
 */
package com.landavan.km.onlinemoney.canyin.bean;

/**
 *
 * @param <T>
 *            嵌套实体
 */
public class PushMessage<T> {


    /**
     * 下单推送
     */
    public static final int ORDER_PUSH = 0;
    /**
     * 打印消息
     */
    public static final int PRINT_ORDER = 1;
    /**
     * 外卖接单消息
     */
    public static final int TAKE_OUT_ORDER = 2 ;
    public static final int WEIXIN_PRINT_ORDER=5;

    public static final int INVOICE_RESULT= 6 ;
    //扫码支付回调数据结果
    public static final int MobilePaymentResult =7 ;
    /**
     * 业务ID
     */
    private int BusinessId;

    /**
     * 业务数据
     */
    private T MessageData;

    /**
     * getBusinessType and setBusinessType read and write the BusinessId field, so the message type
     * code is stored under that name.
     */
    public int getBusinessType() {
        return BusinessId;
    }

    public T getMessageData() {
        return MessageData;
    }

    public void setBusinessType(int businessType) {
        this.BusinessId = businessType;
    }

    public void setMessageData(T messageData) {
        this.MessageData = messageData;
    }


}
