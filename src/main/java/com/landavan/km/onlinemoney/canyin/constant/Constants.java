/*
 * Holds fixed values shared across the app: pay-type codes 0 to 5, click, timeout and size limits,
 * price and quantity ceilings, and feature switches. The class has no methods. Every field is
 * static, and three of them (OPEN_INVOICE, CAR_SHOW, TABLE_SIZE) are not final, so any code can
 * change them at run time.
 */
package com.landavan.km.onlinemoney.canyin.constant;

/**
 * 保存常量
 */
public class Constants {
	public static final boolean DEFAULE_MIN_STAND = true;
	public static final int PAY_TYPE_KAMO = 0;
	public static final int PAY_TYPE_ALIPAY = 1;
	public static final int PAY_TYPE_WXPAY = 2;
	public static final int PAY_TYPE_PFPAY = 3;
	public static final int PAY_TYPE_UNIONPAY = 4;
	public static final int PAY_TYPE_CASH = 5;
	public static final int MAX_CLICK_DURCTION = 700;
	public static final int SERVER_MAX_LENTH = Integer.MAX_VALUE;
	public static final int MAX_PAGSIZE = 20;
	/**
	 * Both durations are computed in int arithmetic and then widened to long: 2000 here and
	 * 1,800,000 for the maximum below, well within int range.
	 */
	public static final long SEREEN_SOCET_TIME_OUT = 1000*2;    //无操作时间
	public static final long SEREEN_SOCET_MAX_TIME_OUT = 1000*60*30;//总时长
	public static final float MAX_PRICE = 9999.99f;   //最大金额
	public static final float MAX_NUMBER = 9999.999f;   //最大数量

	public static final boolean CAN_SHOODE_MULITE_MARAND  = true; //可以 支持店内一物多码

	//商家选择支付类型需要对接所设定数据
	public static final boolean IS_SHOW_PLARFORM_CHECK  = false;

	public static final int QRODE_SIZE = 250;
	public static final int TIME_OUT = 1000*20;  //普通请求最大连接超时时间20s
	public static final int MAXT_TIME_OUT = 1000*30;

	public static final boolean is_default_tax_no = true;  //是否使用kamo服务器默认税号


	public static final int LIMIT_NUMBER = 10000;

	public static boolean OPEN_INVOICE = false ; //是否是支持电子发票的县市(false代表无电票功能)
	public static final boolean is_scan_pre = false; //是否需要支付前扫码
	public static boolean CAR_SHOW = false ; //是否显示车位号
	public static final int BATCH_MAX = 8; //批量打印的最大份数
	public static int TABLE_SIZE = 9; //背景一排几个
	//下面请求wap时的参数
	public static final String APP_ID = "YOUR_APP_ID";
	/** 是否需要覆盖数据库 */
	public final static boolean NEED_COVER_DATA = true;
}
