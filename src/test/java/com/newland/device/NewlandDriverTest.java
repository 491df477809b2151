/*
 * Runs the card reader driver against a simulated reader registered at a Bluetooth MAC. Each test
 * gets a fresh reader and a device connected through DeviceFactory; afterwards the device is
 * destroyed and all simulated readers are removed. The simulator's public fields and methods set
 * the card and device state that the driver's modules then read back. Coverage spans frames and
 * body layout, parameters and battery, printing, the record store, swipe and card reads, link
 * loss, EMV and contactless transactions, Mifare blocks, TLV packing and BIN lookup.
 */
package com.newland.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Handler;

import com.newland.a.a.frame.SearchRecord;
import com.newland.command.ControlCmd;
import com.newland.device.driver.FrameCodec;
import com.newland.device.tlv.TlvContainer;
import com.newland.device2.message.MessageCodec;
import com.newland.driver.module.emv.EmvTransContext;
import com.newland.mtype.ConnectionEvent;
import com.newland.mtype.Device;
import com.newland.mtype.DeviceException;
import com.newland.mtype.DeviceOfflineException;
import com.newland.mtype.ModuleType;
import com.newland.mtype.cardreader.CardReader;
import com.newland.mtype.cardreader.CardReaderOpenResult;
import com.newland.mtype.module.common.printer.PrinterDevice;
import com.newland.mtype.module.common.printer.PrinterErrorCode;
import com.newland.mtype.module.common.securefile.SecureFileStore;
import com.newland.mtype.module.common.swiper.ReadMode;
import com.newland.mtype.module.common.swiper.SwipeReader;
import com.newland.mtype.module.common.swiper.SwipeStatus;
import com.newland.mtype.module.common.swiper.TrackReadType;
import com.newland.mtype.module.common.swiper.UmsSwipeResult;
import com.newland.mtype.port.BluetoothPortParams;
import com.newland.mtype.result.ResultListener;
import com.newland.mtype.tlv.TlvPackage;
import com.newland.mtype.util.ByteUtils;
import com.newland.bin.BinLookup;
import com.newland.mtype.module.common.emv.EmvDevice;
import com.newland.mtype.module.common.emv.EmvTransaction;
import com.newland.mtype.module.common.emv.TransRequest;
import com.newland.mtype.module.common.emv.TransactionData;
import com.newland.mtype.module.common.emv.TransactionDataRequest;
import com.newland.mtype.module.common.emv.TransactionRequest;
import com.newland.port.NewlandReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The Newland reader driver against the reader stand-in at the Bluetooth port: frames and field layout, device
 * commands through PosDevice's modules, TLV, and the BIN lookup.
 */
@RunWith(RobolectricTestRunner.class)
public class NewlandDriverTest {

	/**
	 * Both the simulated reader and the Bluetooth port parameters use this address, which ties the
	 * connection to that reader.
	 */
	private static final String MAC = "00:11:22:33:44:55";

	private NewlandReader reader;
	private Device device;
	/**
	 * Set by the connection listener when the link drops;
	 * lostLinkReportsDisconnectAndRefusesCommands polls it.
	 */
	private final AtomicReference<ConnectionEvent> disconnected = new AtomicReference<ConnectionEvent>();

	@Before
	public void connect() throws Exception {
		// Created first, so the connection below finds a reader at MAC.
		reader = NewlandReader.at(MAC);
		device = new DeviceFactory().connect(null, new BluetoothPortParams(MAC), new ResultListener<ConnectionEvent>() {
			@Override
			public Handler getHandler() {
				return null;
			}

			@Override
			public void dispatch(ConnectionEvent event, Handler handler) {
				disconnected.set(event);
			}
		});
	}

	@After
	public void close() {
		// device stays null if connect threw, and destroy is then skipped.
		if (device != null) {
			device.destroy();
		}
		// Removes every registered simulated reader, so the next test starts with a fresh one at
		// the same address.
		NewlandReader.removeAll();
	}

	// ---- frames ----

