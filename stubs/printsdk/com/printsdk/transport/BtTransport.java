/*
 * Stand-in for the receipt printer SDK used by com.mirevel.cmd.CmdBase: Bluetooth link to a printer by MAC
 * address; it reaches the simulated printer registered at that address (PrinterSimulator.at).
 */
package com.printsdk.transport;

import com.printsdk.PrinterSimulator;

public class BtTransport implements Transport {

	private final String address;
	private PrinterSimulator.Link link;

	public BtTransport(String address) {
		this.address = address;
	}

	@Override
	public boolean open() {
		PrinterSimulator printer = PrinterSimulator.find(address);
		if (printer == null) {
			return false;
		}
		link = printer.connect();
		return true;
	}

	@Override
	public int write(byte[] data) {
		return link == null ? -1 : link.write(data);
	}

	@Override
	public int read(byte[] buffer, boolean block) {
		return link == null ? -1 : link.read(buffer, block ? 100 : 0);
	}

	@Override
	public boolean isOpen() {
		return link != null && link.isOpen();
	}

	@Override
	public boolean isConnected() {
		return isOpen();
	}
}
