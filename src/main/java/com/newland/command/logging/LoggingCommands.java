/*
 * Exposes the wrapped device as a ChannelDevice; the class declares only a logger and a
 * constructor that hands the device to DeviceWrapper.
 */
package com.newland.command.logging;

import com.newland.device2.AbstractDevice;
import com.newland.device2.DeviceWrapper;
import com.newland.mtype.log.LeveledLogger;
import com.newland.mtype.log.LogFactory;
import com.newland.mtype.module.common.channel.ChannelDevice;

public class LoggingCommands extends DeviceWrapper implements ChannelDevice {


    private LeveledLogger logger = LogFactory.getLogger(LoggingCommands.class);
    public LoggingCommands(AbstractDevice another) {
        super(another);
    }
}
