package com.newland.mtype.module.common.mifare;

import com.newland.mtype.Device;

/**
 * Declares nothing beyond Device.
 */
public interface MifareDevice extends Device {
}
