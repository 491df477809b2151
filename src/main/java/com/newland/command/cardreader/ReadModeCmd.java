/*
 * Declares a device message with code 0xD1 0x02 (-47 is a signed byte) that sends no fields and
 * whose reply type carries none.
 */
package com.newland.command.cardreader;

import com.newland.device2.protocol.CommandInfo;
import com.newland.device2.protocol.NestedCommand;
import com.newland.device2.protocol.ResponseBase;
import com.newland.device2.message.BaseMessage;

@CommandInfo(code = { -47, 0x02 }, responseClass = ReadModeCmd.Result.class)
public class ReadModeCmd extends BaseMessage
{
    @NestedCommand
    public static class Result extends ResponseBase
    {

    }
}
