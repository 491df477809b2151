/*
 * Channel device type that declares no methods beyond those of DeviceModule.
 */
package com.newland.mtype.module.common.channel;

import com.newland.mtype.DeviceModule;

public interface ChannelDevice extends DeviceModule {
}
