/*
 * Declares a device message with command code 0x1D 0x08 that sends no fields and gets an empty
 * reply; card reading and EMV transaction commands return it as their cancel command.
 */
package com.newland.command;

import com.newland.device2.protocol.CommandInfo;
import com.newland.device2.protocol.NestedCommand;
import com.newland.device2.protocol.ResponseBase;
import com.newland.device2.message.BaseMessage;

@CommandInfo(code = { 0x1D, 8 }, responseClass = ControlCmd.Result.class)
public class ControlCmd extends BaseMessage
{
    @NestedCommand
    public final static class Result extends ResponseBase
    {
    }
}
