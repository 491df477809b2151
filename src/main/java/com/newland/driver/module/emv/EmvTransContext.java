/*
 * Holds the transaction context that EmvCommands.sendRequest wraps in a TransactionCmd. Each field
 * is tied to an EMV tag through @Tlv, and the setters only assign values. toString prints every
 * field and expands the byte arrays.
 */
package com.newland.driver.module.emv;

import com.newland.mtype.module.common.emv.Tlv;
import com.newland.mtype.module.common.emv.TlvMessage;

import java.util.Arrays;

public class EmvTransContext extends TlvMessage{

	/**
	 * Both amounts are kept as strings and are not checked or formatted here.
	 */
	@Tlv(tag=0x9f02)
	private String amountAuthorisedNumeric;
	
	@Tlv(tag=0x9f03)
	private String amountOtherNumeric;
	
	@Tlv(tag=0x9c)
	private int transactionType;

	@Tlv(tag=0xDF7C)
	private int innerTransactionType;
	
	@Tlv(tag=0xDF70)
	private int mediaType;
	
	@Tlv(tag=0xDF71)
	private int pbocTransStep;
	
	@Tlv(tag=0xDF72)
	private int forceOnline;
	
	@Tlv(tag=0xDF73)
	private int acctSelectedIndicator;
	
	@Tlv(tag=0xDF74)
	private byte[] onlinePinParams;

	@Tlv(tag=0xdf35)
	private byte[] tagsRequired;
	
	@Tlv(tag=0xDF74)
	private byte[] flowNo;
	
	public void setTransactionType(int transactionType) {
		this.transactionType = transactionType;
	}
	
	public void setAmountAuthorisedNumeric(String amountAuthorisedNumeric) {
		this.amountAuthorisedNumeric = amountAuthorisedNumeric;
	}
	
	public void setOnlinePinParams(byte[] onlinePinParams) {
		this.onlinePinParams = onlinePinParams;
	}
	
	public void setMediaType(int mediaType) {
		this.mediaType = mediaType;
	}
	
	public void setAmountOtherNumeric(String amountOtherNumeric) {
		this.amountOtherNumeric = amountOtherNumeric;
	}
	
	public void setTagsRequired(byte[] tagsRequired) {
		this.tagsRequired = tagsRequired;
	}
	
	public void setPbocTransStep(int pbocTransStep) {
		this.pbocTransStep = pbocTransStep;
	}
	
	public void setFlowNo(byte[] flowNo) {
		this.flowNo = flowNo;
	}
	
	public void setForceOnline(int forceOnline) {
		this.forceOnline = forceOnline;
	}

	public void setInnerTransactionType(int innerTransactionType) {
		this.innerTransactionType = innerTransactionType;
	}
	
	/**
	 * Arrays.toString prints a null array as "null", so unset byte fields appear that way instead
	 * of failing.
	 */
	@Override
	public String toString() {
		return "EmvTransContext [amountAuthorisedNumeric="
				+ amountAuthorisedNumeric + ", amountOtherNumeric="
				+ amountOtherNumeric + ", transactionType=" + transactionType
				+ ", innerTransactionType=" + innerTransactionType
				+ ", mediaType=" + mediaType + ", pbocTransStep="
				+ pbocTransStep + ", forceOnline=" + forceOnline
				+ ", acctSelectedIndicator=" + acctSelectedIndicator
				+ ", onlinePinParams=" + Arrays.toString(onlinePinParams)
				+ ", tagsRequired=" + Arrays.toString(tagsRequired)
				+ ", flowNo=" + Arrays.toString(flowNo)
				+ "]";
	}
}
