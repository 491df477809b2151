/*
 * Wraps a single GoodsDeatilinfo for Java serialization, reachable both as a public field and
 * through its getter and setter.
 */
package com.landavan.km.bean;

import java.io.Serializable;

public class GoodsDeatilBean implements Serializable {
    public GoodsDeatilinfo shopinfo;

    public GoodsDeatilinfo getShopinfo() {
        return shopinfo;
    }

    public void setShopinfo(GoodsDeatilinfo shopinfo) {
        this.shopinfo = shopinfo;
    }


}