	@Test
	public void framesAndFieldLayout() {
		// STX, BCD length 0002, code 1D08, ETX, LRC over length..ETX
		byte[] frame = FrameCodec.request(new byte[] { 0x1D, 0x08 }, MessageCodec.encodeBody(new ControlCmd()));
		// Worked frame: STX 02, length 00 02 for the two code bytes, code 1D 08, ETX 03, then the
		// LRC as 00^02^1D^08^03 = 0x14. ControlCmd's body encodes to nothing, so the code is the
		// whole payload.
		assertArrayEquals(new byte[] { 0x02, 0x00, 0x02, 0x1D, 0x08, 0x03, (byte) (0x00 ^ 0x02 ^ 0x1D ^ 0x08 ^ 0x03) }, frame);
		FrameCodec.Frame parsed = FrameCodec.parse(frame, frame.length);
		assertArrayEquals(new byte[] { 0x1D, 0x08 }, parsed.payload);
		// parsed.end is the index just past the LRC, equal to the length for a single frame.
		assertEquals(frame.length, parsed.end);
		// Flipping the LRC's low bit must make parse throw IllegalStateException.
		frame[frame.length - 1] ^= 1;
		try {
			FrameCodec.parse(frame, frame.length);
			fail("bad LRC accepted");
		} catch (IllegalStateException expected) {
		}

		// variable fields carry a 2-byte length, fixed ones are exactly their size
		byte[] body = MessageCodec.encodeBody(new SearchRecord("F1", 3, new byte[] { 0x0A }, new byte[0]));
		// Worked layout: 0002 is the length of the variable field, 4631 its ASCII bytes for F1,
		// 00000003 the fixed 4-byte int 3, then 0001 with 0A for the one-byte array, and 0000 for
		// the empty one.
		assertEquals("0002" + "4631" + "00000003" + "0001" + "0A" + "0000", ByteUtils.toHexString(body));
	}

	// ---- device commands through the stand-in ----

	@Test
	public void deviceInfoParamsAndBattery() {
		// Both battery calls return whatever level the simulator holds.
		reader.batteryLevel = "57";
		assertEquals("57", device.getBatteryLevel());
		assertEquals("57", device.getBatteryStatus().getLevel());

		TlvPackage params = new TlvContainer();
		params.append(0xDF01, new byte[] { 0x12, 0x34 });
		params.append(0x9F1A, new byte[] { 0x01, 0x56 });
		device.setDeviceParams(params);
		// 0xDF99 was never set, so it is absent from the returned package.
		TlvPackage read = device.getDeviceParams(0x9F1A, 0xDF01, 0xDF99);
		assertArrayEquals(new byte[] { 0x01, 0x56 }, read.getValue(0x9F1A));
		assertArrayEquals(new byte[] { 0x12, 0x34 }, read.getValue(0xDF01));
		assertFalse(read.contains(0xDF99));

		// The device info reader is the module under COMMON_SECURITY; its serial number comes from
		// the simulator.
		com.newland.mtype.module.common.deviceinfo.DeviceInfo info =
				((com.newland.mtype.module.common.deviceinfo.DeviceInfoReader) device.getModule(ModuleType.COMMON_SECURITY)).getDeviceInfo();
		assertEquals(reader.serialNumber, info.getSn());
	}

	@Test
	public void printsAndReportsPaperOut() {
		PrinterDevice printer = (PrinterDevice) device.getModule(ModuleType.COMMON_PRINTER);
		assertEquals(PrinterErrorCode.NORMAL, printer.printData("商户名称: 测试\n金额: 1.00", 30, TimeUnit.SECONDS));
		// The simulator keeps each printed text in order.
		assertEquals("商户名称: 测试\n金额: 1.00", reader.printed.get(0));

		// With printerStatus 1, the next print reports OUTOF_PAPER and nothing is added to
		// printed.
		reader.printerStatus = 1;
		assertEquals(PrinterErrorCode.OUTOF_PAPER, printer.printData("second", 30, TimeUnit.SECONDS));
		assertEquals(1, reader.printed.size());
		assertEquals(com.newland.mtype.module.common.printer.PrinterStatus.OUTOF_PAPER, printer.getPrinterStatus());
	}

