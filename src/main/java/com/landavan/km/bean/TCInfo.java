/*
 * Holds commission settings for recharges and member-card spending, plus per-employee level,
 * commission, name, number and card default. The constructor sets only the six settings fields, so
 * the five employee fields stay null until assigned. Amounts and rates are strings, so callers
 * parse them; recharge_commission_type tells which of money or recharge_commission applies.
 */
package com.landavan.km.bean;

public class TCInfo {

	/**
	 * 状态 1：启用 0： 禁用
	 */
	public int enable;
	/**
	 * 充值提成类型 1:提成金额 2:提成百分比
	 */
	public int recharge_commission_type;
	/**
	 * 充值提成金额
	 */
	public String money;
	/**
	 * 充值提成比例
	 */
	public String recharge_commission;
	/**
	 * 是否会员卡消费提成(1:开启 0:禁用)
	 */
	public int is_vipcard_commission;
	/**
	 * 会员卡消费提成（员工默认）
	 */
	public String vipcard_commission;
	/**
	 * 提成级别
	 */
	public String cz;
	/**
	 * 提成
	 */
	public String commission;
	/**
	 * 员工真实姓名
	 */
	public String real_name;
	/**
	 * 员工编号
	 */
	public String emp_no;
	/**
	 * 会员卡默认提成（员工提成级别默认）
	 */
	public String vip_card;

	public TCInfo(int enable, int recharge_commission_type, String money,
			String recharge_commission, int is_vipcard_commission,
			String vipcard_commission) {
		super();
		this.enable = enable;
		this.recharge_commission_type = recharge_commission_type;
		this.money = money;
		this.recharge_commission = recharge_commission;
		this.is_vipcard_commission = is_vipcard_commission;
		this.vipcard_commission = vipcard_commission;
	}

}
