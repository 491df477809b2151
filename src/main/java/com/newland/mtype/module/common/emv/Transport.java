package com.newland.mtype.module.common.emv;

/**
 * EMV 交易的联机通道：把联机请求的交易数据送往后台，带回联机结果。
 */
public interface Transport {

	TransactionDataRequest sendOnline(TransactionData request);
}
