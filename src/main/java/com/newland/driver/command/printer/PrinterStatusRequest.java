/*
 * Queries printer status by sending a fixed one-byte value. The one-byte reply is turned into a
 * PrinterStatus by PrinterStatusBase and returned by getPrinterStatusResult.
 */
package com.newland.driver.command.printer;

import com.newland.driver.command.converter.ByteConverter;
import com.newland.driver.command.converter.EnumConverter;
import com.newland.device2.protocol.CommandInfo;
import com.newland.device2.protocol.FieldInfo;
import com.newland.device2.protocol.NestedCommand;
import com.newland.device2.protocol.ResponseBase;
import com.newland.device2.message.BaseMessage;
import com.newland.mtype.module.common.printer.PrinterStatus;

@CommandInfo(code = {0x1b, 0x47}, responseClass = PrinterStatusRequest.PrinterStatusResponse.class)
public class PrinterStatusRequest extends BaseMessage {

    // Fixed at 0x53; no constructor or setter in this class changes it.
    @FieldInfo(name = "打印机状态", index = 0, maxLength = 1, minLength = 1, converter = ByteConverter.class)
    private byte printerStatus = 0x53;

    @NestedCommand
    public static class PrinterStatusResponse extends ResponseBase {

        /**
         * Exactly one byte, decoded through PrinterStatusBase, whose constructor is protected.
         */
        @FieldInfo(name = "获取打印机状态", index = 0, maxLength = 1, minLength = 1, converter = PrinterStatusBase.class)
        private PrinterStatus printerStatusResult;

        public PrinterStatus getPrinterStatusResult() {
            return printerStatusResult;
        }
    }

    public static class PrinterStatusBase extends EnumConverter {
        protected PrinterStatusBase() {
            super(null, null);
        }
    }

}
