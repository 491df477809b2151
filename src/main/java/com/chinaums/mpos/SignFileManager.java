/*
 * Resolves signature image files by name inside a sign folder under the app's files directory, and
 * either loads them as bitmaps or deletes them. Every call builds the folder path again.
 */
package com.chinaums.mpos;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.chinaums.mpos.app.MyApplication;

import java.io.File;

/**
 * 签名图片文件（插件文件目录下的 sign/）
 */
public class SignFileManager {

    private static final SignFileManager instance = new SignFileManager();

    public static SignFileManager getInstance() {
        return instance;
    }

    /** 签名目录，以分隔符结尾 */
    public static String getSignDir() {
        // mkdirs runs on every call, so the folder exists before any read or delete. Its result is
        // not checked.
        File dir = new File(MyApplication.getContext().getFilesDir(), "sign");
        dir.mkdirs();
        // The trailing separator lets a bare file name be appended directly.
        return dir.getPath() + File.separator;
    }

    public Bitmap loadBitmap(String signFile) {
        if (signFile == null) {
            return null;
        }
        // decodeFile gives null when the file is missing or cannot be decoded.
        return BitmapFactory.decodeFile(getSignDir() + signFile);
    }

    public void deleteFile(String signFile) {
        if (signFile != null) {
            new File(getSignDir() + signFile).delete();
        }
    }
}
