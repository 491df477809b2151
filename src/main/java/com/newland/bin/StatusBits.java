/*
 * Sets two flags from the first two bytes of a status array. Each flag is true when the least
 * significant bit of its byte is 1, which toBits stores at index 7.
 */
package com.newland.bin;

import java.util.Arrays;

public class StatusBits {

	private boolean firstFlag;
	private boolean secondFlag;
	
	public StatusBits(byte[] statusBytes) {
		if (toBits(statusBytes[0])[7] != 0)
			firstFlag  = true;
		if (toBits(statusBytes[1])[7] != 0)
			secondFlag = true;
	}
	
	/*
	 * Convert byte to array of bits
	 */
	private byte[] toBits(byte val) {
		byte[] bits = new byte[8];

		// Filling from index 7 downward puts the most significant bit at index 0, so 0x05 gives
		// [0,0,0,0,0,1,0,1].
		for(int i=7; i>=0; i--) {
			bits[i] = (byte)(val & 0x01);
			val = (byte)(val >> 1);
		}

		// Each conversion is also printed to standard output.
		System.out.println(Arrays.toString(bits));
		return bits;
	}

	public boolean getFirstFlag()  { return firstFlag;  }
	public boolean getSecondFlag() { return secondFlag; }
	
}
