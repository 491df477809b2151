package com.landavan.km.bean;

import java.util.List;

/**
 * 商户的门店列表（/shop/GetMerchantShops 的 data）。
 */
public class ShopsBean {

    private List<ShopsInfos> res;

    public List<ShopsInfos> getRes() {
        return res;
    }

    public static class ShopsInfos {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
