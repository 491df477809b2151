/*
 * Holds a settlement summary and its per-type rows, with every amount kept as a string.
 */
package com.landavan.km.bean;

import java.util.ArrayList;

public class YJZDInfo {
	public String date;// 上次结算时间
	public String total_fee;// 当前未结算总金额
	public ArrayList<YJZD> list;

	/**
	 * Non-static, so creating a row needs an enclosing YJZDInfo instance.
	 */
	public class YJZD {
		public int number;// 消费笔数
		public int type;// 消费类型：0在线支付成功，1自提交易，4刷卡交易，6消费撤销，即苹果宝
		public String total_fee;// 消费金额(元)
		public String price;// 到账金额(元)
	}
}
