package com.newland.mtype.port;

/**
 * 设备端口枚举
 */
public enum PortType {

	 /**音频***/
	 AUDIOINOUT_V100,
	 /**蓝牙***/
	 BLUETOOTH_V100,
	 /**USB*****/
	 USB_V100,
	 /**自定义***/
	 SELFDEFINED;

}
