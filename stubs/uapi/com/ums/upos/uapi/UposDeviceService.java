/*
 * Stand-in for the smart POS's U-API device service (package com.ums.upos.uapi, action com.ums.upos.uservice),
 * which can't be had here: the built-in printer, card readers, EMV kernel, PIN pad and cash box of the terminal.
 * It answers the driver's calls from what it was given: keys it loaded, the card a test swipes / inserts / taps,
 * the PIN a test enters, the amount and online result the driver sends. It keeps what a test may read back
 * (printed pages, cash box openings, loaded keys, AIDs and CA keys).
 */
package com.ums.upos.uapi;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import unnamed.ApduCommand;
import unnamed.AppDataStore;
import unnamed.CardReaderDriver;
import unnamed.CashBoxCallback;
import unnamed.CashBoxDriver;
import unnamed.EmvCallback;
import unnamed.EmvHandler;
import unnamed.IccCardHandler;
import unnamed.IccCardReader;
import unnamed.MagCardDriver;
import unnamed.MagCardReader;
import unnamed.MagTrackData;
import unnamed.PacketRecord;
import unnamed.PinPad;
import unnamed.PinPadDriver;
import unnamed.PrintCallback;
import unnamed.PrinterDriver;
import unnamed.RidRecord;

/**
 * Test actions take and clear, under the object lock, the listener a driver last registered, so
 * each search or PIN request gets at most one answer. startEmv runs the transaction on its own
 * thread. That thread waits up to 60 seconds on a queue fed by confirmPan, selectApp and
 * finishOnline, and on a one-shot queue that enterPin fills; it ends with -3 when nothing comes.
 * The tags it sets stay in emvTags for readTag. Terminal and host encryption both go through
 * sessionKey, so hostDecrypt undoes the PIN pad's encrypt for the same key type and KSN, up to
 * zero padding.
 */
public class UposDeviceService extends AppDataStore.Stub {

	/** A card a test presents to the terminal. */
	public static class Card {
		public final String pan;
		public final String expiry; // YYMM
		public final String serviceCode;
		public final String aid;
		public long ecBalance = 10000; // in fen

		public Card(String pan, String expiry, String serviceCode) {
			this(pan, expiry, serviceCode, "A000000333010101");
		}

		public Card(String pan, String expiry, String serviceCode, String aid) {
			this.pan = pan;
			this.expiry = expiry;
			this.serviceCode = serviceCode;
			this.aid = aid;
		}

		String track2() {
			return pan + "=" + expiry + serviceCode + "0000000000";
		}
	}

	// ---- state a test can read ----
	public String serialNumber = "91000201601230";
	public String sessionKey;
	public boolean paperOut;
	public final List<Bitmap> printedPages = new ArrayList<Bitmap>();
	public int cashBoxOpenings;
	public final Map<Integer, byte[]> mainKeys = new HashMap<Integer, byte[]>();
	public final Map<Integer, byte[]> workKeys = new HashMap<Integer, byte[]>();
	public final List<PacketRecord> aids = new ArrayList<PacketRecord>();
	public final List<RidRecord> caKeys = new ArrayList<RidRecord>();
	/** Tags of the last EMV transaction, by hex tag. */
	public final Map<String, byte[]> emvTags = new HashMap<String, byte[]>();

	private int ksnCounter = 1;
	private final List<Bitmap> pending = new ArrayList<Bitmap>();
	private MagCardDriver magListener;
	private final CardReaderDriver[] readerListeners = new CardReaderDriver[8];
	private Card inserted;
	private Card tapped;
	private PinPadDriver pinListener;
	private final BlockingQueue<Object> emvInput = new LinkedBlockingQueue<Object>();
	private volatile BlockingQueue<String> emvPin;

	// ---- what a test does ----

	public void swipe(Card card) throws RemoteException {
		MagCardDriver listener;
		synchronized (this) {
			listener = magListener;
			magListener = null;
		}
		if (listener != null) {
			listener.onSearchResult(0, new MagTrackData(card.track2()));
		}
	}

	public void insert(Card card) throws RemoteException {
		CardReaderDriver listener;
		synchronized (this) {
			inserted = card;
			listener = readerListeners[1];
			readerListeners[1] = null;
		}
		if (listener != null) {
			Bundle bundle = new Bundle();
			bundle.putString("CardType", "CPUCARD");
			listener.onSearchResult(0, bundle);
		}
	}

