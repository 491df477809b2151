package com.landavan.km.bean;

import java.util.ArrayList;

/**
 * 定货券实体
 */

public class DHQInfo {
    /**
     * Listed codes run from 1 to 5. An unset value reads 0, which matches none of them.
     */
    public int status_code;// // 使用状态（使用状态1. 未使用  2.使用中 3.已使用,4.已结算 5.垫付）
    public int id;// // ID
    public String order_sn;// String // 订单号
    public String product_name;// String // 商品名称
    public String price;// String // 商品原价
    public String trans_type;// String //购卡 购卡 销卡 刷卡
    public String emp_name;// String //员工
    public String trans_time;// String yyyy/MM/dd//交易时间
    public String user_name;// String //交易用户
    public int use_count;// //使用次数
    public int sale_count;// //销售次数
    public int type_id;// 类型id //商品ID
    public String card_name;// String 卡名称
    public String vip_card;// String //yyyy/MM/dd 优惠券有效期
    public int product_number;// // 购买商品数量
    public int card_type;// //1.抵用券金额类型 2.商品类型 3.现金券
    public String exchange_content;// String //商品介绍
    public double discount_price;
    public double old_price;
    public ArrayList<GroupInfo> group_info;// 成员信息列表.

    /**
     * This is a non-static inner class, so creating one needs an enclosing DHQInfo instance.
     */
    public class GroupInfo {
        public String price;
        public int use_count;
        public int sale_count;
        public int group_members;
    }
}
