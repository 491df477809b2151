package com.newland.command.emv;

import com.newland.device.command.converter.BaseConverter;
import com.newland.device.command.converter.ByteArrayConverter;
import com.newland.device2.command.CommandInfo;
import com.newland.device2.command.FieldInfo;
import com.newland.device2.command.NestedCommand;
import com.newland.device2.command.ResponseBase;
import com.newland.device2.connection.BaseMessage;
import com.newland.mtype.device.common.emv.EmvInfoType;

@CommandInfo(code = { 0x1C, 0x09 }, responseClass = InfoTypeCmd.InfoTypeResult.class)
public class InfoTypeCmd extends BaseMessage
{
    // The info type travels as one byte through InfoTypeConverter.
    @FieldInfo(name = "信息类型", index = 0x00, maxLen = 0x01, minLen = 0x01, converter = InfoTypeConverter.class)
    private EmvInfoType infoType;

    public InfoTypeCmd(EmvInfoType infoType)
    {
        this.infoType = infoType;
    }

    @NestedCommand
    public static class InfoTypeResult extends ResponseBase
    {
        @FieldInfo(name = "交易相关数据", index = 0x00, maxLen = 1024, converter = ByteArrayConverter.class)
        private byte[] data;

        public byte[] getData()
        {
            // Returns the stored array itself, not a copy.
            return data;
        }
    }

    public static class InfoTypeConverter extends BaseConverter
    {

        protected InfoTypeConverter()
        {
            super(null, null);
        }
    }
}
