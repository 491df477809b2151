/*
 * Sends the one-byte end status of an EMV flow as command 0x1C 0x07; the value is fixed at
 * construction and the reply carries no fields.
 */
package com.newland.command.emv;

import com.newland.driver.command.converter.ByteConverter;
import com.newland.device2.protocol.CommandInfo;
import com.newland.device2.protocol.FieldInfo;
import com.newland.device2.protocol.NestedCommand;
import com.newland.device2.protocol.ResponseBase;
import com.newland.device2.message.BaseMessage;

@CommandInfo(code = { 0x1C, 0x07 }, responseClass = EndStatus.EndStatusData.class)
public class EndStatus extends BaseMessage
{
    @FieldInfo(name = "结束状态", index = 0x00, maxLength = 0x01, minLength = 0x01, converter = ByteConverter.class)
    private byte endStatus;

    // stop true sends 0x00 and false sends 0x01.
    public EndStatus(boolean stop)
    {
        endStatus = (byte) (stop ? 0x00 : 0x01);
    }

    @NestedCommand
    public final static class EndStatusData extends ResponseBase
    {

    }
}
