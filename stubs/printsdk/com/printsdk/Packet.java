/*
 * Stand-in for the receipt printer SDK used by com.mirevel.cmd.CmdBase: one reply frame from the printer.
 * type 17 accepted, 18 checksum error, 19 length error, 20 busy/retry later, 21 unknown command, 22 sequence reset;
 * cmd is the request kind it answers (0x17 data, 0x19 duplex switch, 0x20 status).
 */
package com.printsdk;

public class Packet {

	public int seq;
	public int cmd;
	public int type;
	public boolean ok;
	public boolean busy;
	public boolean noPaper;
	public boolean lowBattery;
	public boolean coverOpen;
	public boolean overheat;
	public byte[] data;
}
