/*
 * Holds the fields of an EMV tag request, and each field is tied to a tag by its @Tlv annotation.
 * The setters only assign values, so unset fields keep Java defaults: null for objects and 0 for
 * ints.
 */
package com.newland.driver.module.emv;

import com.newland.mtype.module.common.emv.Tlv;
import com.newland.mtype.module.common.emv.TlvMessage;

public class EmvTagRequest extends TlvMessage{

	@Tlv(tag = 0x9f02)
	private String amountAuthorisedNumeric;

	/**
	 * TransRequestBuilder sets this field and innerTransactionType to the same value.
	 */
	@Tlv(tag = 0x9c)
	private int transactionType;

	@Tlv(tag = 0xDF7C)
	private int innerTransactionType;

	@Tlv(tag = 0xdf35)
	private byte[] tagsRequired;

	@Tlv(tag = 0xDF74)
	private byte[] onlinePinParams;

	@Tlv(tag = 0x9f66)
	private byte[] extraData;

	public void setTransactionType(int transactionType) {
		this.transactionType = transactionType;
	}

	public void setAmountAuthorisedNumeric(String amountAuthorisedNumeric) {
		this.amountAuthorisedNumeric = amountAuthorisedNumeric;
	}

	public void setExtraData(byte[] extraData) {
		this.extraData = extraData;
	}

	public void setInnerTransactionType(int innerTransactionType) {
		this.innerTransactionType = innerTransactionType;
	}

	public void setTagsRequired(byte[] tagsRequired) {
		this.tagsRequired = tagsRequired;
	}
	
	public void setOnlinePinParams(byte[] onlinePinParams) {
		this.onlinePinParams = onlinePinParams;
	}
}
