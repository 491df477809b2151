package com.newland.mtype.port;

/**
 * USB 连接参数：连接插在 USB 口上的刷卡器。
 */
public class UsbPortParams implements PortTypeProvider {

	@Override
	public PortType getPortType() {
		return PortType.USB_V100;
	}
}
