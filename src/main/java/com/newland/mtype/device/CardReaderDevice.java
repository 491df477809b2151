package com.newland.mtype.device;

import com.newland.mtype.DeviceModule;

/**
 * 刷卡接口，该接口仅用于使用标识。
 */
public interface CardReaderDevice extends DeviceModule {

}
