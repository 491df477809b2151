package com.newland.mtype.module.common.emv;

/**
 * EMV 交易数据：设备在交易各阶段返回的标签（应用密文、终端验证结果、卡号、二磁等价数据、执行结果等）。
 */
public class TransactionData extends TlvMessage {

	/** 执行结果：0 联机请求，1 脱机批准，2 拒绝，3 终止，4 降级，5 需选应用 */
	@Tlv(tag = 0xDF75)
	private int executeResult;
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
	@Tlv(tag = 0x84)
	private byte[] dedicatedFileName;
	@Tlv(tag = 0x5A)
	private byte[] pan;
	@Tlv(tag = 0x5F34)
	private byte[] panSequenceNumber;
	@Tlv(tag = 0x57)
	private byte[] track2EquivalentData;
	@Tlv(tag = 0x5F24)
	private byte[] expirationDate;
	@Tlv(tag = 0x9F79)
	private String ecBalance;
	@Tlv(tag = 0x8A)
	private byte[] authorisationResponseCode;
	@Tlv(tag = 0xDF31)
	private byte[] scriptResult;

	public int getExecuteResult() {
		return executeResult;
	}

	public byte[] getAppCryptogram() {
		return appCryptogram;
	}

	public byte[] getCryptogramInformationData() {
		return cryptogramInformationData;
	}

	public byte[] getTerminalVerificationResults() {
		return terminalVerificationResults;
	}

	public byte[] getPan() {
		return pan;
	}

	public byte[] getPanSequenceNumber() {
		return panSequenceNumber;
	}

	public byte[] getTrack2EquivalentData() {
		return track2EquivalentData;
	}

	public byte[] getExpirationDate() {
		return expirationDate;
	}

	public String getEcBalance() {
		return ecBalance;
	}

	public byte[] getAuthorisationResponseCode() {
		return authorisationResponseCode;
	}

	public byte[] getScriptResult() {
		return scriptResult;
	}

	public String getAmountAuthorisedNumeric() {
		return amountAuthorisedNumeric;
	}

	public int getTransactionType() {
		return transactionType;
	}
}
