package com.landavan.km.bean;

import java.util.List;

/**
 * 商品分类列表（/shop/CommodityCategorys 的 data）。
 */
public class GoodsTypeBean {

    private List<GoodsTypeInfo> res;

    public List<GoodsTypeInfo> getRes() {
        return res;
    }

    public static class GoodsTypeInfo {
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
