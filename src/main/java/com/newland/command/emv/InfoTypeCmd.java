/*
 * Requests EMV data of a given InfoType with command 0x1C 0x09. The single request field is
 * written through the nested InfoTypeConverter, and the reply's data, up to 1024 bytes, comes back
 * raw through InfoTypeResult.
 */
package com.newland.command.emv;

import com.newland.driver.command.converter.BaseConverter;
import com.newland.driver.command.converter.ByteArrayConverter;
import com.newland.device2.protocol.CommandInfo;
import com.newland.device2.protocol.FieldInfo;
import com.newland.device2.protocol.NestedCommand;
import com.newland.device2.protocol.ResponseBase;
import com.newland.device2.message.BaseMessage;
import com.newland.mtype.module.common.emv.InfoType;

@CommandInfo(code = { 0x1C, 0x09 }, responseClass = InfoTypeCmd.InfoTypeResult.class)
public class InfoTypeCmd extends BaseMessage
{
    // Held as the InfoType value; turning it into the single wire byte is left to
    // InfoTypeConverter.
    @FieldInfo(name = "信息类型", index = 0x00, maxLength = 0x01, minLength = 0x01, converter = InfoTypeConverter.class)
    private InfoType infoType;

    public InfoTypeCmd(InfoType infoType)
    {
        this.infoType = infoType;
    }

    @NestedCommand
    public static class InfoTypeResult extends ResponseBase
    {
        @FieldInfo(name = "交易相关数据", index = 0x00, maxLength = 1024, converter = ByteArrayConverter.class)
        private byte[] data;

        /**
         * Returns the reply's array as stored, without copying.
         */
        public byte[] getData()
        {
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
