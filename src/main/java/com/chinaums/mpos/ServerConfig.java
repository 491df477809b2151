package com.chinaums.mpos;

/**
 * 支付服务器列表（手机、平板形态各一组），地址取自 /hosts.properties 的 ums 项。
 */
public class ServerConfig {

    public static final String[] PHONE_URLS = {AppConfig.host("ums")};

    public static final String[] PAD_URLS = {AppConfig.host("ums")};
}
