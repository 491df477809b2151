/*
 * Adds the IC-card transaction flow to the basic reader contract; as in the basic contract, every
 * method is void and reports later through the delegate.
 */
package com.chinaums.umsswipe.api;

import java.util.Hashtable;

/**
 * IC 卡刷卡器接口：读卡（磁条/IC/非接）、密码、PBOC 联机结果、IC 卡指令、AID/RID 参数与离线交易。
 * 结果通过 {@link UMSSwipeICCDelegate} 回调。
 */
public interface UMSSwipeICC extends UMSSwipeBasic {

	/**
	 * The driver branches on pbocOption's ordinal, and params carries extra string key-value
	 * settings.
	 */
	void checkCard(PbocOption pbocOption, TransactionType transactionType, Hashtable<String, String> params);

	void requestPIN();

	void selectApplication(int index);

	void cancelSelectApplication();

	void sendOnlineProcessResult(Hashtable<String, String> serverResponse);

	void confirmTransaction();

	void powerOnIcc(ICCardType cardType);

	void powerOffIcc();

	void sendApdu(String apdu, int length);

	void updateAID(Operation operation, String aid);

	void updateRID(Operation operation, String rid);

	void getOfflineTransactions(boolean withList);

	void getOfflineTransactionInfo(String orderId);

	void confirmOfflineTransaction(String orderId);

	void confirmAllOfflineTransactions();
}
