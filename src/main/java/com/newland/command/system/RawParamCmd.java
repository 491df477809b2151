/*
 * Writes raw parameter bytes to the device with command 0x1D 0x06; the reply carries no fields.
 */
package com.newland.command.system;

import com.newland.driver.command.converter.ByteArrayConverter;
import com.newland.device2.protocol.CommandInfo;
import com.newland.device2.protocol.FieldInfo;
import com.newland.device2.protocol.NestedCommand;
import com.newland.device2.protocol.ResponseBase;
import com.newland.device2.message.BaseMessage;

@CommandInfo(code = { 29, 6 }, responseClass = RawParamCmd.RawParamResult.class)
public class RawParamCmd extends BaseMessage
{
    @FieldInfo(name = "参数数据", index = 0, maxLength = 1024, converter = ByteArrayConverter.class)
    private byte[] data;

    public RawParamCmd(byte[] data)
    {
        // Stores the caller's array reference, so changes to it before sending alter what is sent.
        this.data = data;
    }

    @NestedCommand
    public static class RawParamResult extends ResponseBase
    {

    }
}
