/*
 * Negative result codes for failures of the driver itself; no instances can be made.
 */
package unnamed;

/**
 * 开钱箱结果码（驱动自身的失败）。
 */
public final class CashBoxResult {

	/** 调用钱箱出错 */
	public static final int ERROR = -1;
	/** 没有钱箱驱动 */
	public static final int NO_DRIVER = -2;

	private CashBoxResult() {
	}
}
