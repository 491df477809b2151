/*
 * Builds the server endpoint URLs as string constants. HTTP_PREFIX keeps only the scheme of the
 * host configured for "shop" and adds "://". The nested DefaultApis joins that prefix with a
 * server address from ApiHeaderConfig and one of two base paths, /cashier_api (BASE_URL) or
 * /app_api (BASE_URL_NEW), before each endpoint path, while the /shop endpoints near the end hang
 * off a second address with nothing prepended. These values come from method calls, so they are
 * computed when the class is first initialized, and touching DefaultApis initializes Apis first.
 * appendParam adds query parameters to a URL buffer that a caller is assembling.
 */
package com.landavan.km.onlinemoney.canyin.conf;

import com.landavan.km.KMApp;
import com.landavan.km.onlinemoney.canyin.app.ApiHeaderConfig;

/**
 * API 请求URL路径
 */
public class Apis {
	public static final String HTTP_PREFIX = java.net.URI.create(KMApp.getHost("shop")).getScheme() + "://";
	/**
	 * Copied as is, with no HTTP_PREFIX, so any scheme must already be part of the PUSH_HOST
	 * value.
	 */
	public static final String FINAL_PUSH_ADDRESS = ApiHeaderConfig.PUSH_HOST;

	/**
	 * Each full URL here is HTTP_PREFIX + SERVER_ADDRESS + base path + endpoint path; for example
	 * ORDER_COLLECTION_URL becomes HTTP_PREFIX + SERVER_ADDRESS + "/app_api/order/addorder".
	 * Changing SERVER_ADDRESS or a base path moves every endpoint built on it.
	 */
	public static class DefaultApis {
		public static final String SERVER_ADDRESS =  ApiHeaderConfig.SERROR_ADDRESS;
		/**
		 * Unlike SERVER_ADDRESS, which is always joined to HTTP_PREFIX, this address is used bare
		 * by the /shop endpoints.
		 */
		public static final String SH_SERVER_ADDRESS = ApiHeaderConfig.KAMO_GET_ADDRESS;
		// 默认apis基路径
		public static final String BASE_URL = HTTP_PREFIX + SERVER_ADDRESS + "/cashier_api";
		/**
		 * Both base paths are in use side by side, so the base an endpoint constant is built on
		 * decides which server path it calls; moving a constant from BASE_URL to BASE_URL_NEW
		 * changes the request target.
		 */
		public static final String BASE_URL_NEW = HTTP_PREFIX + SERVER_ADDRESS + "/app_api";
		/************************************
		 * 账号密码登录
		 */
		public static final String ADMIN_LOGIN_URL = BASE_URL_NEW + "/user/login";

		/**************************************
		 * 订单接口
		 ***********************************
		 */
		public static final String DOWNLOAD_ORDER_MAIN = BASE_URL + "/order/getordermain"; // 下载订单接口(点餐)
		/**
		 * The detail download uses BASE_URL_NEW, unlike the main-order, set-meal, category and
		 * activity downloads around it.
		 */
		public static final String DOWNLOAD_ORDER_DETAIL = BASE_URL_NEW + "/order/getorderdetail"; // 下载订单明细表接口(点餐)
		public static final String DOWN_SETMEAL = BASE_URL + "/order/getsetmeal"; // 下载套餐接口(点餐)
		public static final String DOWN_FOOD_TYPE = BASE_URL + "/order/getcategory"; // 下载点餐界面的菜品类型
		public static final String DOWN_ACTIVITY = BASE_URL + "/order/getactivity"; // 下载优惠券
		//下载菜品分类接口
		public static final String GETCATEGORY = BASE_URL_NEW + "/order/getcategory";
		 // 下载所有菜品接口
		public static final String QUERY_ALL_FOOD = BASE_URL_NEW + "/order/getallfood";
		//获取普通菜品
		public static final String GETFOOD = BASE_URL_NEW + "/order/getfood";
		//下载所有套餐接口
		public static final String GETSETMEAL = BASE_URL_NEW + "/order/getsetmeal";
		//下载活动接口
		public static final String GETACTIVITY = BASE_URL_NEW + "/order/getactivity";
		/**
		 * Resolves to the same URL as GETFOOD. GETCATEGORY, GETSETMEAL and GETACTIVITY reuse the
		 * paths of DOWN_FOOD_TYPE, DOWN_SETMEAL and DOWN_ACTIVITY, but under /app_api instead of
		 * /cashier_api.
		 */
		public static final String DOWN_FOOD = BASE_URL_NEW + "/order/getfood";
		
		public static final String ADD_DISHES_SETMEAL = BASE_URL_NEW + "/food/addsetmeal"; // 添加套餐
		public static final String UPDATE_DISHES_SETMEAL = BASE_URL_NEW + "/food/updatesetmeal"; // 更新套餐
		public static final String DELETE_DISHES_SETMEAL = BASE_URL_NEW + "/food/deletesetmeal"; // 删除套餐
		
