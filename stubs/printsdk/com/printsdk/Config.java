/*
 * Stand-in for the receipt printer SDK used by com.mirevel.cmd.CmdBase (vendor SDK not on Maven Central):
 * connection kinds of a printer link.
 */
package com.printsdk;

public class Config {

	public enum TransType {
		TRANS_WIFI,
		TRANS_BT
	}
}
