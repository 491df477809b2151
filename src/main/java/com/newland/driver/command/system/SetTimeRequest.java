/*
 * Sets the device clock from a Date, which DateConverter writes into a fixed 14-byte field; the
 * response has no fields.
 */
package com.newland.driver.command.system;

import com.newland.driver.command.converter.DateConverter;
import com.newland.device2.protocol.CommandInfo;
import com.newland.device2.protocol.FieldInfo;
import com.newland.device2.protocol.NestedCommand;
import com.newland.device2.protocol.ResponseBase;
import com.newland.device2.message.BaseMessage;

import java.util.Date;

@CommandInfo(code = {0x1d, 0x04}, responseClass = SetTimeRequest.SetTimeResponse.class)
public class SetTimeRequest extends BaseMessage {

    // Min and max are both 14, so the converter's output for any Date has to be exactly 14 bytes
    // long.
    @FieldInfo(name = "时间", index = 0, maxLength = 14, minLength = 14, converter = DateConverter.class)
    private Date time;

    public SetTimeRequest(Date time) {
        this.time = time;
    }

    @NestedCommand
    public static class SetTimeResponse extends ResponseBase {

    }
}
