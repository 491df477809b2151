/*
 * Draws a signature bitmap onto a white canvas and adds a text strip below it when feature text is
 * given. It returns the PNG bytes as Base64, or null when there is no signature.
 */
package com.chinaums.mpos;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.ByteArrayOutputStream;

/**
 * 签名图片：把交易特征码写在签名下方，返回 PNG 的 Base64。
 */
public class SignImageUtil {

    public static String mergeFeatures(Bitmap sign, String features) {
        if (sign == null) {
            return null;
        }
        // The 24-pixel strip is added only for non-empty text. For example, a 300x150 signature
        // becomes 300x174, or stays 300x150 without text.
        int textHeight = features == null || features.length() == 0 ? 0 : 24;
        Bitmap merged = Bitmap.createBitmap(sign.getWidth(), sign.getHeight() + textHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(merged);
        // Filling white first means transparent signature pixels come out white in the PNG.
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(sign, 0, 0, null);
        if (textHeight > 0) {
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            paint.setTextSize(18);
            // The baseline sits at the signature height plus 18, which keeps the size-18 text
            // inside the added strip.
            canvas.drawText(features, 4, sign.getHeight() + 18, paint);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect.
        merged.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64Util.encode(out.toByteArray());
    }
}
