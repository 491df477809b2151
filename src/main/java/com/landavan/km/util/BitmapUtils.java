/*
 * Shrinks images to a byte budget by decoding them with a sample factor and re-encoding them as
 * JPEG at falling quality. compressImageFile is the file entry point: it decodes a downsampled
 * bitmap, sends it through scaleAndCompress when its in-memory size exceeds the budget, and writes
 * the bytes back over the same file. scaleAndCompress and saveBitmap both end in compressToSize,
 * which recycles the bitmap it is given unless maxSize is zero, so a bitmap passed in must not be
 * used afterwards.
 */
package com.landavan.km.util;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    /**
     * Takes the smaller of the two per-axis ratios, then raises it until the sampled pixel count
     * is at most twice the requested area. For 4000x3000 into 1000x1000, the ratios 4 and 3 give
     * 3, and 12,000,000/9 is about 1.33M, under 2M, so 3 is returned. A ratio of 0, as for
     * 1500x500 into 1000x1000, makes the float division give infinity, so the loop lifts it to 1.
     */
    public static int calculateInSampleSize(final int width, final int height,
                                            int reqWidth, int reqHeight){
        int inSampleSize = 1;
        if(height > reqHeight || width > reqWidth){
            int halfWidHeight = height / reqHeight;
            int halfWidWidth = width / reqWidth;
            inSampleSize = halfWidHeight >= halfWidWidth ? halfWidWidth : halfWidHeight;
            float totalPixels = width * height;
            float reqPixels = reqWidth * reqHeight * 2;
            while (totalPixels / (inSampleSize*inSampleSize) > reqPixels){
                inSampleSize ++;
            }
        }

        return inSampleSize < 1 ? 1 : inSampleSize;
    }


    /**
     * On API 12 and later this reads getByteCount; older releases multiply row bytes by height.
     */
    public static long getBitmapSize(Bitmap bitmap){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            return getBitmapByteCount(bitmap);
        }
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    // 压缩图片并写回原文件，文件已小于 size 时直接返回
    public static String compressImageFile(String path, long size){
        File file = new File(path);
        if (file.exists()){
            // The budget is compared here with the file length, but further down with the decoded
            // bitmap's memory size.
            long preLen = file.length();
            if (preLen < size){
                return path;
            }else {
                try {
                    file.createNewFile();
                }catch (IOException e){
                    e.printStackTrace();
                }
            }
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path,options);
        //长宽乘以图片的类型
        int inSample = (int) (options.outHeight * options.outWidth * 4 / (Runtime.getRuntime().maxMemory()/10));
        options.inSampleSize = inSample != 0 ? inSample : 1;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path,options);
        // A missing or undecodable file yields null, and the path is returned without writing
        // anything.
        if (bitmap == null){
            return path;
        }

        byte[] data;
        // Both branches end with a recycled bitmap and JPEG bytes that replace the file's
        // contents, and the same path is returned either way.
        if (getBitmapSize(bitmap) > size){
            data = scaleAndCompress(bitmap,size);
        }else {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG,100,baos);
            bitmap.recycle();
            data = baos.toByteArray();
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(data);
            fos.flush();
            fos.close();
        }catch (FileNotFoundException e){
            e.printStackTrace();
        }catch (IOException e){
            e.printStackTrace();
        }finally {
            if (fos != null){
                try {
                    fos.close();
                }catch (IOException e){
                    e.printStackTrace();
                }
            }
        }

        return path;
    }

    /**
     * Returns false for a null bitmap or for any exception while writing. When size is nonzero,
     * compressToSize recycles the bitmap before the write is attempted.
     */
    public static boolean saveBitmap(Bitmap bitmap, File out, long size){
        if (bitmap == null){
            return false;
        }
        byte[] data;
        data = compressToSize(bitmap,size);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(out);
            fos.write(data);
            fos.flush();
            fos.close();
            return true;
        }catch (Exception e){
            e.printStackTrace();
            if (fos != null){
                try {
                    fos.close();
                } catch (IOException e1){
                    e1.printStackTrace();
                }
            }
            return false;
        }
    }

    // 先降低质量，再按 1080x1920 缩放采样，最后压缩到指定大小
    public static byte[] scaleAndCompress(Bitmap bitmap, long size){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG,100,baos);
        if (baos.toByteArray().length > size){
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG,50,baos);
        }
        bitmap.recycle();

        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(bais,null,options);
        options.inJustDecodeBounds = false;
        int w = options.outWidth;
        int h = options.outHeight;
        float hh = 1920;
        float ww = 1080;
        int be = 1;
        // Only the longer side is checked, against 1080 for landscape or 1920 for portrait, and
        // the quotient is truncated: 4000x3000 gives 4000/1080 = 3. Square images keep a factor of
        // 1.
        if (w > h && w > ww){
            be = (int) (options.outWidth/ww);
        }else if (w < h && h > hh){
            be = (int) (options.outHeight/hh);
        }

        if (be <= 0){
            be = 1;
        }

        options.inSampleSize = be;
        // The input was recycled above, so the variable now holds the freshly decoded, subsampled
        // bitmap that compressToSize encodes.
        bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()),null,options);
        return compressToSize(bitmap, size);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public static long getBitmapByteCount(Bitmap bitmap) {
        return (long) bitmap.getByteCount();
    }

    // 逐步降低 JPEG 质量直到不超过 maxSize，maxSize 为 0 时不压缩
    public static byte[] compressToSize(Bitmap bitmap, long maxSize){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        if (maxSize == 0){
            return baos.toByteArray();
        }
        int options = 90;
        // Each pass re-encodes from the bitmap at 90, 80 and so on. The guard on options stops
        // after the pass at 20, so the result can still exceed maxSize.
        while (baos.toByteArray().length > maxSize && options > 10){
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG,options,baos);
            options -= 10;
        }
        bitmap.recycle();
        return baos.toByteArray();
    }
}
