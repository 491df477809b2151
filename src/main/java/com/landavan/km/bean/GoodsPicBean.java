package com.landavan.km.bean;

/**
 * 商品图片上传的回复 {"state":..,"msg":..,"data":{"url":..}}。
 */
public class GoodsPicBean {

    private boolean state;
    private String msg;
    private DataBean data;

    public boolean isState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
