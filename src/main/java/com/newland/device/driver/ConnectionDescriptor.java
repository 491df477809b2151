/*
 * Base class for one kind of connection. It holds the DeviceSettings passed on to each PortSession
 * and opens a DevicePort for the given port parameters.
 */
package com.newland.device.driver;

import android.content.Context;

import com.newland.device.command.DeviceSettings;
import com.newland.mtype.port.PortType;
import com.newland.mtype.port.PortTypeProvider;

import java.io.IOException;

/**
 * 一类连接方式（蓝牙、USB）：支持的端口类型与打开端口。
 */
public abstract class ConnectionDescriptor {

	private final DeviceSettings settings;

	protected ConnectionDescriptor(DeviceSettings settings) {
		this.settings = settings;
	}

	public DeviceSettings getSettings() {
		return settings;
	}

	public abstract PortType[] getSupportedTypes();

	/**
	 * ConnectionRequest calls this with ConnectionConfig.getConnectTimeout and lets any
	 * IOException propagate.
	 */
	public abstract DevicePort open(Context context, PortTypeProvider portParams, long connectTimeoutMillis)
			throws IOException;
}
