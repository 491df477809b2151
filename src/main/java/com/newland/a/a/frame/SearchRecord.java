/*
 * Looks up one record by name, record number and two search byte fields of up to 32 bytes each. It
 * reads back up to 1024 bytes of record content. The four request fields match the first four of
 * ResultRecord, without the content, and the reply holds only the content.
 */
package com.newland.a.a.frame;

import com.newland.driver.command.converter.ByteArrayConverter;
import com.newland.driver.command.converter.FourByteIntConverter;
import com.newland.driver.command.converter.StringConverter;
import com.newland.device2.protocol.CommandInfo;
import com.newland.device2.protocol.FieldInfo;
import com.newland.device2.protocol.NestedCommand;
import com.newland.device2.protocol.ResponseBase;
import com.newland.device2.message.BaseMessage;

@CommandInfo(code = {(byte) 0xc1, (byte) 0x05}, responseClass = SearchRecord.ContentBlock.class)
public class SearchRecord extends BaseMessage{
    @NestedCommand
    public static class ContentBlock extends ResponseBase{

        @FieldInfo(name = "记录内容", index = 0, maxLength = 1024, converter = ByteArrayConverter.class)
        private byte[] content;

        /**
         * Returns the held array itself, not a copy, so writes by the caller change the content
         * kept in this response.
         */
        public byte[] getContent() {
            return content;
        }
    }


    /**
     * 记录名
     */
    @FieldInfo(name = "记录名", index = 0, maxLength = 12, converter = StringConverter.class)
    private String recordName;

    /**
     * 记录号
     */
    @FieldInfo(name = "记录号", index = 1, maxLength = 4, minLength = 4, converter = FourByteIntConverter.class)
    private int recordNumber;

    @FieldInfo(name = "检索字段1",index=2,maxLength=32,converter= ByteArrayConverter.class)
    private byte[] searchBytes1;


    @FieldInfo(name = "检索字段2",index=3,maxLength=32,converter=ByteArrayConverter.class)
    private byte[] searchBytes2;

    // Stores the values as given, with no checks on name length or array sizes. Both search arrays
    // are kept by reference.
    public SearchRecord(String recordName, int recordNumber, byte[] searchBytes1, byte[] searchBytes2) {
        this.recordName = recordName;
        this.recordNumber = recordNumber;
        this.searchBytes1 = searchBytes1;
        this.searchBytes2 = searchBytes2;
    }
}
