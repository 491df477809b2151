/*
 * Sends an EmvTagRequest as command 0x1C 0x08, encoded once at construction by the shared codec.
 * The device's reply bytes are decoded into TransactionData on request.
 */
package com.newland.command.emv;

import com.newland.driver.command.converter.ByteArrayConverter;
import com.newland.driver.module.emv.EmvTagRequest;
import com.newland.device2.codec.bean.impl.Codec;
import com.newland.device2.protocol.CommandInfo;
import com.newland.device2.protocol.FieldInfo;
import com.newland.device2.protocol.NestedCommand;
import com.newland.device2.protocol.ResponseBase;
import com.newland.device2.message.BaseMessage;
import com.newland.mtype.module.common.emv.TransactionData;
import com.newland.mtype.util.CommonUtils;

@CommandInfo(code = { 0x1C, 0x08 }, responseClass = TagDataCmd.TagDataResult.class)
public class TagDataCmd extends BaseMessage
{
    // Shared by the request encoding and the reply decoding.
    private static final Codec codec = CommonUtils.getCodec();

    @FieldInfo(name = "标签数据", index = 0, maxLength = 1024, converter = ByteArrayConverter.class)
    private byte[] tagData;

    public TagDataCmd(EmvTagRequest emvTagRequest)
    {
        // Only the encoded bytes are kept, so later changes to the request object do not reach the
        // message.
        this.tagData = codec.encode(emvTagRequest);
    }

    @NestedCommand
    public static class TagDataResult extends ResponseBase
    {
        @FieldInfo(name = "交易相关数据", index = 0x00, maxLength = 1024, converter = ByteArrayConverter.class)
        private byte[] transactionData;

        /**
         * The reply is decoded as TransactionData, the same as TransactionCmd and TransactionDataCmd.
         */
        public TransactionData getTransactionResult()
        {
            // Decoding runs again on every call; nothing is cached.
            return codec.decode(transactionData, TransactionData.class);
        }
    }
}
