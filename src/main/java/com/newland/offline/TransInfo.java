/*
 * A plain holder for one parsed offline transaction: terminal id, amount, formatted time and type
 * label, as filled in by TransRecordParser.parseRecords.
 */
package com.newland.offline;

public class TransInfo {
	private String terminalId;
	/**
	 * The decimal digits parsed from the record, kept as an int with no unit conversion.
	 */
	private int amount;
	private String time;
	private String type;

	public String getTerminalId() {
		return terminalId;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}

	public int getAmount() {
		return amount;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTime() {
		return time;
	}

	@Override
	public String toString() {
		return "TransInfo [trmn=" + terminalId + ", anmout=" + amount + ", type=" + type + ", time=" + time + "]";
	}

}
