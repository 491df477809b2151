package com.landavan.km.bean;

public class BountyInfo {
	public int settle_id;// "settle_id": 10, //: 好友编号
	public String date;// : 日期

	/**
	 * Amounts are floats, so sums can show binary rounding. balance and reward_balance are strings
	 * and need parsing first.
	 */
	public float deal_amount;// "deal_amount": 1000, // :总消费
	public float reward_amount;// "reward_amount": 50, // :推荐红包
	public float invalid_amount;// "invalid_amount": 20, // :撤单金额
	public float recommend_reward;// "recommend_reward": 37.5, // : 推荐人持有
	//reward_amount -invalid_amount -recommend_reward
	public float total_amount;// "total_amount": 20330, // : 累计总消费
	public int deal_num;// "deal_num": 10, // : 消费数量
	public int invalid_num;// "invalid_num": 2, // : 撤单数量
	public String balance;// "balance": 90.0, // : 公司持有
	public String reward_balance;// "reward_balance": 11.25, // : 总持有红包(不含本次)
	public String refund_service_fee;//退还手续费
	public String poundage;//结算扣除手续费
}
