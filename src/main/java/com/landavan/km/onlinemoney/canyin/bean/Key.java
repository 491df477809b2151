/*
 * Collects string key names shared across the app, covering shop, merchant, cashier, template,
 * order and seller tax settings. Each constant holds only its literal value, and the code that
 * reads a key decides how it is used. No two constants share a value.
 */
package com.landavan.km.onlinemoney.canyin.bean;

public class Key {
	
	/**
	 * Only RULE is final; every other constant is a mutable public static field, so an assignment
	 * anywhere changes the key that all later readers see in the same process.
	 */
	public static final String RULE = "rule";
	
	public static String        TABLE_TOGE       = "table_toge";
	
	public static String        TYPE             = "type";
	
	public static String        ID               = "id";
	
	public static String        TABLE_TYPE       = "is_table";
	
	public static String        CHSHIER_LOGIN_TIME = "login_time";
	
	public static String        EQUIPMENT_TYPE   = "is_equipment";
	//就餐人数
	public static String        DINING_TYPE      = "is_dining";
	
	/**
	 * Distinct from DISHES_TYPE1 below: the two names map to different strings and so never match
	 * each other.
	 */
	public static String        DISHES_TYPE      = "is_dishes";
	
	public static String        DISHES_TYPE1     = "dishes_type";
	//桌台列表
	public static String        DESK_TYPE        = "is_desk";
	//营业日期
	public static String        DATE             = "date";
	
	public static String        LAST_CLEAR_TIME  = "last_clean_time";
	
	/**
	 * SHOP_ID, MERCHANT_ID, ACCESS_TOKEN and CURRENT_ORDER_ID have values starting with c_, so
	 * they never equal unprefixed keys such as businessId.
	 */
	public static String        SHOP_ID          = "c_shop_id";
	
	public static String        BUSINESS_ID      = "businessId";
	
	public static String        MERCHANT_ID      = "c_merchantid";
	//token
	public static String        ACCESS_TOKEN                  = "c_access_token1";
	//订单id
	public static String        CURRENT_ORDER_ID              = "c_current_order_id";
	//备用金充值
	public static String        IS_CASH_RECECHARGE               = "cash_rececharge";
	
	/**
	 * 发卡方
	 */
	public static String        RECEIVER                      = "receiver";
	/**
	 * 数据
	 */
	public static String        DATA                      = "data";
	/**
	 * 收银员
	 */
	public static String        CURRENT_CASHIER_NAME          = "current_cashier_name";
	/**
	 * 当前用户信息
	 */
	public static String        USER_INFO                     = "user_info";
	/**
	 * 收银员姓名
	 */
	public static String        STAFF_NAME                    = "staff_name";
	/**
	 * 收银员id
	 */
	public static String        STAFF_ID                      = "staff_id";
	/**
	 * 默认模板名称
	 */
	public static String        DEFAYLE_TEMPLATE_NAME         = "default_template_name";
	/**
	 * 默认模板ID
	 */
	public static String        DEFAYLE_TEMPLATE              = "default_template";
	/**
	 * 默认模板开关状态的
	 */
	public static String        DEFAYLE_TEMPLATE_STATE        = "default_template_state";
	
	/**
	 * Declared without the column alignment of its neighbours, but it is the same kind of field:
	 * public, static and reassignable.
	 */
	public static String CODE_EMAIL = "code_email";
	/**
	 * 员工id
	 */
	public static String        EMPLEE_ID                     = "emplee_id";
	/**
	 * 充值原因类型
	 */
	public static String        REASON_TYPE                   = "reason_type";
	/**
	 * 纳税人名称
	 */
	public static String        NSRMC                         = "nsrmc";
	/**
	 * 纳税人识别码
	 */
	public static String        NSRSBH                        = "nsrsbh";
	/**
	 * 销货单位地址
	 */
	public static String        XHDWDZ                        = "xhdwdz";
	/**
	 * 销货单位电话
	 */
	public static String        XHDWDH                        = "xhdwdh";
	/**
	 * 销货单位银行
	 */
	public static String        XHDWYH                        = "xhdwyh";
	/**
	 * 销货单位银行账号
	 */
	public static String        XHDWYHZH                      = "xhdwyhzh";
	
	public static String        SKPH                          = "skph";
	/**
	 * 收费方式
	 */
	public static String        INVOICE_NUMBER                          = "syfs";
}
