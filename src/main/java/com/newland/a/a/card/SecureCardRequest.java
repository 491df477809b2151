/*
 * Builds the secure card-read request and describes the reply it expects. The request carries a
 * track mask, key data, a random value or amount, a serial number and an account mask. The
 * constructor packs the track list into a bit mask and maps the algorithm name to a numeric id;
 * for one algorithm it also replaces the default mask. The response fields hold the swipe status,
 * decoded account, account hash, tracks, expiry and service bytes, KSN and extra data.
 * getAccountInfo pairs the account text with its hash.
 */
package com.newland.a.a.card;

import com.newland.driver.command.converter.ByteArrayConverter;
import com.newland.driver.command.converter.ByteConverter;
import com.newland.driver.command.converter.IntConverter;
import com.newland.driver.command.converter.KsnConverter;
import com.newland.driver.command.converter.SwipeStatusConverter;
import com.newland.device2.protocol.Alignment;
import com.newland.device2.protocol.CommandInfo;
import com.newland.device2.protocol.FieldInfo;
import com.newland.device2.protocol.NestedCommand;
import com.newland.device2.protocol.ResponseBase;
import com.newland.device2.message.BaseMessage;
import com.newland.mtype.module.common.swiper.Account;
import com.newland.mtype.module.common.swiper.ReadMode;
import com.newland.mtype.module.common.swiper.SwipeStatus;
import com.newland.mtype.module.common.swiper.TrackReadType;
import com.newland.mtype.util.ByteUtils;

/**
 * The code pair ties this request to SecureCardResponse as its reply type. The request fields
 * below are declared out of index order, and indexes 0 to 8 are each used once.
 */
@CommandInfo(code = {(byte) 0xd1, (byte) 0x05}, responseClass = SecureCardRequest.SecureCardResponse.class)
public class SecureCardRequest extends BaseMessage {
    @NestedCommand
    public static class SecureCardResponse extends ResponseBase {
        @FieldInfo(name = "刷卡响应状态", index = 0, maxLength = 1, minLength = 1, converter = SwipeStatusConverter.class)
        private SwipeStatus status;


        /**
         * Decoded by AccountParser, so this holds hex text rather than raw bytes. E digits are
         * shown as asterisks and the text is cut at the first F.
         */
        @FieldInfo(name = "主账号", index = 1, maxLength = 10, minLength = 10, converter = AccountParser.class)
        private String account;

        @FieldInfo(name = "主账号哈希值", index = 2, maxLength = 20, minLength = 20, converter = ByteArrayConverter.class)
        private byte[] accountHash;


        @FieldInfo(name = "1磁道", index = 4, maxLength = 256, converter = ByteArrayConverter.class)
        private byte[] track1;


        @FieldInfo(name = "2磁道", index = 5, maxLength = 256, converter = ByteArrayConverter.class)
        private byte[] track2;


        @FieldInfo(name = "3磁道", index = 6, maxLength = 256, converter = ByteArrayConverter.class)
        private byte[] track3;

        @FieldInfo(name = "二磁有效期和服务代码", index = 7, maxLength = 7, minLength = 7, converter = ByteArrayConverter.class)
        private byte[] expiryService;


        @FieldInfo(name = "KSN", index = 8, maxLength = 8, minLength = 8, converter = KsnConverter.class)
        private String ksn;


        @FieldInfo(name = "附加信息", index = 9, maxLength = 256, converter = ByteArrayConverter.class)
        private byte[] extra;

        public SwipeStatus getStatus() {
            return status;
        }

        /**
         * Builds a new Account on each call from the decoded account text and the 20 hash bytes
         * rendered as hex text.
         */
        public Account getAccountInfo() {
            Account accountInfo = new Account(account,
                    ByteUtils.toHexString(accountHash));
            return accountInfo;
        }

        public byte[] getTrack1() {
            return track1;
        }

        public byte[] getTrack2() {
            return track2;
        }

        public byte[] getTrack3() {
            return track3;
        }

        public byte[] getExpiryService() {
            return expiryService;
        }

        public String getKsn() {
            return ksn;
        }

        public byte[] getExtra() {
            return extra;
        }
    }

    // This mask is kept for algorithm ids 0 and 1. The constructor replaces it only in the
    // BY_YIHEBAO_MODEL branch.
    @FieldInfo(name = "主账号屏蔽掩码", index = 2, maxLength = 10, minLength = 10, converter = ByteArrayConverter.class)
    private byte[] maskCode = {0x00, 0x00, 0x00, 0x00, (byte) 0xff, (byte) 0xff, (byte) 0xff, 0x00, 0x00, 0x00};

