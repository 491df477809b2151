/*
 * Renders QR codes into ImageViews through a three-level lookup. It checks an in-memory LruCache
 * keyed by the content string, then PNG files named by that string's MD5 in the folder passed to
 * the constructor, and finally runs a background AsyncTask in which QrCodeUtils writes the PNG and
 * the task decodes it. Each view is tagged with its content string, so a finished task only sets
 * its bitmap on a view still showing that string. The class also finds a KAMO folder on external
 * storage, writes snapshots of views there as PNGs on a worker thread, and sends a media-scan
 * broadcast for the saved file.
 */
package com.landavan.km.main.shopmanage.cashierdesk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.landavan.km.util.CommonUtils;
import com.landavan.km.util.QrCodeUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ImageLoader {
    /**
     * Disk cache folder for generated QR PNGs; when it is null, display uses the memory cache only
     * and never generates a code.
     */
    private File dir;
    /**
     * Absolute path of the KAMO folder, or of the storage root, used as the folder for saved
     * snapshots; null when no external storage is available.
     */
    private String kamoPath;
    /**
     * The same path with the storage root prefix replaced by a label, for showing to the user; it
     * stays null when there is no storage directory.
     */
    private String displayPath;
    private LruCache<String, Bitmap> memCache;

    public ImageLoader(File dir) {
        this.dir = dir;
        File kamoDir = getKamoDir();
        kamoPath = kamoDir != null ? kamoDir.getAbsolutePath() : null;
        
        if(getStorageDir() != null)
        {
        	displayPath = getStorageDir().getAbsolutePath();
        	displayPath = kamoPath.replaceFirst(displayPath, "SD卡");
        }
        initCache();
    }

   /**
    * Prefers DCIM/KAMO, then KAMO at the storage root, and creates folders as needed. If neither
    * exists nor can be created it falls back to the storage root itself, and it returns null only
    * when no storage is available.
    */
   public static File getKamoDir() {
        File path = getStorageDir();
        if (path != null) {
            File dcimDir = new File(path.getAbsoluteFile(), Environment.DIRECTORY_DCIM);
            if (dcimDir.exists() && dcimDir.isDirectory()) {
                File tf = new File(dcimDir, "KAMO");
                if (tf.exists() || tf.mkdirs()) {
                    return tf;
                }
            }
            File tf = new File(path.getAbsoluteFile(), "KAMO");
            if (tf.exists() || tf.mkdirs()) {
                return tf;
            }
        }
        return path;
    }

    /**
     * Returns the lowercase 32-character hex MD5 of the string's bytes in the platform charset; if
     * MD5 is not available, the decimal hashCode is used instead.
     */
    public static String md5(String data) {
        String md5;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(data.getBytes());
            md5 = toHex(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            md5 = String.valueOf(data.hashCode());
        }
        return md5;
    }

    private static String toHex(byte[] bytes) {
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF treats the byte as unsigned, so -1 becomes ff rather than
            // ffffffff; single-digit results get a leading zero, e.g. 0x0a gives 0a.
            String hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    public static void scanMedia(final Context context, final String path) {
        try {
            Intent mediaIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            // With an empty path the broadcast is sent with no data; exceptions are only printed.
            if (!TextUtils.isEmpty(path)) {
                mediaIntent.setData(Uri.fromFile(new File(path)));
            }
            context.sendBroadcast(mediaIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获得路径
     */
    public static File getStorageDir() {
        // Returns null only when storage is both not mounted and removable; storage that is not
        // removable is returned even when it is unmounted.
        if (!"mounted".equals(Environment.getExternalStorageState())
                && Environment.isExternalStorageRemovable()) {
            return null;
        }
        return Environment.getExternalStorageDirectory();
    }

    /**
     * 删除文件
     */
    public static void deleteFile(Context context, String path) {
        File f = new File(path);
        if (f.exists()) {
            f.delete();
            // The scan broadcast is sent only when the file existed, and it carries no file path.
            scanMedia(context, null);
        }
    }

    private void initCache() {
        // 给LruCache分配内存
        memCache = new LruCache<String, Bitmap>(5 * 1024 * 1024) {
            @Override
          protected int sizeOf(String key, Bitmap bitmap) {
              // 重写获取一张图片的大小,默认返回图片数量
              return bitmap.getByteCount();
            }
        };
    }
    
    /**
     * Save a View as PNG
     */
    public void saveViewAsPng(final Activity activity, View view, final String path) {
        // The view's current size and content are captured on the calling thread before the worker
        // starts; a view that has not been laid out has zero width or height, and createBitmap
        // rejects that.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        Log.d("savePNG", "savePath=="+path);
        final File file = new File(path);
        // Any existing file at the path is deleted first, so the new PNG replaces it.
        if (file.exists()) {
            file.delete();
        }

        // Compressing and writing run off the UI thread; results come back through runOnUiThread
        // because the toast and the broadcast use the activity. PNG is lossless, so the quality
        // value of 100 has no effect.
        new Thread() {
            public void run() {
                try (FileOutputStream out = new FileOutputStream(file)) {
                    if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CommonUtils.showToast(activity, "保存成功");
                                // The media scan runs only after a successful write, so the
                                // scanner indexes the finished file.
                                scanMedia(activity, path);
                            }
                        });
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CommonUtils.showToast(activity, "保存失败");
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
    
    /**
     * 生成二维码图片显示在view内, 优先使用内存和磁盘缓存
     */
    public void display(ImageView view, String imageUrl, int qrSize, Bitmap logo) {
        // The tag is set before any lookup, so a task still running for an earlier content string
        // sees a different tag and leaves this view alone.
        view.setTag(imageUrl);
        Bitmap bitmap = getMemory(imageUrl);
        if (bitmap != null) {
            CommonUtils.log("getBitmapFromMem= " + bitmap);
            view.setImageBitmap(bitmap);
            return;
        }

        if (dir == null) {
            return;
        }

        // The file name is the MD5 of the content, so the same content always maps to the same
        // file: dir/ followed by 32 hex characters and .png.
        String url = md5(imageUrl);
        String filePath = dir.getAbsolutePath() + "/" + url + ".png";
        Log.e("loadImage", "filepath=="+filePath);
        Bitmap loadBitmap = decodeDisk(filePath);
        if (loadBitmap != null) {
            CommonUtils.log("getBitmapFromDisk= " + loadBitmap);
            view.setImageBitmap(loadBitmap);
            putMemory(imageUrl, loadBitmap);
            return;
        }

        // Empty content is never generated; the view keeps the image it already had.
        if (!TextUtils.isEmpty(imageUrl)) {
            new LoadImageTask(view, qrSize, filePath, logo).execute(imageUrl);
        }
    }

    public void putMemory(String imagePath, Bitmap bitmap) {
        memCache.put(imagePath, bitmap);
    }

    public Bitmap getMemory(String imagePath) {
        return memCache.get(imagePath);
    }

    public Bitmap decodeDisk(String imagePath) {
        return BitmapFactory.decodeFile(imagePath);
    }

    class LoadImageTask extends AsyncTask<String, Integer, Bitmap> {
        private WeakReference<ImageView> viewRef;
        private String path;
        private String url;
        private int size;
        private Bitmap source;

        public LoadImageTask(ImageView view, int size, String filePath, Bitmap logo) {
            viewRef = new WeakReference<>(view);
            this.size = size;
            path = filePath;
            source = logo;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            return downloadImage(params);
        }

        /**
         * Runs on the background thread. QrCodeUtils writes a PNG of size by size pixels to path,
         * which is then decoded and stored in memory under the content string, so the next display
         * call finds it in memory.
         */
        protected Bitmap downloadImage(String... params) {
            url = params[0];
            boolean isSaved;
            if (source != null) {
                isSaved = QrCodeUtils.saveQrCode(url, size, size, source, path);
            } else {
                isSaved = QrCodeUtils.saveQrCode(url, size, size, null, path);
            }
            Bitmap bitmap = null;
            if (isSaved) {
                bitmap = BitmapFactory.decodeFile(path);
                if (bitmap != null) {
                    putMemory(url, bitmap);
                }
            }
            // Returns null when saving or decoding fails; in that case nothing is shown.
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            showBitmap(bitmap);
        }

        /**
         * The view must still exist and its tag must still equal this task's content; a recycled
         * view that now shows another desk is left untouched.
         */
        protected void showBitmap(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (bitmap != null) {
                if (viewRef.get() == null) {
                    return;
                }
                if (viewRef.get().getTag() != null && viewRef.get().getTag().equals(url)) {
                    viewRef.get().setImageBitmap(bitmap);
                }
            }
        }
    }
    
    public String getCachePath() 
    {
    	return kamoPath;
    }
    
    public String getDisplayPath()
    {
    	return displayPath;
    }
}
