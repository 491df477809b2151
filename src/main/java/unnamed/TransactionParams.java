/*
 * Holds keys only: the card-check parameter map is looked up by these strings, so changing a value
 * breaks callers still using the old key.
 */
package unnamed;

/**
 * checkCard 交易参数表的键（mPOS 刷卡页面按这些键传入）。
 */
public final class TransactionParams {

	public static final String KEY_ORDER_ID = "orderId";
	public static final String KEY_TRACK_RANDOM = "trackRandom";
	public static final String KEY_AUTH_RANDOM = "authRandom";
	public static final String KEY_AUTH_RANDOM_ALT = "authRandom";
	public static final String KEY_TRANS_AMOUNT = "amount";
	public static final String KEY_TRANS_DATE_TIME = "terminalTime";
	public static final String KEY_USE_CDCVM = "isUseCDCVM";
	public static final String KEY_NEED_PIN = "isNeedPIN";
	public static final String KEY_CHECK_TABLE_A = "isUseBINA";
	public static final String KEY_CHECK_TABLE_B = "isUseBINB";
	public static final String KEY_CHECK_LIMIT = "qpsLimit";
	public static final String KEY_CVM_TYPE = "cvmType";

	/**
	 * The private constructor keeps the class from being instantiated outside itself.
	 */
	private TransactionParams() {
	}
}
