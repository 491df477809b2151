package com.landavan.km.bean;

import java.io.Serializable;

/**
 * 按条码查到的商品（/shop/GetGoodsByBarcode 的 data），带进新增商品页预填。
 */
public class GoodsByBarcodeBean implements Serializable {

    private int id;
    private String barcode;
    private String name;
    private String price;

    public int getId() {
        return id;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }
}
