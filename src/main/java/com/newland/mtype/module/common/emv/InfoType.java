package com.newland.mtype.module.common.emv;

/**
 * EMV 信息类型（1C09 查询），按序号编码为 1 字节。
 */
public enum InfoType {
	/** 交易日志 */
	TRANSACTION_LOG,
	/** 电子现金余额 */
	EC_BALANCE,
	/** 圈存日志 */
	LOAD_LOG
}
