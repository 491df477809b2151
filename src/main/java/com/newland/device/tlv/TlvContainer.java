/*
 * Parses a BER-style TLV byte array into an ordered list of entries, finds entries by tag, and
 * re-encodes them. unpack walks a ByteBuffer and calls parseEntry repeatedly; parseEntry reads a
 * tag with readTag and a length with readLength, then hands the value bytes to createEntry, which
 * subclasses may override, and append adds the result to the shared Vector. findEntry and
 * indexOfTag normalize the requested tag with ByteUtils.normalizeTag, scan in insertion order, and
 * record the last search in searchTag and searchIndex. pack concatenates each entry's encode
 * output in insertion order.
 */
package com.newland.device.tlv;

import com.newland.mtype.DeviceException;
import com.newland.mtype.tlv.TlvItem;
import com.newland.mtype.tlv.TlvPackage;
import com.newland.mtype.util.ByteUtils;

import java.io.Serializable;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Enumeration;
import java.util.Vector;

public class TlvContainer implements TlvPackage, Serializable {
	private Vector entries = new Vector();
	private int searchTag = 0;
	private int searchIndex = -1;

	// Skips 0x00/0xFF padding; a low 5 bits of 0x1F mark a multi-byte tag
	private int readTag(ByteBuffer in) {
		// If the buffer ends during padding, tag 0 is returned. Trailing padding
		// then yields no entry.
		int tag = in.get() & 0xFF;
		if ((tag == 255) || (tag == 0)) {
			while (((tag == 255) || (tag == 0)) && (hasMoreData(in)))
				tag = in.get() & 0xFF;
			if ((tag == 255) || (tag == 0))
				return 0;
		}
		// Each following byte is shifted in while the previous one has its high bit set. For
		// example, 9F 02 gives 0x9F02, because 0x02 has its high bit clear.
		if ((tag & 0x1F) == 31) {
			int tmpTag;
			do {
				tag <<= 8;
				tmpTag = in.get();
				tag |= tmpTag & 0xFF;
			} while ((tmpTag & 0x80) == 128);
		}
		return tag;
	}

	private boolean hasMoreData(ByteBuffer in) {
		return in.hasRemaining();
	}

	/**
	 * The short form is a single byte up to 0x7F. In the long form the low 7 bits give the number
	 * of length bytes, so 82 01 00 reads as 256.
	 */
	protected int readLength(ByteBuffer in) {
		int length = in.get() & 0xFF;
		if ((length & 0x80) == 128) {
			length -= 128;
			int result = 0;
			while (length > 0) {
				result <<= 8;
				result |= in.get() & 0xFF;
				length--;
			}
			length = result;
		}
		return length;
	}

	public Enumeration getEntries() {
		return this.entries.elements();
	}

	public void append(int tag, byte[] value) {
		append(new TlvEntry(tag, value));
	}

	public void append(TlvItem tlvEntry) {
		this.entries.add(tlvEntry);
	}

	public void unpack(byte[] tlvBuf) {
		ByteBuffer in = ByteBuffer.wrap(tlvBuf);
		while (hasMoreData(in)) {
			TlvItem tlvEntry = parseEntry(in);
			if (tlvEntry != null)
				append(tlvEntry);
		}
	}

	public byte[] getValue(int tag) {
		TlvItem entity = findEntry(tag);
		if (entity != null) {
			return entity.getValue();
		}
		return null;
	}

	private TlvItem parseEntry(ByteBuffer in) {
		TlvItem entry = null;

		int tag = readTag(in);
		byte[] value = null;
		if (tag != 0) {
			if (!in.hasRemaining())
				throw new DeviceException(-105, "BAD TLV FORMAT - tag ("
						+ Integer.toHexString(tag) + ") without length or value");
			int length = readLength(in);
			// The declared length must fit in the bytes left. Otherwise the whole unpack fails
			// with code -105, and entries appended before the failure stay in the container.
			if (length > in.remaining())
				throw new DeviceException(-105, "BAD TLV FORMAT - tag ("
						+ Integer.toHexString(tag) + ") length (" + length
						+ ") exceeds available data.");
			// A zero length leaves value null, so getValue returns null for that tag, not an empty
			// array.
			if (length > 0) {
				value = new byte[length];
				in.get(value);
			}
			entry = createEntry(tag, value);
		}
		return entry;
	}

	protected TlvItem createEntry(int tag, byte[] data) {
		return new TlvEntry(tag, data);
	}

	public boolean contains(int tag) {
		return indexOfTag(tag) > -1;
	}

	public byte[] pack() {
		// The output is limited to 400 bytes; a larger encoded total makes put throw
		// BufferOverflowException.
		ByteBuffer out = ByteBuffer.allocate(400);

		for (int i = 0; i < this.entries.size(); i++) {
			out.put(((TlvItem) this.entries.elementAt(i)).encode());
		}
		byte[] ret = new byte[out.position()];
		((Buffer) out).flip();
		out.get(ret);
		return ret;
	}

	public TlvItem findEntry(int tag) {
		// Only the first entry with a matching tag is returned; later duplicates are never
		// reached.
		this.searchTag = ByteUtils.normalizeTag(tag);
		for (int i = 0; i < this.entries.size(); i++) {
			TlvItem temp_tlv = (TlvItem) this.entries.elementAt(i);
			if (temp_tlv.getTag() == this.searchTag) {
				this.searchIndex = i;
				return temp_tlv;
			}
		}
		this.searchIndex = -1;
		return null;
	}

	public int indexOfTag(int tag) {
		this.searchTag = ByteUtils.normalizeTag(tag);
		for (int i = 0; i < this.entries.size(); i++) {
			TlvItem temp_tlv = (TlvItem) this.entries.elementAt(i);
			if (temp_tlv.getTag() == this.searchTag) {
				this.searchIndex = i;
				return i;
			}
		}
		this.searchIndex = -1;
		return -1;
	}
}
