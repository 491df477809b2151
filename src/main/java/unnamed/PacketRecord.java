/*
 * Mutable bean for one AID parameter record; each field has its own setter, while only aid and
 * aidLength also have getters. Single-byte values use byte, multi-byte values use byte arrays, and
 * aidLength is an int kept apart from the aid array.
 */
package unnamed;

/**
 * 一条 AID 参数记录（下载到 U-API EMV 内核）。
 */
public class PacketRecord {

	private byte[] aid;
	/**
	 * Nothing here ties aidLength to aid.length, so a caller setting one must set the other to
	 * match.
	 */
	private int aidLength;
	private byte selectIndicator;
	private byte[] appVersion;
	private byte[] tacDefault;
	private byte[] tacOnline;
	private byte[] tacDenial;
	/**
	 * Limits and thresholds are raw byte arrays; their length and layout are not checked here.
	 */
	private byte[] floorLimit;
	private byte[] threshold;
	/**
	 * Percentages are single Java bytes, which are signed, so a value above 127 reads back
	 * negative.
	 */
	private byte targetPercent;
	private byte maxTargetPercent;
	private byte[] altFloorLimit;
	private byte[] altThreshold;
	private byte altTargetPercent;
	private byte altMaxTargetPercent;
	private byte[] ddol;
	/**
	 * ddolLength, like aidLength, is stored separately from its array and must be kept in step by
	 * the caller.
	 */
	private byte ddolLength;
	private byte[] onlinePin;
	private byte[] transLimit;
	private byte[] cvmLimit;
	private byte[] clFloorLimit;
	private byte[] clTransLimit;
	private byte[] currencyCode;
	private byte[] countryCode;

	public byte[] getAid() {
		return aid;
	}

	public void setAid(byte[] aid) {
		// Stores the caller's array reference, not a copy, so later changes to that array show
		// through here; every array setter behaves the same way.
		this.aid = aid;
	}

	public int getAidLength() {
		return aidLength;
	}

	public void setAidLength(int aidLength) {
		this.aidLength = aidLength;
	}

	public void setSelectIndicator(byte selectIndicator) {
		this.selectIndicator = selectIndicator;
	}

	public void setAppVersion(byte[] appVersion) {
		this.appVersion = appVersion;
	}

	public void setTacDefault(byte[] tacDefault) {
		this.tacDefault = tacDefault;
	}

	public void setTacOnline(byte[] tacOnline) {
		this.tacOnline = tacOnline;
	}

	public void setTacDenial(byte[] tacDenial) {
		this.tacDenial = tacDenial;
	}

	public void setFloorLimit(byte[] floorLimit) {
		this.floorLimit = floorLimit;
	}

	public void setThreshold(byte[] threshold) {
		this.threshold = threshold;
	}

	public void setTargetPercent(byte targetPercent) {
		this.targetPercent = targetPercent;
	}

	public void setMaxTargetPercent(byte maxTargetPercent) {
		this.maxTargetPercent = maxTargetPercent;
	}

	public void setAltFloorLimit(byte[] altFloorLimit) {
		this.altFloorLimit = altFloorLimit;
	}

	public void setAltThreshold(byte[] altThreshold) {
		this.altThreshold = altThreshold;
	}

	public void setAltTargetPercent(byte altTargetPercent) {
		this.altTargetPercent = altTargetPercent;
	}

	public void setAltMaxTargetPercent(byte altMaxTargetPercent) {
		this.altMaxTargetPercent = altMaxTargetPercent;
	}

	public void setDdol(byte[] ddol) {
		this.ddol = ddol;
	}

	public void setDdolLength(byte ddolLength) {
		this.ddolLength = ddolLength;
	}

	public void setOnlinePin(byte[] onlinePin) {
		this.onlinePin = onlinePin;
	}

	public void setTransLimit(byte[] transLimit) {
		this.transLimit = transLimit;
	}

	public void setCvmLimit(byte[] cvmLimit) {
		this.cvmLimit = cvmLimit;
	}

	public void setClFloorLimit(byte[] clFloorLimit) {
		this.clFloorLimit = clFloorLimit;
	}

	public void setClTransLimit(byte[] clTransLimit) {
		this.clTransLimit = clTransLimit;
	}

	public void setCurrencyCode(byte[] currencyCode) {
		this.currencyCode = currencyCode;
	}

	public void setCountryCode(byte[] countryCode) {
		this.countryCode = countryCode;
	}
}
