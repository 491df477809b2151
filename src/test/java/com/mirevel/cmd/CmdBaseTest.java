/*
 * Exercises CmdBase against PrinterSimulator and a bare socket. Over Bluetooth it opens in duplex
 * mode, writes a whole receipt, and answers status queries with 0, then 0x02 once paper runs out,
 * after which a write stops short. Over Wi-Fi it opens without duplex and the bytes arrive
 * unchanged. timerThreads counts threads named Timer- so the test can check that status queries
 * leave none running. The last test feeds a reply frame whose low length byte has its high bit
 * set.
 */
package com.mirevel.cmd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.printsdk.Config;
import com.printsdk.PacketCodec;
import com.printsdk.PrinterSimulator;

import org.junit.Test;

import java.io.DataInputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;

/**
 * The receipt printer link against the printer stand-in: framed duplex printing over Bluetooth with status
 * queries, and a plain print over Wi-Fi (TCP).
 */
public class CmdBaseTest {

	/**
	 * Receipt text is encoded as GBK, and the simulator's printed bytes are compared with these
	 * encoded bytes.
	 */
	private static final Charset GBK = Charset.forName("GBK");

	@Test
	public void bluetoothDuplexPrintAndStatus() throws Exception {
		PrinterSimulator printer = PrinterSimulator.at("00:0E:0E:12:34:56");
		CmdBase cmd = new CmdBase(Config.TransType.TRANS_BT, "00:0E:0E:12:34:56");
		// open(true) asks for duplex mode, which the simulator records in its duplex flag;
		// open(false) in wifiPlainPrint leaves the flag false.
		assertTrue(cmd.open(true));
		assertTrue(printer.duplex);

		StringBuilder text = new StringBuilder("小票\n");
		for (int i = 0; i < 40; i++) {
			text.append("商品").append(i).append("  x1  10.00\n");
		}
		byte[] receipt = text.toString().getBytes(GBK);
		// writeData returns the count of bytes written, here the whole receipt length.
		assertEquals(receipt.length, cmd.writeData(receipt, 256, 0));
		assertArrayEquals(receipt, printer.printedBytes());
		// Counts Timer- threads before the two queries, so any timer they leave running would
		// raise the count.
		int timers = timerThreads();
		assertEquals(0, cmd.queryStatus());
		assertEquals(0, cmd.queryStatus());
		assertTrue("a status query leaves no timer thread behind", timerThreads() <= timers);

		printer.noPaper = true;
		assertEquals(0x02, cmd.queryStatus());
		// With paper out, the write returns fewer bytes than the text holds, and the printer's
		// total stays at the first receipt's length.
		assertTrue(cmd.writeData("second".getBytes(GBK), 256, 0) < "second".length());
		assertEquals(receipt.length, printer.printedBytes().length);
	}

	/**
	 * Sleeps 100 ms so timers being cancelled have time to end, then counts live threads whose
	 * names start with Timer-, the default name java.util.Timer gives its thread.
	 */
	private static int timerThreads() throws InterruptedException {
		Thread.sleep(100);
		int count = 0;
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().startsWith("Timer-")) {
				count++;
			}
		}
		return count;
	}

	@Test
	public void wifiPlainPrint() throws Exception {
		PrinterSimulator printer = new PrinterSimulator();
		// listen(0) lets the system pick a free port and returns it.
		int port = printer.listen(0);
		CmdBase cmd = new CmdBase(Config.TransType.TRANS_WIFI, "127.0.0.1:" + port);
		assertTrue(cmd.open(false));
		byte[] receipt = "收银小票\n合计: 25.00\n".getBytes(GBK);
		assertEquals(receipt.length, cmd.writeData(receipt, 0, 0));
		// Waits up to 100 × 10 ms for the simulator to receive every byte over TCP.
		for (int i = 0; i < 100 && printer.printedBytes().length < receipt.length; i++) {
			Thread.sleep(10);
		}
		assertArrayEquals(receipt, printer.printedBytes());
		assertFalse(printer.duplex);

		// No simulator is registered at this address, so open fails.
		CmdBase nobody = new CmdBase(Config.TransType.TRANS_BT, "00:00:00:00:00:01");
		assertFalse(nobody.open(false));
	}

	@Test
	public void replyOf128BytesOrMore() throws Exception {
		// A bare server socket takes the printer's place, so the reply frame can be written byte
		// for byte.
		ServerSocket server = new ServerSocket(0);
		new Thread(() -> {
			try (Socket printer = server.accept()) {
				byte[] request = new byte[10];
				// Reads the 10-byte request frame; its byte at index 2 is passed back in the reply
				// frame.
				new DataInputStream(printer.getInputStream()).readFully(request);
				byte[] payload = new byte[124]; // length 124 + 4: low length byte 0x80
				payload[0] = 0x19;
				payload[1] = 17;
				printer.getOutputStream().write(PacketCodec.frame(PacketCodec.REPLY, request[2], payload));
			} catch (Exception e) {
				// the link is gone
			}
		}).start();
		CmdBase cmd = new CmdBase(Config.TransType.TRANS_WIFI, "127.0.0.1:" + server.getLocalPort());
		assertTrue(cmd.open(true));
		// The open must succeed with that reply; the server socket is closed afterwards.
		server.close();
	}
}
