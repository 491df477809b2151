/*
 * Callbacks for IC-card readers, added on top of the basic ones. The three result methods for key
 * loading and the cash box have empty default bodies, so delegates for other readers need not
 * implement them. A delegate that wants those results must override them.
 */
package com.chinaums.umsswipe.api;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * IC 卡刷卡器回调：读卡、密码、PBOC/EMV 联机流程、IC 卡上下电与 APDU、AID/RID、离线交易。
 */
public interface UMSSwipeICCDelegate extends UMSSwipeBasicDelegate {

	void onWaitingForCard();

	void onReturnCheckCardResult(UMSSwipeBasic.CheckCardResult result, Hashtable<String, String> cardData);

	void onReturnPAN(String pan);

	void onDisplayText(String text);

	void onStartPboc();

	void onRequestSelectApplication(ArrayList<String> applications);

	void onReturnPINResult(UMSSwipeBasic.PINResult result, String pinKsn, String personIdDataKsn);

	void onRequestOnlineProcess(Hashtable<String, String> transactionData);

	void onReturnTransactionResult(UMSSwipeBasic.TransactionResult result, Hashtable<String, String> resultData);

	void onReturnOfflineInquiry(Hashtable<String, Object> inquiryResult);

	/**
	 * atr arrives as a string, and its length is given separately in atrLength.
	 */
	void onReturnPowerOnIccResult(boolean success, String ksn, String atr, int atrLength);

	void onReturnPowerOffIccResult(boolean success);

	void onReturnApduResult(boolean success, String apdu, int length);

	void onReturnUpdateAIDResult(boolean success);

	void onReturnUpdateRIDResult(boolean success);

	void onReturnGetOfflineTransactionsResult(int count, ArrayList<Hashtable<String, String>> records);

	void onReturnGetOfflineTransactionInfoResult(Hashtable<String, String> offlineInfo);

	/** 主密钥下载结果（仅智能 POS 内置刷卡器，UMSSwipeICC4U），0 为成功。 */
	default void onReturnLoadMKeyResult(int result) {
	}

	/** 开钱箱结果（仅智能 POS 内置刷卡器，UMSSwipeICC4U），0 为成功。 */
	default void onReturnOpenCashBox(int result) {
	}

	/** 工作密钥下载结果（仅智能 POS 内置刷卡器，UMSSwipeICC4U），0 为成功。 */
	default void onReturnLoadWKeyResult(int result) {
	}
}
