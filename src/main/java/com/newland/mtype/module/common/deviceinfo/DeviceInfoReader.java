package com.newland.mtype.module.common.deviceinfo;

import com.newland.mtype.DeviceModule;

/**
 * parseResponse splits one byte array into the two parts of a ByteArrayPair.
 */
public interface DeviceInfoReader extends DeviceModule {
    /**
     * 获取设备信息
     *
     * @return the device info
     */
    DeviceInfo getDeviceInfo();

    /**
     * 解析数据
     *
     * @param trackData 数据
     * @return the byte array pair
     */
    ByteArrayPair parseResponse(byte[] trackData);
}
