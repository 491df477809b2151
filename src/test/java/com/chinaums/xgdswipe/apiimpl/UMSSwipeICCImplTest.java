/*
 * Drives UMSSwipeICCImpl directly. connect clears its static singleton and session key, binds a
 * fresh UposDeviceService under the U-API component name, gets the driver for a plain activity,
 * and registers a Recorder as its delegate. It then starts the driver, so every test begins
 * connected. Each test calls a driver method, runs the main looper so queued work and callbacks
 * happen, feeds a card, PIN or server answer into the service, and reads what the Recorder
 * captured. Encrypted card and IC data are checked by decrypting them with the service's host
 * keys.
 */
package com.chinaums.xgdswipe.apiimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.api.UMSSwipeICC4U;
import com.chinaums.umsswipe.drivers.UMSSwipeDelegateAdaptor;
import com.chinaums.xgdswipe.util.XGDApp;
import com.ums.upos.uapi.UposDeviceService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import unnamed.HexUtils;
import unnamed.KeyType;
import unnamed.PaymentDataStore;
import unnamed.SwipeUtils;

/**
 * The smart POS's built-in reader driver, driven through the UMSSwipeICC API the way the mPOS pages drive it,
 * against the U-API service stand-in; results are checked at the delegate callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class UMSSwipeICCImplTest {

	private UposDeviceService service;
	private UMSSwipeICC4U driver;
	/**
	 * Collects every delegate callback for the assertions.
	 */
	private Recorder delegate;

	/** Records the callbacks the pages would receive. */
	static class Recorder extends UMSSwipeDelegateAdaptor {
		/**
		 * Only connect, error, waiting-for-card and similar notices are listed here; data-bearing
		 * callbacks fill the fields below.
		 */
		final List<String> events = new ArrayList<String>();
		Hashtable<String, String> ksn;
		Hashtable<String, String> cardData;
		Hashtable<String, String> online;
		Hashtable<String, String> result;
		UMSSwipeBasic.CheckCardResult checkCardResult;
		UMSSwipeBasic.TransactionResult transactionResult;
		UMSSwipeBasic.PINResult pinResult;
		String encPin;
		/**
		 * 99 marks a result not yet reported; the callbacks later set 0 for success or -11 for the
		 * missing key index.
		 */
		int mKeyResult = 99;
		int wKeyResult = 99;
		int cashBoxResult = 99;
		/**
		 * Null until updateRID reports back.
		 */
		Boolean ridResult;

		Recorder(Context context) {
			super(context);
		}

		@Override
		public void onDeviceConnected() {
			events.add("connected");
		}

		@Override
		public void onError(UMSSwipeBasic.ErrorCode errorCode, String message) {
			events.add("error:" + message);
		}

		@Override
		public void onReturnKsn(Hashtable<String, String> values) {
			ksn = values;
		}

		@Override
		public void onWaitingForCard() {
			events.add("waiting");
		}

		@Override
		public void onReturnCheckCardResult(UMSSwipeBasic.CheckCardResult r, Hashtable<String, String> data) {
			checkCardResult = r;
			// A copy taken at callback time; a null map stays null.
			cardData = data == null ? null : new Hashtable<String, String>(data);
		}

		@Override
		public void onReturnPINResult(UMSSwipeBasic.PINResult r, String pinKsn, String pin) {
			pinResult = r;
			encPin = pin;
		}

		@Override
		public void onRequestOnlineProcess(Hashtable<String, String> data) {
			// Copied like the card data, but without a null check, so data must not be null.
			online = new Hashtable<String, String>(data);
		}

		@Override
		public void onReturnTransactionResult(UMSSwipeBasic.TransactionResult r, Hashtable<String, String> data) {
			transactionResult = r;
			result = data;
		}

		@Override
		public void onReturnUpdateRIDResult(boolean success) {
			ridResult = success;
		}

		@Override
		public void onReturnLoadMKeyResult(int r) {
			mKeyResult = r;
		}

		@Override
		public void onReturnLoadWKeyResult(int r) {
			wKeyResult = r;
		}

		@Override
		public void onReturnOpenCashBox(int r) {
			cashBoxResult = r;
		}
	}

	@Before
	public void connect() throws Exception {
		// The singleton is cleared through reflection so getInstance builds a new driver bound to
		// this test's service.
		Field instance = UMSSwipeICCImpl.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		XGDApp.currentSessionKey = null;

		service = new UposDeviceService();
		// Binding to this component name now delivers this test's service instance.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName("com.ums.upos.uapi", "com.ums.upos.uapi.UService"), service);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		driver = UMSSwipeICCImpl.getInstance(activity);
		// Lets queued main-thread work, such as the service connection, run before the delegate is
		// set.
		idle();
		delegate = new Recorder(activity);
		driver.setUMSSwipeDelegate(delegate);
		// No Bluetooth device is named, yet the connected event is still expected.
		driver.startBluetooth(null, null);
		idle();
		assertTrue(delegate.events.contains("connected"));
	}

	@Test
	public void deviceIdAndKsn() {
		driver.getKsn();
		idle();
		assertEquals(service.serialNumber, delegate.ksn.get("deviceId"));
		// The track KSN is 20 characters and differs from the IC (pboc) KSN.
		assertTrue(delegate.ksn.get("trackKsn").length() == 20);
		assertFalse(delegate.ksn.get("trackKsn").equals(delegate.ksn.get("pbocKsn")));
	}

	@Test
	public void magstripeCardThenPin() throws Exception {
		startCheckCard();
		service.swipe(new UposDeviceService.Card("6222021234567890123", "2512", "201"));
		idle();
		// The card-number dialog is confirmed before the card result is asserted.
		confirmDialog();
		assertEquals(UMSSwipeBasic.CheckCardResult.MCR, delegate.checkCardResult);
		assertEquals("6222021234567890123", delegate.cardData.get("PAN"));
		assertEquals("2512", delegate.cardData.get("expiryDate"));
		assertEquals("201", delegate.cardData.get("serviceCode"));
		// the host can read the track back from the encrypted block
		String clear = service.hostDecrypt(KeyType.APP, delegate.cardData.get("trackKsn"), delegate.cardData.get("encTrack2Ex"));
		// The clear track is PAN, "=", expiry and service code, as ASCII hex; here that reads
		// 6222021234567890123=2512201.
		assertTrue(clear.contains(HexUtils.toHex(HexUtils.toAsciiBytes("6222021234567890123=2512201")).toUpperCase()));

		driver.requestPIN();
		idle();
		service.enterPin("123456");
		// Gives the looper 300 ms of clock time after PIN entry for the PIN result to arrive.
		idleFor(300);
		assertEquals(UMSSwipeBasic.PINResult.ENTERED, delegate.pinResult);
		// The encrypted PIN block is longer than 16 characters.
		assertTrue(delegate.encPin.length() > 16);
	}

	@Test
	public void icCardGoesOnlineAndIsApproved() throws Exception {
		startCheckCard();
		service.insert(new UposDeviceService.Card("6217001234567890", "2612", "220"));
		idle();
		assertEquals(UMSSwipeBasic.CheckCardResult.ICC, delegate.checkCardResult);
		// The IC card's dialog does not show after a single idle, so it is polled for.
		waitFor(new Condition() {
			public boolean met() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		confirmDialog();
		Thread.sleep(100);
		// A four-digit PIN, unlike the six digits the magstripe test enters.
		service.enterPin("1234");
		waitFor(new Condition() {
			public boolean met() {
				return delegate.online != null;
			}
		});
		assertEquals("6217001234567890", delegate.online.get("PAN"));
		// The card sequence number is reported as 01.
		assertEquals("01", delegate.online.get("cardSeqNum"));
		String pbocKsn = delegate.online.get("pbocKsn");
		// IC data is decrypted with the same pbocKsn and its padding removed before inspection.
		String icData = SwipeUtils.unpadHexString(service.hostDecrypt(KeyType.APP, pbocKsn, delegate.online.get("icData")));
		// The hex ends with the 12345 amount passed by startCheckCard, zero-padded to twelve
		// digits.
		assertTrue(icData.toUpperCase().contains("9F0206000000012345"));

		// the server answers: response code 00 in field 55, encrypted back
		Hashtable<String, String> response = new Hashtable<String, String>();
		response.put("pbocKsn", pbocKsn);
		// The reply is padded and encrypted under the same pbocKsn as the request.
		response.put("icData", service.hostEncrypt(KeyType.APP, pbocKsn, SwipeUtils.padHexString("8A023030")));
		response.put("authCode", "123456");
		response.put("respCode", "00");
		driver.sendOnlineProcessResult(response);
		waitFor(new Condition() {
			public boolean met() {
				return delegate.transactionResult != null;
			}
		});
		assertEquals(UMSSwipeBasic.TransactionResult.APPROVED, delegate.transactionResult);
		// Approval must come with tcData in the result.
		assertNotNull(delegate.result.get("tcData"));
	}

	@Test
	public void keysCashBoxAndCaKeys() {
		Hashtable<String, String> main = new Hashtable<String, String>();
		// A 32-hex-digit main key loaded into index 1, which the work keys below refer to.
		main.put("keyData", "11111111111111112222222222222222");
		main.put("mKeyIdx", "1");
		main.put("isTmsKey", "false");
		driver.loadMKey(main);
		idle();
		assertEquals(0, delegate.mKeyResult);

		Hashtable<String, String> work = new Hashtable<String, String>();
		work.put("mKeyIdx", "1");
		work.put("mainKey", "0123456789ABCDEFFEDCBA9876543210");
		work.put("authKey", "00112233445566778899AABBCCDDEEFF");
		work.put("appKey", "FFEEDDCCBBAA99887766554433221100");
		driver.loadWKey(work);
		idle();
		assertEquals(0, delegate.wKeyResult);
		// Three work keys are stored: main, auth and app.
		assertEquals(3, service.workKeys.size());
		// Index 5 has no main key loaded, so the same keys are refused with -11.
		work.put("mKeyIdx", "5");
		driver.loadWKey(work);
		idle();
		assertEquals(-11, delegate.wKeyResult);

		driver.openCashBox("");
		idle();
		assertEquals(0, delegate.cashBoxResult);
		// The service counts exactly one opening.
		assertEquals(1, service.cashBoxOpenings);

		// The TLV's 9F06 entry carries the five-byte RID A000000333 checked below.
		driver.updateRID(UMSSwipeBasic.Operation.ADD, "9F0605A0000003339F220101DF0203C0FFEEDF040103");
		idle();
		assertEquals(Boolean.TRUE, delegate.ridResult);
		assertEquals("A000000333", HexUtils.toHex(service.caKeys.get(0).getRid()).toUpperCase());
	}

	// ---- helpers ----

	private void startCheckCard() {
		// The amount 12345 is the value later found inside the decrypted IC data.
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("orderId", "201612161200000001");
		params.put("trackRandom", "161216120000");
		params.put("authRandom", "2016121612000000");
		params.put("amount", "12345");
		params.put("terminalTime", "20161216120000");
		params.put("identifier", "03");
		params.put("isUseCDCVM", "false");
		params.put("isNeedPIN", "true");
		params.put("isUseBINA", "false");
		params.put("isUseBINB", "false");
		params.put("qpsLimit", "30000");
		driver.checkCard(UMSSwipeBasic.PbocOption.ONLINE_PAY, UMSSwipeBasic.TransactionType.GOODS, params);
		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
		battery.putExtra("level", 80);
		battery.putExtra("scale", 100);
		// The battery broadcast comes after checkCard; waiting is asserted only after it.
		RuntimeEnvironment.getApplication().sendBroadcast(battery);
		idle();
		// The failure message lists every recorded event.
		assertTrue(delegate.events.toString(), delegate.events.contains("waiting"));
	}

	private void confirmDialog() {
		// The cast fails if the latest dialog is not an AlertDialog.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	interface Condition {
		boolean met();
	}

	private void waitFor(Condition condition) throws InterruptedException {
		// Up to 400 rounds of 5 ms looper time plus 5 ms real sleep, about two seconds in all.
		for (int i = 0; i < 400 && !condition.met(); i++) {
			idleFor(5);
			Thread.sleep(5);
		}
		// Rechecked here so a timeout fails the test.
		assertTrue(condition.met());
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void idleFor(long millis) {
		// Advances the looper clock, running tasks posted with delays up to that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void pendingLoadReturnsFieldsLeftEmptyAsEmpty() throws Exception {
		Hashtable<String, String> saved = new Hashtable<String, String>();
		saved.put("orderId", "201612161200000001");
		// Saved parameters hold only orderId; every card field is left empty.
		assertTrue(new PaymentDataStore(RuntimeEnvironment.getApplication()).saveParams(saved));
		// the card data stays in the app's own storage, not on the shared external storage
		assertFalse(new File(Environment.getExternalStorageDirectory(), "xgd_yinshang.xml").exists());
		// Empty parameters with ONLINE_CREDIT_FOR_LOAD make the driver answer from the saved data.
		driver.checkCard(UMSSwipeBasic.PbocOption.ONLINE_CREDIT_FOR_LOAD, UMSSwipeBasic.TransactionType.GOODS, new Hashtable<String, String>());
		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
		battery.putExtra("level", 80);
		battery.putExtra("scale", 100);
		RuntimeEnvironment.getApplication().sendBroadcast(battery);
		idle();
		// The file is removed before the asserts, so a failure leaves no saved data behind.
		new PaymentDataStore(RuntimeEnvironment.getApplication()).deleteFile();
		assertEquals(UMSSwipeBasic.CheckCardResult.PENDING_PROCESS, delegate.checkCardResult);
		assertEquals("201612161200000001", delegate.cardData.get("orderId"));
		// A field never saved comes back as an empty string, not null.
		assertEquals("", delegate.cardData.get("PAN"));
	}
}
