/*
 * Holds the shared string keys, plus a few int codes, that other code uses to store and pass
 * values such as tokens, shop and employee details, Bluetooth settings and business hours. Every
 * member is a public static field, so it is read without an instance. Most are not final, so a
 * value assigned at run time is seen by every reader after that. Two keys match only when their
 * string values are equal, whatever the field names say.
 */
package com.landavan.km.bean;

public class Key {

	/**
	 * The stored key is the value "access_token1", not the field name; ACCESS_TOKEN_C below is the
	 * separate value "c_access_token1", so the two never refer to the same entry.
	 */
	public static String ACCESS_TOKEN = "access_token1";
	public static String MERCHANT_ID = "merchant_id";
	public static String BASE_INFO = "base_info";// 基本信息
	public static String DEV_INFO = "dev_info";// 双屏机的顾客端
	public static String EMPLOYEE_INFO = "employee_info";// 员工信息
	public static String SHOP_ID_INFO = "shop_id_info";// 双屏机门店信息
	public static String USER_ID = "user_id";
	public static String AUTH = "auth";
	public static String PASSWORD = "password";
	/**
	 * The comment's number meanings are not checked by any code here; this field only supplies the
	 * key string "software_type".
	 */
	public static String SOFTWARE_TYPE = "software_type";// 判断收银机登录方式
															// ：-1
															// 正式机3;-2正式机5;双屏机3.5;双屏机0=9-->未登录;双屏机-1=99-->已登录;收银机8;收银机0=89-->已登录;=20(第一次登录时也都为20)
															// 会员=50
	 
	// 正式机(3.5/2.5,5双屏机,7平板,8手机，9未注册手机)//3-强制刷新页面-未取消任务
//	android 双屏主机：
//	3.5 /2.5寸：3
//	5寸：4
//	7寸：5
//	androi 双屏副机：
//	3.5寸：6
//	5寸：7
//	7寸：8
//	 androi 手机：11
//	 android 平板：12
	
	public static int STATE1 = 0;// 用于接收服务器下发的任务状态
	/**
	 * STATE1 to STATE4 are plain non-final ints, so they cannot serve as switch case labels,
	 * unlike the final TAXECODING_RESULT below.
	 */
	public static int STATE2 = 50;// 通过考据是否是更新的,要更新状态(50)
	public static int STATE3 = 89;//收银机登录成功状态 01秒
	public static int STATE4 = 99;//收银机登录成功状态 1秒
	
	public static String CHSHIER_LOGIN_TIME = "login_time";// 登录时间
	public static String MSG = "msg";// 判断是什么业务消息
	public static String VOLUME = "volume";// 消息音量
	public static String SOUND_OPEN = "sound_open";// 是否打开消息语音播报
	public static String DATA_FORM = "dataFromRegiser";// 判断从哪个页面进入详情页
	public static String BLUETOOTH_MAC = "bluetooth_mac";// 连接的蓝牙
	public static String SHOP_ID = "shop_id";// 收银机门店ID
	/**
	 * Its value differs from SHOP_ID ("shop_id"), so the two keys hold separate values even when
	 * both name a shop id.
	 */
	public static String SHOP_ID_C = "c_shop_id";// 收银机 收银工具客户端--门店id 用于 查询按键，获取费率等
	public static String SHOP_NAME = "shop_name";// 门店名称
	public static String SHOP_ADDRESS = "shop_address";// 门店地址
	public static String SHOP_TEL = "shop_tel";// 门店联系方式
	public static String USER_NAME = "user_name";// 员工名称
	public static String DEV_ID = "dev_id";// 设备ID
	public static String ACCESS_TOKEN_C = "c_access_token1";// 令牌 用签名的公共参数中
															// 收银工具客户端使用
	public static String MERCHANT_ID_C = "c_merchantid";// 商户id 用签名的公共参数中
														// 收银工具客户端使用
	public static String EMPLEE_ID = "emplee_id";// 员工ID
	public static String EMPLEE_NAME = "emplee_name";// 员工名称
	/**
	 * The field is named IP but its key string is "IPAddress"; lookups must go through the value.
	 */
	public static String IP = "IPAddress";// 服务器ip
	public static String INFO = "info";
	public static String TYPE = "type";
	public static String DATA = "data";
	public static String SHOP_LOGO = "logo";
	public static String DATE = "date";
	public static String TIME = "time";
	public static String AUTHORIZATIONCODE = "authorizationCode";
	public static String COMPLETEAMOUNT = "completeAmount";
	public static String MONTH = "month";
	public static String YEAR = "year";
	public static String PHONE = "phone";
	public static String TEXT_JS = "text_js";// 是否过滤广告和小费
	// 银行收款
	public static String BANK_PAY_DEVICE_CODE = "BANK_PAY_DEVICE_CODE";
	public static String BANK_PAY_MCH_ID = "BANK_PAY_MCH_ID";
	public static String RECONNECTION_PSW = "RECONNECTION_PSW";
	/**
	 * These seven keys are final, so they cannot be reassigned at run time and can be used as case
	 * labels in a switch on strings.
	 */
	public static final String BLE_NAME = "ble_name";// 蓝牙名称
	public static final String BLE_ID = "ble_id";// 蓝牙ID
	public static final String SHOUR = "shour";// 开始小时
	public static final String EHOUR = "ehour";// 结束小时
	public static final String SMINU = "sminu";// 开始分钟
	public static final String EMINU = "eminu";// 结束分钟
	public static final String RULE = "rule";// 蓝牙名称规则
	public static String FIRST = "first";//判断收银机第一次打开次数
	
	public static String IS_DISPLAY_BANK_PAY = "is_display_bank_pay";// 接口返回参数
	
	public static String ZXSY_ACCESS_TOKEN = "zxsy_access_token";
	
	 
	public static String MEMBER_LEVEL_TYPE = "member_level_type";
	public static String IS_ADMIN = "is_admin";
	 
	public static String AUDIT = "audit";
	public static String AUDIT_STATUS = "audit_status";
 	public static String ID = "id" ;
	public static String CZ_OK ="cz_ok";
	public static String PHONE_NUM  = "phone_num";//充值时去掉联系人
	  
	public static String PRINT_COPIES  = "print_copies";//打印份数
	public static String LONGITUDE  = "longitude";//经度
	public static String LATITUDE  = "latitude";//纬度
	 
	 /**
	  * 重新登录
	  */
	public static String MOBILE  = "mobile";//直接传联系人电话发送验证码
	 
	/**
	 * As a final int it is a constant expression, so it can appear directly in a switch case.
	 */
	public static final int TAXECODING_RESULT = 1001;// 税控方式
	 
	 public static String IS_CHAIN = "is_chain";//判断收银机是那个程序连锁和智享
	
	 public static String LEVEL = "level"; //等级
	 
	 //更多功能
	 
	 public static String AMOUNT ="amount";
	 
	 public static String NEW_MSG = "new_msg"; //从mainactivity传递过来的更新显示的信息

	 /**
	  * Only the key is defined here; what is stored under "user_info" depends on the code that
	  * writes it.
	  */
	 public static String USER_INFO = "user_info";// 登录用户信息（UserInfo）
	 public static String STIME = "stime";// 营业开始时间
	 public static String ETIME = "etime";// 营业结束时间
	 public static String STATE = "state";
	 public static String TOTAL = "total";
	 public static String GOODS_INFO = "goods_info";
	 
}
