/*
 * Implements every UMSSwipeICCDelegate method with an empty body and returns the context passed at
 * construction. A driver can therefore keep calling its delegate after a page has gone without
 * reaching that page. Subclasses override only the callbacks they care about. The three key and
 * cash-box results are inherited defaults and stay empty here as well.
 */
package com.chinaums.umsswipe.drivers;

import android.content.Context;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.api.UMSSwipeICCDelegate;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 空回调：页面离开时设给驱动，使驱动后续的异步回调不再落到已关闭的页面上。
 */
public class UMSSwipeDelegateAdaptor implements UMSSwipeICCDelegate {

	/**
	 * This is null when the adaptor is built with the no-argument constructor; it is set once and
	 * never changed.
	 */
	protected final Context context;

	public UMSSwipeDelegateAdaptor() {
		this(null);
	}

	public UMSSwipeDelegateAdaptor(Context context) {
		this.context = context;
	}

	/**
	 * Drivers that need a Context for dialogs, broadcasts or the print WebView get whatever was
	 * passed in, null included.
	 */
	public Context getDriverContext() {
		return context;
	}

	public void onDevicePlugged() {
	}

	public void onDeviceUnplugged() {
	}

	public void onDeviceConnected() {
	}

	public void onDeviceDisconnected() {
	}

	public void onNoDeviceDetected() {
	}

	public void onReturnCheckDeviceResult(boolean success) {
	}

	public void onReturnDeviceInfo(Hashtable<String, String> deviceInfo) {
	}

	public void onReturnKsn(Hashtable<String, String> ksn) {
	}

	public void onReturnAuthenticateDeviceResult(String result, String reason) {
	}

	public void onBatteryLow(UMSSwipeBasic.BatteryStatus batteryStatus) {
	}

	public void onPowerDown() {
	}

	public void onError(UMSSwipeBasic.ErrorCode errorCode, String message) {
	}

	public void onReturnPrintInfoResult(UMSSwipeBasic.PrintInfoResult result) {
	}

	public void onReturnUpgradeFirmwareProgress(UMSSwipeBasic.UpgradeFirmwareInfo info, String progress) {
	}

	public void onWaitingForCard() {
	}

	/**
	 * Card data reported here is dropped, so nothing reacts to a card while this adaptor is the
	 * delegate.
	 */
	public void onReturnCheckCardResult(UMSSwipeBasic.CheckCardResult result, Hashtable<String, String> cardData) {
	}

	public void onReturnPAN(String pan) {
	}

	public void onDisplayText(String text) {
	}

	public void onStartPboc() {
	}

	public void onRequestSelectApplication(ArrayList<String> applications) {
	}

	public void onReturnPINResult(UMSSwipeBasic.PINResult result, String pinKsn, String personIdDataKsn) {
	}

	/**
	 * A request for online processing is ignored here, and this class sends nothing back unless a
	 * subclass overrides the method.
	 */
	public void onRequestOnlineProcess(Hashtable<String, String> transactionData) {
	}

	public void onReturnTransactionResult(UMSSwipeBasic.TransactionResult result, Hashtable<String, String> resultData) {
	}

	public void onReturnOfflineInquiry(Hashtable<String, Object> inquiryResult) {
	}

	public void onReturnPowerOnIccResult(boolean success, String ksn, String atr, int atrLength) {
	}

	public void onReturnPowerOffIccResult(boolean success) {
	}

	public void onReturnApduResult(boolean success, String apdu, int length) {
	}

	public void onReturnUpdateAIDResult(boolean success) {
	}

	public void onReturnUpdateRIDResult(boolean success) {
	}

	public void onReturnGetOfflineTransactionsResult(int count, ArrayList<Hashtable<String, String>> records) {
	}

	public void onReturnGetOfflineTransactionInfoResult(Hashtable<String, String> offlineInfo) {
	}
}
