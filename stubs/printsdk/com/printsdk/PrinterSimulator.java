/*
 * Stand-in for a receipt printer (the device at the far end of the printer SDK's Bluetooth or Wi-Fi link, which
 * can't be had here). Before a duplex switch it prints every byte it gets; after the switch (kind 0x15) it reads
 * framed packets (see PacketCodec), prints data packets (kind 0x17), answers status queries (kind 0x16) with its
 * state, and answers every frame with a reply of the same sequence number. Tests set the paper/cover/... state and
 * read back what was printed.
 */
package com.printsdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;

public class PrinterSimulator {

	private static final Map<String, PrinterSimulator> PRINTERS = new ConcurrentHashMap<String, PrinterSimulator>();

	public static PrinterSimulator at(String address) {
		PrinterSimulator printer = PRINTERS.get(address);
		if (printer == null) {
			printer = new PrinterSimulator();
			PRINTERS.put(address, printer);
		}
		return printer;
	}

	public static PrinterSimulator find(String address) {
		return address == null ? null : PRINTERS.get(address);
	}

	// ---- state a test sets or reads ----
	public volatile boolean busy;
	public volatile boolean noPaper;
	public volatile boolean lowBattery;
	public volatile boolean coverOpen;
	public volatile boolean overheat;
	public final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	public volatile boolean duplex;

	private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

	public synchronized byte[] printedBytes() {
		return printed.toByteArray();
	}

	/** Listens on a local TCP port (0 picks a free one) for Wi-Fi links; returns the port. */
	public int listen(int port) throws IOException {
		final ServerSocket server = new ServerSocket(port);
		Thread accept = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					while (true) {
						serve(server.accept());
					}
				} catch (IOException e) {
					// server closed
				}
			}
		}, "printer-accept");
		accept.setDaemon(true);
		accept.start();
		return server.getLocalPort();
	}

	private void serve(final Socket socket) {
		final Link link = connect();
		Thread reader = new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] buf = new byte[4096];
				try {
					InputStream in = socket.getInputStream();
					int n;
					while ((n = in.read(buf)) > 0) {
						link.write(Arrays.copyOf(buf, n));
					}
				} catch (IOException e) {
					// link closed
				}
				link.close();
			}
		}, "printer-in");
		Thread writer = new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] buf = new byte[4096];
				try {
					OutputStream out = socket.getOutputStream();
					while (link.isOpen()) {
						int n = link.read(buf, 200);
						if (n > 0) {
							out.write(buf, 0, n);
							out.flush();
						}
					}
				} catch (IOException e) {
					// link closed
				}
			}
		}, "printer-out");
		reader.setDaemon(true);
		writer.setDaemon(true);
		reader.start();
		writer.start();
	}

	public Link connect() {
		synchronized (this) {
			duplex = false;
			pending.reset();
		}
		return new Link();
	}

	/** One open link to the printer. */
	public class Link {
		private final BlockingQueue<byte[]> replies = new LinkedBlockingQueue<byte[]>();
		private byte[] partial;
		private volatile boolean open = true;

		public int write(byte[] data) {
			if (!open) {
				return -1;
			}
			receive(data, this);
			return data.length;
		}

		public int read(byte[] buffer, long timeoutMillis) {
			if (!open) {
				return -1;
			}
			byte[] data = partial;
			partial = null;
			if (data == null) {
				try {
					data = replies.poll(timeoutMillis, TimeUnit.MILLISECONDS);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return 0;
				}
			}
			if (data == null) {
				return 0;
			}
			int n = Math.min(buffer.length, data.length);
			System.arraycopy(data, 0, buffer, 0, n);
			if (n < data.length) {
				partial = Arrays.copyOfRange(data, n, data.length);
			}
			return n;
		}

		public boolean isOpen() {
			return open;
		}

		public void close() {
			open = false;
		}

		void reply(byte[] frame) {
			replies.add(frame);
		}
	}

	private synchronized void receive(byte[] data, Link link) {
		pending.write(data, 0, data.length);
		byte[] buf = pending.toByteArray();
		int pos = 0;
		while (pos < buf.length) {
			if (!duplex) {
				// plain mode: everything before a duplex switch frame (1A 15) is print data
				int sw = pos;
				while (sw + 1 < buf.length && !(buf[sw] == 0x1A && buf[sw + 1] == 0x15)) {
					sw++;
				}
				if (sw + 1 >= buf.length) {
					int end = buf[buf.length - 1] == 0x1A ? buf.length - 1 : buf.length;
					printed.write(buf, pos, end - pos);
					pos = end;
					break;
				}
				printed.write(buf, pos, sw - pos);
				pos = sw;
			}
			if (buf.length - pos < 5) {
				break;
			}
			if (buf[pos] != 0x1A) {
				pos++;
				continue;
			}
			int len = (buf[pos + 3] & 0xFF) | ((buf[pos + 4] & 0xFF) << 8);
			if (buf.length - pos < 5 + len) {
				break;
			}
			byte[] frame = Arrays.copyOfRange(buf, pos, pos + 5 + len);
			pos += 5 + len;
			handle(frame, link);
		}
		pending.reset();
		pending.write(buf, pos, buf.length - pos);
	}

	private void handle(byte[] frame, Link link) {
		int kind = frame[1] & 0xFF;
		int seq = frame[2] & 0xFF;
		int cmd = kind == 0x15 ? 0x19 : kind == 0x16 ? 0x20 : kind;
		if (!PacketCodec.checkCrc(frame)) {
			link.reply(reply(seq, cmd, 18, new byte[0]));
			return;
		}
		byte[] payload = Arrays.copyOfRange(frame, 5, frame.length - 4);
		switch (kind) {
		case 0x15:
			duplex = true;
			link.reply(reply(seq, cmd, 17, new byte[0]));
			break;
		case 0x16: {
			CRC32 crc = new CRC32();
			crc.update(frame, 0, frame.length - 4);
			long value = crc.getValue();
			byte[] data = { (byte) flags(), 4, (byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24) };
			link.reply(reply(seq, cmd, 17, data));
			break;
		}
		case 0x17:
			if (!duplex) {
				link.reply(reply(seq, cmd, 21, new byte[0]));
			} else {
				if ((flags() & 0x1B) == 0) {
					printed.write(payload, 0, payload.length);
				}
				link.reply(reply(seq, cmd, 17, new byte[0]));
			}
			break;
		default:
			link.reply(reply(seq, cmd, 21, new byte[0]));
			break;
		}
	}

	private int flags() {
		return (busy ? 0x01 : 0) | (noPaper ? 0x02 : 0) | (lowBattery ? 0x04 : 0) | (coverOpen ? 0x08 : 0) | (overheat ? 0x10 : 0);
	}

	private byte[] reply(int seq, int cmd, int type, byte[] data) {
		byte[] payload = new byte[3 + data.length];
		payload[0] = (byte) cmd;
		payload[1] = (byte) type;
		payload[2] = (byte) flags();
		System.arraycopy(data, 0, payload, 3, data.length);
		return PacketCodec.frame(PacketCodec.REPLY, seq, payload);
	}
}
