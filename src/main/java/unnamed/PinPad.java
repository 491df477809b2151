/*
 * Binder interface to a PIN pad, where every method is a remote call that can throw
 * RemoteException. loadWorkKey depends on a main key already loaded at its masterKeyIndex, so
 * loadMainKey for that index comes first.
 */
package unnamed;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * U-API 密码键盘：主密钥 / 工作密钥下载，按密钥类型（{@link KeyType}）加解密十六进制数据，
 * KSN（TKKSN、ICKSN、PINKSN），输密（结果经 {@link PinPadDriver}）。
 */
public interface PinPad extends IInterface {

	/** 选择密码键盘（0 内置），返回 0 成功。 */
	int init(int pinPadType) throws RemoteException;

	int loadMainKey(int keyIndex, byte[] key, int length, boolean encrypted) throws RemoteException;

	/** 在主密钥 masterKeyIndex 下载工作密钥，返回 0 成功，-7001 主密钥不存在。 */
	int loadWorkKey(int masterKeyIndex, int keyType, byte[] key, int length) throws RemoteException;

	void clearKeySlot(int slot) throws RemoteException;

	Bundle getKsnInfo() throws RemoteException;

	String encrypt(int keyType, String ksn, String hexData) throws RemoteException;

	String decrypt(int keyType, String ksn, String hexData) throws RemoteException;

	void setPinLengths(int[] lengths) throws RemoteException;

	/**
	 * The outcome is not returned here: it arrives through callback, with key presses included.
	 */
	void requestPin(byte[] pinData, int mode, int timeout, PinPadDriver callback) throws RemoteException;
}