	public void tap(Card card) throws RemoteException {
		CardReaderDriver listener;
		synchronized (this) {
			tapped = card;
			listener = readerListeners[7];
			readerListeners[7] = null;
		}
		if (listener != null) {
			Bundle bundle = new Bundle();
			bundle.putString("CardType", "RFCARD");
			listener.onSearchResult(0, bundle);
		}
	}

	/** The cardholder keys in a PIN (empty: presses enter without a PIN; null: cancels). */
	public void enterPin(String pin) throws RemoteException {
		BlockingQueue<String> emv = emvPin;
		if (emv != null) {
			emvPin = null;
			emv.add(pin == null ? "" : pin);
			return;
		}
		PinPadDriver listener;
		synchronized (this) {
			listener = pinListener;
			pinListener = null;
		}
		if (listener == null) {
			return;
		}
		if (pin == null) {
			listener.onPinResult(-7006, null);
		} else if (pin.isEmpty()) {
			listener.onPinResult(0, new byte[0]);
		} else {
			listener.onPinResult(0, pinBlock(pin));
		}
	}

	/** What the acquirer's host does with the terminal's encrypted data: encrypt / decrypt under the same keys. */
	public String hostEncrypt(int keyType, String ksn, String hexData) {
		return hex(crypt(Cipher.ENCRYPT_MODE, sessionKey(keyType, ksn), pad(unhex(hexData))));
	}

	public String hostDecrypt(int keyType, String ksn, String hexData) {
		return hex(crypt(Cipher.DECRYPT_MODE, sessionKey(keyType, ksn), unhex(hexData)));
	}

	// ---- service ----

	@Override
	public int login(Bundle bundle, String key) {
		sessionKey = key;
		return 0;
	}

	@Override
	public void disconnect() {
		sessionKey = null;
	}

	@Override
	public Bundle getDeviceInfo() {
		Bundle bundle = new Bundle();
		bundle.putString("sn", serialNumber);
		bundle.putString("device_id", "");
		bundle.putString("vendor", "XGD");
		bundle.putString("model", "N910");
		bundle.putString("os_ver", "5.1");
		bundle.putString("service_ver", "1.0.3");
		return bundle;
	}

	@Override
	public Bundle authenticate(String random) {
		Bundle bundle = new Bundle();
		bundle.putString("AUTHDATA", hex(Arrays.copyOf(sha1((serialNumber + random).getBytes()), 8)));
		return bundle;
	}

	@Override
	public PrinterDriver getPrinter() {
		return printer;
	}

	@Override
	public IccCardReader getCardReader(final int slot) {
		return new Reader(slot);
	}

	@Override
	public IccCardHandler getCpuHandler(IccCardReader reader) {
		return new CpuHandler(reader instanceof Reader ? ((Reader) reader).slot : 1);
	}

	@Override
	public EmvHandler getEmvHandler() {
		return emv;
	}

	@Override
	public PinPad getPinPad() {
		return pinPad;
	}

	@Override
	public CashBoxDriver getCashBoxDriver() {
		return cashBox;
	}

	@Override
	public MagCardReader getCardSearcher() {
		return magReader;
	}

	// ---- printer ----

	private final PrinterDriver printer = new PrinterDriver() {
		@Override
		public int getStatus() {
			return paperOut ? -1005 : 0;
		}

		@Override
		public int appendBitmap(Bitmap bitmap) {
			if (bitmap == null) {
				return -1;
			}
			synchronized (pending) {
				pending.add(bitmap.copy(Bitmap.Config.ARGB_8888, false));
			}
			return 0;
		}

		@Override
		public void print(PrintCallback callback) {
			if (paperOut) {
				callback.onPrintResult(-1005);
				return;
			}
			synchronized (pending) {
				printedPages.addAll(pending);
				pending.clear();
			}
			callback.onPrintResult(0);
		}

		@Override
		public IBinder asBinder() {
			return UposDeviceService.this;
		}
	};

	// ---- card readers ----

	private final MagCardReader magReader = new MagCardReader() {
		@Override
		public void startSearch(MagCardDriver callback, int timeoutSeconds) {
			synchronized (UposDeviceService.this) {
				magListener = callback;
			}
		}

		@Override
		public void stop() {
			synchronized (UposDeviceService.this) {
				magListener = null;
			}
		}

		@Override
		public IBinder asBinder() {
			return UposDeviceService.this;
		}
	};

	private class Reader implements IccCardReader {
		final int slot;

		Reader(int slot) {
			this.slot = slot;
		}

		@Override
		public int searchCard(CardReaderDriver callback, int timeoutSeconds, String[] cardTypes) {
			synchronized (UposDeviceService.this) {
				readerListeners[slot] = callback;
			}
			return 0;
		}

