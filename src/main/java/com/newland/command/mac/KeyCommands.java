/*
 * Implements SecureFileStore by turning each file operation into one request to the wrapped
 * device. createFile sends a field layout, queryFileSize a record header, writeFile a result
 * record and readFile a search record. Write and read wait up to 20 seconds and return the reply's
 * result or content. createFile returns nothing, and queryFileSize returns the reply's record
 * count.
 */
package com.newland.command.mac;

import com.newland.a.a.frame.FieldLayout;
import com.newland.a.a.frame.RecordHeader;
import com.newland.a.a.frame.ResultRecord;
import com.newland.a.a.frame.SearchRecord;
import com.newland.device2.AbstractDevice;
import com.newland.device2.DeviceWrapper;
import com.newland.mtype.module.common.securefile.SecureFileStore;

import java.util.concurrent.TimeUnit;

public class KeyCommands extends DeviceWrapper implements SecureFileStore {


    public KeyCommands(AbstractDevice another) {
        super(another);
    }

    @Override
    public int queryFileSize(String label) {
        // The label alone identifies the record, and the reply's count is returned as the size.
        RecordHeader.RecordCount recordCount = send(new RecordHeader(label));
        return recordCount.getCount();
    }

    @Override
    public FileOpResult writeFile(String componentLabel, int fileSize, byte[] macInput, byte[] pinInput, byte[] contentData) {
        // Write and read wait up to 20 seconds; create and size query use the plain send. The third
        // argument is the record content (SecureFileStore's inData), the other two the search fields.
        ResultRecord.ResultHolder resultHolder = sendWithTimeout(new ResultRecord(componentLabel,fileSize,pinInput,contentData,macInput),20L, TimeUnit.SECONDS);
        // The FileOpResult from the reply's holder is returned unchanged.
        return resultHolder.getResult();
    }

    @Override
    public void createFile(String label, int storageSize, int macKeyOffset, int macKeyLen, int pinKeyOffset, int pinKeyLen) {
        // The storage size and the four key offsets and lengths are passed on in the order
        // received.
        send(new FieldLayout(label,storageSize,macKeyOffset,macKeyLen,pinKeyOffset,pinKeyLen));
    }

    @Override
    public byte[] readFile(String componentLabel, int fileSize, byte[] macInput, byte[] pinInput) {
        // Here macInput comes before pinInput, the reverse of their order in writeFile's
        // ResultRecord.
        SearchRecord.ContentBlock contentBlock = sendWithTimeout(new SearchRecord(componentLabel,fileSize,macInput,pinInput),20L, TimeUnit.SECONDS);
        return contentBlock.getContent();
    }
}
