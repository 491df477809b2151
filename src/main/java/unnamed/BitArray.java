/*
 * Holds a growable sequence of bits packed into 32-bit int words, where bit i lives in word i >> 5
 * at position i & 31. The append methods grow the word array on demand through ensureCapacity and
 * then set bits one at a time. get reads single bits, and toBytes repacks them into bytes with the
 * most significant bit first.
 */
package unnamed;

public final class BitArray {

	public int[] bits;
	public int size;

	public BitArray() {
		this.size = 0;
		this.bits = new int[1];
	}

	/**
	 * Grows only when the requested bit count exceeds the current word capacity, copying the old
	 * words into an array sized exactly for the new count.
	 */
	private void ensureCapacity(int size) {
		if (size > bits.length << 5) {
			int[] newBits = wordsFor(size);
			System.arraycopy(bits, 0, newBits, 0, bits.length);
			bits = newBits;
		}
	}

	private static int[] wordsFor(int size) {
		// Rounds up to whole words: 33 bits give (33 + 31) >> 5 = 2 words.
		return new int[size + 31 >> 5];
	}

	public int getSize() {
		return size;
	}

	public void appendBits(int value, int numBits) {
		if (numBits < 0 || numBits > 32) {
			throw new IllegalArgumentException("Num bits must be between 0 and 32");
		}
		ensureCapacity(size + numBits);
		// Walks from the highest of the numBits low bits down to bit 0, so appending value 5 with
		// 3 bits adds 1, 0, 1 in that order.
		for (int numBitsLeft = numBits; numBitsLeft > 0; numBitsLeft--) {
			appendBit((value >> (numBitsLeft - 1) & 0x01) == 1);
		}
	}

	public void toBytes(int bitOffset, byte[] array, int offset, int numBytes) {
		for (int i = 0; i < numBytes; i++) {
			int theByte = 0;
			for (int j = 0; j < 8; j++) {
				if (get(bitOffset)) {
					theByte |= 1 << (7 - j);
				}
				bitOffset++;
			}
			array[offset + i] = (byte) theByte;
		}
	}

	public void appendBitArray(BitArray other) {
		int otherSize = other.getSize();
		ensureCapacity(size + otherSize);
		for (int i = 0; i < otherSize; i++) {
			appendBit(other.get(i));
		}
	}

	public void appendBit(boolean bit) {
		ensureCapacity(size + 1);
		if (bit) {
			bits[size >> 5] |= 1 << (size & 0x1F);
		}
		size++;
	}

	public boolean get(int i) {
		return (bits[i >> 5] & (1 << (i & 0x1F))) != 0;
	}

	public int getSizeInBytes() {
		return (size + 7) >> 3;
	}

	public void xor(BitArray other) {
		if (bits.length != other.bits.length) {
			throw new IllegalArgumentException("Sizes don't match");
		}
		for (int i = 0; i < bits.length; i++) {
			bits[i] ^= other.bits[i];
		}
	}

	@Override
	public String toString() {
		StringBuffer result = new StringBuffer(size);
		for (int i = 0; i < size; i++) {
			if ((i & 0x07) == 0) {
				result.append(' ');
			}
			result.append(get(i) ? 'X' : '.');
		}
		return result.toString();
	}

}