		@Override
		public void close() {
			synchronized (UposDeviceService.this) {
				readerListeners[slot] = null;
			}
		}

		@Override
		public IBinder asBinder() {
			return UposDeviceService.this;
		}
	}

	private class CpuHandler implements IccCardHandler {
		final int slot;
		boolean powered;

		CpuHandler(int slot) {
			this.slot = slot;
		}

		private Card card() {
			return slot == 7 ? tapped : inserted;
		}

		@Override
		public boolean powerOn(byte[] atr) {
			if (card() == null) {
				return false;
			}
			byte[] value = { 0x3B, 0x6C, 0x00, 0x00, (byte) 0x80, 0x64, 0x11, 0x65, 0x01, (byte) 0x90, 0x73, 0x00, 0x00, 0x00 };
			System.arraycopy(value, 0, atr, 0, Math.min(atr.length, value.length));
			powered = true;
			return true;
		}

		@Override
		public void powerOff() {
			powered = false;
		}

		@Override
		public int transmit(ApduCommand command) {
			Card card = card();
			if (card == null || !powered) {
				return -1;
			}
			byte[] body = new byte[0];
			int sw = 0x6D00;
			if (command.getIns() == (byte) 0xA4) {
				byte[] name = Arrays.copyOf(command.getData(), command.getLc());
				byte[] aid = unhex(card.aid);
				if (hex(aid).startsWith(hex(name)) || "1PAY.SYS.DDF01".equals(new String(name))) {
					body = new byte[aid.length + 4];
					body[0] = 0x6F;
					body[1] = (byte) (aid.length + 2);
					body[2] = (byte) 0x84;
					body[3] = (byte) aid.length;
					System.arraycopy(aid, 0, body, 4, aid.length);
					sw = 0x9000;
				} else {
					sw = 0x6A82;
				}
			} else if (command.getIns() == (byte) 0x84) {
				body = Arrays.copyOf(sha1(card.pan.getBytes()), command.getLe());
				sw = 0x9000;
			}
			System.arraycopy(body, 0, command.getResponseBuffer(), 0, body.length);
			command.setResponseLength(body.length);
			command.setSw1((byte) (sw >> 8));
			command.setSw2((byte) sw);
			return 0;
		}

		@Override
		public IBinder asBinder() {
			return UposDeviceService.this;
		}
	}

	// ---- PIN pad ----

	private final PinPad pinPad = new PinPad() {
		@Override
		public int init(int pinPadType) {
			return pinPadType == 0 ? 0 : -1;
		}

		@Override
		public int loadMainKey(int keyIndex, byte[] key, int length, boolean encrypted) {
			if (key == null || (length != 8 && length != 16 && length != 24)) {
				return -1;
			}
			mainKeys.put(keyIndex, Arrays.copyOf(key, length));
			return 0;
		}

		@Override
		public int loadWorkKey(int masterKeyIndex, int keyType, byte[] key, int length) {
			byte[] main = mainKeys.get(masterKeyIndex);
			if (main == null) {
				return -7001;
			}
			if (key == null || length % 8 != 0) {
				return -1;
			}
			workKeys.put(keyType, crypt(Cipher.DECRYPT_MODE, main, Arrays.copyOf(key, length)));
			return 0;
		}

		@Override
		public void clearKeySlot(int slot) {
			// a slot is the per-transaction key of a key type: the next encryption derives a new one from the KSN
		}

		@Override
		public Bundle getKsnInfo() {
			String base = hex(Arrays.copyOf(sha1(serialNumber.getBytes()), 7));
			// 10-byte KSNs: device part, key kind, transaction counter
			String counter = String.format("%05X", ksnCounter++);
			Bundle bundle = new Bundle();
			bundle.putString("TKKSN", base + "1" + counter);
			bundle.putString("ICKSN", base + "2" + counter);
			bundle.putString("PINKSN", base + "3" + counter);
			return bundle;
		}

		@Override
		public String encrypt(int keyType, String ksn, String hexData) {
			return hostEncrypt(keyType, ksn, hexData);
		}

		@Override
		public String decrypt(int keyType, String ksn, String hexData) {
			return hostDecrypt(keyType, ksn, hexData);
		}

		@Override
		public void setPinLengths(int[] lengths) {
		}

		@Override
		public void requestPin(byte[] pinData, int mode, int timeout, PinPadDriver callback) {
			synchronized (UposDeviceService.this) {
				pinListener = callback;
			}
		}

		@Override
		public IBinder asBinder() {
			return UposDeviceService.this;
		}
	};