    @FieldInfo(name = "模式", index = 1, maxLength = 1, minLength = 1, converter = ByteConverter.class)
    private byte mode;

    @FieldInfo(name = "平台流水号", index = 7, maxLength = 12, minLength = 12, padding = 0, align = Alignment.RIGHT, converter = ByteArrayConverter.class)
    private byte[] serialNumber;//靠右对齐

    @FieldInfo(name = "密钥索引", index = 4, maxLength = 1, minLength = 1, converter = IntConverter.class)
    private int keyIndex;

    @FieldInfo(name = "密钥", index = 5, maxLength = 24, converter = ByteArrayConverter.class)
    private byte[] key;

    // Nothing in this class changes this value, so every request built here carries 2.
    @FieldInfo(name = "公钥索引", index = 0, maxLength = 1, minLength = 1, converter = IntConverter.class)
    private int publicKeyIndex = 0x2;

    @FieldInfo(name = "随机数(或金额)", index = 6, maxLength = 8, minLength = 8, align = Alignment.RIGHT, converter = ByteArrayConverter.class)
    private byte[] randomOrAmount;

    // The field is final and 0, so every request sends the same padding mode regardless of the
    // chosen algorithm.
    @FieldInfo(name = "算法模式(填充方式)", index = 8, maxLength = 1, minLength = 1, converter = IntConverter.class)
    private final int algorithmMode = 0x0;


    /**
     * 加密算法标识：0x00、0x01 或 0x07
     */
    @FieldInfo(name = "加密算法标识", index = 3, maxLength = 1, minLength = 1, converter = IntConverter.class)
    private int algorithmId;

    // encodeModes runs first, so an unsupported track type throws before any other field is set.
    // The randomOrAmount and serialNumber arrays are kept by reference, not copied.
    public SecureCardRequest(TrackReadType[] readModes, ReadMode readMode, int keyIndex, byte[] randomOrAmount, byte[] serialNumber, String algorithmId, byte[] key) {
        this.mode = encodeModes(readModes);
        this.serialNumber = serialNumber;
        this.keyIndex = keyIndex;
        // A null key becomes an empty array, so the variable-length key field is never null.
        this.key = key != null ? key : new byte[0];
        this.randomOrAmount = randomOrAmount;

        // Maps the algorithm name to the id that is sent: BY_UNIONPAY_MODEL gives 1,
        // BY_FUIOU_MODEL gives 0 and BY_YIHEBAO_MODEL gives 7. Any other name throws
        // IllegalArgumentException, and a null name throws NullPointerException, as any switch on
        // a null String does.
        switch (algorithmId) {
            case "BY_UNIONPAY_MODEL": {
                this.algorithmId = 1;
                break;
            }
            case "BY_FUIOU_MODEL": {
                this.algorithmId = 0;
                break;
            }
            case "BY_YIHEBAO_MODEL": {
                this.algorithmId = 7;
                //屏蔽掩码：前6位和末尾4位为明文，中间屏蔽
                this.maskCode = new byte[]{0x00, 0x00, 0x00, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, 0x00, 0x00};
                break;
            }
            default: {
                throw new IllegalArgumentException("NOT SUPPORT THIS ALGORITHM!" + algorithmId);
            }
        }
    }

    /**
     * 编码磁道位信息
     */
    private byte encodeModes(TrackReadType[] t) {
        // Each track ORs in its own bit: first track 1, second 2, third 4. For example, first plus
        // third gives 0x5. Repeats change nothing, an empty array gives 0, and a null element
        // throws NullPointerException from the enum switch.
        int e = 0;
        for (TrackReadType readType : t) {
            switch (readType) {
                case READ_FIRST_TRACK: {
                    e |= 0x1;
                    break;
                }

                case READ_SECOND_TRACK: {
                    e |= 0x2;
                    break;
                }

                case READ_THIRD_TRACK: {
                    e |= 0x4;
                    break;
                }
                // Any TrackReadType other than the three track constants is rejected, not skipped.
                default: {
                    throw new IllegalArgumentException("not support read model!");
                }
            }
        }
        // e is at most 7 here, so the mask and the cast leave its value unchanged.
        return (byte) (e & 0xff);
    }
}
