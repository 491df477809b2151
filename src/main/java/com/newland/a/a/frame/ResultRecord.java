/*
 * Writes one record and reports how the write went. It sends the record name, a four-byte record
 * number, two search fields of up to 32 bytes and up to 1024 bytes of content, then reads back a
 * single result byte. ResultHolder.getResult turns that byte into a SecureFileStore.FileOpResult.
 */
package com.newland.a.a.frame;

import com.newland.driver.command.converter.ByteArrayConverter;
import com.newland.driver.command.converter.FourByteIntConverter;
import com.newland.driver.command.converter.IntConverter;
import com.newland.driver.command.converter.StringConverter;
import com.newland.device2.protocol.CommandInfo;
import com.newland.device2.protocol.FieldInfo;
import com.newland.device2.protocol.NestedCommand;
import com.newland.device2.protocol.ResponseBase;
import com.newland.device2.message.BaseMessage;
import com.newland.mtype.module.common.securefile.SecureFileStore;

@CommandInfo(code = {(byte) 0xc1, (byte) 0x04}, responseClass = ResultRecord.ResultHolder.class)
public class ResultRecord extends BaseMessage {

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

    // The search fields set only a 32 maximum and no minLength, so shorter arrays fit the field as
    // well.
    @FieldInfo(name = "检索字段1", index = 2, maxLength = 32, converter = ByteArrayConverter.class)
    private byte[] searchBytes1;


    @FieldInfo(name = "检索字段2", index = 3, maxLength = 32, converter = ByteArrayConverter.class)
    private byte[] searchBytes2;

    @FieldInfo(name = "记录内容", index = 4, maxLength = 1024, converter = ByteArrayConverter.class)
    private byte[] content;

    @NestedCommand
    public static class ResultHolder extends ResponseBase {

        @FieldInfo(name = "执行结果", index = 0, maxLength = 1, minLength = 1, converter = IntConverter.class)
        private int result;

        /**
         * Maps codes 0, 1 and 2 to SUCCESS, FIEL_OS_ERROR and LENGTH_TOO_LONG. Any other code
         * leaves r null, so callers must check for null before using the result.
         */
        public SecureFileStore.FileOpResult getResult(){
            SecureFileStore.FileOpResult r = null;
            switch (result){
                case 0:{
                    r = SecureFileStore.FileOpResult.SUCCESS;
                    break;
                }
                case 1:{
                    r = SecureFileStore.FileOpResult.FIEL_OS_ERROR;
                    break;
                }
                case 2:{
                    r = SecureFileStore.FileOpResult.LENGTH_TOO_LONG;
                    break;
                }
                default:{
                    break;
                }

            }
            return r;
        }
    }

    // The three arrays are kept by reference, not copied. Their lengths are not checked here
    // against the 32 and 1024 limits, and the record number is stored as given.
    public ResultRecord(String recordName, int recordNumber, byte[] searchBytes1, byte[] searchBytes2, byte[] content) {
        this.recordName = recordName;
        this.recordNumber = recordNumber;
        this.searchBytes1 = searchBytes1;
        this.searchBytes2 = searchBytes2;
        this.content = content;
    }
}