	private byte[] pinBlock(String pin) {
		// ISO 9564 format 1 (no PAN), encrypted under the PIN key of the current KSN
		StringBuilder block = new StringBuilder("1" + Integer.toHexString(pin.length()) + pin);
		while (block.length() < 16) {
			block.append('F');
		}
		return crypt(Cipher.ENCRYPT_MODE, sessionKey(0, serialNumber), unhex(block.toString()));
	}

	// ---- cash box ----

	private final CashBoxDriver cashBox = new CashBoxDriver() {
		@Override
		public void openCashBox(CashBoxCallback callback) throws RemoteException {
			cashBoxOpenings++;
			callback.onCashBoxResult(0);
		}

		@Override
		public IBinder asBinder() {
			return UposDeviceService.this;
		}
	};

	// ---- EMV kernel ----

	private final EmvHandler emv = new EmvHandler() {
		@Override
		public int updateAids(List<PacketRecord> list) {
			if (list != null) {
				aids.addAll(list);
			}
			return 0;
		}

		@Override
		public int updateRids(List<RidRecord> list) {
			if (list == null) {
				return -1;
			}
			caKeys.addAll(list);
			return 0;
		}

		@Override
		public int startEmv(final Bundle params, final EmvCallback callback) {
			emvInput.clear();
			new Thread(new Runnable() {
				@Override
				public void run() {
					runEmv(params, callback);
				}
			}, "uapi-emv").start();
			return 0;
		}

		@Override
		public int startEmvForBalance(EmvCallback callback, int slot) throws RemoteException {
			Card card = slot == 1 ? tapped : inserted;
			if (card == null) {
				callback.onFinish(-8009, new Bundle());
				return 0;
			}
			emvTags.clear();
			emvTags.put("5A", unhex(card.pan + (card.pan.length() % 2 == 1 ? "F" : "")));
			Bundle bundle = new Bundle();
			bundle.putByteArray("ecBalance", String.format("%012d", card.ecBalance).getBytes());
			callback.onFinish(0, bundle);
			return 0;
		}

		@Override
		public byte[] readTag(byte[] tag, int slot) {
			return emvTags.get(hex(tag));
		}

		@Override
		public void finishOnline(int result, Bundle response) {
			emvInput.add(response == null ? new Bundle() : response);
		}

		@Override
		public void confirmPan(boolean confirmed) {
			emvInput.add(confirmed);
		}

		@Override
		public void selectApp(int index) {
			emvInput.add(index);
		}

		@Override
		public void setAmountData(String amount) {
		}

		@Override
		public void setCertVerified(boolean verified) {
		}

		@Override
		public IBinder asBinder() {
			return UposDeviceService.this;
		}
	};

	private Object awaitInput() throws InterruptedException {
		Object input = emvInput.poll(60, TimeUnit.SECONDS);
		if (input == null) {
			throw new InterruptedException("no answer from the terminal application");
		}
		return input;
	}

