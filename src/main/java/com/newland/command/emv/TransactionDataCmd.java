/*
 * Sends a TransactionDataRequest as command 0x1C 0x06, encoded by the shared codec, and turns the
 * reply's bytes, up to 1024, into TransactionData. Unlike TransactionCmd it extends BaseMessage
 * and supplies no cancel command.
 */
package com.newland.command.emv;

import com.newland.driver.command.converter.ByteArrayConverter;
import com.newland.device2.codec.bean.impl.Codec;
import com.newland.device2.protocol.CommandInfo;
import com.newland.device2.protocol.FieldInfo;
import com.newland.device2.protocol.NestedCommand;
import com.newland.device2.protocol.ResponseBase;
import com.newland.device2.message.BaseMessage;
import com.newland.mtype.module.common.emv.TransactionDataRequest;
import com.newland.mtype.module.common.emv.TransactionData;
import com.newland.mtype.util.CommonUtils;

@CommandInfo(code = { 0x1C, 0x06 }, responseClass = TransactionDataCmd.TransactionDataResult.class)
public class TransactionDataCmd extends BaseMessage
{
    // Static, so every instance uses it for both encoding and decoding.
    private static Codec codec = CommonUtils.getCodec();

    @FieldInfo(name = "交易相关数据", index = 0x00, maxLength = 1024, converter = ByteArrayConverter.class)
    private byte[] transactionData;

    public TransactionDataCmd(TransactionDataRequest transactionData)
    {
        // Encoded once here; the TransactionDataRequest object itself is not kept.
        this.transactionData = codec.encode(transactionData);
    }

    @NestedCommand
    public final static class TransactionDataResult extends ResponseBase
    {
        /**
         * Filled from the reply's first field and decoded only when getTransactionResult runs.
         */
        @FieldInfo(name = "交易相关数据", index = 0x00, maxLength = 1024, converter = ByteArrayConverter.class)
        private byte[] transactionData;

        public TransactionData getTransactionResult()
        {
            // Each call decodes the stored reply bytes again; no result is cached.
            return codec.decode(transactionData, TransactionData.class);
        }
    }
}
