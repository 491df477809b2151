/*
 * Builds a PIN-entry command. The constructor turns a PinData, key scheme, account mode and
 * display options into indexed fields. The protocol layer serializes them by their index
 * attribute, not by declaration order. The nested PinBlockResponse carries the function key
 * returned, the encrypted PIN length and block, and a KSN.
 */
package com.newland.driver.command.pin;

import com.newland.command.ControlCmd;
import com.newland.driver.command.converter.BooleanConverter;
import com.newland.driver.command.converter.ByteArrayConverter;
import com.newland.driver.command.converter.EnumConverter;
import com.newland.driver.command.converter.IntConverter;
import com.newland.driver.command.converter.StringConverter;
import com.newland.device2.protocol.Alignment;
import com.newland.device2.protocol.CommandBase;
import com.newland.device2.protocol.CommandInfo;
import com.newland.device.command.DeviceCommand;
import com.newland.device2.protocol.FieldInfo;
import com.newland.device2.protocol.NestedCommand;
import com.newland.device2.protocol.ResponseBase;
import com.newland.device2.message.BaseCommand;
import com.newland.mtype.DeviceRuntimeException;
import com.newland.mtype.module.common.pin.AccountMode;
import com.newland.mtype.module.common.pin.PinData;
import com.newland.mtype.module.common.pin.PinKeyScheme;
import com.newland.mtype.util.ByteUtils;

/**
 * Unlike the BaseMessage commands, this extends BaseCommand, is cancelled with ControlCmd and names
 * PinEntryConfig as its subCommand.
 */
@CommandInfo(code = {0x1a, 0x01}, responseClass = PinEntryRequest.PinBlockResponse.class, subCommand = PinEntryRequest.PinEntryConfig.class)
public class PinEntryRequest extends BaseCommand {

    // Declared first but serialized sixth (index 5); it keeps its default of 12 because the
    // constructor never assigns it.
    @FieldInfo(name = "输入密码的最大长度", index = 5, maxLength = 1, minLength = 1, converter = IntConverter.class)
    private int maxInputLength = 12;

    @FieldInfo(name = "密钥索引", index = 0, maxLength = 1, minLength = 1, converter = IntConverter.class)
    private int keyIndex;

    // Variable length up to 24 bytes; it is an empty array when the PinData is not verified.
    @FieldInfo(name = "密钥", index = 4, maxLength = 24, converter = ByteArrayConverter.class)
    private byte[] key;

    @FieldInfo(name = "密钥类型", index = 1, maxLength = 1, minLength = 1, converter = PinEntryKeyLayout.class)
    private PinKeyScheme keyType;

    @FieldInfo(name = "主账号指示位", index = 2, maxLength = 1, minLength = 1, converter = PinEntryBase.class)
    private AccountMode masterAccountIndicator;

    // Min and max are both 20, so this field must come out as exactly 20 bytes, right-aligned. It
    // holds the account string's default-charset bytes for USE_ACCOUNT, or the hex-decoded hash
    // for USE_ACCT_HASH.
    @FieldInfo(name = "主账号/主账号哈希值", index = 3, maxLength = 20, minLength = 20, padding = 70, align = Alignment.RIGHT, converter = ByteArrayConverter.class)
    private byte[] accountData;

    // Also fixed at 10 bytes and right-aligned; the caller's array is stored unchanged.
    @FieldInfo(name = "加密附加输入", index = 6, maxLength = 10, minLength = 10, align = Alignment.RIGHT, converter = ByteArrayConverter.class)
    private byte[] encryptAddInput;

    @FieldInfo(name = "是否启用回车键", index = 7, maxLength = 1, minLength = 1, converter = BooleanConverter.class)
    private boolean enableEnterKey;

    @FieldInfo(name = "按键超时", index = 8, maxLength = 1, minLength = 1, converter = IntConverter.class)
    private int keyTimeout;

    @FieldInfo(name = "显示数据", index = 9, maxLength = 64, converter = StringConverter.class)
    private String displayData;

    // Supplies a new ControlCmd on each call as the command paired with this request for
    // cancellation.
    @Override
    public DeviceCommand getCancelCommand() {
        return new ControlCmd();
    }

    @NestedCommand
    public static class PinEntryConfig extends CommandBase {

    }

    // pinData must be non-null, and so must account in either supported mode, or the calls on them
    // throw NullPointerException before any check runs.
    public PinEntryRequest(PinData pinData, PinKeyScheme keyType, AccountMode accountMode,
                           String account, byte[] encryptAddInput, boolean enableEnterKey, String displayData, int keyTimeout) {
        // Both branches take keyIndex from the retry count. Only a verified PinData contributes
        // its data as the key; otherwise an empty array goes into the variable-length key field.
        if (pinData.isVerified()) {
            this.keyIndex = pinData.getRetryCount();
            this.key = pinData.getData();
        } else {
            this.keyIndex = pinData.getRetryCount();
            this.key = new byte[0];
        }
        this.keyType = keyType;
        this.masterAccountIndicator = accountMode;
        // The enum is compared by identity, so a null accountMode matches neither branch and
        // reaches the exception below.
        if (accountMode == AccountMode.USE_ACCOUNT) {
            this.accountData = account.getBytes();
        } else if (accountMode == AccountMode.USE_ACCT_HASH) {
            // the account hash is passed as a hex string
            this.accountData = ByteUtils.hexToBytes(account);
        } else {
            // Any other mode, including null, aborts construction with error code -100, before
            // encryptAddInput and the display options are set.
            throw new DeviceRuntimeException(-100, "not support account input type!");
        }
        this.encryptAddInput = encryptAddInput;
        this.enableEnterKey = enableEnterKey;
        this.keyTimeout = keyTimeout;
        this.displayData = displayData;
    }

    @NestedCommand
    public static class PinBlockResponse extends ResponseBase {

        @FieldInfo(name = "返回的功能键", index = 0, maxLength = 1, minLength = 1, converter = IntConverter.class)
        private int returnedFunctionKey;

        @FieldInfo(name = "加密后的密码长度", index = 1, maxLength = 1, minLength = 1, converter = IntConverter.class)
        private int encryptedPinLength;

        /**
         * Exactly 32 bytes; the encrypted PIN length is reported separately at index 1.
         */
        @FieldInfo(name = "加密后的PIN BLOCK", index = 2, maxLength = 32, minLength = 32, converter = ByteArrayConverter.class)
        private byte[] encryptedPinBlock;

        @FieldInfo(name = "KSN", index = 3, maxLength = 10, minLength = 10, converter = ByteArrayConverter.class)
        private byte[] ksn;

        public int getEncryptedPinLength() {
            return encryptedPinLength;
        }

        public int getReturnedFunctionKey() {
            return returnedFunctionKey;
        }

        public byte[] getKsn() {
            return ksn;
        }

        public byte[] getEncryptedPinBlock() {
            return encryptedPinBlock;
        }
    }

    // Converter used for keyType: it pairs PinKeyScheme with the one-byte codes 0, 1 and 2 in that
    // order, matching the one-byte field.
    public static class PinEntryKeyLayout extends EnumConverter {
        public PinEntryKeyLayout() {
            super(PinKeyScheme.class, new byte[][]{{0}, {1}, {2}});
        }
    }

    public static class PinEntryBase extends EnumConverter {
        protected PinEntryBase() {
            super(null, null);
        }
    }

}
