/*
 * Single-method connector: connect returns a Device, sends connection events to the given
 * listener, and may throw IOException or InterruptedException.
 */
package com.newland.mtype;

import android.content.Context;

import com.newland.mtype.port.PortTypeProvider;
import com.newland.mtype.result.ResultListener;

import java.io.IOException;

/**
 * 设备连接器：按端口参数（蓝牙地址或 USB）连接设备。
 */
public interface DeviceConnector {

	Device connect(Context context, PortTypeProvider portParams, ResultListener<ConnectionEvent> listener)
			throws IOException, InterruptedException;
}
