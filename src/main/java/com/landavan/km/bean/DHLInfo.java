package com.landavan.km.bean;

/**
 * 定货篮实体类
 */


public class DHLInfo {
    /**
     * Both fields stay null until assigned, because no constructor sets them.
     */
    public String code;// String // 商品编码
    public String name;// String //商品基本信息 标题
}
