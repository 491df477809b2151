package com.newland.mtype.module.common.emv;

/**
 * 联机结果（1C06）：应答码、授权码、联机时的 KSN、发卡行数据（后台返回的 55 域）。
 */
public class TransactionDataRequest extends TlvMessage {

	@Tlv(tag = 0x8A)
	private String authorisationResponseCode;
	@Tlv(tag = 0x89)
	private byte[] authorisationCode;
	@Tlv(tag = 0xDF7B)
	private byte[] ksn;
	@Tlv(tag = 0xDF77)
	private byte[] issuerData;

	public void setAuthorisationResponseCode(String authorisationResponseCode) {
		this.authorisationResponseCode = authorisationResponseCode;
	}

	public void setAuthorisationCode(byte[] authorisationCode) {
		this.authorisationCode = authorisationCode;
	}

	public void setKsn(byte[] ksn) {
		this.ksn = ksn;
	}

	public void setIssuerData(byte[] issuerData) {
		this.issuerData = issuerData;
	}

	@Override
	public String toString() {
		return "TransactionDataRequest[arc=" + authorisationResponseCode + "]";
	}
}
