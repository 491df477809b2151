/*
 * Links an order to its host order for checkout, together with the store, merchant and table ids
 * and a host flag. The host flag is stored as given, not computed from hostOrderId and orderId.
 */
package com.landavan.km.onlinemoney.canyin.bean;

/**
 * 桌位 结账 信息实体类
 * 
 * 
 */
public class TogetableModel {

    private int hostOrderId;// 订单主订单id
    private int StoreId;// 门店id
    private int Merchantid;// 商户id
    private int orderId;// 订单id
    private boolean isHost;// 是否主订单
    private int tableId;// 餐桌id

    public int getHostOrderId() {
        return hostOrderId;
    }

    public int getMerchantid() {
        return Merchantid;
    }

    public int getOrderId() {
        return orderId;
    }

    public int getStoreId() {
        return StoreId;
    }

    public int getTableId() {
        return tableId;
    }

    /**
     * The getter for isHost is named isIsHost and the setter setIsHost.
     */
    public boolean isIsHost() {
        return isHost;
    }


    public void setHostOrderId(int hostOrderId) {
        this.hostOrderId = hostOrderId;
    }

    public void setIsHost(boolean isHost) {
        this.isHost = isHost;
    }


    public void setMerchantid(int merchantid) {
        Merchantid = merchantid;
    }


    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }


    public void setStoreId(int storeId) {
        StoreId = storeId;
    }

    public void setTableId(int tableId) {
        this.tableId = tableId;
    }

    @Override
    public String toString() {
        // Prints the order ids, host flag, store and merchant. tableId is not part of the output.
        return "TogetableModel [HostOrderId=" + hostOrderId + ", OrderId=" + orderId + ", IsHost=" + isHost
                + ", StoreId=" + StoreId + ", Merchantid=" + Merchantid + "]";
    }

}
