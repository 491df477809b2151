/*
 * Int constants 0, 1 and 2 for key types; no instances can be made.
 */
package unnamed;

/**
 * 密码键盘密钥类型 / 槽位。
 */
public final class KeyType {

	public static final int MAIN = 0;
	public static final int AUTH = 1;
	public static final int APP = 2;

	private KeyType() {
	}
}
