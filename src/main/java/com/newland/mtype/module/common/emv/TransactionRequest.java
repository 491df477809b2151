package com.newland.mtype.module.common.emv;

/**
 * EMV 交易流程的回调：由 {@link EmvDevice#createTransaction} 传入，交易各阶段由 {@link EmvTransaction} 调用。
 */
public interface TransactionRequest {

	/** 卡片有多个应用，需选择。 */
	void onRequestSelectApplication(EmvTransaction transaction, TransactionData data);

	/** 流程出错（超时为 ProcessTimeoutException）。 */
	void onError(EmvTransaction transaction, Exception exception);

	/** 需降级（改刷磁条）。 */
	void onFallback(TransactionData data);

	/** 流程结束：success 是否批准，online 是否经过了联机。 */
	void onFinished(boolean success, TransactionData data, boolean online);

	/** 需要联机：以 {@link EmvTransaction#online} 交上联机结果。 */
	void onRequestOnline(EmvTransaction transaction, TransactionData data);
}
