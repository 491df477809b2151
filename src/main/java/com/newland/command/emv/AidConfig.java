/*
 * Builds the EMV AID configuration message, an opcode byte plus up to 1024 bytes of AID data,
 * through static factories, since only the private constructor sets both fields. Query and cancel
 * send an empty payload and plain data is sent as given. Encrypted input is first parsed into an
 * AIDConfig and then re-encoded with the shared codec. The AID bytes from the reply land in
 * AidData.
 */
package com.newland.command.emv;

import com.newland.driver.command.converter.ByteArrayConverter;
import com.newland.driver.command.converter.IntConverter;
import com.newland.device2.codec.bean.impl.Codec;
import com.newland.device2.protocol.CommandInfo;
import com.newland.device2.protocol.FieldInfo;
import com.newland.device2.protocol.NestedCommand;
import com.newland.device2.protocol.ResponseBase;
import com.newland.device2.message.BaseMessage;
import com.newland.mtype.DeviceRuntimeException;
import com.newland.mtype.device.common.emv.AIDConfig;
import com.newland.mtype.util.CommonUtils;

import java.lang.reflect.Constructor;

/**
 * 应用配置EMV Config
 */
@CommandInfo(code = { 28, 2 }, responseClass = AidConfig.AidData.class)
public class AidConfig extends BaseMessage
{
    // One codec instance is shared by every factory call.
    private static final Codec codec = CommonUtils.getCodec();

    @FieldInfo(name = "操作码", index = 0x00, maxLength = 0x01, minLength = 0x01, converter = IntConverter.class)
    private int opCode;

    @FieldInfo(name = "AID数据", index = 1, maxLength = 1024, converter = ByteArrayConverter.class)
    private byte[] aid;

    private AidConfig(int opCode, byte[] aid)
    {
        this.opCode = opCode;
        this.aid = aid;
    }

    public static AidConfig ofQuery()
    {
        return new AidConfig(0x01, new byte[0]);
    }

    public static AidConfig ofData(byte[] plainAid)
    {
        return new AidConfig(0x02, plainAid);
    }

    public static AidConfig ofCancel()
    {
        return new AidConfig(0x04, new byte[0]);
    }

    // The input is unpacked into a fresh AIDConfig, and the codec's encoding of that object is
    // sent under opcode 0x03 in place of the raw bytes.
    public static AidConfig ofEncrypted(byte[] encryptedAid)
    {
        AIDConfig aidConfig = createAidConfig();
        aidConfig.unpack(encryptedAid);
        return new AidConfig(0x03, codec.encode(aidConfig));
    }

    @NestedCommand
    public final static class AidData extends ResponseBase
    {
        @FieldInfo(name = "aid", index = 0, maxLength = 1024, converter = ByteArrayConverter.class)
        private byte[] aid;

        /**
         * True when the reply's aid field is non-null.
         */
        public boolean hasAid()
        {
            return aid != null;
        }
    }

    // Calls the no-argument constructor through reflection with access forced; any reflective
    // failure is rethrown as DeviceRuntimeException.
    private static AIDConfig createAidConfig()
    {
        AIDConfig aidConfig;
        try
        {
            Constructor<AIDConfig> constructor = AIDConfig.class.getDeclaredConstructor();
            constructor.setAccessible(true);
            aidConfig = constructor.newInstance();
        }
        catch (Exception ex)
        {
            throw new DeviceRuntimeException("failed to create new instance of : AIDConfig!");
        }

        return aidConfig;
    }

}