		public static final String DOWNLOAD_DISHES_SETMEAL = BASE_URL_NEW + "/food/getsetmeal"; // 下载套餐
		public static final String QUERY_ONE_SETMEAL = BASE_URL_NEW + "/food/getsinglesetmeal"; // 查询一个套餐详情
		public static final String QUERY_ONE_PACKAGE = BASE_URL_NEW + "/food/getdetailinfo"; // 查询一个菜品详情
		
		public static final String DOWNLOAD_REASON = BASE_URL + "/basedata/downreason"; // 来源/原因数据下载
		/**
		 * Stops at the server root with a trailing slash and no base path, so callers append the
		 * whole path themselves.
		 */
		public static final String DOWNLOAD_DISHES_PRI = HTTP_PREFIX + SERVER_ADDRESS + "/"; // 下载菜品信息

		/**
		 * 点餐页的退菜，赠菜，改菜
		 */
		public static final String RETURN_FOOD = BASE_URL_NEW + "/order/returnfood"; // 退菜
		public static final String GIVE_FOOD = BASE_URL_NEW + "/order/givefood"; // 赠菜
		public static final String CHANGE_FOOD = BASE_URL_NEW + "/order/changefood"; // 改菜
		public static final String CHANGE_ALL_FOOD = BASE_URL_NEW + "/order/changeallfood"; // 改菜

		public static final String GETSERVICECHARGE = BASE_URL_NEW +"/food/getservicecharge"; //获取服务费
		/**
		 * These three use BASE_URL (/cashier_api), while the service-charge endpoint just above
		 * uses BASE_URL_NEW.
		 */
		public static final java.lang.String GETT_TEA = BASE_URL +"/base/getcovercharge"; //获取茶位费
		public static final java.lang.String UPDATE_TEA = BASE_URL +"/base/updatecovercharge"; //更新茶位费

		public static final java.lang.String GET_UNION_PAY_CODE = BASE_URL +"/order/getunionpaycode"; //获取银联支付码

		public static final String RETURN_FOOD_DETAILS = BASE_URL_NEW + "/order/getdishesdetails";
		public static final String REFUND_DISHES = BASE_URL_NEW + "/order/refunddishes";
		public static final String RETREAT_DISHES = BASE_URL_NEW + "/order/retreatfood"; // 退菜接口

		/**************************************
		 * 订单接口
		 ***********************************
		 */
		public static final String ORDER_COLLECTION_URL = BASE_URL_NEW + "/order/addorder"; // 下单接口
		public static final String OPEN_TABLE = BASE_URL_NEW + "/order/opentable"; // 开台接口
		//获取餐台区域接口
		public static final String GETTABLEAREA = BASE_URL_NEW + "/base/gettablearea";
		public static final String FINISH_TABLE_ORDER = BASE_URL_NEW + "/order/cleartable";  //清台接口
		public static final java.lang.String PAYMENTORDER = BASE_URL_NEW+ "/order/paymentorder";
		public static final java.lang.String PAYEDTORDER = BASE_URL_NEW+ "/order/getCashierOrder";
		/**
		 * Also on /cashier_api, unlike PAYMENTORDER and PAYEDTORDER next to it.
		 */
		public static final java.lang.String UPDATAORDER = BASE_URL + "/order/cashierpayrecord"; //更新单子到Kamo服务器，并刷新历史订单
		/*************************************
		 * 订单支付
		 ************************************** 
		 */
		public static final String ORDER_PAY_URL = BASE_URL_NEW + "/order/payment";
		
		/*************************************
		 * 交易相关
		 ************************************** 
		 */
		public static final String GET_TICKINFO = BASE_URL_NEW + "/base/getreceipt"; // 获取交易小票信息
		public static final String UPDATE_TICKINFO = BASE_URL_NEW + "/base/updatereceipt"; // 更新交易小票信息
		
		/*************************************
		 * 分单显示相关
		 ************************************** 
		 */
		public static final String GETISPLITRECEIPT = BASE_URL_NEW + "/base/getisplitreceipt"; // 获取是否分单显示信息
		public static final String UPDATESPLITRECEIPT = BASE_URL_NEW + "/base/updateisplitreceipt"; // 更新是否分单显示信息
		
		public static final String CHECKISTAG = BASE_URL_NEW + "/print/checkistag";
		/*************************************
		 * 打印设备
		 ************************************** 
		 */
		public static final String DOWNLOAD_EQUIP = BASE_URL_NEW + "/print/getequipment"; // 下载设备信息
		public static final String DOWNLOAD_EQUIP_DETAIL = BASE_URL_NEW + "/print/getsingleequipment"; // 下载设备信息详情
		public static final String QUERY_EQUIP_DETAIL = BASE_URL_NEW + "/print/getequipmentattribute"; // 查询新增设备详情
		public static final String ADD_EQUIP = BASE_URL_NEW + "/print/addequipment"; // 新增打印设备
		public static final String UP_EQUIP = BASE_URL_NEW + "/print/updateequipment"; // 更新打印设备
		public static final String DELETE_EQUIP = BASE_URL_NEW + "/print/deleteequipment"; // 删除打印设备信息
		