	@Test
	public void offlineRecordStoredAndReadBack() {
		SecureFileStore store = (SecureFileStore) device.getModule(ModuleType.COMMON_STORE);
		// A newly created file holds no records.
		store.createFile("offlineFile", 512, 0, 14, 100, 1);
		assertEquals(0, store.queryFileSize("offlineFile"));
		String first = "20161216000001|20161216120000|000000000100|";
		String second = "20161216000002|20161216120500|000000000250|";
		assertEquals(SecureFileStore.FileOpResult.SUCCESS, store.writeFile("offlineFile", 0, first.getBytes(), new byte[0], new byte[0]));
		assertEquals(SecureFileStore.FileOpResult.SUCCESS, store.writeFile("offlineFile", 0, second.getBytes(), new byte[0], new byte[0]));
		// Each write at offset 0 adds a record, so two writes give size 2, and record number 2
		// reads back the second one written.
		assertEquals(2, store.queryFileSize("offlineFile"));
		assertEquals(second, new String(store.readFile("offlineFile", 2, new byte[0], new byte[0])));
		// by key: the first 14 bytes are the search field
		assertEquals(first, new String(store.readFile("offlineFile", 0, "20161216000001".getBytes(), new byte[0])));
		// A 600-byte record is refused with LENGTH_TOO_LONG.
		assertEquals(SecureFileStore.FileOpResult.LENGTH_TOO_LONG,
				store.writeFile("offlineFile", 0, new byte[600], new byte[0], new byte[0]));
		try {
			// There is no record 9, so the read throws DeviceException.
			store.readFile("offlineFile", 9, new byte[0], new byte[0]);
			fail("missing record read");
		} catch (DeviceException expected) {
		}
	}

	@Test
	public void swipeReadsMaskedAccountAndTracks() throws Exception {
		SwipeReader swiper = (SwipeReader) device.getModule(ModuleType.COMMON_SWIPER);
		// A card with account, expiry 2512 and service code 201; the last two come back joined as
		// 2512201.
		reader.swipe(new NewlandReader.Card("6222021234567890123", "2512", "201"));
		UmsSwipeResult result = swiper.swipeRead(new TrackReadType[] { TrackReadType.READ_SECOND_TRACK }, ReadMode.STANDARD_MODEL,
				1, new byte[8], new byte[12], "BY_UNIONPAY_MODEL", new byte[0]);
		assertEquals(SwipeStatus.SUCCESS, result.getResultCode());
		// The 19-digit account keeps its first 8 and last 5 digits, and the 6 between become
		// asterisks.
		assertEquals("62220212******90123", result.getAccount().getAcctNo());
		assertEquals("2512201", new String(result.getSecondTrackValidAndServiceCode()));

		// With no card on the reader, the swipe ends with FAIL.
		reader.removeCard();
		assertEquals(SwipeStatus.FAIL, swiper.swipeRead(new TrackReadType[] { TrackReadType.READ_SECOND_TRACK },
				ReadMode.STANDARD_MODEL, 1, new byte[8], new byte[12], "BY_UNIONPAY_MODEL", new byte[0]).getResultCode());
	}

