/*
 * Holds the selected card reader's Bluetooth name and address and its driver object.
 */
package com.chinaums.mpos.model;

import com.chinaums.umsswipe.api.UMSSwipeICC;

/**
 * 当前刷卡器：driverId 小于 0 表示尚未选择刷卡器。
 */
public class DriverInfo {

    public int driverId = -1;

    /** 刷卡器名称（蓝牙名） */
    public String driverName;

    /** 刷卡器标识（蓝牙地址） */
    public String driverIdentifier;

    public UMSSwipeICC driver;
}
