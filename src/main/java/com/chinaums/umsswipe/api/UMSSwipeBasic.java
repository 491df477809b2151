/*
 * Contract that every card-reader driver implements: connect over Bluetooth or audio, query the
 * device, print, and upgrade firmware. It also holds the enums shared with the ICC interfaces and
 * delegates. isDevicePresent and getApiVersion return their answer directly. The other methods are
 * void, so their results arrive later on the delegate given to setUMSSwipeDelegate.
 */
package com.chinaums.umsswipe.api;

/**
 * 刷卡器基础接口：连接、设备信息、KSN、打印、固件升级，以及各接口共用的枚举。
 * 异步结果都通过 {@link UMSSwipeBasicDelegate} 回调。
 */
public interface UMSSwipeBasic {

	/** 交易选项。驱动按 ordinal() 分支（UMSSwipeIccDevice），顺序不可改动。 */
	enum PbocOption {
		/**
		 * Ordinals run from 0 for OFFLINE_PAY to 20 for the last option. A new option appended at
		 * the end takes 21 and leaves the others unchanged, while inserting one anywhere else
		 * shifts every later ordinal.
		 */
		OFFLINE_PAY,
		ONLINE_PAY,
		ONLINE_INQUIRY,
		ONLINE_CREDIT_FOR_LOAD,
		OFFLINE_INQUIRY_BALANCE,
		OFFLINE_INQUIRY_TRANSACTIONS,
		AUTHORIZATION,
		GET_TRACK2,
		ONLINE_CANCEL,
		ONLINE_REFUND,
		AUTHORIZATION_CANCEL,
		MSC_PAY,
		AUTHORIZATION_COMPLETE_VOID,
		GET_CARD_INFO,
		AUTHORIZATION_COMPLETE,
		ONLINE_OFFLINE_PAY,
		ONLINE_PAY_ICCARD_MUST_QPASS,
		AUTHORIZATION_ICCARD_MUST_QPASS,
		AUTHORIZATION_CANCEL_ICCARD_MUST_QPASS,
		AUTHORIZATION_COMPLETE_ICCARD_MUST_QPASS,
		AUTHORIZATION_COMPLETE_VOID_ICCARD_MUST_QPASS
	}

	/** 交易类型：消费或转账。 */
	enum TransactionType {
		GOODS,
		TRANSFER
	}

	/** 读卡结果：磁条、IC 卡、非接（闪付）及各种失败。 */
	enum CheckCardResult {
		NONE,
		MCR,
		ICC,
		QPASS,
		NOT_ICC,
		BAD_SWIPE,
		NO_RESPONSE,
		PENDING_PROCESS,
		MAG_HEAD_FAIL,
		OLD_DEVICE
	}

	/** 密码输入结果。 */
	enum PINResult {
		ENTERED,
		BYPASS,
		CANCEL,
		UNSUPPORTED
	}

	/** 交易结果。 */
	enum TransactionResult {
		APPROVED,
		DECLINED,
		OFFLINE_ACCEPTED,
		CANCEL,
		TERMINATED,
		DEVICE_ERROR
	}

	/** 打印结果。 */
	enum PrintInfoResult {
		OK,
		NO_PAPER,
		NOT_SUPPORTED,
		FAIL
	}

	/** 电量状态。 */
	enum BatteryStatus {
		LOW,
		CRITICALLY_LOW
	}

	/** 错误码。 */
	enum ErrorCode {
		UNKNOWN,
		TIMEOUT,
		COMM_ERROR,
		DEVICE_BUSY,
		INPUT_INVALID,
		INPUT_OUT_OF_RANGE
	}

	/** 固件升级进度。 */
	enum UpgradeFirmwareInfo {
		STARTING,
		LOADING,
		FINISHED,
		FAILED
	}

	/** AID/RID 参数更新操作。 */
	enum Operation {
		ADD,
		REMOVE,
		REMOVE_ALL
	}

	/** IC 卡类型（powerOnIcc）。UMSSwipeIccDevice 以 ordinal() 作卡类型号，顺序不可改动。 */
	enum ICCardType {
		/**
		 * By ordinal, CPUCARD is type 0 and AT88SC1608 is type 6.
		 */
		CPUCARD,
		AT24CXX,
		SLE44X2,
		SLE44X8,
		AT88SC102,
		AT88SC1604,
		AT88SC1608
	}

	/**
	 * UMSSwipeDelegateAdaptor can be passed here so that results stop reaching a page that has
	 * closed.
	 */
	void setUMSSwipeDelegate(UMSSwipeBasicDelegate delegate);

	/** 蓝牙连接刷卡器：name 为设备名，identifier 为 MAC 地址。 */
	void startBluetooth(String name, String identifier);

	void stopBluetooth();

	void startAudio();

	void stopAudio();

	void checkDevice();

	boolean isDevicePresent();

	String getApiVersion();

	void getDeviceInfo();

	void getKsn();

	void authenticateDevice(String authenticationData);

	void resetUMSSwipe();

	void printInfo(int count, String printText);

	void upgradeFirmware(byte[] firmware);
}
