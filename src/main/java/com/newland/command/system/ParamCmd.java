/*
 * Requests device parameters by identifier with command 0x1D 0x07. The constructor packs each int
 * identifier into three bytes, and ParamResult parses the reply bytes as a TLV package.
 */
package com.newland.command.system;

import com.newland.driver.command.converter.ByteArrayConverter;
import com.newland.device2.protocol.CommandInfo;
import com.newland.device2.protocol.FieldInfo;
import com.newland.device2.protocol.NestedCommand;
import com.newland.device2.protocol.ResponseBase;
import com.newland.device2.message.BaseMessage;
import com.newland.mtype.tlv.TlvPackage;
import com.newland.mtype.util.CommonUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 获取定义的参数
 */
@CommandInfo(code = { 29, 7 }, responseClass = ParamCmd.ParamResult.class)
public class ParamCmd extends BaseMessage
{
    @FieldInfo(name = "参数类型", index = 0, maxLength = 1024, converter = ByteArrayConverter.class)
    private byte[] params;

    // Identifiers keep the caller's order; two identifiers give a six-byte payload and an empty
    // array gives an empty one.
    public ParamCmd(int[] params)
    {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        for (int param : params)
        {
            byte[] paramIde = CommonUtils.intToBytes(param, 0x03, true);
            // ByteArrayOutputStream writes to memory and does not raise the IOException the write
            // signature declares, so the empty catch does not run.
            try
            {
                os.write(paramIde);
            }
            catch (IOException ignored)
            {
            }
        }
        this.params = os.toByteArray();
    }

    @NestedCommand
    public static class ParamResult extends ResponseBase
    {
        @FieldInfo(name = "参数数据内容", index = 0, maxLength = 1024, converter = ByteArrayConverter.class)
        private byte[] paramData;

        public TlvPackage toParamBuffer()
        {
            TlvPackage result = CommonUtils.newTlvPackage();
            // A reply without data yields an empty TLV package, not null.
            if (paramData != null)
            {
                result.unpack(paramData);
            }

            return result;
        }
    }
}
