/*
 * TRADE_DATA turns this into a Gson tree, where the snake_case field names become JSON keys
 * exactly as written.
 */
package com.chinaums.mpos.model.param;

/**
 * ums_response 的内容：接口名、主/子应答码和业务数据。
 */
public class ResponseParam {

    public String business_id;
    public String main_code;
    public String main_msg;
    public String sub_code;
    public String sub_msg;
    /** 子应答码来源：APP、REMOTE、DEVICE */
    public String sub_code_platform;

    /**
     * Starts non-null, so TRADE_DATA has a data object to merge server fields into.
     */
    public Data data = new Data();

    /**
     * 插件自己填写的业务数据；服务器应答的字段由 IResponse 并入。
     */
    public static class Data {
        public String pluginType;
        public String environment;
        public String version;
        public String balance;
        public String cardNum;
        public String deviceId;
    }
}
