/*
 * Resolves an image Uri to a file path. File Uris and scheme-less Uris give their path directly,
 * content Uris are looked up in the MediaStore DATA column, and every other case returns null.
 */
package com.landavan.km.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 由拍照、相册、裁剪返回的 Uri 取得图片文件的路径。
 */
public class UriUtils {

	/**
	 * file:// 取其路径；content:// 查媒体库的文件路径；取不到时为 null。
	 */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		String scheme = uri.getScheme();
		if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
			return uri.getPath();
		}
		if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			Cursor cursor = null;
			try {
				// Any failure in the query is printed and turned into a null result. The finally
				// block closes the cursor on every path, including the early return.
				cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					// A provider without the DATA column reports index -1.
					if (index >= 0) {
						return cursor.getString(index);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return null;
	}
}
