/*
 * Asks the device to show a text string for a given time, serialized as the string followed by a
 * one-byte time value; the response has no fields.
 */
package com.newland.driver.command.display;

import com.newland.driver.command.converter.IntConverter;
import com.newland.driver.command.converter.StringConverter;
import com.newland.device2.protocol.CommandInfo;
import com.newland.device2.protocol.FieldInfo;
import com.newland.device2.protocol.NestedCommand;
import com.newland.device2.protocol.ResponseBase;
import com.newland.device2.message.BaseMessage;

@CommandInfo(code = {(byte) 0xa1, 0x0e}, responseClass = DisplayTextRequest.DisplayTextResponse.class)
public class DisplayTextRequest extends BaseMessage {

    // No minLength is declared, so the text is variable length up to 2048 bytes as produced by
    // StringConverter.
    @FieldInfo(name = "字符内容", index = 0, maxLength = 2048, converter = StringConverter.class)
    private String displayText;

    // The field is a boxed Integer while the constructor takes an int, so it is non-null whenever
    // built through that constructor; the field allows only one byte.
    @FieldInfo(name = "显示字符串时间", index = 1, maxLength = 1, minLength = 1, converter = IntConverter.class)
    private Integer displayTime;

    public DisplayTextRequest(String displayText, int displayTime) {
        this.displayText = displayText;
        this.displayTime = displayTime;
    }

    @NestedCommand
    public static class DisplayTextResponse extends ResponseBase {

    }

}
