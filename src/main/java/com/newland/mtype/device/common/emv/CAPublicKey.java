package com.newland.mtype.device.common.emv;

import com.newland.mtype.module.common.emv.Tlv;
import com.newland.mtype.module.common.emv.TlvMessage;

/**
 * 一把 CA 公钥（RID、索引、模、指数、校验值）。
 */
public class CAPublicKey extends TlvMessage {

	@Tlv(tag = 0x9F06)
	private byte[] rid;
	@Tlv(tag = 0x9F22)
	private byte[] index;
	@Tlv(tag = 0xDF05)
	private byte[] expiry;
	@Tlv(tag = 0xDF06)
	private byte[] hashAlgorithm;
	@Tlv(tag = 0xDF07)
	private byte[] keyAlgorithm;
	@Tlv(tag = 0xDF02)
	private byte[] modulus;
	@Tlv(tag = 0xDF04)
	private byte[] exponent;
	@Tlv(tag = 0xDF03)
	private byte[] checksum;

	public CAPublicKey() {
	}

	public CAPublicKey(int index, int hashAlgorithm, int keyAlgorithm, byte[] modulus, byte[] exponent, byte[] checksum,
			String expiry) {
		this.index = new byte[] { (byte) index };
		this.hashAlgorithm = new byte[] { (byte) hashAlgorithm };
		this.keyAlgorithm = new byte[] { (byte) keyAlgorithm };
		this.modulus = modulus;
		this.exponent = exponent;
		this.checksum = checksum;
		this.expiry = expiry == null ? null : expiry.getBytes();
	}

	/** 5 字节的数据为 RID（注册应用提供者标识），其他按 TLV 解入各字段。 */
	@Override
	public void unpack(byte[] data) {
		if (data != null && data.length == 5) {
			rid = data;
		} else {
			super.unpack(data);
		}
	}

	public byte[] getRid() {
		return rid;
	}

	public byte[] getIndex() {
		return index;
	}
}
