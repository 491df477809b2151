/*
 * Produces a QR code bitmap for a string with the ZXing writer and can stack a rendered text
 * caption under it. renderToBitmap calls encodeBitmap, and when a caption is wanted it also calls
 * renderText and combineBitmaps. A null from either part makes the combined result null.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.Gravity;
import android.view.View.MeasureSpec;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

public class BitmapRenderer {

	public static Bitmap renderToBitmap(Context appContext, String data,
			int width, int height, boolean needDesc) {
		Bitmap barCodeBitmap = encodeBitmap(data, BarcodeFormat.QR_CODE, width, height);
		if (needDesc) {
			// The caption view gets 40 pixels more width than the code and is drawn at y equal to
			// the requested height, directly below the code.
			Bitmap descriptionBitmap = renderText(data, width + 40, height, appContext);
			return combineBitmaps(barCodeBitmap, descriptionBitmap, new PointF(0, height));
		}
		return barCodeBitmap;
	}

	protected static Bitmap combineBitmaps(Bitmap barcodeBitmap,
			Bitmap descriptionBitmap, PointF textOffset) {
		if (barcodeBitmap == null || descriptionBitmap == null || textOffset == null) {
			return null;
		}
		// The canvas width is the wider of the code plus its 20-pixel left shift and the caption,
		// and its height stacks both; a 200x200 code and a 240x30 caption give 240x230.
		Bitmap composedBitmap = Bitmap.createBitmap(Math.max(barcodeBitmap.getWidth() + 20, descriptionBitmap.getWidth()), barcodeBitmap.getHeight() + descriptionBitmap.getHeight(),
				Config.ARGB_4444);

		Canvas can = new Canvas(composedBitmap);
		Paint paint = null;

		can.drawBitmap(barcodeBitmap, 20, 0, paint);
		can.drawBitmap(descriptionBitmap, textOffset.x, textOffset.y, paint);

		can.save(Canvas.ALL_SAVE_FLAG); // 保存
		can.restore();// 恢复
		return composedBitmap;
	}

	protected static Bitmap renderText(String data, int width, int height,
			Context appContext) {
		TextView txtView = new TextView(appContext);
		txtView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		txtView.setText(data);
		txtView.setHeight(height);
		txtView.setGravity(Gravity.CENTER_HORIZONTAL);
		txtView.setWidth(width);

		txtView.setDrawingCacheEnabled(true);
		txtView.setTextColor(Color.BLACK);
		// Unspecified measure specs let the view size itself to its text, and layout must run
		// before buildDrawingCache so the cache has a size to draw.
		txtView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		txtView.layout(0, 0, txtView.getMeasuredWidth(), txtView.getMeasuredHeight());

		txtView.buildDrawingCache();

		Bitmap bitmap = txtView.getDrawingCache();

		return bitmap;
	}

	protected static Bitmap encodeBitmap(String contents,
			BarcodeFormat format, int img_width, int img_height) {
		MultiFormatWriter writer = new MultiFormatWriter();
		BitMatrix matrix = null;

		try {
			matrix = writer.encode(contents, format, img_width, img_height, null);
		} catch (WriterException e) {
			e.printStackTrace();
			// An encoding failure is logged and reported as null, and callers pass that null on.
			return null;
		}

		int width = matrix.getWidth();
		int height = matrix.getHeight();

		// Pixels are row-major with a stride of width; set modules become opaque black and all
		// others opaque white, using the matrix size rather than the requested one.
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			int offset = y * width;
			for (int x = 0; x < width; x++) {
				pixels[offset + x] = (matrix.get(x, y) ? 0xFF000000
						: 0xFFFFFFFF);
			}
		}
		Bitmap bitmap;
		bitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

		return bitmap;
	}

}
