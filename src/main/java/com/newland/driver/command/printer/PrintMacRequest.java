/*
 * Sends data to the printer together with MAC fields. Both constructors first pass
 * MacResult.empty() to configureMac to fill the algorithm, key index, working key and MAC, then
 * set the payload. Text payloads are encoded as GBK. The response maps a two-character status
 * string onto PrinterErrorCode.
 */
package com.newland.driver.command.printer;

import com.newland.driver.command.converter.ByteArrayConverter;
import com.newland.driver.command.converter.ByteConverter;
import com.newland.driver.command.converter.IntConverter;
import com.newland.driver.command.converter.StringConverter;
import com.newland.device2.protocol.Alignment;
import com.newland.device2.protocol.CommandInfo;
import com.newland.device2.protocol.FieldInfo;
import com.newland.device2.protocol.NestedCommand;
import com.newland.device2.protocol.ResponseBase;
import com.newland.device2.message.BaseMessage;
import com.newland.mtype.DeviceRuntimeException;
import com.newland.mtype.module.common.printer.MacResult;
import com.newland.mtype.module.common.printer.MacType;
import com.newland.mtype.module.common.printer.PrinterErrorCode;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

@CommandInfo(code = {0x1b, 0x50}, responseClass = PrintMacRequest.PrintResultResponse.class)
public class PrintMacRequest extends BaseMessage {

    @FieldInfo(name = "打印类型", index = 0, maxLength = 1, minLength = 1, converter = ByteConverter.class)
    private byte printType = 0x5a;

    @FieldInfo(name = "算法标识", index = 1, maxLength = 1, minLength = 1, converter = ByteConverter.class)
    private byte algorithmId;

    @FieldInfo(name = "密钥索引", index = 2, maxLength = 1, minLength = 1, converter = IntConverter.class)
    private int keyIndex;

    @FieldInfo(name = "工作密钥(密文)", index = 3, maxLength = 24, converter = ByteArrayConverter.class)
    private byte[] workingKey;

    // Exactly 8 bytes, right-aligned; the MAC_NONE branch fills it with eight 0xff bytes.
    @FieldInfo(name = "MAC DATA", index = 4, maxLength = 8, minLength = 8, align = Alignment.RIGHT, converter = ByteArrayConverter.class)
    private byte[] macData;

    // Variable length up to 1024 bytes; for the String constructor this is the GBK byte count,
    // where a Chinese character takes two bytes and an ASCII character one.
    @FieldInfo(name = "Data", index = 5, maxLength = 1024, converter = ByteArrayConverter.class)
    private byte[] data;

    public PrintMacRequest(String data) {
        configureMac(MacResult.empty());
        try {
            // The checked UnsupportedEncodingException must still be caught; it is rethrown
            // unchecked with code -105 and the original exception as cause.
            this.data = data.getBytes("GBK");
            System.out.println("data length=" + this.data.length);
        } catch (UnsupportedEncodingException e) {
            throw new DeviceRuntimeException(-105, e.getMessage(), e);
        }
    }

    public PrintMacRequest(byte[] data) {
        configureMac(MacResult.empty());
        this.data = data;
    }

    // Picks the MAC fields by type. MAC_NONE sends algorithm 0xff, key index 0, an empty working
    // key and an all-0xff MAC. MAC_X99 sends algorithm 0x00 with the MAC and key data from the
    // result's PinData. Any other type throws UnsupportedOperationException.
    private void configureMac(MacResult macResult) {
        if (macResult.getMacType() == MacType.MAC_NONE) {
            algorithmId = (byte) 0xff;
            macData = new byte[8];
            Arrays.fill(macData, (byte) 0xff);
            keyIndex = 0;
            workingKey = new byte[0];
        } else if (macResult.getMacType() == MacType.MAC_X99) {
            algorithmId = 0x00;
            macData = macResult.getMac();
            // As in PinEntryRequest, the key index comes from the PinData retry count.
            keyIndex = macResult.getPinData().getRetryCount();
            workingKey = macResult.getPinData().getData();
        } else {
            throw new UnsupportedOperationException("not support mac algorithm:" + macResult.getMacType());
        }
    }

    @NestedCommand
    public static class PrintResultResponse extends ResponseBase {

        @FieldInfo(name = "获取打印机结果", index = 0, maxLength = 2, minLength = 2, converter = StringConverter.class)
        private String printResult;

        /**
         * A missing status string counts as NORMAL; an unknown string, or any exception during the
         * lookup, yields COMMONERROE.
         */
        public PrinterErrorCode getPrintResult() {
            if (printResult == null) {
                return PrinterErrorCode.NORMAL;
            }
            try {
                PrinterErrorCode code = PrinterErrorCode.codeMap.get(printResult);
                return code != null ? code : PrinterErrorCode.COMMONERROE;
            } catch (Exception e) {
                e.printStackTrace();
                return PrinterErrorCode.COMMONERROE;
            }
        }
    }
}