	@Test
	public void cardReaderWaitsForCardAndCancels() throws Exception {
		CardReader cardReader = (CardReader) device.getModule(ModuleType.COMMON_CARDREADER);
		final AtomicReference<CardReaderOpenResult> result = new AtomicReference<CardReaderOpenResult>();
		final CountDownLatch done = new CountDownLatch(1);
		ResultListener<CardReaderOpenResult> listener = new ResultListener<CardReaderOpenResult>() {
			@Override
			public Handler getHandler() {
				return null;
			}

			@Override
			public void dispatch(CardReaderOpenResult r, Handler handler) {
				result.set(r);
				done.countDown();
			}
		};
		// open returns at once and reports through the listener, waiting up to 30 s for a card.
		cardReader.open(new ModuleType[] { ModuleType.COMMON_SWIPER, ModuleType.COMMON_ICCARD }, 30, TimeUnit.SECONDS, "请刷卡或插卡", listener);
		Thread.sleep(100);
		// After 100 ms with no card, the listener has not fired yet.
		assertEquals(1, done.getCount());
		reader.insert(new NewlandReader.Card("6217001234567890", "2612", "220"));
		assertTrue(done.await(5, TimeUnit.SECONDS));
		assertTrue(result.get().isSuccess());
		// An inserted card is reported as an IC card only, even though swipe was also allowed.
		assertArrayEquals(new ModuleType[] { ModuleType.COMMON_ICCARD }, result.get().getTracks());

		// a second read with no card: closing it ends it as cancelled
		reader.removeCard();
		final CountDownLatch cancelled = new CountDownLatch(1);
		final AtomicReference<CardReaderOpenResult> second = new AtomicReference<CardReaderOpenResult>();
		cardReader.open(new ModuleType[] { ModuleType.COMMON_SWIPER }, 30, TimeUnit.SECONDS, "请刷卡", new ResultListener<CardReaderOpenResult>() {
			@Override
			public Handler getHandler() {
				return null;
			}

			@Override
			public void dispatch(CardReaderOpenResult r, Handler handler) {
				second.set(r);
				cancelled.countDown();
			}
		});
		Thread.sleep(100);
		// Closing the reader while it waits makes the listener report a user cancel.
		cardReader.close();
		assertTrue(cancelled.await(5, TimeUnit.SECONDS));
		assertTrue(second.get().isUserCanceled());
	}

	@Test
	public void lostLinkReportsDisconnectAndRefusesCommands() throws Exception {
		// Powering off the simulator drops the link; the listener from connect must record it
		// within 50 polls of 20 ms.
		reader.powerOff();
		for (int i = 0; i < 50 && disconnected.get() == null; i++) {
			Thread.sleep(20);
		}
		assertNotNull(disconnected.get());
		assertFalse(device.isAlive());
		try {
			// Once the link is gone, a command throws DeviceOfflineException.
			device.getBatteryLevel();
			fail("command on a dead link succeeded");
		} catch (DeviceOfflineException expected) {
		}
	}

