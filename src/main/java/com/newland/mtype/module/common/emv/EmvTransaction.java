package com.newland.mtype.module.common.emv;

import java.math.BigDecimal;

/**
 * 一笔 EMV 交易：start 在后台执行到联机请求或结束，结果经 {@link TransactionRequest} 回调；
 * online 交上联机结果完成交易；end 结束流程；cancel 中止。
 */
public interface EmvTransaction {

	void start(int processingCode, int innerTransactionType, BigDecimal amount, String orderId, String identifier,
			boolean forceOnline, byte[] random);

	void online(TransactionDataRequest onlineResult);

	void end();

	void cancel();
}
