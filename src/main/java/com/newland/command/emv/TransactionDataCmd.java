package com.newland.command.emv;

import com.newland.device.command.converter.ByteArrayConverter;
import com.newland.device2.codec.bean.impl.Codec;
import com.newland.device2.command.CommandInfo;
import com.newland.device2.command.FieldInfo;
import com.newland.device2.command.NestedCommand;
import com.newland.device2.command.ResponseBase;
import com.newland.device2.connection.BaseMessage;
import com.newland.mtype.device.common.emv.EmvTransData;
import com.newland.mtype.device.common.emv.EmvTransInfo;
import com.newland.mtype.util.CommonUtils;

/**
 * A plain BaseMessage with no cancel command, unlike TransactionCmd.
 */
@CommandInfo(code = { 0x1C, 0x06 }, responseClass = TransactionDataCmd.TransactionDataResult.class)
public class TransactionDataCmd extends BaseMessage
{
    private static Codec codec = CommonUtils.getCodec();

    @FieldInfo(name = "交易相关数据", index = 0x00, maxLen = 1024, converter = ByteArrayConverter.class)
    private byte[] transactionData;

    public TransactionDataCmd(EmvTransData transactionData)
    {
        // Encoded once here; the EmvTransData object itself is not kept.
        this.transactionData = codec.encode(transactionData);
    }

    @NestedCommand
    public final static class TransactionDataResult extends ResponseBase
    {
        @FieldInfo(name = "交易相关数据", index = 0x00, maxLen = 1024, converter = ByteArrayConverter.class)
        private byte[] transactionData;

        public EmvTransInfo getTransactionResult()
        {
            // Decodes the stored bytes again on every call.
            return codec.decode(transactionData, EmvTransInfo.class);
        }
    }
}
