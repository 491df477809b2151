/*
 * Bare display command with no request fields, so only its two-byte code is sent; its nested
 * response declares no fields either.
 */
package com.newland.driver.command.display;

import com.newland.device2.protocol.CommandInfo;
import com.newland.device2.protocol.NestedCommand;
import com.newland.device2.protocol.ResponseBase;
import com.newland.device2.message.BaseMessage;

@CommandInfo(code = {(byte) 0xa1, 0x01}, responseClass = DisplayCommand.DisplayCommandResponse.class)
public class DisplayCommand extends BaseMessage {

    @NestedCommand
    public static class DisplayCommandResponse extends ResponseBase {

    }
}
