package com.newland.mtype.module.common.channel;

import com.newland.mtype.Device;

/**
 * Declares nothing of its own; every operation comes from Device.
 */
public interface ChannelDevice extends Device {
}
