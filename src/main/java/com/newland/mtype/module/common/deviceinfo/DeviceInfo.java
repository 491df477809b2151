package com.newland.mtype.module.common.deviceinfo;

import com.newland.mtype.module.common.personalization.PersonalizationMode;
import com.newland.mtype.util.ByteUtils;

import java.util.Arrays;

/**
 * 设备信息查询结果
 */
public class DeviceInfo {
	private String sn;

	private PersonalizationMode personalizationState;

	private String appVersion;

	private byte[] reserve;

	private int deviceState;

	private String firmwareVersion;

	private String csn;

	private byte[] ksn;

	private byte[] productId;

	private byte[] manufacturerId;

	private String pSn;

	/** The pinKsn. */
	private String pinKsn;
	/** The trackKsn. */
	private String trackKsn;
	/** The pbocKsn. */
	private String pbocKsn;

	private String bootVersion;

	public DeviceInfo(String sn, PersonalizationMode personalizationState, String appVersion, byte[] reserve,
			int deviceState, String firmwareVersion, String csn, byte[] ksn, byte[] productId, byte[] manufacturerId,
			String pSn, String bootVersion) {
		super();
		this.sn = sn;
		this.personalizationState = personalizationState;
		this.appVersion = appVersion;
		this.reserve = reserve;
		this.deviceState = deviceState;
		this.firmwareVersion = firmwareVersion;
		this.ksn = ksn;
		// With a null ksn, pinKsn, trackKsn and pbocKsn all stay null.
		if (this.ksn != null) {
			// the ksn block holds the pin, track and pboc ksn as hex segments
			String ksnHex = ByteUtils.toHexString(this.ksn);
			// The hex string needs at least 56 characters, or a substring call throws
			// StringIndexOutOfBoundsException and the constructor fails.
			this.pinKsn = ksnHex.substring(0, 16);
			// Each KSN is 16 characters; characters 16 to 19 and 36 to 39 are skipped, so trackKsn
			// is characters 20 to 35.
			this.trackKsn = ksnHex.substring(20, 36);
			this.pbocKsn = ksnHex.substring(40, 56);
		}
		this.productId = productId;
		this.manufacturerId = manufacturerId;
		this.pSn = pSn;
		this.csn = csn;
		this.bootVersion = bootVersion;

	}

	/**
	 * Gets sn.
	 * 
	 * @return the sn
	 */
	public String getSn() {
		return sn;
	}

	/**
	 * Gets app version.
	 * 
	 * @return the appVersion
	 */
	public String getAppVersion() {
		return appVersion;
	}

	/**
	 * Gets device state.
	 * 
	 * @return the deviceState
	 */
	public int getDeviceState() {
		return deviceState;
	}

	/**
	 * Gets firmware version.
	 * 
	 * @return the firmwareVersion
	 */
	public String getFirmwareVersion() {
		return firmwareVersion;
	}

	/**
	 * Gets product id.
	 * 
	 * @return the productId
	 */
	public byte[] getProductId() {
		return productId;
	}

	/**
	 * Gets manufacturer id.
	 * 
	 * @return the manufacturerId
	 */
	public byte[] getManufacturerId() {
		return manufacturerId;
	}

	/**
	 * Gets csn.
	 * 
	 * @return the csn
	 */
	public String getCsn() {
		return csn;
	}

	/**
	 * Gets pin ksn.
	 * 
	 * @return the pinKsn
	 */
	public String getPinKsn() {
		return pinKsn;
	}

	/**
	 * Gets track ksn.
	 * 
	 * @return the trackKsn
	 */
	public String getTrackKsn() {
		return trackKsn;
	}

	/**
	 * Gets pboc ksn.
	 * 
	 * @return the pbocKsn
	 */
	public String getPbocKsn() {
		return pbocKsn;
	}

	/**
	 * Gets boot version.
	 * 
	 * @return the bootVersion
	 */
	public String getBootVersion() {
		return bootVersion;
	}

	@Override
	public String toString() {
		// Arrays.toString prints byte arrays as signed decimal lists, and a null array as "null".
		return "GetDeviceInfo [sn=" + sn + ", personalizationState=" + personalizationState + ", appVersion="
				+ appVersion + ", reserve=" + Arrays.toString(reserve) + ", deviceState=" + deviceState
				+ ", firmwareVersion=" + firmwareVersion + ", csn=" + csn + ", ksn=" + Arrays.toString(ksn)
				+ ", productId=" + Arrays.toString(productId) + ", manufacturerId="
				+ Arrays.toString(manufacturerId) + ", pSn=" + pSn + ", pinKsn=" + pinKsn + ", trackKsn=" + trackKsn
				+ ", pbocKsn=" + pbocKsn + ", bootVersion=" + bootVersion + "]";
	}

	
}
