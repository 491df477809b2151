package com.newland.mtype.module.common.emv;

import com.newland.mtype.DeviceModule;
import com.newland.mtype.device.common.emv.CAPublicKey;

/**
 * EMV 模块：交易、AID 与 CA 公钥参数、EMV 信息查询。
 */
public interface EmvDevice extends DeviceModule {

	EmvTransaction createTransaction(TransactionRequest request);

	void queryAids();

	void setParams(byte[] params);

	void setParamsWithMode(byte[] data, CAPublicKey key);

	byte[] getInfo(InfoType type);

	void setKeys(byte[] params);

	void writeData(byte[] data);

	boolean isOnline();

	void writeBlock(byte[] data);

	boolean isPresent();
}
