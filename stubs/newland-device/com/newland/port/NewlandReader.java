/*
 * Stand-in for a Newland ME-series mPOS card reader (the device at the far end of the Bluetooth/USB link, which
 * can't be had here). It reads the request frames the driver writes (STX | BCD length | code | body | ETX | LRC),
 * works out each answer from what it was sent and from its own state (record files, parameters, printed text,
 * the card a test presents, the PIN a test enters), and writes answer frames back. Tests register a reader at an
 * address with at(...), present cards / enter PINs, and read back what it kept (printed, displayed, files, time).
 */
package com.newland.port;

import com.newland.device.driver.DevicePort;
import com.newland.device.driver.FrameCodec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class NewlandReader {

	public static final String USB = "usb";

	private static final Charset GBK = Charset.forName("GBK");
	private static final Map<String, NewlandReader> READERS = new ConcurrentHashMap<String, NewlandReader>();

	/** The reader at a Bluetooth address (or USB), created and switched on when first asked for. */
	public static NewlandReader at(String address) {
		NewlandReader reader = READERS.get(address);
		if (reader == null) {
			reader = new NewlandReader();
			READERS.put(address, reader);
		}
		return reader;
	}

	static NewlandReader find(String address) {
		return address == null ? null : READERS.get(address);
	}

	public static void removeAll() {
		for (NewlandReader reader : READERS.values()) {
			reader.powerOff();
		}
		READERS.clear();
	}

	/** A card a test holds to the reader. */
	public static class Card {
		public final String pan;
		public final String expiry; // YYMM
		public final String serviceCode;
		public byte[] atr = { 0x3B, 0x6C, 0x00, 0x00, (byte) 0x80, 0x64, 0x11, 0x65, 0x01, (byte) 0x90, 0x73, 0x00, 0x00, 0x00 };
		public List<String> aids = new ArrayList<String>(Collections.singletonList("A000000333010101"));
		/** M1 sector key A (6 bytes) and the card's 16-byte blocks. */
		public byte[] mifareKey = { (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF };
		public byte[][] blocks = new byte[64][16];

		public Card(String pan, String expiry, String serviceCode) {
			this.pan = pan;
			this.expiry = expiry;
			this.serviceCode = serviceCode;
		}

		public String track2() {
			return pan + "=" + expiry + serviceCode + "0000000000";
		}

		public String track1() {
			return "B" + pan + "^CARDHOLDER/TEST^" + expiry + serviceCode + "0000000000";
		}
	}

	// ---- device state, readable by tests ----
	public String serialNumber = "N38000001234";
	public String appVersion = "1.0.8";
	public String firmwareVersion = "V20160301";
	public String bootVersion = "B1.02";
	public String batteryLevel = "80";
	public int charging = 0;
	public int usbPlugged = 0;
	/** Printer status (ordinal of PrinterStatus: 0 normal, 1 out of paper, 2 over heat, 3 flash, 4 busy). */
	public int printerStatus = 0;
	public final List<String> printed = Collections.synchronizedList(new ArrayList<String>());
	public final List<String> displayed = Collections.synchronizedList(new ArrayList<String>());
	public final Map<String, RecordFile> files = new ConcurrentHashMap<String, RecordFile>();
	public final Map<String, byte[]> params = new ConcurrentHashMap<String, byte[]>();
	public volatile String time;
	public final ByteArrayOutputStream firmware = new ByteArrayOutputStream();
	private int ksnCounter = 1;
	private final byte[] ksnBase = { (byte) 0xFF, (byte) 0xFF, (byte) 0x98, 0x76, 0x54, 0x32, 0x10 };

	public final List<byte[]> aidParams = Collections.synchronizedList(new ArrayList<byte[]>());
	public final List<byte[]> caKeys = Collections.synchronizedList(new ArrayList<byte[]>());
	private Map<Integer, byte[]> emvTags;
	private volatile Card inserted;
	private volatile Card swiped;
	private volatile Card tapped;
	private volatile String enteredPin;
	private Connection connection;
	private Pending pending;

	public static class RecordFile {
		public final int recordLength;
		final int[] search;
		public final List<byte[]> records = new ArrayList<byte[]>();

		RecordFile(int recordLength, int[] search) {
			this.recordLength = recordLength;
			this.search = search;
		}

		/** 1-based number of the first record whose search fields start with the given bytes, or 0. */
		int find(byte[] key1, byte[] key2) {
			for (int i = 0; i < records.size(); i++) {
				if (matches(records.get(i), search[0], search[1], key1) && matches(records.get(i), search[2], search[3], key2)) {
					return i + 1;
				}
			}
			return 0;
		}

		private static boolean matches(byte[] record, int offset, int length, byte[] key) {
			if (key.length == 0) {
				return true;
			}
			if (key.length > length || offset + key.length > record.length) {
				return false;
			}
			return Arrays.equals(Arrays.copyOfRange(record, offset, offset + key.length), key);
		}
	}

	private static class Pending {
		final byte[] code;
		final byte[] body;

		Pending(byte[] code, byte[] body) {
			this.code = code;
			this.body = body;
		}
	}

	// ---- what a test does to the reader ----

	public synchronized void swipe(Card card) {
		swiped = card;
		answerPendingCardRead();
	}

	public synchronized void insert(Card card) {
		inserted = card;
		answerPendingCardRead();
	}

	public synchronized void tap(Card card) {
		tapped = card;
		answerPendingCardRead();
	}

	public synchronized void removeCard() {
		inserted = null;
		swiped = null;
		tapped = null;
	}

	public synchronized void enterPin(String pin) {
		enteredPin = pin;
		if (pending != null && pending.code[0] == 0x1A && pending.code[1] == 0x01) {
			Pending p = pending;
			pending = null;
			answer(p.code, "00", pinBlock(p.body));
		}
	}

	/** Breaks the link as if the reader were switched off. */
	public synchronized void powerOff() {
		if (connection != null) {
			connection.close();
			connection = null;
		}
	}

	public synchronized boolean isConnected() {
		return connection != null && connection.isOpen();
	}

	// ---- link ----

	synchronized DevicePort connect() {
		if (connection != null) {
			connection.close();
		}
		connection = new Connection();
		return connection;
	}

	private class Connection implements DevicePort {
		private final BlockingQueue<byte[]> out = new LinkedBlockingQueue<byte[]>();
		private final ByteArrayOutputStream in = new ByteArrayOutputStream();
		private byte[] partial;
		private volatile boolean open = true;

		@Override
		public void write(byte[] data) throws IOException {
			if (!open) {
				throw new IOException("link closed");
			}
			List<byte[]> frames = new ArrayList<byte[]>();
			synchronized (in) {
				in.write(data, 0, data.length);
				byte[] buf = in.toByteArray();
				int pos = 0;
				FrameCodec.Frame frame;
				while ((frame = FrameCodec.parse(Arrays.copyOfRange(buf, pos, buf.length), buf.length - pos)) != null) {
					frames.add(frame.payload);
					pos += frame.end;
				}
				in.reset();
				in.write(buf, pos, buf.length - pos);
			}
			for (byte[] payload : frames) {
				handle(payload);
			}
		}

		void send(byte[] frame) {
			if (open) {
				out.add(frame);
			}
		}

		@Override
		public int read(byte[] buffer, long timeoutMillis) throws IOException {
			if (!open) {
				throw new IOException("link closed");
			}
			byte[] data = partial;
			partial = null;
			if (data == null) {
				try {
					data = out.poll(timeoutMillis, TimeUnit.MILLISECONDS);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return 0;
				}
			}
			if (data == null) {
				if (!open) {
					throw new IOException("link closed");
				}
				return 0;
			}
			int n = Math.min(buffer.length, data.length);
			System.arraycopy(data, 0, buffer, 0, n);
			if (n < data.length) {
				partial = Arrays.copyOfRange(data, n, data.length);
			}
			return n;
		}

		@Override
		public boolean isOpen() {
			return open;
		}

		@Override
		public void close() {
			open = false;
		}
	}

	private void answer(byte[] code, String responseCode, byte[] body) {
		Connection c = connection;
		if (c != null) {
			c.send(FrameCodec.response(code, responseCode, body));
		}
	}

	// ---- command handling ----

	private synchronized void handle(byte[] payload) {
		byte[] code = Arrays.copyOf(payload, 2);
		Body body = new Body(Arrays.copyOfRange(payload, 2, payload.length));
		int c = ((code[0] & 0xFF) << 8) | (code[1] & 0xFF);
		try {
			switch (c) {
			case 0x1D08: // status / cancel
				cancelPending();
				answer(code, "00", new byte[] { 0x00 });
				break;
			case 0x1D0C: // battery
				answer(code, "00", concat(batteryLevel.getBytes(GBK), new byte[] { (byte) charging, (byte) usbPlugged }));
				break;
			case 0x1D04: // set time
				time = new String(body.fixed(14), GBK);
				answer(code, "00", new byte[0]);
				break;
			case 0x1D06: // set parameters (TLV)
				storeParams(body.var());
				answer(code, "00", new byte[0]);
				break;
			case 0x1D07: // get parameters
				answer(code, "00", var(readParams(body.var())));
				break;
			case 0x1D09: // firmware update
				firmwareUpdate(code, body);
				break;
			case 0x1D0A: // terminal information
				answer(code, "00", terminalInfo());
				break;
			case 0x1D0B: // encrypt data with the track key
				answer(code, "00", encryptData(body.var()));
				break;
			case 0x1B47: // printer status
				answer(code, "00", new byte[] { (byte) printerStatus });
				break;
			case 0x1B49: // printer init / feed
				answer(code, "00", new byte[0]);
				break;
			case 0x1B50: // print
				print(code, body);
				break;
			case 0xA101: // reset display
				displayed.clear();
				answer(code, "00", new byte[0]);
				break;
			case 0xA10E: // display text
				displayed.add(new String(body.var(), GBK));
				answer(code, "00", new byte[0]);
				break;
			case 0xC101: // create record file
				createFile(code, body);
				break;
			case 0xC102: // record count
				countRecords(code, body);
				break;
			case 0xC104: // write record
				writeRecord(code, body);
				break;
			case 0xC105: // read record
				readRecord(code, body);
				break;
			case 0xD101: // open card reader, wait for a card
				pending = new Pending(code, body.data);
				answerPendingCardRead();
				break;
			case 0xD102: // close card reader
				cancelPending();
				answer(code, "00", new byte[0]);
				break;
			case 0xD104: // read tracks
				readTracks(code, body);
				break;
			case 0xD105: // secure swipe
				secureSwipe(code, body);
				break;
			case 0xE103: // IC power on
				icPowerOn(code, body);
				break;
			case 0xE104: // IC power off
				answer(code, "00", new byte[0]);
				break;
			case 0xE105: // APDU
				apdu(code, body);
				break;
			case 0x1C01: // CA public keys
			case 0x1C02: // AIDs
				byte[] stored = paramUpdate(code, body);
				if (stored != null) {
					(code[1] == 0x01 ? caKeys : aidParams).add(stored);
				}
				break;
			case 0x1C05: // EMV transaction, first round
				emvStart(code, body, inserted);
				break;
			case 0x1C08: // qPBOC (contactless) transaction
				emvStart(code, body, tapped);
				break;
			case 0x1C06: // online result, second round
				emvComplete(code, body);
				break;
			case 0x1C07: // end of the EMV flow
				emvTags = null;
				answer(code, "00", new byte[0]);
				break;
			case 0x1C09: // EMV information
				emvInfo(code, body);
				break;
			case 0xE201: // contactless card search (M1)
				mifareFind(code, body);
				break;
			case 0xE202: // contactless mode
				answer(code, "00", new byte[0]);
				break;
			case 0xE203: // M1 block authentication
				mifareAuth(code, body);
				break;
			case 0xE204: // M1 block read
				mifareRead(code, body);
				break;
			case 0x1A01: // PIN entry, waits for the PIN
				if (enteredPin != null) {
					answer(code, "00", pinBlock(body.data));
				} else {
					pending = new Pending(code, body.data);
				}
				break;
			default:
				answer(code, "01", new byte[0]);
				break;
			}
		} catch (RuntimeException e) {
			answer(code, "02", new byte[0]);
		}
	}

	private void cancelPending() {
		if (pending != null) {
			Pending p = pending;
			pending = null;
			answer(p.code, "FF", new byte[0]);
		}
	}

	private void answerPendingCardRead() {
		if (pending == null || (pending.code[0] & 0xFF) != 0xD1 || pending.code[1] != 0x01) {
			return;
		}
		int mode = pending.body[0];
		int opened = 0;
		if ((mode & 0x01) != 0 && swiped != null) {
			opened = 0x01;
		} else if ((mode & 0x02) != 0 && inserted != null) {
			opened = 0x02;
		} else if ((mode & 0x04) != 0 && tapped != null) {
			opened = 0x04;
		}
		if (opened != 0) {
			Pending p = pending;
			pending = null;
			answer(p.code, "00", new byte[] { (byte) opened });
		}
	}

	// ---- system ----

	private void storeParams(byte[] tlv) {
		int pos = 0;
		while (pos < tlv.length) {
			int tagStart = pos;
			int first = tlv[pos++] & 0xFF;
			if ((first & 0x1F) == 0x1F) {
				while ((tlv[pos++] & 0x80) != 0) {
					// multi-byte tag
				}
			}
			String tag = hex(Arrays.copyOfRange(tlv, tagStart, pos));
			int len = tlv[pos++] & 0xFF;
			if ((len & 0x80) != 0) {
				int n = len & 0x7F;
				len = 0;
				for (int i = 0; i < n; i++) {
					len = (len << 8) | (tlv[pos++] & 0xFF);
				}
			}
			params.put(tag, Arrays.copyOfRange(tlv, pos, pos + len));
			pos += len;
		}
	}

	private byte[] readParams(byte[] ids) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i + 3 <= ids.length; i += 3) {
			byte[] id = Arrays.copyOfRange(ids, i, i + 3);
			int start = 0;
			while (start < 2 && id[start] == 0) {
				start++;
			}
			byte[] tag = Arrays.copyOfRange(id, start, 3);
			byte[] value = params.get(hex(tag));
			if (value != null) {
				out.write(tag, 0, tag.length);
				out.write(value.length);
				out.write(value, 0, value.length);
			}
		}
		return out.toByteArray();
	}

	private void firmwareUpdate(byte[] code, Body body) {
		int stage = body.fixed(1)[0];
		byte[] content = body.var();
		if (stage == 0) {
			firmware.reset();
		}
		firmware.write(content, 0, content.length);
		byte[] hash = sha1(firmware.toByteArray());
		answer(code, "00", concat(new byte[] { (byte) stage, 0x00, 0x00 }, hash));
	}

	private byte[] ksnBlock() {
		// pin KSN (8) + 2 spare + track KSN (8) + 2 spare + pboc KSN (8)
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int kind = 1; kind <= 3; kind++) {
			out.write(ksnBase, 0, ksnBase.length);
			out.write(kind == 2 ? ksnCounter : kind);
			if (kind < 3) {
				out.write(0);
				out.write(0);
			}
		}
		return out.toByteArray();
	}

	private byte[] trackKsn() {
		return Arrays.copyOfRange(ksnBlock(), 10, 18);
	}

	private byte[] terminalInfo() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writeVar(out, serialNumber.getBytes(GBK));
		out.write(1); // personalization state
		writeVar(out, appVersion.getBytes(GBK));
		writeVar(out, new byte[0]); // reserve
		out.write(0x4F); // capabilities: LCD, printer, contactless, IC card, Bluetooth
		writeVar(out, firmwareVersion.getBytes(GBK));
		writeVar(out, ("C" + serialNumber).getBytes(GBK));
		writeVar(out, ksnBlock());
		writeVar(out, "ME30".getBytes(GBK));
		writeVar(out, "NEWLAND".getBytes(GBK));
		writeVar(out, ("P" + serialNumber).getBytes(GBK));
		writeVar(out, bootVersion.getBytes(GBK));
		return out.toByteArray();
	}

	private byte[] encryptData(byte[] data) {
		byte[] key = sha1(concat(serialNumber.getBytes(GBK), trackKsn()));
		byte[] enc = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			enc[i] = (byte) (data[i] ^ key[i % key.length]);
		}
		// In this stub the data is XORed with a SHA-1 of the serial number and the track KSN, so
		// anyone can undo it. A DUKPT reader would encipher it under a key derived from that KSN.
		ksnCounter++;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writeVar(out, enc);
		writeVar(out, trackKsn());
		return out.toByteArray();
	}

	// ---- printer ----

	private void print(byte[] code, Body body) {
		body.fixed(1); // print type
		body.fixed(1); // algorithm
		body.fixed(1); // key index
		body.var(); // working key
		body.fixed(8); // mac
		byte[] data = body.var();
		if (printerStatus != 0) {
			String[] codes = { "00", "04", "08", "40", "80" };
			answer(code, "00", codes[printerStatus].getBytes(GBK));
			return;
		}
		printed.add(new String(data, GBK));
		answer(code, "00", "00".getBytes(GBK));
	}

	// ---- record files ----

	private void createFile(byte[] code, Body body) {
		String name = new String(body.var(), GBK);
		int length = body.int2();
		int[] search = { body.int2(), body.int2(), body.int2(), body.int2() };
		files.put(name, new RecordFile(length, search)); // creating a file again empties it
		answer(code, "00", new byte[0]);
	}

	private void countRecords(byte[] code, Body body) {
		RecordFile file = files.get(new String(body.var(), GBK));
		int count = file == null ? 0 : file.records.size();
		answer(code, "00", new byte[] { (byte) (count >> 24), (byte) (count >> 16), (byte) (count >> 8), (byte) count });
	}

	private void writeRecord(byte[] code, Body body) {
		RecordFile file = files.get(new String(body.var(), GBK));
		int number = body.int4();
		body.var();
		body.var();
		byte[] content = body.var();
		int result;
		if (file == null || number < 0) {
			result = 1;
		} else if (content.length > file.recordLength) {
			result = 2;
		} else {
			// number 0 appends; otherwise the record with that number (1-based) is replaced
			if (number == 0 || number > file.records.size()) {
				file.records.add(content);
			} else {
				file.records.set(number - 1, content);
			}
			result = 0;
		}
		answer(code, "00", new byte[] { (byte) result });
	}

	private void readRecord(byte[] code, Body body) {
		RecordFile file = files.get(new String(body.var(), GBK));
		int number = body.int4();
		byte[] key1 = body.var();
		byte[] key2 = body.var();
		if (file != null && number == 0) {
			number = file.find(key1, key2);
		}
		if (file == null || number < 1 || number > file.records.size()) {
			answer(code, "03", new byte[0]);
			return;
		}
		answer(code, "00", var(file.records.get(number - 1)));
	}

	// ---- cards ----

	private byte[] accountField(String pan, byte[] mask) {
		byte[] account = new byte[10];
		Arrays.fill(account, (byte) 0xFF);
		for (int i = 0; i < pan.length() && i < 20; i++) {
			int nibble = pan.charAt(i) - '0';
			if (mask != null && mask[i / 2] == (byte) 0xFF) {
				nibble = 0x0E;
			}
			if (i % 2 == 0) {
				account[i / 2] = (byte) ((nibble << 4) | 0x0F);
			} else {
				account[i / 2] = (byte) ((account[i / 2] & 0xF0) | nibble);
			}
		}
		return account;
	}

	private void readTracks(byte[] code, Body body) {
		body.fixed(1);
		Card card = swiped;
		if (card == null) {
			answer(code, "00", new byte[] { 0x01 });
			return;
		}
		int modes = body.data.length > 1 ? body.data[1] : 0x07;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0x00);
		out.write(accountField(card.pan, null), 0, 10);
		out.write(sha1(card.pan.getBytes(GBK)), 0, 20);
		out.write(modes == 0 ? 0x02 : modes);
		writeVar(out, (modes & 0x01) != 0 ? card.track1().getBytes(GBK) : new byte[0]);
		writeVar(out, (modes & 0x02) != 0 ? card.track2().getBytes(GBK) : new byte[0]);
		writeVar(out, new byte[0]);
		answer(code, "00", out.toByteArray());
	}

	private void secureSwipe(byte[] code, Body body) {
		body.fixed(1); // public key index
		int modes = body.fixed(1)[0];
		byte[] mask = body.fixed(10);
		Card card = swiped;
		if (card == null) {
			answer(code, "00", new byte[] { 0x01 });
			return;
		}
		byte[] track2 = card.track2().getBytes(GBK);
		byte[] track1 = card.track1().getBytes(GBK);
		byte[] key = sha1(concat(serialNumber.getBytes(GBK), trackKsn()));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0x00);
		out.write(accountField(card.pan, mask), 0, 10);
		out.write(sha1(card.pan.getBytes(GBK)), 0, 20);
		writeVar(out, (modes & 0x01) != 0 ? xor(track1, key) : new byte[0]);
		writeVar(out, (modes & 0x02) != 0 ? xor(track2, key) : new byte[0]);
		writeVar(out, new byte[0]);
		out.write((card.expiry + card.serviceCode).getBytes(GBK), 0, 7);
		out.write(trackKsn(), 0, 8);
		writeVar(out, new byte[0]);
		// Only the track KSN counter ever advances here; the PIN and PBOC KSNs in ksnBlock stay
		// fixed. A DUKPT device advances its counter on every use of a key.
		ksnCounter++;
		answer(code, "00", out.toByteArray());
	}

	private void icPowerOn(byte[] code, Body body) {
		Card card = inserted;
		if (card == null) {
			answer(code, "04", new byte[0]);
			return;
		}
		answer(code, "00", var(card.atr));
	}

	private void apdu(byte[] code, Body body) {
		body.fixed(1);
		body.fixed(1);
		byte[] apdu = body.var();
		Card card = inserted != null ? inserted : tapped;
		if (card == null) {
			answer(code, "04", new byte[0]);
			return;
		}
		byte[] response;
		if (apdu.length >= 5 && apdu[1] == (byte) 0xA4) {
			int lc = apdu[4] & 0xFF;
			String aid = hex(Arrays.copyOfRange(apdu, 5, Math.min(apdu.length, 5 + lc)));
			String found = null;
			for (String a : card.aids) {
				if (a.startsWith(aid) || "315041592E5359532E4444463031".equals(aid) || "325041592E5359532E4444463031".equals(aid)) {
					found = a;
					break;
				}
			}
			if (found == null) {
				response = new byte[] { 0x6A, (byte) 0x82 };
			} else {
				// In this stub, a select by either of the two fixed names tested above gets the
				// card's first AID. Tag 84 then holds that AID instead of the name that was
				// selected. A card's FCI gives the selected file's own name in tag 84.
				byte[] df = unhex(found);
				byte[] fci = concat(new byte[] { (byte) 0x84, (byte) df.length }, df);
				response = concat(concat(new byte[] { 0x6F, (byte) fci.length }, fci), new byte[] { (byte) 0x90, 0x00 });
			}
		} else if (apdu.length >= 5 && apdu[1] == (byte) 0x84) {
			// GET CHALLENGE answers with a hash of the command itself, so identical requests
			// always get identical bytes. A card answers with fresh random bytes each time.
			response = concat(Arrays.copyOf(sha1(apdu), apdu[4] & 0xFF), new byte[] { (byte) 0x90, 0x00 });
		} else {
			response = new byte[] { 0x6D, 0x00 };
		}
		answer(code, "00", var(response));
	}

	// ---- EMV ----

	/**
	 * 1C02 AIDs: op 01 clear all, 02 add, 03 remove, 04 query. 1C01 CA keys: op 01 remove (empty: all), 02 add a key,
	 * 03 add a key block as sent, 04 query. A query answers the last parameter block loaded (none: empty answer);
	 * returns the block to store, if any.
	 */
	private byte[] paramUpdate(byte[] code, Body body) {
		int op = body.fixed(1)[0];
		byte[] data = body.var();
		boolean ca = code[1] == 0x01;
		List<byte[]> store = ca ? caKeys : aidParams;
		if (op == 0x04) {
			answer(code, "00", store.isEmpty() ? new byte[0] : var(store.get(store.size() - 1)));
			return null;
		}
		boolean add = op == 0x02 || (ca && op == 0x03);
		if (add && data.length > 0) {
			answer(code, "00", new byte[0]);
			return data;
		}
		if (data.length == 0) {
			store.clear();
		} else {
			for (int i = store.size() - 1; i >= 0; i--) {
				if (hex(store.get(i)).contains(hex(data))) {
					store.remove(i);
				}
			}
		}
		answer(code, "00", new byte[0]);
		return null;
	}

	private static Map<Integer, byte[]> parseTlv(byte[] tlv) {
		Map<Integer, byte[]> tags = new java.util.LinkedHashMap<Integer, byte[]>();
		int pos = 0;
		while (pos < tlv.length) {
			int tag = tlv[pos++] & 0xFF;
			if (tag == 0x00 || tag == 0xFF) {
				continue;
			}
			if ((tag & 0x1F) == 0x1F) {
				int next;
				do {
					next = tlv[pos++] & 0xFF;
					tag = (tag << 8) | next;
				} while ((next & 0x80) != 0);
			}
			int len = tlv[pos++] & 0xFF;
			if ((len & 0x80) != 0) {
				int n = len & 0x7F;
				len = 0;
				for (int i = 0; i < n; i++) {
					len = (len << 8) | (tlv[pos++] & 0xFF);
				}
			}
			tags.put(tag, Arrays.copyOfRange(tlv, pos, pos + len));
			pos += len;
		}
		return tags;
	}

	private static byte[] packTlv(Map<Integer, byte[]> tags, List<Integer> order) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Integer tag : order) {
			byte[] value = tags.get(tag);
			if (value == null) {
				continue;
			}
			byte[] t = unhex(Integer.toHexString(tag).length() % 2 == 0 ? Integer.toHexString(tag) : "0" + Integer.toHexString(tag));
			out.write(t, 0, t.length);
			if (value.length > 127) {
				out.write(0x81);
			}
			out.write(value.length);
			out.write(value, 0, value.length);
		}
		return out.toByteArray();
	}

	/** The tags named in a DF35 list (each tag as its own bytes). */
	private static List<Integer> tagList(byte[] list) {
		List<Integer> tags = new ArrayList<Integer>();
		int pos = 0;
		while (list != null && pos < list.length) {
			int tag = list[pos++] & 0xFF;
			if ((tag & 0x1F) == 0x1F) {
				int next;
				do {
					next = list[pos++] & 0xFF;
					tag = (tag << 8) | next;
				} while ((next & 0x80) != 0);
			}
			tags.add(tag);
		}
		return tags;
	}

	private void emvStart(byte[] code, Body body, Card card) {
		Map<Integer, byte[]> request = parseTlv(body.var());
		if (card == null) {
			answer(code, "04", new byte[0]);
			return;
		}
		byte[] amount = request.containsKey(0x9F02) ? request.get(0x9F02) : new byte[6];
		// The unpredictable number is a hash of the PAN, the amount and the KSN counter, so the
		// same inputs give the same value. EMV requires the terminal to generate it unpredictably.
		byte[] un = Arrays.copyOf(sha1((card.pan + hex(amount) + ksnCounter).getBytes(GBK)), 4);
		Map<Integer, byte[]> tags = new java.util.HashMap<Integer, byte[]>();
		String pan = card.pan.length() % 2 == 1 ? card.pan + "F" : card.pan;
		String track2 = card.track2().replace('=', 'D');
		tags.put(0x5A, unhex(pan));
		tags.put(0x57, unhex(track2.length() % 2 == 1 ? track2 + "F" : track2));
		tags.put(0x5F34, new byte[] { 0x01 });
		tags.put(0x5F24, unhex(card.expiry + "31"));
		tags.put(0x84, unhex(card.aids.get(0)));
		tags.put(0x9F02, amount);
		tags.put(0x9C, request.containsKey(0x9C) ? request.get(0x9C) : new byte[] { 0x00 });
		tags.put(0x9A, unhex(time == null ? "161216" : time.substring(2, 8)));
		tags.put(0x5F2A, new byte[] { 0x01, 0x56 });
		tags.put(0x9F1A, new byte[] { 0x01, 0x56 });
		tags.put(0x82, new byte[] { 0x7C, 0x00 });
		tags.put(0x95, new byte[5]);
		tags.put(0x9F33, new byte[] { (byte) 0xE0, (byte) 0xE1, (byte) 0xC8 });
		// The ATC is fixed here and never counts up between transactions. A card increments it on
		// every transaction.
		tags.put(0x9F36, new byte[] { 0x00, 0x2A });
		tags.put(0x9F37, un);
		tags.put(0x9F10, unhex("07010103A0A000010A01000000000000000000"));
		tags.put(0x9F27, new byte[] { (byte) 0x80 });
		// The ARQC (and below, the TC or AAC) is a truncated SHA-1 of text the host can rebuild.
		// It is not a MAC under the card's application key, which is how a card computes it.
		tags.put(0x9F26, Arrays.copyOf(sha1(("ARQC" + card.pan + hex(amount) + hex(un)).getBytes(GBK)), 8));
		tags.put(0x9F79, unhex(String.format("%012d", 10000)));
		tags.put(0xDF75, new byte[] { 0x00 }); // online request
		// field 55 for the host, the KSN block (PBOC KSN, 2 spare, track KSN) and the encrypted track 2
		int[] field55 = { 0x9F26, 0x9F27, 0x9F10, 0x9F37, 0x9F36, 0x95, 0x9A, 0x9C, 0x9F02, 0x5F2A, 0x82, 0x9F1A, 0x9F33, 0x84 };
		List<Integer> order55 = new ArrayList<Integer>();
		for (int t : field55) {
			order55.add(t);
		}
		tags.put(0xDF7A, packTlv(tags, order55));
		byte[] block = ksnBlock();
		tags.put(0xDF7B, concat(Arrays.copyOfRange(block, 20, 28), concat(new byte[2], Arrays.copyOfRange(block, 10, 18))));
		tags.put(0xDF7E, xor(card.track2().getBytes(GBK), sha1(concat(serialNumber.getBytes(GBK), trackKsn()))));
		emvTags = tags;
		emvCard = card;
		answer(code, "00", var(packTlv(tags, resultOrder(request.get(0xDF35)))));
	}

	private List<Integer> resultOrder(byte[] wanted) {
		List<Integer> order = tagList(wanted);
		if (!order.contains(0xDF75)) {
			order.add(0, 0xDF75);
		}
		return order;
	}

	private Card emvCard;
	/** Whether the issuer data of the last second authorisation authenticated the issuer (tag 91 matched the ARQC). */
	public volatile boolean issuerAuthenticated;

	private void emvComplete(byte[] code, Body body) {
		Map<Integer, byte[]> request = parseTlv(body.var());
		if (emvTags == null) {
			answer(code, "05", new byte[0]);
			return;
		}
		byte[] arc = request.get(0x8A);
		boolean approved = arc != null && "00".equals(new String(arc, GBK));
		// issuer authentication: tag 91 of the issuer data carries the ARPC over the card's ARQC, ATC and response code
		byte[] issuerAuth = request.containsKey(0xDF77) ? parseTlv(request.get(0xDF77)).get(0x91) : null;
		// Issuer authentication here only compares tag 91 with a SHA-1 over the ARQC, ATC and
		// response code. A card checks the ARPC with its own issuer key.
		issuerAuthenticated = issuerAuth != null && issuerAuth.length == 10
				&& hex(Arrays.copyOf(issuerAuth, 8)).equals(hex(Arrays.copyOf(sha1(("ARPC" + hex(emvTags.get(0x9F26)) + hex(emvTags.get(0x9F36))
						+ hex(Arrays.copyOfRange(issuerAuth, 8, 10))).getBytes(GBK)), 8)));
		emvTags.put(0x8A, arc == null ? "Z3".getBytes(GBK) : arc);
		emvTags.put(0x9F27, new byte[] { (byte) (approved ? 0x40 : 0x00) });
		emvTags.put(0x9F26, Arrays.copyOf(sha1(((approved ? "TC" : "AAC") + emvCard.pan + hex(emvTags.get(0x9F02))).getBytes(GBK)), 8));
		emvTags.put(0xDF75, new byte[] { (byte) (approved ? 1 : 2) });
		// related data: TC (9F26) and the script result (DF31), each as 1-byte length + TLV
		byte[] tc = packTlv(emvTags, java.util.Collections.singletonList(0x9F26));
		byte[] script = unhex("DF310500000000" + "00");
		emvTags.put(0xDF7A, concat(concat(new byte[] { (byte) tc.length }, tc), concat(new byte[] { (byte) script.length }, script)));
		List<Integer> order = new ArrayList<Integer>(emvTags.keySet());
		answer(code, "00", var(packTlv(emvTags, order)));
	}

	private void emvInfo(byte[] code, Body body) {
		int type = body.fixed(1)[0];
		Card card = inserted != null ? inserted : tapped;
		if (type == 1 && card != null) {
			answer(code, "00", var(packTlv(java.util.Collections.singletonMap(0x9F79, unhex(String.format("%012d", 10000))),
					java.util.Collections.singletonList(0x9F79))));
		} else {
			answer(code, "00", var(new byte[0]));
		}
	}

	// ---- M1 (contactless memory) cards ----

	private int authenticatedSector = -1;

	private void mifareFind(byte[] code, Body body) {
		Card card = tapped;
		if (card == null) {
			answer(code, "04", new byte[0]);
			return;
		}
		authenticatedSector = -1;
		answer(code, "00", concat(new byte[] { body.fixed(1)[0], 0x08 }, var(new byte[] { 0x00, 0x04 })));
	}

	private void mifareAuth(byte[] code, Body body) {
		Card card = tapped;
		int keyType = body.fixed(1)[0];
		byte[] key = body.fixed(6);
		int block = body.fixed(1)[0] & 0xFF;
		// In this stub only key type 0x60 (key A) or 0x00 is accepted, and the sector's access
		// bits are never read. A MIFARE Classic card also authenticates with key B (0x61), as
		// those bits allow.
		if (card == null || (keyType != 0x60 && keyType != 0x00) || !Arrays.equals(key, card.mifareKey)) {
			authenticatedSector = -1;
			answer(code, "05", new byte[0]);
			return;
		}
		authenticatedSector = block / 4;
		answer(code, "00", new byte[0]);
	}

	private void mifareRead(byte[] code, Body body) {
		Card card = tapped;
		int block = body.fixed(1)[0] & 0xFF;
		if (card == null || block / 4 != authenticatedSector || block >= card.blocks.length) {
			answer(code, "05", new byte[0]);
			return;
		}
		answer(code, "00", var(card.blocks[block]));
	}

	// ---- PIN ----

	private byte[] pinBlock(byte[] request) {
		String pin = enteredPin;
		enteredPin = null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (pin == null || pin.isEmpty()) {
			out.write(0x00);
			out.write(6); // length 6: entry cancelled on the keypad
			out.write(new byte[32], 0, 32);
			out.write(new byte[10], 0, 10);
			return out.toByteArray();
		}
		// ISO 9564 format 0: PIN block XOR PAN block (the 12 rightmost PAN digits before the check digit)
		Body body = new Body(request);
		body.fixed(1);
		body.fixed(1);
		body.fixed(1);
		byte[] account = body.fixed(20);
		String pan = new String(account, GBK).replace("F", "").trim();
		StringBuilder pinField = new StringBuilder("0" + Integer.toHexString(pin.length()) + pin);
		while (pinField.length() < 16) {
			pinField.append('F');
		}
		String digits = pan.replaceAll("[^0-9]", "");
		String panPart = digits.length() > 12 ? digits.substring(digits.length() - 13, digits.length() - 1) : digits;
		StringBuilder panField = new StringBuilder("0000");
		for (int i = panPart.length(); i < 12; i++) {
			panField.append('0');
		}
		panField.append(panPart);
		// The PIN block goes out in clear here, only XORed with the PAN field. A real PIN pad
		// sends it encrypted under its PIN key.
		byte[] block = xor(unhex(pinField.toString()), unhex(panField.toString()));
		byte[] pinBlock = new byte[32];
		Arrays.fill(pinBlock, (byte) 0xFF);
		System.arraycopy(block, 0, pinBlock, 0, 8);
		out.write(0x00);
		out.write(8);
		out.write(pinBlock, 0, 32);
		byte[] ksn = Arrays.copyOf(ksnBlock(), 10);
		out.write(ksn, 0, 10);
		return out.toByteArray();
	}

	// ---- helpers ----

	private static class Body {
		final byte[] data;
		int pos;

		Body(byte[] data) {
			this.data = data;
		}

		byte[] fixed(int n) {
			byte[] b = Arrays.copyOfRange(data, pos, pos + n);
			pos += n;
			return b;
		}

		byte[] var() {
			int len = ((data[pos] & 0xFF) << 8) | (data[pos + 1] & 0xFF);
			pos += 2;
			return fixed(len);
		}

		int int2() {
			byte[] b = fixed(2);
			return ((b[0] & 0xFF) << 8) | (b[1] & 0xFF);
		}

		int int4() {
			byte[] b = fixed(4);
			return ((b[0] & 0xFF) << 24) | ((b[1] & 0xFF) << 16) | ((b[2] & 0xFF) << 8) | (b[3] & 0xFF);
		}
	}

	private static byte[] var(byte[] data) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writeVar(out, data);
		return out.toByteArray();
	}

	private static void writeVar(ByteArrayOutputStream out, byte[] data) {
		out.write((data.length >> 8) & 0xFF);
		out.write(data.length & 0xFF);
		out.write(data, 0, data.length);
	}

	private static byte[] concat(byte[] a, byte[] b) {
		byte[] r = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}

	private static byte[] xor(byte[] data, byte[] key) {
		byte[] r = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			r[i] = (byte) (data[i] ^ key[i % key.length]);
		}
		return r;
	}

	static byte[] sha1(byte[] data) {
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
