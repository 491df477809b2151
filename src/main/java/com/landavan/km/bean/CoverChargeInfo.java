package com.landavan.km.bean;

public class CoverChargeInfo {
	public String date;// 充值消费时间
	public String name;// "name": "QQ",                 //充值消费渠道名称
	/**
	 * 0 means recharge and 1 means consumption. No other values are listed.
	 */
	public int type;// "type": 0, // :  0 充值 1 消费
	public float total_fee;// "total_fee": 0, //订单总金额
	public float service_fee; //"service_fee":0,    // 交易手续费
	// (-表示支出，+表示收入)
	public float return_fee;// "return_fee":0  //交易返点
}