		public static final String SEND_PRINT = BASE_URL_NEW + "/print/sendprint"; // 发送打印
		public static final String SHOP_LOCAL_ADDRESS = BASE_URL_NEW + "/base/updateaddress"; // 更新商户地理位置
		
		/*************************************
		 * 查询电子票据设置信息
		 */
		public static final String QUERY_INVOICE_SETTING=BASE_URL_NEW+"/invoice/get";
		/*************************************
		 * 更新商家电子票据配置信息
		 */
		public static final String UPDATA_INVOICE_CONFIG=BASE_URL_NEW+"/invoice/set";
		/*************************************
		 * 查询商家信息
		 */
		public static final String QUERY_INVOICE_DETAILS=BASE_URL_NEW+"/invoice/getdetail";
		/*************************************
		 * 查询电子所有开票
		 */
		public static final String QUERY_INVOICE_ORDER_ALL=BASE_URL_NEW+"/invoice/getallorder";
		
		public static final String DOWNLOAD_SET_QUERY = BASE_URL_NEW + "/base/getlineUp";
		
		public static final String UPDATE_SET_QUERY = BASE_URL_NEW + "/base/updatelineup";
		/*************************************
		 * 报表相关
		 ************************************** 
		 */
		public static final String DOWNLOAD_TRADES = BASE_URL_NEW + "/report/getorderreport"; // 获取交易记录列表
		public static final String DOWNLOAD_TRADES_DETAIL = BASE_URL_NEW + "/report/getorderdetailreport"; // 获取交易记录详情
		public static final String EXPORT_REPORT = BASE_URL_NEW + "/report/exportreport"; // 交易记录导出
		
		
		/*************************************
		 * 退款申请相关接口 URL
		 ************************************** 
		 */
		public static final String ORDER_REFUND = BASE_URL_NEW + "/order/refund"; // 退款
		public static final String GET_CONFIRM_REFUND = BASE_URL_NEW + "/order/getconfirmrefund";  //获取退款申请订单列表


		/*************************************
		 * 自由店小程序URL
		 ************************************** 
		 */
		public static final String GOODSDEATIL = SH_SERVER_ADDRESS + "/shop/GetCommodityDeatil"; // 商品详情
		/**
		 * Like GOODSDEATIL, these join SH_SERVER_ADDRESS directly to mixed-case paths, with no
		 * HTTP_PREFIX and no base path.
		 */
		public static final String GOODSPAYSTATUS = SH_SERVER_ADDRESS + "/shop/CommodityDiscontinued"; // 上下架
		public static final String DELETEGOODS = SH_SERVER_ADDRESS + "/shop/DelCommodity"; // 删除商品
		public static final String PRINTGOODS = SH_SERVER_ADDRESS + "/shop/CommodityPrint"; // 打印商品
		public static final String ALLSHOPS = SH_SERVER_ADDRESS + "/shop/GetMerchantShops"; // 查询用户所有店铺
		public static final String TABPRINT = SH_SERVER_ADDRESS + "/shop/SetMicPrinterType"; // 切换微打印商品/插件商品
		public static final String ADDGOODS = SH_SERVER_ADDRESS + "/shop/SaveCommodity"; // 新增/编辑商品
		public static final String SCANGOODS = SH_SERVER_ADDRESS + "/shop/GetGoodsByBarcode"; // 扫码识别商品
		public static final String GOODSTYPE = SH_SERVER_ADDRESS + "/shop/CommodityCategorys"; // 商品分类

		public static final String TAXINFO = SH_SERVER_ADDRESS+"/shop/GetKamoSpbmByName"; // 税
		public static final  String  CHECKNAME= SH_SERVER_ADDRESS + "/shop/CommodityNameIsExist";//组装套餐时
	}

	/**
	 * Shortcut for a parameter that is not the first: writes '&' rather than '?' when the value is
	 * present.
	 */
	protected static void appendParam(StringBuffer sb, String key, String value) {
		appendParam(sb, key, value, false);
	}

	/**
	 * Appends key=value to sb, prefixed by '?' when firstParam is true and by '&' otherwise, with
	 * key and value written exactly as given. Example: starting from "u", (a, 1, true) then (b, 2)
	 * gives "u?a=1&b=2". The flag is not tracked in sb, so if the value passed with firstParam
	 * true is null, nothing is written and the next call still writes '&'.
	 */
	protected static void appendParam(StringBuffer sb, String key,
			String value, boolean firstParam) {
		// A null value drops the whole pair, key included, but an empty string still writes
		// "key=".
		if (value != null) {
			sb.append(firstParam ? "?" : "&");
			sb.append(key);
			sb.append("=");
			sb.append(value);
		}
	}
}
