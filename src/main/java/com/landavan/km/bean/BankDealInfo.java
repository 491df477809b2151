/*
 * Pairs a request command code with its order data, both kept as plain Strings with getters and
 * setters and no checks.
 */
package com.landavan.km.bean;

public class BankDealInfo {
    private String cmd;// 请求业务代码,
    private String order_data;// 订单信息
    public String getCmd() {
        return cmd;
    }
    public String getOrder_data() {
        return order_data;
    }
    public void setCmd(String cmd) {
        this.cmd = cmd;
    }
    public void setOrder_data(String order_data) {
        this.order_data = order_data;
    }

}
