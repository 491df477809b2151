/*
 * A namespace wrapper for the connected or disconnected state of a device link.
 */
package com.newland.offline;

public class ConnectionStates {
	public static enum ConnectionState {
		STATE_CONNECTED, STATE_DISCONNECTED
	}
}
