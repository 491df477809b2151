/*
 * Sends a record name together with the record length and the offset and length of two search
 * fields, each as a two-byte integer. The reply class adds no fields of its own, so nothing beyond
 * what ResponseBase reads comes back.
 */
package com.newland.a.a.frame;

import com.newland.driver.command.converter.StringConverter;
import com.newland.driver.command.converter.TwoByteIntConverter;
import com.newland.device2.protocol.CommandInfo;
import com.newland.device2.protocol.FieldInfo;
import com.newland.device2.protocol.NestedCommand;
import com.newland.device2.protocol.ResponseBase;
import com.newland.device2.message.BaseMessage;

@CommandInfo(code = {(byte) 0xc1, (byte) 0x01},responseClass=FieldLayout.LayoutDetail.class)
public class FieldLayout extends BaseMessage{
    @NestedCommand
    public static class LayoutDetail extends ResponseBase{}

    /**
     * 记录名
     */
    @FieldInfo(name = "记录名", index = 0, maxLength = 12, converter = StringConverter.class)
    private String recordName;

    /**
     * 每条记录长度
     */
    @FieldInfo(name = "每条记录长度", index = 1, maxLength = 2, minLength = 2, converter = TwoByteIntConverter.class)
    private int recordLength;

    /**
     * 检索字段1偏移量
     */
    @FieldInfo(name = "检索字段1偏移量", index = 2, maxLength = 2, minLength = 2, converter = TwoByteIntConverter.class)
    private int searchOffset1;

    /**
     * 检索字段1长度
     */
    @FieldInfo(name = "检索字段1长度", index = 3, maxLength = 2, minLength = 2, converter = TwoByteIntConverter.class)
    private int searchLength1;

    /**
     * 检索字段2偏移量
     */
    @FieldInfo(name = "检索字段2偏移量", index = 4, maxLength = 2, minLength = 2, converter = TwoByteIntConverter.class)
    private int searchOffset2;

    /**
     * 检索字段2长度
     */
    @FieldInfo(name = "检索字段2长度", index = 5, maxLength = 2, minLength = 2, converter = TwoByteIntConverter.class)
    private int searchLength2;


    // Stores all six values without checks. Nothing here tests that each search field's offset
    // plus length fits within recordLength, that the ints fit their two-byte fields, or that
    // recordName fits its 12-length limit.
    public FieldLayout(String recordName, int recordLength, int searchOffset1, int searchLength1, int searchOffset2, int searchLength2) {
        this.recordName = recordName;
        this.recordLength = recordLength;
        this.searchOffset1 = searchOffset1;
        this.searchLength1 = searchLength1;
        this.searchOffset2 = searchOffset2;
        this.searchLength2 = searchLength2;
    }
}
