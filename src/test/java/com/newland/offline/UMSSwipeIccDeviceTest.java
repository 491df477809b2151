/*
 * Drives UMSSwipeIccDevice through its UMSSwipeBasic calls against a NewlandReader registered at a
 * fixed Bluetooth address, and checks what the Recorder delegate captured from the driver's
 * callbacks. Before every test, connect() builds a fresh driver and waits for onDeviceConnected,
 * and close() drops the reader afterwards. Each test then makes one driver call, or acts on the
 * reader, and polls with waitFor until the matching Recorder field is set. The last two tests also
 * exercise the offline record storage and TransRecordParser directly, without going through the
 * reader.
 */
package com.newland.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.drivers.UMSSwipeDelegateAdaptor;
import com.newland.mtype.DeviceException;
import com.newland.mtype.module.common.emv.TransactionData;
import com.newland.mtype.util.ByteUtils;
import com.newland.port.NewlandReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

/**
 * The external Newland reader's driver, driven through the UMSSwipeICC API the way the mPOS pages drive it, over
 * Bluetooth to the reader stand-in; results are checked at the delegate callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class UMSSwipeIccDeviceTest {

	/**
	 * NewlandReader.at and startBluetooth both take this address, so the driver connects to the
	 * reader made in connect().
	 */
	private static final String MAC = "00:11:22:33:44:66";

	private NewlandReader reader;
	private UMSSwipeIccDevice driver;
	private Recorder delegate;

	/**
	 * Each callback stores its last arguments in a field that the tests poll. The fields are
	 * volatile so the test thread sees writes made on whichever thread ran the callback.
	 */
	static class Recorder extends UMSSwipeDelegateAdaptor {
		volatile boolean connected;
		volatile Hashtable<String, String> ksn;
		volatile Hashtable<String, String> deviceInfo;
		volatile boolean waiting;
		volatile UMSSwipeBasic.CheckCardResult checkCardResult;
		volatile Hashtable<String, String> online;
		volatile UMSSwipeBasic.TransactionResult transactionResult;
		volatile Hashtable<String, String> result;
		volatile ArrayList<Hashtable<String, String>> offline;
		volatile UMSSwipeBasic.ErrorCode error;
		/**
		 * Counts onReturnTransactionResult and onError together, so a test can check that a
		 * transaction ended with exactly one outcome and not, say, a result followed by an error.
		 */
		volatile int outcomes;

		Recorder(Context context) {
			super(context);
		}

		@Override
		public void onDeviceConnected() {
			connected = true;
		}

		@Override
		public void onReturnKsn(Hashtable<String, String> values) {
			ksn = values;
		}

		@Override
		public void onReturnDeviceInfo(Hashtable<String, String> values) {
			deviceInfo = values;
		}

		@Override
		public void onWaitingForCard() {
			waiting = true;
		}

		@Override
		public void onReturnCheckCardResult(UMSSwipeBasic.CheckCardResult r, Hashtable<String, String> data) {
			checkCardResult = r;
		}

		@Override
		public void onRequestOnlineProcess(Hashtable<String, String> data) {
			online = data;
		}

		@Override
		public void onReturnTransactionResult(UMSSwipeBasic.TransactionResult r, Hashtable<String, String> data) {
			result = data;
			transactionResult = r;
			outcomes++;
		}

		@Override
		public void onError(UMSSwipeBasic.ErrorCode errorCode, String message) {
			error = errorCode;
			outcomes++;
		}

		@Override
		public void onReturnGetOfflineTransactionsResult(int count, ArrayList<Hashtable<String, String>> records) {
			offline = records;
		}
	}

	interface Condition {
		boolean met();
	}

	/**
	 * Runs at most 1000 rounds of idling the main looper and sleeping 5 ms, roughly 5 s plus idle
	 * time, then fails the test if the condition still does not hold. Idling is needed because
	 * callbacks posted to Robolectric's main looper run only when it is idled.
	 */
	private static void waitFor(Condition condition) throws InterruptedException {
		for (int i = 0; i < 1000 && !condition.met(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		assertTrue(condition.met());
	}

	@Before
	public void connect() throws Exception {
		reader = NewlandReader.at(MAC);
		Context context = RuntimeEnvironment.getApplication();
		driver = new UMSSwipeIccDevice(context);
		delegate = new Recorder(context);
		// The delegate is set before startBluetooth so the onDeviceConnected that waitFor polls
		// for is not delivered to no one.
		driver.setUMSSwipeDelegate(delegate);
		driver.startBluetooth("ME30", MAC);
		waitFor(new Condition() {
			public boolean met() {
				return delegate.connected;
			}
		});
	}

	@After
	public void close() {
		// Drops every reader registered with NewlandReader.at, so the next test's connect() starts
		// from a new reader.
		NewlandReader.removeAll();
	}

	@Test
	public void ksnAndDeviceInfo() throws Exception {
		driver.getKsn();
		waitFor(new Condition() {
			public boolean met() {
				return delegate.ksn != null;
			}
		});
		assertEquals(reader.serialNumber, delegate.ksn.get("deviceId"));
		assertEquals(16, delegate.ksn.get("trackKsn").length());

		driver.getDeviceInfo();
		waitFor(new Condition() {
			public boolean met() {
				return delegate.deviceInfo != null;
			}
		});
		assertEquals(reader.firmwareVersion, delegate.deviceInfo.get("firmwareVersion"));
		assertEquals("true", delegate.deviceInfo.get("isSupportedIC"));
	}

	/**
	 * Uses fixed order data and returns only once onWaitingForCard fires, so callers act on the
	 * reader only after the driver is waiting for a card. The amount "1234" is what reappears in
	 * the online icData as 9F0206000000001234: tag 9F02, length 06, amount 000000001234.
	 */
	private void startCheckCard(UMSSwipeBasic.PbocOption option) throws InterruptedException {
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("orderId", "201612161200000001");
		params.put("trackRandom", "161216120000");
		params.put("authRandom", "2016121612000000");
		params.put("amount", "1234");
		params.put("terminalTime", "20161216120000");
		params.put("identifier", "03");
		params.put("hintOnScreen", "请插卡");
		driver.checkCard(option, UMSSwipeBasic.TransactionType.GOODS, params);
		waitFor(new Condition() {
			public boolean met() {
				return delegate.waiting;
			}
		});
	}

	@Test
	public void icCardWithPinAndOnlineRound() throws Exception {
		startCheckCard(UMSSwipeBasic.PbocOption.ONLINE_PAY);
		reader.insert(new NewlandReader.Card("6217001234567890", "2612", "220"));
		waitFor(new Condition() {
			public boolean met() {
				return delegate.checkCardResult != null;
			}
		});
		assertEquals(UMSSwipeBasic.CheckCardResult.ICC, delegate.checkCardResult);

		// Recorder captures no callback for the PIN prompt, so the test pauses a fixed time
		// instead of using waitFor.
		Thread.sleep(300); // the reader is now asking for the PIN
		reader.enterPin("123456");
		waitFor(new Condition() {
			public boolean met() {
				return delegate.online != null;
			}
		});
		assertEquals("6217001234567890", delegate.online.get("PAN"));
		assertTrue(delegate.online.get("icData").contains("9F0206000000001234"));
		// Sixty-four hex characters, that is 32 bytes of encrypted PIN data.
		assertEquals(64, delegate.online.get("encPIN").length());

		Hashtable<String, String> response = new Hashtable<String, String>();
		response.put("respCode", "00");
		response.put("authCode", "123456");
		response.put("icData", "910A0102030405060708090A");
		// The pbocKsn from the online request is sent back unchanged with the host response.
		response.put("pbocKsn", delegate.online.get("pbocKsn"));
		driver.sendOnlineProcessResult(response);
		waitFor(new Condition() {
			public boolean met() {
				return delegate.transactionResult != null;
			}
		});
		assertEquals(UMSSwipeBasic.TransactionResult.APPROVED, delegate.transactionResult);
		// 9F2608 is EMV tag 9F26, the application cryptogram, with length 8.
		assertTrue(delegate.result.get("tcData").startsWith("9F2608"));
		// The orderId given to checkCard in startCheckCard is carried through to the final result.
		assertEquals("201612161200000001", delegate.result.get("orderId"));
	}

	@Test
	public void declinedEmvEndsWithOneOutcome() throws Exception {
		TransactionData declined = new TransactionData();
		declined.unpack(ByteUtils.hexToBytes("DF7501F7")); // EMV ends with result 247
		// Calls the driver's EMV listener directly without any card, then idles once because the
		// outcome is posted to the main looper. An outcomes count of 1 together with DECLINED
		// shows that the decline produced no onError as well.
		driver.emvListener.onFinished(false, declined, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(UMSSwipeBasic.TransactionResult.DECLINED, delegate.transactionResult);
		assertEquals(1, delegate.outcomes);
	}

	@Test
	public void cardNumberSwipeThatFailsIsBadSwipe() throws Exception {
		startCheckCard(UMSSwipeBasic.PbocOption.GET_TRACK2);
		reader.swipe(new NewlandReader.Card(null, "2612", "220")); // the reader fails the track read
		waitFor(new Condition() {
			public boolean met() {
				return delegate.checkCardResult != null;
			}
		});
		assertEquals(UMSSwipeBasic.CheckCardResult.BAD_SWIPE, delegate.checkCardResult);
	}

	@Test
	public void contactlessFailureReachesTheDelegate() throws Exception {
		NewlandReader.Card card = new NewlandReader.Card("6217001234567890", "2612", "220");
		card.aids.clear(); // the reader fails the qPBOC transaction
		startCheckCard(UMSSwipeBasic.PbocOption.ONLINE_PAY);
		reader.tap(card);
		waitFor(new Condition() {
			public boolean met() {
				return delegate.error != null;
			}
		});
		assertEquals(UMSSwipeBasic.ErrorCode.UNKNOWN, delegate.error);
	}

	@Test
	public void keepsOfflineRecords() throws Exception {
		driver.confirmAllOfflineTransactions();
		// Pipe-separated fields. The third field, 000000000100, and the sixth, the PAN, are the
		// values asserted on the read-back record below.
		driver.confirmOfflineTransaction("20161216000001|20161216120000|000000000100|9900|01|6217001234567890");
		try {
			// String.format("%0600d", 1) gives 599 zeros followed by "1". saveRecord must throw
			// rather than store it, so the later size check still sees only the one confirmed
			// record.
			OffLineStorageManager.transRecordManager.saveRecord(String.format("%0600d", 1)); // longer than a record
			fail();
		} catch (DeviceException expected) {
		}
		driver.getOfflineTransactions(true);
		waitFor(new Condition() {
			public boolean met() {
				return delegate.offline != null;
			}
		});
		assertEquals(1, delegate.offline.size());
		assertEquals("000000000100", delegate.offline.get(0).get("transactionAmount"));
		assertEquals("6217001234567890", delegate.offline.get(0).get("PAN"));
	}

	@Test
	public void transactionLogWithSemicolonBytesInMerchantName() throws Exception {
		// "好大超市" in GBK holds two 0x?3 0xB? pairs, read as "3b" in the hex text
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// Each record is 22 bytes from the hex (6 time, 6 amount, 6 zero, 4 more), then a 20-byte
		// GBK name padded with zeros, then 0x00 and ';', which makes 44 bytes per record and 88 in
		// all.
		for (String amount : new String[] { "000000000100", "000000000250" }) {
			log.write(ByteUtils.hexToBytes("161216120000" + amount + "000000000000" + "01560156"));
			log.write(Arrays.copyOf("好大超市".getBytes("GBK"), 20));
			log.write(new byte[] { 0x00, ';' });
		}
		ArrayList<TransInfo> records = TransRecordParser.parseRecords(log.toByteArray());
		assertEquals(2, records.size());
		// getTerminalId returns the 20-byte name field. The trim removes the padding left after
		// decoding.
		assertEquals("好大超市", records.get(0).getTerminalId().trim());
		// The second record's amount text "000000000250" parses to 250.
		assertEquals(250, records.get(1).getAmount());
		assertEquals("消费", records.get(1).getType());
	}
}
