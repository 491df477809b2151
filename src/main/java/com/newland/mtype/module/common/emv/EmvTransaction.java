package com.newland.mtype.module.common.emv;

/**
 * 一笔 EMV 交易：start 执行到联机请求或脱机结果；需联机时以 online 交上联机结果完成交易；end 结束流程。
 */
public interface EmvTransaction {

	TransactionData start();

	TransactionData online(TransactionDataRequest onlineResult);

	void end(boolean success);
}
