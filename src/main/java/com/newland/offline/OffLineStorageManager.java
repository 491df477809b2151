/*
 * Keeps offline transaction records in a file named offlineFile in the device's secure file store,
 * reached through the COMMON_STORE module of the Device last passed to getInstance. Each record is
 * a '|'-separated string whose fields map by position onto fieldNames. saveRecord writes a record,
 * loadRecords reads every record by index, loadRecord reads one record by key, and clearStorage
 * recreates the file. Both loaders swallow errors; when the device answers with response code
 * "06", they call clearStorage, which drops everything stored.
 */
package com.newland.offline;

import android.util.Log;

import com.newland.mtype.DeviceException;
import com.newland.mtype.Device;
import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.securefile.SecureFileStore;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 脱机交易管理类<br>
 * 负责脱机交易的加载与保存操作
 */
public class OffLineStorageManager {

    private Device device;
    /**
     * The shared instance, created lazily by getInstance.
     */
    static OffLineStorageManager transRecordManager;

    //脱机交易数据条目
    private String[] fieldNames = {
            "transactionId",
            "transactionTime",
            "transactionAmount",
            "cardBalance",
            UMSSwipeIccDevice.TransactionDataKey.cardSeqNum.toString(),
            UMSSwipeIccDevice.TransactionDataKey.PAN.toString(),
            UMSSwipeIccDevice.TransactionDataKey.icData.toString(),
            UMSSwipeIccDevice.TransactionDataKey.pbocKsn.toString(),
            UMSSwipeIccDevice.TransactionDataKey.orderId.toString(),
            "cardExpiredDate",
            "identifier"
    };

    private OffLineStorageManager() {
    }

    /**
     * Rebinds the shared instance to the given device on every call, so a later call with another
     * Device redirects the reads and writes of all holders to that device.
     */
    public static OffLineStorageManager getInstance(Device device) {
        if (transRecordManager == null) {
            transRecordManager = new OffLineStorageManager();
        }
        transRecordManager.device = device;
        return transRecordManager;
    }

    /**
     * split takes a regex, so the pipe must be escaped. Trailing empty fields are dropped, so a
     * record ending in "||" yields fewer values than fieldNames.
     */
    private String[] splitRecord(String record) {
        return record.split("\\|");
    }

    /**
     * 加载文件中全部条目
     */
    public ArrayList<Hashtable<String, String>> loadRecords() {
        ArrayList<Hashtable<String, String>> list = new ArrayList<Hashtable<String, String>>();
        try {

            SecureFileStore commondevice = (SecureFileStore) device.getModule(ModuleType.COMMON_STORE);
            //获取到文件中的记录条数
            int size = commondevice.queryFileSize("offlineFile");

            // Record indices are 1-based here: with a size of 3 the loop reads indices 1, 2 and 3.
            for (int i = 1; i <= size; i++) {
                byte[] receviedata = commondevice.readFile("offlineFile", i, new byte[0], new byte[0]);
                // A null read leaves only an empty first field, which the length check below then
                // skips.
                String text = "";
                if (receviedata != null) {
                    text = new String(receviedata);
                }

                //分割一条数据
                String[] fieldValues = splitRecord(text);
                // Only records whose first field is exactly 14 characters long and is not "0" are
                // kept; any other slot counts as empty or invalid.
                String firstField = fieldValues[0];
                //过滤无效数据
                if (firstField == null || firstField.equals("0") || firstField.length() != 14)
                    continue;
                Hashtable<String, String> record = new Hashtable<String, String>();
                // Fields pair with the 11 fieldNames by position. Values beyond the eleventh are
                // dropped, and missing trailing fields are simply absent from the table.
                for (int j = 0; j < fieldValues.length && j < fieldNames.length; j++)
                    record.put(fieldNames[j], fieldValues[j]);
                list.add(record);
            }
            Log.d("OffLineStorageManager", "脱机流水数量：" + list.size());
        } catch (Exception e) {
            // Any failure ends the loop, so the returned list holds only the records parsed before
            // it.
            e.printStackTrace();
            if (e instanceof DeviceException) {
                DeviceException de = (DeviceException) e;
                // Response code "06" triggers clearStorage, which recreates offlineFile and so
                // discards every stored record.
                if ("06".equals(de.getResponseCode())) {
                    System.out.println(de.getResponseCode());
                    clearStorage();
                }
            }
        }

        return list;

    }

    /**
     * 加载文件中指定条目
     *
     * @param key 指定key的首字段
     */
    public Hashtable<String, String> loadRecord(String key) {
        Hashtable<String, String> record = null;
        try {
            // The table exists before any device call, so a failed or null read returns an empty
            // table rather than null.
            record = new Hashtable<String, String>();
            SecureFileStore commondevice = (SecureFileStore) device.getModule(ModuleType.COMMON_STORE);
            // Index 0 together with the key bytes selects the record by its first field instead of
            // by position.
            byte[] receviedata = commondevice.readFile("offlineFile", 0, key.getBytes(), new byte[0]);
            String text = new String(receviedata);
            Log.d("OffLineStorageManager", "record length: " + text.length());
            String[] fieldValues = splitRecord(text);
            for (int i = 0; i < fieldValues.length && i < fieldNames.length; i++)
                record.put(fieldNames[i], fieldValues[i]);
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof DeviceException) {
                DeviceException de = (DeviceException) e;
                if ("06".equals(de.getResponseCode())) {
                    System.out.println(de.getResponseCode());
                    clearStorage();
                }
            }
        }
        return record;
    }

    /**
     * 清除所有脱机交易
     */
    public void clearStorage() {
        try {
            SecureFileStore commondevice = (SecureFileStore) device.getModule(ModuleType.COMMON_STORE);
            // Errors here are only printed, so callers cannot tell whether the file was recreated.
            commondevice.createFile("offlineFile", 512, 0, 14, 100, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将脱机交易信息保存到本地
     *
     * @param record 保存的记录
     */
    public void saveRecord(String record) {
        // Unlike the loaders, device errors and a failed write reach the caller. The record must be
        // '|'-joined in fieldNames order with a 14-character first field, or loadRecords skips it.
        SecureFileStore commondevice = (SecureFileStore) device.getModule(ModuleType.COMMON_STORE);
        SecureFileStore.FileOpResult result = commondevice.writeFile("offlineFile", 0, record.getBytes(), new byte[0], "".getBytes());
        if (result != SecureFileStore.FileOpResult.SUCCESS)
            throw new DeviceException(-100, "offline record not saved: " + result);
    }
}
