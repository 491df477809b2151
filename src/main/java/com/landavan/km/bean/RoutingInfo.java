package com.landavan.km.bean;

/**
 * Every money value is a string and must be parsed before any arithmetic. Only status_code is
 * numeric.
 */
public class RoutingInfo {

	/**
	 * 流水编号
	 */
	public String account_sn;
	/**
	 * 业务编号(subsequence) 会员号/订单号/退款单号
	 */
	public String order_sn;
	/**
	 * 交易金额Decimal(10,2)
	 */
	public String order_money;
	/**
	 * 交易时间"yyyy-mm-dd hh:mi:ss
	 */
	public String date_time;
	/**
	 * 实收款
	 */
	public String receipts_amount;
	/**
	 * 1:有效消费返佣 2:无效消费返佣 3:退单冲正 4:退单返佣冲正
	 */
	public int status_code;
	/**
	 * 用户佣金（各业务产生佣金）
	 */
	public String user_commission;
	/**
	 * 员工佣金
	 */
	public String emp_commission;
	/**
	 * 服务费
	 */
	public String service_fee;
	/**
	 * 失败原因
	 */
	public String failure_reason;
	/**
	 * 退单编号
	 */
	public String refund_sn;
	/**
	 * 退单金额(单位：元)
	 */
	public String refund_fee;
	/**
	 * 退单服务费(单位：元)
	 */
	public String refund_service_fee;
}
