package com.newland.mtype.module.common.emv;

/**
 * 联机结果（1C06）：发卡行应答码、授权码、发卡行认证数据与脚本。
 */
public class TransactionDataRequest extends TlvMessage {

	@Tlv(tag = 0x8A)
	private byte[] authorisationResponseCode;
	@Tlv(tag = 0x89)
	private byte[] authorisationCode;
	@Tlv(tag = 0x91)
	private byte[] issuerAuthenticationData;
	@Tlv(tag = 0x71)
	private byte[] issuerScript1;
	@Tlv(tag = 0x72)
	private byte[] issuerScript2;
	/** 联机是否成功：1 成功，0 联机失败 */
	@Tlv(tag = 0xDF76)
	private int onlineResult;

	public void setAuthorisationResponseCode(byte[] authorisationResponseCode) {
		this.authorisationResponseCode = authorisationResponseCode;
	}

	public void setAuthorisationCode(byte[] authorisationCode) {
		this.authorisationCode = authorisationCode;
	}

	public void setIssuerAuthenticationData(byte[] issuerAuthenticationData) {
		this.issuerAuthenticationData = issuerAuthenticationData;
	}

	public void setIssuerScript1(byte[] issuerScript1) {
		this.issuerScript1 = issuerScript1;
	}

	public void setIssuerScript2(byte[] issuerScript2) {
		this.issuerScript2 = issuerScript2;
	}

	public void setOnlineResult(int onlineResult) {
		this.onlineResult = onlineResult;
	}
}
