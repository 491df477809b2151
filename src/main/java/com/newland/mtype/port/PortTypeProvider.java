package com.newland.mtype.port;

/**
 * 设备端口类型提供接口
 */
public interface PortTypeProvider {

	/**
	 * 获取端口类型,
	 * 
	 * @return 端口类型
	 */
	PortType getPortType();
}
