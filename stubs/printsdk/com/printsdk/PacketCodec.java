/*
 * Stand-in for the receipt printer SDK used by com.mirevel.cmd.CmdBase: the printer link framing.
 * Request: 1A | kind | seq | length (2 bytes, low first; payload + 4) | payload | CRC32 of the preceding bytes (4, low first).
 * Reply:   1A 18 | seq | length | cmd | type | status flags | data | CRC32.
 * Status flags: 01 busy, 02 no paper, 04 low battery, 08 cover open, 10 overheat, 80 fault.
 */
package com.printsdk;

import java.util.Arrays;
import java.util.List;
import java.util.zip.CRC32;

public final class PacketCodec {

	public static final int KIND_DATA = 0x17;
	public static final int REPLY = 0x18;

	private PacketCodec() {
	}

	public static byte[] frame(byte[] payload, int seq) {
		return frame(KIND_DATA, seq, payload);
	}

	public static byte[] frame(int kind, int seq, byte[] payload) {
		byte[] frame = new byte[payload.length + 9];
		frame[0] = 0x1A;
		frame[1] = (byte) kind;
		frame[2] = (byte) seq;
		int len = payload.length + 4;
		frame[3] = (byte) len;
		frame[4] = (byte) (len >> 8);
		System.arraycopy(payload, 0, frame, 5, payload.length);
		long crc = crc(frame, 0, frame.length - 4);
		for (int i = 0; i < 4; i++) {
			frame[frame.length - 4 + i] = (byte) (crc >> (8 * i));
		}
		return frame;
	}

	/** Checks the CRC of a whole frame. */
	public static boolean checkCrc(byte[] frame) {
		if (frame == null || frame.length < 9) {
			return false;
		}
		long crc = crc(frame, 0, frame.length - 4);
		for (int i = 0; i < 4; i++) {
			if (frame[frame.length - 4 + i] != (byte) (crc >> (8 * i))) {
				return false;
			}
		}
		return true;
	}

	/** Parses a whole reply frame; null when the frame is damaged. */
	public static Packet parsePacket(byte[] frame, int seq) {
		if (frame == null || frame.length < 12 || frame[0] != 0x1A || frame[1] != REPLY || !checkCrc(frame)) {
			return null;
		}
		Packet p = new Packet();
		p.seq = frame[2] & 0xFF;
		p.cmd = frame[5] & 0xFF;
		p.type = frame[6] & 0xFF;
		int flags = frame[7] & 0xFF;
		p.busy = (flags & 0x01) != 0;
		p.noPaper = (flags & 0x02) != 0;
		p.lowBattery = (flags & 0x04) != 0;
		p.coverOpen = (flags & 0x08) != 0;
		p.overheat = (flags & 0x10) != 0;
		p.ok = (flags & 0x80) == 0;
		p.data = Arrays.copyOfRange(frame, 8, frame.length - 4);
		return p;
	}

	public static boolean hasPacket(List<Packet> packets, Packet packet) {
		for (Packet p : packets) {
			if (p.seq == packet.seq && p.cmd == packet.cmd && p.type == packet.type) {
				return true;
			}
		}
		return false;
	}

	static long crc(byte[] data, int offset, int length) {
		CRC32 crc = new CRC32();
		crc.update(data, offset, length);
		return crc.getValue();
	}
}
