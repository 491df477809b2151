/*
 * Stand-in for the receipt printer SDK used by com.mirevel.cmd.CmdBase: TCP link to a network printer (ip:port).
 */
package com.printsdk.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class WifiTransport implements Transport {

	private final String host;
	private final int port;
	private Socket socket;
	private InputStream in;
	private OutputStream out;

	public WifiTransport(String host, int port) {
		this.host = host;
		this.port = port;
	}

	@Override
	public boolean open() {
		try {
			socket = new Socket();
			socket.connect(new InetSocketAddress(host, port), 3000);
			socket.setSoTimeout(100);
			in = socket.getInputStream();
			out = socket.getOutputStream();
			return true;
		} catch (IOException e) {
			socket = null;
			return false;
		}
	}

	@Override
	public int write(byte[] data) {
		if (out == null) {
			return -1;
		}
		try {
			out.write(data);
			out.flush();
			return data.length;
		} catch (IOException e) {
			return -1;
		}
	}

	@Override
	public int read(byte[] buffer, boolean block) {
		if (in == null) {
			return -1;
		}
		try {
			return Math.max(0, in.read(buffer));
		} catch (SocketTimeoutException e) {
			return 0;
		} catch (IOException e) {
			return -1;
		}
	}

	@Override
	public boolean isOpen() {
		return socket != null && socket.isConnected() && !socket.isClosed();
	}

	@Override
	public boolean isConnected() {
		return isOpen();
	}
}
