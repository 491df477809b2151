package com.newland.mtype.module.common.emv;

import com.newland.mtype.util.ByteUtils;

/**
 * EMV 交易数据：设备在交易各阶段返回的标签。执行结果 DF75：0 请求联机，1 批准，2 拒绝，3 降级，5 需选应用，
 * 15 非接需联机，其他为设备的错误码。DF7A 为相关数据（联机请求时为 55 域 TLV，结束时为“1 字节长度 + 数据”排列的
 * TC 与脚本结果），DF7B 为 KSN 块（PBOC KSN 8 字节、2 字节保留、磁道 KSN 8 字节），DF7E 为加密的二磁道，
 * DF7F 为脱机交易日志。
 */
public class TransactionData extends TlvMessage {

	@Tlv(tag = 0xDF75)
	private int executeResult;
	@Tlv(tag = 0xDF7A)
	private byte[] relatedData;
	@Tlv(tag = 0xDF7B)
	private byte[] ksn;
	@Tlv(tag = 0xDF7E)
	private byte[] encryptedTrack2;
	@Tlv(tag = 0xDF7F)
	private byte[] transactionLog;
	@Tlv(tag = 0x9F26)
	private byte[] appCryptogram;
	@Tlv(tag = 0x9F27)
	private byte[] cryptogramInformationData;
	@Tlv(tag = 0x9F10)
	private byte[] issuerApplicationData;
	@Tlv(tag = 0x9F37)
	private byte[] unpredictableNumber;
	@Tlv(tag = 0x9F36)
	private byte[] appTransactionCounter;
	@Tlv(tag = 0x95)
	private byte[] terminalVerificationResults;
	@Tlv(tag = 0x9B)
	private byte[] transactionStatusInformation;
	@Tlv(tag = 0x9A)
	private byte[] transactionDate;
	@Tlv(tag = 0x9C)
	private int transactionType;
	@Tlv(tag = 0x9F02)
	private String amountAuthorisedNumeric;
	@Tlv(tag = 0x5F2A)
	private byte[] transactionCurrencyCode;
	@Tlv(tag = 0x82)
	private byte[] applicationInterchangeProfile;
	@Tlv(tag = 0x9F1A)
	private byte[] terminalCountryCode;
	@Tlv(tag = 0x9F33)
	private byte[] terminalCapabilities;
	@Tlv(tag = 0x9F34)
	private byte[] cvmResults;
	@Tlv(tag = 0x84)
	private byte[] dedicatedFileName;
	@Tlv(tag = 0x4F)
	private byte[] applicationIdentifier;
	@Tlv(tag = 0x50)
	private byte[] applicationLabel;
	@Tlv(tag = 0x5A)
	private byte[] pan;
	@Tlv(tag = 0x5F34)
	private byte[] panSequenceNumber;
	@Tlv(tag = 0x57)
	private byte[] track2EquivalentData;
	@Tlv(tag = 0x5F24)
	private byte[] expirationDate;
	@Tlv(tag = 0x9F6C)
	private byte[] cardTransactionQualifiers;
	@Tlv(tag = 0x9F79)
	private String ecBalance;
	@Tlv(tag = 0x9F77)
	private String ecBalanceLimit;
	@Tlv(tag = 0x9F78)
	private String singleTransactionLimit;
	@Tlv(tag = 0x8A)
	private byte[] authorisationResponseCode;

	private static String hex(byte[] data) {
		return data == null ? null : ByteUtils.toHexString(data);
	}

	public Integer getExecuteResult() {
		return executeResult;
	}

	public byte[] getRelatedData() {
		return relatedData;
	}

	public byte[] getKsn() {
		return ksn;
	}

	public byte[] getEncryptedTrack2() {
		return encryptedTrack2;
	}

	public byte[] getTransactionLog() {
		return transactionLog;
	}

	/** 卡号（去掉补位的 F）。 */
	public String getPan() {
		String p = hex(pan);
		return p == null ? null : p.replace("F", "");
	}

	public String getCardSequenceNumber() {
		return hex(panSequenceNumber);
	}

	public String getAppCryptogram() {
		return hex(appCryptogram);
	}

	public byte[] getCryptogramInformationData() {
		return cryptogramInformationData;
	}

	public String getIad() {
		return hex(issuerApplicationData);
	}

	public String getUnpredictableNumber() {
		return hex(unpredictableNumber);
	}

	public String getAtc() {
		return hex(appTransactionCounter);
	}

	public String getTvr() {
		return hex(terminalVerificationResults);
	}

	public String getTsi() {
		return hex(transactionStatusInformation);
	}

	public String getAip() {
		return hex(applicationInterchangeProfile);
	}

	public String getTerminalCapabilities() {
		return hex(terminalCapabilities);
	}

	public String getCvmResults() {
		return hex(cvmResults);
	}

	public String getAid() {
		return hex(applicationIdentifier != null ? applicationIdentifier : dedicatedFileName);
	}

	public byte[] getDedicatedFileName() {
		return dedicatedFileName;
	}

	public byte[] getAppLabel() {
		return applicationLabel;
	}

	public String getAmount() {
		return amountAuthorisedNumeric;
	}

	public String getCountryCode() {
		return hex(terminalCountryCode);
	}

	public String getCurrencyCode() {
		return hex(transactionCurrencyCode);
	}

	public String getExpirationDate() {
		return hex(expirationDate);
	}

	/** 交易日期（9A，YYMMDD）中的月。 */
	public String getTransactionMonth() {
		String d = hex(transactionDate);
		return d == null || d.length() < 4 ? null : d.substring(2, 4);
	}

	/** 交易日期（9A，YYMMDD）中的日。 */
	public String getTransactionDay() {
		String d = hex(transactionDate);
		return d == null || d.length() < 6 ? null : d.substring(4, 6);
	}

	public byte[] getCardTransactionQualifiers() {
		return cardTransactionQualifiers;
	}

	public String getEcBalance() {
		return ecBalance;
	}

	public String getEcBalanceLimit() {
		return ecBalanceLimit;
	}

	public String getSingleTransactionLimit() {
		return singleTransactionLimit;
	}

	public byte[] getTrack2EquivalentData() {
		return track2EquivalentData;
	}

	public int getTransactionType() {
		return transactionType;
	}

	@Override
	public String toString() {
		return "TransactionData[result=" + executeResult + ", pan=" + getPan() + ", amount=" + amountAuthorisedNumeric + "]";
	}
}