	private void runEmv(Bundle params, EmvCallback callback) {
		try {
			int channel = params.getInt("channelType");
			Card card = channel == 1 ? tapped : inserted;
			if (card == null) {
				callback.onFinish(-8009, new Bundle());
				return;
			}
			callback.onConfirmCardNo(card.pan);
			if (!Boolean.TRUE.equals(awaitInput())) {
				callback.onFinish(-8020, new Bundle());
				return;
			}
			String amount = params.getString("transAmt", "000000000000");
			byte type = params.getByte("9C");
			String date = params.getString("transDate", "20160101").substring(2);
			byte[] un = Arrays.copyOf(sha1((card.pan + amount + ksnCounter).getBytes()), 4);
			emvTags.clear();
			emvTags.put("5A", unhex(card.pan + (card.pan.length() % 2 == 1 ? "F" : "")));
			emvTags.put("57", unhex(card.track2().replace('=', 'D') + (card.track2().length() % 2 == 1 ? "F" : "")));
			emvTags.put("5F34", new byte[] { 0x01 });
			emvTags.put("5F24", unhex(card.expiry + "31"));
			emvTags.put("9F06", unhex(card.aid));
			emvTags.put("84", unhex(card.aid));
			emvTags.put("50", "PBOC DEBIT".getBytes());
			emvTags.put("9F02", unhex(amount));
			emvTags.put("9F03", new byte[6]);
			emvTags.put("9C", new byte[] { type });
			emvTags.put("9A", unhex(date));
			emvTags.put("5F2A", new byte[] { 0x01, 0x56 });
			emvTags.put("9F1A", new byte[] { 0x01, 0x56 });
			emvTags.put("82", new byte[] { 0x7C, 0x00 });
			emvTags.put("95", new byte[5]);
			emvTags.put("9B", new byte[] { (byte) 0xE8, 0x00 });
			emvTags.put("9F36", new byte[] { 0x00, 0x2A });
			emvTags.put("9F37", un);
			emvTags.put("9F10", unhex("07010103A0A000010A01000000000000000000"));
			emvTags.put("9F33", new byte[] { (byte) 0xE0, (byte) 0xE1, (byte) 0xC8 });
			emvTags.put("9F34", new byte[] { 0x42, 0x03, 0x00 });
			emvTags.put("9F35", new byte[] { 0x22 });
			emvTags.put("9F1E", "00000001".getBytes());
			emvTags.put("9F09", new byte[] { 0x00, 0x30 });
			emvTags.put("9F27", new byte[] { (byte) 0x80 });
			emvTags.put("9F26", cryptogram(card, amount, un, "ARQC"));
			callback.onTRiskManage(card.pan, amount);
			if (channel == 1) {
				// qPBOC: online with the PIN the terminal application asks for itself
				callback.onFinish(-8003, new Bundle());
			} else {
				callback.onCardHolderInputPin(true, 3);
				BlockingQueue<String> pin = new LinkedBlockingQueue<String>();
				emvPin = pin;
				String entered = pin.poll(60, TimeUnit.SECONDS);
				Bundle online = new Bundle();
				online.putByteArray("cardSN", emvTags.get("5F34"));
				online.putByteArray("pin", entered == null || entered.isEmpty() ? new byte[8] : pinBlock(entered));
				callback.onOnlineProc(online);
			}
			Object response = awaitInput();
			Bundle result = response instanceof Bundle ? (Bundle) response : new Bundle();
			String rejCode = result.getString("rejCode", "");
			emvTags.put("8A", rejCode.getBytes());
			if ("00".equals(rejCode)) {
				emvTags.put("9F27", new byte[] { 0x40 });
				emvTags.put("9F26", cryptogram(card, amount, un, "TC"));
				callback.onFinish(0, new Bundle());
			} else {
				emvTags.put("9F27", new byte[] { 0x00 });
				emvTags.put("9F26", cryptogram(card, amount, un, "AAC"));
				callback.onFinish(-8021, new Bundle());
			}
		} catch (InterruptedException e) {
			try {
				callback.onFinish(-3, new Bundle());
			} catch (RemoteException ignored) {
			}
		} catch (RemoteException e) {
			// the terminal application went away
		}
	}

	private static byte[] cryptogram(Card card, String amount, byte[] un, String kind) {
		return Arrays.copyOf(sha1((kind + card.pan + amount + hex(un)).getBytes()), 8);
	}

	// ---- crypto helpers ----

	private byte[] sessionKey(int keyType, String ksn) {
		byte[] base = workKeys.get(keyType);
		if (base == null) {
			base = sha1(("UPOS" + serialNumber + keyType).getBytes());
		}
		return Arrays.copyOf(sha1((hex(base) + ksn).getBytes()), 16);
	}

	private static byte[] crypt(int mode, byte[] key, byte[] data) {
		try {
			byte[] k = key.length == 16 ? Arrays.copyOf(key, 24) : Arrays.copyOf(key, 24);
			if (key.length == 16) {
				System.arraycopy(key, 0, k, 16, 8);
			} else if (key.length == 8) {
				System.arraycopy(key, 0, k, 8, 8);
				System.arraycopy(key, 0, k, 16, 8);
			}
			Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
			cipher.init(mode, new SecretKeySpec(k, "DESede"));
			return cipher.doFinal(pad(data));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] pad(byte[] data) {
		int n = (data.length + 7) / 8 * 8;
		return n == data.length ? data : Arrays.copyOf(data, n);
	}

	private static byte[] sha1(byte[] data) {
		try {
			return MessageDigest.getInstance("SHA-1").digest(data);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String hex(byte[] data) {
		StringBuilder sb = new StringBuilder();
		for (byte b : data) {
			sb.append(String.format("%02X", b & 0xFF));
		}
		return sb.toString();
	}

	static byte[] unhex(String s) {
		byte[] r = new byte[s.length() / 2];
		for (int i = 0; i < r.length; i++) {
			r[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		}
		return r;
	}
}
