/*
 * Wraps a single boolean result, flage, which is false until set; the field is public and also has
 * a getter and setter.
 */
package com.landavan.km.bean;

import java.io.Serializable;

public class CheckNameBean implements Serializable {


    /**
     * flage : false
     */

    public boolean flage;

    public boolean isFlage() {
        return flage;
    }

    public void setFlage(boolean flage) {
        this.flage = flage;
    }
}
