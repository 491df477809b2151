/*
 * Extends UMSSwipeICC for the built-in reader. Its results for key loading and the cash box come
 * back through UMSSwipeICCDelegate methods that do nothing by default.
 */
package com.chinaums.umsswipe.api;

import java.util.Hashtable;
import java.util.List;

/**
 * 智能 POS 内置刷卡器接口（U-API）：在 {@link UMSSwipeICC} 之上加批量 AID/RID、主/工作密钥下载与钱箱。
 */
public interface UMSSwipeICC4U extends UMSSwipeICC {

	void stopBluetooth(int mode);

	void updateAID(Operation operation, List<String> aidList);

	void updateRID(Operation operation, List<String> ridList);

	void loadMKey(Hashtable<String, String> keyItems);

	void loadMKey(String posId, String mainKey, String authKey, String appKey);

	void loadWKey(Hashtable<String, String> keyItems);

	void openCashBox(String param);
}
