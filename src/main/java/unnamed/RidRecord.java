/*
 * Plain holder filled by RidListBuilder; arrays are stored as given, so later changes to a passed
 * array show through.
 */
package unnamed;

/**
 * 一把 CA 公钥（下载到 U-API EMV 内核）。
 */
public class RidRecord {

	private byte[] rid;
	/**
	 * Holds one byte, because RidListBuilder keeps only the first byte of the 9F22 value.
	 */
	private byte index;
	private byte[] expiry;
	private byte hashIndicator;
	private byte arithIndicator;
	private byte[] modulus;
	/**
	 * Set to the single byte 3 when the entry has no DF04.
	 */
	private byte[] exponent;
	private byte[] checksum;

	public byte[] getRid() {
		return rid;
	}

	public void setRid(byte[] rid) {
		this.rid = rid;
	}

	public byte getIndex() {
		return index;
	}

	public void setIndex(byte index) {
		this.index = index;
	}

	public void setExpiry(byte[] expiry) {
		this.expiry = expiry;
	}

	public void setHashIndicator(byte hashIndicator) {
		this.hashIndicator = hashIndicator;
	}

	public void setArithIndicator(byte arithIndicator) {
		this.arithIndicator = arithIndicator;
	}

	public byte[] getModulus() {
		return modulus;
	}

	public void setModulus(byte[] modulus) {
		this.modulus = modulus;
	}

	public void setExponent(byte[] exponent) {
		this.exponent = exponent;
	}

	public void setChecksum(byte[] checksum) {
		this.checksum = checksum;
	}
}
