/*
 * Callbacks a driver makes into its host page. UMSSwipeICCDelegate extends them for IC-card
 * readers, and UMSSwipeDelegateAdaptor implements all of them as empty methods.
 */
package com.chinaums.umsswipe.api;

import android.content.Context;

import java.util.Hashtable;

/**
 * 刷卡器基础回调：连接状态、设备信息、KSN、电量、打印、固件升级与错误。
 */
public interface UMSSwipeBasicDelegate {

	/** 驱动弹确认框、发广播、建打印 WebView 所用的上下文（页面的 Activity）。 */
	Context getDriverContext();

	void onDevicePlugged();

	void onDeviceUnplugged();

	void onDeviceConnected();

	void onDeviceDisconnected();

	void onNoDeviceDetected();

	void onReturnCheckDeviceResult(boolean success);

	void onReturnDeviceInfo(Hashtable<String, String> deviceInfo);

	void onReturnKsn(Hashtable<String, String> ksn);

	void onReturnAuthenticateDeviceResult(String result, String reason);

	void onBatteryLow(UMSSwipeBasic.BatteryStatus batteryStatus);

	void onPowerDown();

	/**
	 * errorCode is one of the UMSSwipeBasic.ErrorCode values, and message is free text.
	 */
	void onError(UMSSwipeBasic.ErrorCode errorCode, String message);

	void onReturnPrintInfoResult(UMSSwipeBasic.PrintInfoResult result);

	/**
	 * Progress arrives as a string, not a number.
	 */
	void onReturnUpgradeFirmwareProgress(UMSSwipeBasic.UpgradeFirmwareInfo info, String progress);
}