	@Test
	public void emvTransactionOnlineRoundAndParameters() throws Exception {
		EmvDevice emv = (EmvDevice) device.getModule(ModuleType.COMMON_EMV);
		assertFalse(emv.isOnline()); // no AID loaded yet
		// Loading one AID through the 9F06 tag makes isOnline report true.
		emv.writeData(ByteUtils.hexToBytes("9F0608A000000333010101"));
		assertTrue(emv.isOnline());
		emv.queryAids(); // clears them
		assertFalse(emv.isOnline());

		reader.insert(new NewlandReader.Card("6217001234567890", "2612", "220"));
		EmvRecorder first = new EmvRecorder();
		EmvTransaction transaction = emv.createTransaction(first);
		// Amount 12.34 travels as the 12-digit 000000001234 in tag 9F02. The simulator asks for
		// online authorisation, and the cryptogram information byte 0x80 marks an ARQC.
		transaction.start(0x00, 1, new BigDecimal("12.34"), "201612160001", "03", true, new byte[8]);
		assertTrue(first.done.await(5, TimeUnit.SECONDS));
		assertEquals("online", first.event);
		assertEquals("6217001234567890", first.data.getPan());
		assertEquals("000000001234", first.data.getAmount());
		assertEquals((byte) 0x80, first.data.getCryptogramInformationData()[0]);
		assertTrue(ByteUtils.toHexString(first.data.getRelatedData()).contains("9F0206000000001234"));

		EmvRecorder second = new EmvRecorder();
		EmvTransaction online = emv.createTransaction(second);
		// the online result goes to the transaction the device is in
		TransactionDataRequest answer = new TransactionDataRequest();
		answer.setAuthorisationResponseCode("00");
		// Response code 00 approves: the device answers with 0x40, a TC, and the flow finishes
		// with success and online both true.
		online.online(answer);
		assertTrue(second.done.await(5, TimeUnit.SECONDS));
		assertEquals("finished:true:true", second.event);
		assertEquals((byte) 0x40, second.data.getCryptogramInformationData()[0]);
		// Ends the first transaction before the next one starts.
		transaction.end();

		// a declined online answer ends with an AAC
		EmvRecorder third = new EmvRecorder();
		EmvTransaction declined = emv.createTransaction(third);
		declined.start(0x00, 1, new BigDecimal("5"), "201612160002", "03", true, new byte[8]);
		assertTrue(third.done.await(5, TimeUnit.SECONDS));
		// reset swaps in a new latch, so the same recorder can wait for this transaction's second
		// callback.
		third.reset();
		// Code 51 declines: success is false while online stays true.
		answer.setAuthorisationResponseCode("51");
		declined.online(answer);
		assertTrue(third.done.await(5, TimeUnit.SECONDS));
		assertEquals("finished:false:true", third.event);

		// no card: the device refuses and the flow reports an error
		reader.removeCard();
		EmvRecorder none = new EmvRecorder();
		// With no card, the device refuses the start and onError fires.
		emv.createTransaction(none).start(0x00, 1, BigDecimal.ONE, "201612160003", "03", true, new byte[8]);
		assertTrue(none.done.await(5, TimeUnit.SECONDS));
		assertEquals("error", none.event);

		// contactless (qPBOC) in one command
		reader.tap(new NewlandReader.Card("6228480012345678", "2712", "220"));
		// The qPBOC module completes the contactless read in one call and returns the transaction
		// data directly.
		TransactionData quick = ((TransRequest) device.getModule(ModuleType.COMMON_QPBOC))
				.transact(0x00, new BigDecimal("1.00"), null, 10, TimeUnit.SECONDS, "", "", false);
		assertEquals("6228480012345678", quick.getPan());
		// an amount beyond the int range goes whole
		reader.tap(new NewlandReader.Card("6228480012345678", "2712", "220"));
		quick = ((TransRequest) device.getModule(ModuleType.COMMON_QPBOC))
				.transact(0x00, new BigDecimal("30000000.00"), null, 10, TimeUnit.SECONDS, "", "", false);
		// 30000000.00 is 3000000000 in cents, above Integer.MAX_VALUE (2147483647), and it still
		// arrives as all 12 digits.
		assertEquals("003000000000", quick.getAmount());
	}

	@Test
	public void mifareBlockNeedsTheSectorKey() {
		NewlandReader.Card card = new NewlandReader.Card("6228480012345678", "2712", "220");
		// Block 9 of the simulated card holds the data to read back; the card carries its own
		// Mifare key.
		card.blocks[9] = "PREPAID-0000123".getBytes();
		reader.tap(card);
		com.newland.command.rfcard.RfCardCommands rf =
				(com.newland.command.rfcard.RfCardCommands) device.getModule(ModuleType.COMMON_RFCARD);
		com.newland.mtype.module.common.mifare.MifareCard found =
				rf.findCard(com.newland.mtype.module.common.mifare.MifareCardType.M1CARD, 10);
		assertNotNull(found);
		// Authenticates with key A and the card's key for block 9, which opens that block's sector
		// but not the one holding block 20.
		rf.authenticateBlock(com.newland.mtype.module.common.mifare.MifareKeyType.KEYA_0X60, card.mifareKey, 9, found.getAtqa());
		// trim removes the padding after the 15 stored bytes.
		assertEquals("PREPAID-0000123", new String(rf.readBlock(9)).trim());
		try {
			rf.readBlock(20); // another sector, not authenticated
			fail("read without authentication");
		} catch (DeviceException expected) {
		}
	}

	/** Records the EMV flow's callbacks. */
	static class EmvRecorder implements TransactionRequest {
		/**
		 * volatile because the test thread reads these fields after waiting on done while
		 * callbacks set them; reset replaces done for a second callback.
		 */
		volatile CountDownLatch done = new CountDownLatch(1);
		volatile String event;
		volatile TransactionData data;

		void reset() {
			done = new CountDownLatch(1);
		}

		/**
		 * Stores the event and data before counting down, so a thread released by the latch sees
		 * both.
		 */
		private void record(String e, TransactionData d) {
			event = e;
			data = d;
			done.countDown();
		}

		public void onRequestSelectApplication(EmvTransaction t, TransactionData d) {
			record("select", d);
		}

