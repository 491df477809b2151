/*
 * Builds the EMV CA public key configuration message, an opcode byte plus up to 1024 parameter
 * bytes. Static factories pick the opcode and the payload. ofData and ofKey parse their input into
 * a CAPublicKey and send the codec's re-encoding, ofEncrypted passes its bytes through unchanged,
 * and ofQuery and ofCancel send a null parameter. The parameter bytes from the reply are exposed
 * through CaPublicKeyData.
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
import com.newland.mtype.device.common.emv.CAPublicKey;
import com.newland.mtype.util.CommonUtils;

import java.lang.reflect.Constructor;

/**
 * Ca 公钥配置
 */
@CommandInfo(code = { 0x1C, 0x01 }, responseClass = CaPublicKeyConfig.CaPublicKeyData.class)
public class CaPublicKeyConfig extends BaseMessage
{
    private static final Codec codec = CommonUtils.getCodec();
    @FieldInfo(name = "操作码", index = 0, maxLength = 0x01, minLength = 0x01, converter = IntConverter.class)
    private int opCode;

    @FieldInfo(name = "参数", index = 1, maxLength = 1024, converter = ByteArrayConverter.class)
    private byte[] param;

    protected CaPublicKeyConfig(int opCode, byte[] param)
    {
        this.opCode = opCode;
        this.param = param;
    }

    public static CaPublicKeyConfig ofQuery()
    {
        return new CaPublicKeyConfig(0x001, null);
    }

    // The input goes through a freshly created CAPublicKey before sending, so the payload is the
    // codec's encoding of the parsed key and not the raw bytes.
    public static CaPublicKeyConfig ofData(byte[] plainParam)
    {
        CAPublicKey caPublicKey = createCaPublicKey();
        caPublicKey.unpack(plainParam);
        return new CaPublicKeyConfig(0x01, codec.encode(caPublicKey));
    }

    // Unpacks keyData into the caller's CAPublicKey, so that object is changed as a side effect
    // before it is encoded under opcode 0x02.
    public static CaPublicKeyConfig ofKey(byte[] keyData, CAPublicKey caPublicKey)
    {
        caPublicKey.unpack(keyData);
        byte[] encodedKey = codec.encode(caPublicKey);
        return new CaPublicKeyConfig(0x02, encodedKey);
    }

    public static CaPublicKeyConfig ofCancel()
    {
        return new CaPublicKeyConfig(0x04, null);
    }

    public static CaPublicKeyConfig ofEncrypted(byte[] encryptedParam)
    {
        return new CaPublicKeyConfig(0x03, encryptedParam);
    }

    // Calls the no-argument constructor reflectively with access forced; any failure becomes a
    // DeviceRuntimeException.
    private static CAPublicKey createCaPublicKey()
    {
        CAPublicKey caPublicKey;
        try
        {
            Constructor<CAPublicKey> constructor = CAPublicKey.class.getDeclaredConstructor();
            constructor.setAccessible(true);
            caPublicKey = constructor.newInstance();
        }
        catch (Exception ex)
        {
            throw new DeviceRuntimeException("failed to create new instance of : CAPublicKey!");
        }

        return caPublicKey;
    }

    @NestedCommand
    public final static class CaPublicKeyData extends ResponseBase
    {
        @FieldInfo(name = "参数", index = 1, maxLength = 1024, converter = ByteArrayConverter.class)
        private byte[] param;

        /**
         * Returns the field's array itself, not a copy.
         */
        public byte[] getParam()
        {
            return param;
        }
    }
}
