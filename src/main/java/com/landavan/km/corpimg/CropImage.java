package com.landavan.km.corpimg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 图片裁切：CropImage.of(源, 目标).withAspect(宽, 高).withMaxSize(宽, 高).withMaxFileSize(字节).start(activity)；
 * 结果回到 onActivityResult：请求码 6709，成功 RESULT_OK（getOutput 取目标 Uri），失败 404（getError 取原因）
 */
public class CropImage {

    public static final int REQUEST_CROP = 6709;
    public static final int RESULT_ERROR = 404;

    static final String EXTRA_ASPECT_X = "aspect_x";
    static final String EXTRA_ASPECT_Y = "aspect_y";
    static final String EXTRA_MAX_X = "max_x";
    static final String EXTRA_MAX_Y = "max_y";
    static final String EXTRA_MAX_FILE_SIZE = "max_file_size";
    static final String EXTRA_ERROR = "error";

    private final Intent cropIntent;

    private CropImage(Uri source, Uri destination) {
        cropIntent = new Intent();
        cropIntent.setData(source);
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, destination);
    }

    public static CropImage of(Uri source, Uri destination) {
        return new CropImage(source, destination);
    }

    /** 裁切框宽高比 */
    public CropImage withAspect(int x, int y) {
        cropIntent.putExtra(EXTRA_ASPECT_X, x);
        cropIntent.putExtra(EXTRA_ASPECT_Y, y);
        return this;
    }

    /** 输出图片的最大宽高（像素） */
    public CropImage withMaxSize(int width, int height) {
        cropIntent.putExtra(EXTRA_MAX_X, width);
        cropIntent.putExtra(EXTRA_MAX_Y, height);
        return this;
    }

    /** 输出文件的最大字节数（逐步降低 JPEG 质量） */
    public CropImage withMaxFileSize(long bytes) {
        cropIntent.putExtra(EXTRA_MAX_FILE_SIZE, bytes);
        return this;
    }

    public Intent getIntent(Context context) {
        cropIntent.setClass(context, CropImageActivity.class);
        return cropIntent;
    }

    public void start(Activity activity) {
        activity.startActivityForResult(getIntent(activity), REQUEST_CROP);
    }

    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    }

    public static Throwable getError(Intent result) {
        return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }
}
