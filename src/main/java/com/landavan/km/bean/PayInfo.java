/*
 * Holds payment request parameters as public strings, with a BizContent inner class for order
 * content fields.
 */
package com.landavan.km.bean;

public class PayInfo {
	
	public String method;
	public String charset;
	/**
	 * biz_content is kept as a String, and no field of PayInfo has the BizContent type.
	 */
	public String biz_content;
	public String sign_type;
	public String sign;
	public String timestamp;
	public String notify_url;
	public String version;
	
	public String noncestr;
	public String partnerid;
	public String prepayid;
	public String pack;
	public String para;
	public String appid;
	
	/**
	 * A non-static inner class, so creating one needs a PayInfo instance, e.g. info.new
	 * BizContent().
	 */
	public class BizContent {
		public String product_code;
		public String subject;
		public String out_trade_no;
		public String timeout_express;
		public String total_amount;
		
	}

}
