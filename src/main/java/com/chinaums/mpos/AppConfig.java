/*
 * Process-wide settings in public mutable static fields that other code reads and sets, plus
 * host(), which looks a key up in the hosts.properties resource.
 */
package com.chinaums.mpos;

import java.io.InputStream;
import java.util.Properties;

/**
 * 插件运行配置（静态）。
 */
public class AppConfig {

    /** 平板形态 */
    public static boolean isPad = false;

    /** 横屏显示 */
    public static boolean landscape = false;

    /** 运行环境，取 Const.Environment 的值 */
    public static String environment = Const.Environment.DEFAULT;

    public static String flavor = Const.Flavor.PRODUCTION;

    public static String channel = "";

    public static boolean debugMode = false;

    /** 定位信息为空时是否允许交易 */
    public static boolean allowLocNull = false;

    /** 不上送GPS定位 */
    public static boolean delGps = false;

    public static String packageName = "com.chinaums.mpos";

    /** 服务器地址，取自 /hosts.properties 的该项（ums：支付服务器；netcheck.host、netcheck.port：网络测试） */
    public static String host(String key) {
        Properties hosts = new Properties();
        // The file is reloaded on every call. If the resource is absent the stream is null and
        // load fails, which is rethrown as IllegalStateException; an unknown key returns null.
        try (InputStream in = AppConfig.class.getResourceAsStream("/hosts.properties")) {
            hosts.load(in);
        } catch (Exception e) {
            throw new IllegalStateException("hosts.properties", e);
        }
        return hosts.getProperty(key);
    }
}
