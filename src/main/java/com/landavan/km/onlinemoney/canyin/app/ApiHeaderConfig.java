/*
 * Resolves the app's server addresses and ports from KMApp.getHost once, when the class loads, and
 * copies one environment's set into the public static fields when initApiHeader runs. All three
 * environments read the same host keys, so TEST, DEMO and NORMAL resolve to identical values. The
 * switch differs only in that DEMO also sets Constants.OPEN_INVOICE. Until initApiHeader is
 * called, the public fields hold empty strings and port 10020, so it must run before any code
 * reads them.
 */
package com.landavan.km.onlinemoney.canyin.app;

import com.landavan.km.KMApp;
import com.landavan.km.onlinemoney.canyin.constant.Constants;

/**
 * 所有接口地址的ip和通讯地址库
 */
public class ApiHeaderConfig {

    //TEST
    private static final String TEST_ADDRESS = KMApp.getHost("shop").replaceFirst("^https?://", "");      //测试环境
    /**
     * Integer.parseInt throws NumberFormatException if the "tcp.port" value is not a plain
     * integer, and that makes class initialization fail.
     */
    private static final int TEST_PORT = Integer.parseInt(KMApp.getHost("tcp.port"));                                 //长连接端口

    private static final String KAMO_TEST_GET_ADDRESS = KMApp.getHost("shop");       //测试环境Get请求地址
    private static final String KAMO_TEST_POST_ADDRESS = KMApp.getHost("shop");    //测试环境Post请求地址

    //DEMO
    private static final String DEMO_ADDRESS = KMApp.getHost("shop").replaceFirst("^https?://", "");   //体验环境
    private static final int DEMO_PORT = Integer.parseInt(KMApp.getHost("tcp.port"));                                //长连接端口

    private static final String KAMO_DEMO_GET_ADDRESS = KMApp.getHost("shop");           //体验环境Get请求地址
    private static final String KAMO_DEMO_POST_ADDRESS = KMApp.getHost("shop");     //体验环境Post请求地址

    //Normal
    private static final String FORMAL_ADDRESS = KMApp.getHost("shop").replaceFirst("^https?://", "");   //正式环境
    private static final int PORT = Integer.parseInt(KMApp.getHost("tcp.port"));                                   //长连接端口

    private static final String KAMO_FORMAL_GET_ADDRESS = KMApp.getHost("shop");       //正式环境Get请求地址
    private static final String KAMO_FORMAL_POST_ADDRESS = KMApp.getHost("shop");    //正式环境Post请求地址

    //推送长连接地址
    private static final String PUSH_ADDRESS = KMApp.getHost("push.host");
    private static final String PUSH_TEST_ADDRESS = KMApp.getHost("push.host");
    private static final String PUSH_DEMO_ADDRESS = KMApp.getHost("push.host");
    /**
     * Empty until initApiHeader assigns it.
     */
    public static String PUSH_HOST = "";

    //TCP长连接地址
    private static final String KMMO_TCP_IP = java.net.URI.create(KMApp.getHost("shop")).getHost();
    /**
     * URI.getHost drops the scheme, port and path and leaves only the host name. It returns null
     * when the value has no authority part.
     */
    private static final String KMMO_TCP_TEST_IP = java.net.URI.create(KMApp.getHost("shop")).getHost();
    private static final String KMMO_TCP_DEMO_IP = java.net.URI.create(KMApp.getHost("shop")).getHost();
    public static String KAMP_TCP_HOST ="";
    /**
     * Replaced by the configured "tcp.port" value once initApiHeader runs.
     */
    public static int KAMP_TCP_PORT = 10020;

    public static String SERROR_ADDRESS = ""; //异常收集接口地址
    public static String KAMO_GET_ADDRESS = "";     //Get请求地址
    public static String KAMO_POST_ADDRESS = "";    //Post请求地址

    public enum App_Type{
        TEST, DEMO, NORMAL
    }

    /**
     * 初始化Api Header配置.
     *
     * @param type 需要配置的type
     */
    public static void initApiHeader(App_Type type){
        // Switching on a null type throws NullPointerException.
        switch (type){
            case TEST:
                SERROR_ADDRESS = TEST_ADDRESS;
                KAMO_GET_ADDRESS = KAMO_TEST_GET_ADDRESS;
                KAMO_POST_ADDRESS = KAMO_TEST_POST_ADDRESS;
                PUSH_HOST = PUSH_TEST_ADDRESS;
                KAMP_TCP_HOST = KMMO_TCP_TEST_IP;
                KAMP_TCP_PORT = TEST_PORT;
                break;
            case DEMO:
                SERROR_ADDRESS = DEMO_ADDRESS;
                KAMO_GET_ADDRESS = KAMO_DEMO_GET_ADDRESS;
                KAMO_POST_ADDRESS = KAMO_DEMO_POST_ADDRESS;
                PUSH_HOST = PUSH_DEMO_ADDRESS;
                KAMP_TCP_HOST = KMMO_TCP_DEMO_IP;
                KAMP_TCP_PORT = DEMO_PORT;
                // Only DEMO writes OPEN_INVOICE; a later call with TEST or NORMAL leaves it true.
                Constants.OPEN_INVOICE = true;
                break;
            case NORMAL:
                SERROR_ADDRESS = FORMAL_ADDRESS;
                KAMO_GET_ADDRESS = KAMO_FORMAL_GET_ADDRESS;
                KAMO_POST_ADDRESS = KAMO_FORMAL_POST_ADDRESS;
                PUSH_HOST = PUSH_ADDRESS;
                KAMP_TCP_HOST = KMMO_TCP_IP;
                KAMP_TCP_PORT = PORT;
                break;
        }
    }
}
