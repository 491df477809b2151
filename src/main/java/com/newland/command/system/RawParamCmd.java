package com.newland.command.system;

import com.newland.device.command.converter.ByteArrayConverter;
import com.newland.device2.command.CommandInfo;
import com.newland.device2.command.FieldInfo;
import com.newland.device2.command.NestedCommand;
import com.newland.device2.command.ResponseBase;
import com.newland.device2.connection.BaseMessage;

/**
 * Used by setDeviceParams to write parameters; ParamCmd (29/7) reads them.
 */
@CommandInfo(code = { 29, 6 }, responseClass = RawParamCmd.RawParamResult.class)
public class RawParamCmd extends BaseMessage
{
    @FieldInfo(name = "参数数据", index = 0, maxLen = 1024, converter = ByteArrayConverter.class)
    private byte[] data;

    public RawParamCmd(byte[] data)
    {
        // The caller's array is stored as is, not copied.
        this.data = data;
    }

    @NestedCommand
    public static class RawParamResult extends ResponseBase
    {

    }
}
