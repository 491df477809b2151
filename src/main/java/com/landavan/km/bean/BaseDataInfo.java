/*
 * Holds base settings as two public lists, per-level online top-up limits and SMS types with their
 * rates, both null until filled.
 */
package com.landavan.km.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class BaseDataInfo implements Serializable {

    public ArrayList<RechargeLimitAmount> recharge_limit_amount;
    public ArrayList<SmsInfo> sms;

    /**
     * Both nested classes are non-static inner classes, so each instance keeps a hidden reference
     * to its enclosing BaseDataInfo. Creating one needs an outer instance, and serializing one
     * also writes that outer object.
     */
    public class RechargeLimitAmount implements Serializable{
        //用户level
        public int level;
        //允许最大线上充值限制
        public int limit;
    }

    public class SmsInfo implements Serializable{
        //短信类型 1注册，2廿龙钱包，3兑换商品支付
        public int type;
        //资费
        public double rate;
    }

}