		public void onError(EmvTransaction t, Exception e) {
			record("error", null);
		}

		public void onFallback(TransactionData d) {
			record("fallback", d);
		}

		public void onFinished(boolean success, TransactionData d, boolean online) {
			// The event text carries both flags, such as finished:false:true for a declined online
			// answer.
			record("finished:" + success + ":" + online, d);
		}

		public void onRequestOnline(EmvTransaction t, TransactionData d) {
			record("online", d);
		}
	}

	// ---- TLV ----

	@Test
	public void tlvPackAndUnpack() {
		TlvContainer tlv = new TlvContainer();
		// Tag 9F02 with a 6-byte value, packed as 9F 02 06 followed by the six bytes.
		tlv.append(0x9F02, new byte[] { 0x00, 0x00, 0x00, 0x00, 0x01, 0x00 });
		tlv.append(0x5A, new byte[] { 0x62, 0x22 });
		// A 200-byte value needs the long-form length: 0x81, then 0xC8 (200).
		tlv.append(0xDF38, new byte[200]);
		byte[] packed = tlv.pack();
		// The first 34 hex digits cover the two short items (18 and 8 digits) and the third item's
		// tag and length (8 digits).
		assertEquals("9F0206000000000100" + "5A026222" + "DF3881C8", ByteUtils.toHexString(packed).substring(0, 34));

		TlvContainer back = new TlvContainer();
		back.unpack(packed);
		assertArrayEquals(new byte[] { 0x62, 0x22 }, back.getValue(0x5A));
		assertEquals(200, back.getValue(0xDF38).length);
		// A tag that was never packed yields null.
		assertNull(back.getValue(0x9F03));
		try {
			// Tag 5A claims 5 bytes but only 1 follows, so unpack throws DeviceException.
			new TlvContainer().unpack(new byte[] { 0x5A, 0x05, 0x01 });
			fail("short value accepted");
		} catch (DeviceException expected) {
		}

		EmvTransContext context = new EmvTransContext();
		// The amount string 1235 packs as the 6-byte BCD 000000001235 under 9F02, and type 0x31 as
		// one byte under 9C.
		context.setAmountAuthorisedNumeric("1235");
		context.setTransactionType(0x31);
		TlvContainer emv = new TlvContainer();
		emv.unpack(context.pack());
		assertEquals("000000001235", ByteUtils.toHexString(emv.getValue(0x9F02)));
		assertArrayEquals(new byte[] { 0x31 }, emv.getValue(0x9C));
	}

	// ---- BIN ----

	@Test
	public void binLookupMatchesPrefixAndLength() throws Exception {
		// Worked case from the checks below: 16621444 matches the 16-digit 6214441234567890 but
		// not the 17-digit number with the same start, and 19622202 matches the 19-digit
		// 6222021234567890123. Each entry therefore pairs a card length (its first two digits)
		// with a prefix.
		String tables = "{\"binAList\":[{\"bank\":\"A\",\"bins\":[\"16621444\",\"19622202\"]}],"
				+ "\"binBList\":[{\"bank\":\"B\",\"bins\":[\"16621844\"]}]}";
		BinLookup lookup = new BinLookup();
		assertTrue(lookup.findBank("tableA", "6214441234567890", tables));
		assertFalse(lookup.findBank("tableA", "62144412345678901", tables)); // length differs
		assertTrue(lookup.findBank("tableA", "6222021234567890123", tables));
		// The table name picks the list: the card found in tableA has no match in tableB.
		assertFalse(lookup.findBank("tableB", "6214441234567890", tables));
		assertTrue(lookup.findBank("tableB", "6218441234567890", tables));
	}

	@Test
	public void tlvUnpackSkipsTrailingPadding() {
		TlvContainer tlv = new TlvContainer();
		// The trailing 00 after the one item is skipped as padding rather than read as a tag.
		tlv.unpack(new byte[] { 0x5A, 0x02, 0x62, 0x22, 0x00 });
		assertArrayEquals(new byte[] { 0x62, 0x22 }, tlv.getValue(0x5A));
	}
}
