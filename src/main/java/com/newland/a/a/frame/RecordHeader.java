/*
 * Asks for the number of records stored under a record name. The reply carries four count bytes,
 * which getCount reads as a big-endian integer.
 */
package com.newland.a.a.frame;

import com.newland.driver.command.converter.ByteArrayConverter;
import com.newland.driver.command.converter.StringConverter;
import com.newland.device2.protocol.CommandInfo;
import com.newland.device2.protocol.FieldInfo;
import com.newland.device2.protocol.NestedCommand;
import com.newland.device2.protocol.ResponseBase;
import com.newland.device2.message.BaseMessage;

@CommandInfo(code = {(byte) 0xc1, (byte) 0x02}, responseClass = RecordHeader.RecordCount.class)
public class RecordHeader extends BaseMessage {
    @NestedCommand
    public static class RecordCount extends ResponseBase{

        @FieldInfo(name = "记录个数", index = 0, maxLength = 4, minLength = 4, converter = ByteArrayConverter.class)
        private byte[] count;

        /**
         * 获取记录个数
         */
        public int getCount(){
            return parseInt(count,0);
        }

        /**
         * Reads four bytes from offset, most significant first: 00 00 01 02 gives 258. A first
         * byte of 0x80 or more yields a negative int. Fewer than offset + 4 bytes throws
         * ArrayIndexOutOfBoundsException.
         */
        public int parseInt(byte[] ba,int offset){
            int v = 0;
            for (int i = 0; i < 4; i++) {
                // Masking with 0xff stops sign extension, so a byte of 0xFF adds 255 rather than
                // -1.
                int pby = (ba[i + offset] & 0xff);
                v += pby<<((3-i)*8);
            }
            return v;
        }
    }

    /**
     * 记录名
     */
    @FieldInfo(name = "记录名", index = 0, maxLength = 12, converter = StringConverter.class)
    private String recordName;


    public RecordHeader(String recordName) {
        this.recordName = recordName;
    }
}
