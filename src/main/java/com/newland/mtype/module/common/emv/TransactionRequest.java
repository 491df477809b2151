package com.newland.mtype.module.common.emv;

import java.math.BigDecimal;

/**
 * 发起一笔 EMV 交易的参数。
 */
public class TransactionRequest {

	private final int transactionType;
	private final int innerTransactionType;
	private final BigDecimal amount;
	private final boolean forceOnline;
	private final byte[] onlinePinParams;
	private final byte[] flowNo;

	public TransactionRequest(int transactionType, int innerTransactionType, BigDecimal amount, boolean forceOnline,
			byte[] onlinePinParams, byte[] flowNo) {
		this.transactionType = transactionType;
		this.innerTransactionType = innerTransactionType;
		this.amount = amount;
		this.forceOnline = forceOnline;
		this.onlinePinParams = onlinePinParams;
		this.flowNo = flowNo;
	}

	public int getTransactionType() {
		return transactionType;
	}

	public int getInnerTransactionType() {
		return innerTransactionType;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public boolean isForceOnline() {
		return forceOnline;
	}

	public byte[] getOnlinePinParams() {
		return onlinePinParams;
	}

	public byte[] getFlowNo() {
		return flowNo;
	}
}
