/*
 * Starts an EMV transaction with command 0x1C 0x05. The EmvTransContext is encoded once by the
 * shared codec into the payload, and the reply bytes are decoded into TransactionData when asked.
 * As a BaseCommand it also supplies ControlCmd as its cancel command.
 */
package com.newland.command.emv;

import com.newland.command.ControlCmd;
import com.newland.driver.command.converter.ByteArrayConverter;
import com.newland.driver.module.emv.EmvTransContext;
import com.newland.device2.codec.bean.impl.Codec;
import com.newland.device2.protocol.CommandInfo;
import com.newland.device.command.DeviceCommand;
import com.newland.device2.protocol.FieldInfo;
import com.newland.device2.protocol.NestedCommand;
import com.newland.device2.protocol.ResponseBase;
import com.newland.device2.message.BaseCommand;
import com.newland.mtype.module.common.emv.TransactionData;
import com.newland.mtype.util.CommonUtils;

@CommandInfo(code = { 0x1C, 0x05 }, responseClass = TransactionCmd.TransactionResult.class)
public class TransactionCmd extends BaseCommand
{
    private static Codec codec = CommonUtils.getCodec();

    @FieldInfo(name = "交易相关数据", index = 0x00, maxLength = 1024, converter = ByteArrayConverter.class)
    private byte[] transactionData;

    public TransactionCmd(EmvTransContext emvTransContext)
    {
        // Only the encoded bytes are stored, so changes to the context after construction are not
        // sent.
        this.transactionData = codec.encode(emvTransContext);
    }

    @Override
    public DeviceCommand getCancelCommand()
    {
        // A new ControlCmd is built on each call.
        return new ControlCmd();
    }

    @NestedCommand
    public static final class TransactionResult extends ResponseBase
    {
        @FieldInfo(name = "交易相关数据", index = 0x00, maxLength = 1024, converter = ByteArrayConverter.class)
        private byte[] transactionData;

        public TransactionData getTransactionResult()
        {
            // Decoding runs on every call; the result is not cached.
            return codec.decode(transactionData, TransactionData.class);
        }
    }
}
