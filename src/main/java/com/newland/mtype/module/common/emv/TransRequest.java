package com.newland.mtype.module.common.emv;

import com.newland.mtype.DeviceModule;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

/**
 * 非接（qPBOC）快速交易：一次指令读出交易数据。
 */
public interface TransRequest extends DeviceModule {

	TransactionData transact(int transactionType, BigDecimal amount, byte[] pinConfig, long timeout, TimeUnit timeUnit,
			String vas, String plaintext, boolean ignoreTrack2Hash);
}
