/*
 * Mifare device type that adds no methods to the DeviceModule contract.
 */
package com.newland.mtype.module.common.mifare;

import com.newland.mtype.DeviceModule;

public interface MifareDevice extends DeviceModule {
}
