/*
 * Decodes Base64 text, then the image bytes, into a Bitmap for receipt printing.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/**
 * 小票图片：Base64 文本转位图。
 */
public final class Utils {

	private Utils() {
	}

	public static Bitmap convertToBitmap(String base64) {
		try {
			byte[] data = Base64.decode(base64, Base64.DEFAULT);
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
