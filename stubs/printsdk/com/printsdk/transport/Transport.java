/*
 * Stand-in for the receipt printer SDK used by com.mirevel.cmd.CmdBase: a byte link to the printer.
 * read returns the bytes read, 0 when nothing came within a short wait, -1 when the link is closed.
 */
package com.printsdk.transport;

public interface Transport {

	boolean open();

	int write(byte[] data);

	int read(byte[] buffer, boolean block);

	boolean isOpen();

	boolean isConnected();
}
