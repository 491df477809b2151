/*
 * Queries device status: the request has no fields beyond its two-byte code. The response yields
 * one byte, converted to an int by IntConverter and returned by getStatus.
 */
package com.newland.driver.command.system;

import com.newland.driver.command.converter.IntConverter;
import com.newland.device2.protocol.CommandInfo;
import com.newland.device2.protocol.FieldInfo;
import com.newland.device2.protocol.NestedCommand;
import com.newland.device2.protocol.ResponseBase;
import com.newland.device2.message.BaseMessage;

@CommandInfo(code = {0x1d, 0x08}, responseClass = StatusRequest.StatusResponse.class)
public class StatusRequest extends BaseMessage {

    @NestedCommand
    public static class StatusResponse extends ResponseBase {
        @FieldInfo(name = "状态", index = 0, maxLength = 1, minLength = 1, converter = IntConverter.class)
        private int status;

        public int getStatus() {
            return status;
        }
    }

}
