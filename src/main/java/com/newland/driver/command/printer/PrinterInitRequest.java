/*
 * Printer initialization command whose only field is a one-byte value of 0x30, set both by the
 * field initializer and by the constructor; the response has no fields.
 */
package com.newland.driver.command.printer;

import com.newland.driver.command.converter.IntConverter;
import com.newland.device2.protocol.CommandInfo;
import com.newland.device2.protocol.FieldInfo;
import com.newland.device2.protocol.NestedCommand;
import com.newland.device2.protocol.ResponseBase;
import com.newland.device2.message.BaseMessage;

@CommandInfo(code = {0x1b, 0x49}, responseClass = PrinterInitRequest.PrinterInitResponse.class)
public class PrinterInitRequest extends BaseMessage {

    @FieldInfo(name = "初始化指令", index = 0, maxLength = 1, minLength = 1, converter = IntConverter.class)
    private int initCommand = 0x30;

    @NestedCommand
    public static class PrinterInitResponse extends ResponseBase {

    }

    public PrinterInitRequest() {
        initCommand = 0x30;
    }
}
