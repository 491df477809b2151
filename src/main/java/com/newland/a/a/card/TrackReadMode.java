/*
 * Builds the plain track-read request, whose only body field is a track bit mask, and decodes its
 * reply. The reply carries a swipe status, account text, account hash, a track indicator byte and
 * up to three tracks. encodeModes packs the requested tracks into bits 1, 2 and 4. decodeModes
 * unpacks the indicator with the same bits, and getReadModes runs that decode each time it is
 * called.
 */
package com.newland.a.a.card;

import com.newland.driver.command.converter.ByteArrayConverter;
import com.newland.driver.command.converter.ByteConverter;
import com.newland.driver.command.converter.SwipeStatusConverter;
import com.newland.device2.protocol.CommandInfo;
import com.newland.device2.protocol.FieldInfo;
import com.newland.device2.protocol.NestedCommand;
import com.newland.device2.protocol.ResponseBase;
import com.newland.device2.message.BaseMessage;
import com.newland.mtype.module.common.swiper.Account;
import com.newland.mtype.module.common.swiper.SwipeStatus;
import com.newland.mtype.module.common.swiper.TrackReadType;
import com.newland.mtype.util.ByteUtils;

import java.util.HashSet;
import java.util.Set;

@CommandInfo(code = {(byte) 0xd1, (byte) 0x04}, responseClass = TrackReadMode.TrackResponse.class)
public class TrackReadMode extends BaseMessage {

    @NestedCommand
    public static class TrackResponse extends ResponseBase {

        @FieldInfo(name = "刷卡响应状态", index = 0, maxLength = 1, minLength = 1, converter = SwipeStatusConverter.class)
        private SwipeStatus status;


        @FieldInfo(name = "主账号", index = 1, maxLength = 10, minLength = 10, converter = AccountParser.class)
        private String account;

        @FieldInfo(name = "主账号哈希值", index = 2, maxLength = 20, minLength = 20, converter = ByteArrayConverter.class)
        private byte[] accountHash;


        /**
         * Bits 1, 2 and 4 mark tracks one to three, as in encodeModes. The raw byte is kept and
         * decoded only when getReadModes is called.
         */
        @FieldInfo(name = "磁道信息指示位", index = 3, maxLength = 1, minLength = 1, converter = ByteConverter.class)
        private byte trackIndicator;

        @FieldInfo(name = "1磁道", index = 4, maxLength = 256, converter = ByteArrayConverter.class)
        private byte[] track1;

        @FieldInfo(name = "2磁道", index = 5, maxLength = 256, converter = ByteArrayConverter.class)
        private byte[] track2;

        @FieldInfo(name = "3磁道", index = 6, maxLength = 256, converter = ByteArrayConverter.class)
        private byte[] track3;

        /**
         * 解码磁道位信息
         */
        public static final TrackReadType[] decodeModes(byte tr) {
            // Java bytes are signed, so a value with the high bit set, such as 0x80, is negative
            // and fails the first test along with 0. Only 1 to 7 pass.
            if (tr <= 0x0 || tr > 0x7) {
                throw new IllegalArgumentException("illegal input!" + ByteUtils.toHexString(new byte[]{tr}));
            }
            // Because a HashSet collects the tracks, the array order follows the set's iteration,
            // not bit order. For example, 0x5 yields the first and third track in no fixed order.
            Set<TrackReadType> rt = new HashSet<TrackReadType>();
            if ((tr & 0x1) != 0) {
                rt.add(TrackReadType.READ_FIRST_TRACK);
            }
            if ((tr & 0x2) != 0) {
                rt.add(TrackReadType.READ_SECOND_TRACK);
            }
            if ((tr & 0x4) != 0) {
                rt.add(TrackReadType.READ_THIRD_TRACK);
            }
            return rt.toArray(new TrackReadType[rt.size()]);
        }

        public SwipeStatus getStatus() {
            return status;
        }

        /**
         * Returns a fresh Account on each call, with the 20-byte hash rendered as hex text.
         */
        public Account getAccountInfo() {
            return new Account(account,
                    ByteUtils.toHexString(accountHash));
        }

        public TrackReadType[] getReadModes() {
            // Throws IllegalArgumentException whenever the stored indicator lies outside 1 to 7,
            // including 0.
            return decodeModes(trackIndicator);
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
    }

    @FieldInfo(name = "模式", index = 1, maxLength = 1, minLength = 1, converter = ByteConverter.class)
    private byte mode;

    // An empty array gives mode 0. An unsupported track type makes the constructor throw, so no
    // request is created.
    public TrackReadMode(TrackReadType[] readModes) {
        this.mode = encodeModes(readModes);
    }

    /**
     * 编码磁道位信息
     */
    private byte encodeModes(TrackReadType[] t) {
        // Uses the same packing as in SecureCardRequest: first track 1, second 2, third 4, ORed
        // together, so repeats are harmless. For example, second plus third gives 0x6.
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
                default: {
                    throw new IllegalArgumentException("not support read model!");
                }
            }
        }
        return (byte) (e & 0xff);
    }
}
