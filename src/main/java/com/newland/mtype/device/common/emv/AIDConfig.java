/*
 * TLV message holding one AID's parameters as raw byte arrays keyed by @Tlv tags; only the AID has
 * a getter.
 */
package com.newland.mtype.device.common.emv;

import com.newland.mtype.module.common.emv.Tlv;
import com.newland.mtype.module.common.emv.TlvMessage;

/**
 * 一条 AID 参数（应用标识、版本、TAC、最低限额等）。
 */
public class AIDConfig extends TlvMessage {

	@Tlv(tag = 0x9F06)
	private byte[] aid;
	@Tlv(tag = 0xDF01)
	private byte[] appSelectIndicator;
	@Tlv(tag = 0x9F09)
	private byte[] appVersionNumber;
	@Tlv(tag = 0xDF11)
	private byte[] tacDefault;
	@Tlv(tag = 0xDF12)
	private byte[] tacOnline;
	@Tlv(tag = 0xDF13)
	private byte[] tacDenial;
	@Tlv(tag = 0x9F1B)
	private byte[] terminalFloorLimit;

	/**
	 * Package-private constructor that Codec.decode reaches through setAccessible.
	 */
	AIDConfig() {
	}

	public byte[] getAid() {
		return aid;
	}
}
