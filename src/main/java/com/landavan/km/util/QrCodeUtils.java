/*
 * Builds QR code bitmaps with ZXing and can save them as PNG files. saveQrCode calls
 * createQrBitmap, which turns the encoded module matrix into black and white pixels. If a logo is
 * given, overlayLogo draws it scaled and centred onto a copy of the code. Any failing step yields
 * null, and saveQrCode then reports false instead of throwing.
 */
package com.landavan.km.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class QrCodeUtils {

    static String encodedKey = "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAMDt4Fcn4YwftElOQED5bEwn7TKoUmqP+gwzLk+wGBsY6DitlVrrPkuBZu0y1v1xihP4ZM4fyBoQz5erabd1BI8CAwEAAQ==";

    /**
     * 保存二维码到本地
     *
     * @param content  二维码内容
     * @param width    二维码宽度
     * @param height   二维码高度
     * @param logo     二维码中间logo图片
     * @param filePath 二维码保存位置
     * @return 是否保存成功
     */
    public static boolean saveQrCode(String content, int width, int height, Bitmap logo, String filePath) {
        // Empty or null content or path returns false before any encoding or file work.
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        try {
            Bitmap bitmap = createQrBitmap(content, width, height);
            if (logo != null && bitmap != null) {
                bitmap = overlayLogo(bitmap, logo);
            }
            if (bitmap != null) {
                // try-with-resources closes the stream even when compress fails; a failed compress
                // falls through to return false.
                try (FileOutputStream out = new FileOutputStream(filePath)) {
                    if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                        out.flush();
                        return true;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 生成二维码
     *
     * @param content   二维码内容
     * @param widthPix  二维码宽度
     * @param heightPix 二维码高度
     * @return 二维码图片，失败时为null
     */
    public static Bitmap createQrBitmap(String content, int widthPix, int heightPix) {
        // Null or empty content returns null, so callers must check the result.
        if (content == null || "".equals(content)) {
            return null;
        }
        CommonUtils.log("content = " + content);
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Level H can recover about 30% of damaged codewords, which leaves room for a centred
            // logo to hide modules and still decode.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // A zero margin drops the quiet zone, so the code fills the whole bitmap.
            hints.put(EncodeHintType.MARGIN, 0);
            // The matrix is scaled to the requested size, so it can be indexed by every pixel
            // coordinate below.
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
            // Row-major layout: pixel (x, y) sits at y * widthPix + x, matching the stride passed
            // to setPixels.
            int[] pixels = new int[widthPix * heightPix];
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    if (matrix.get(x, y)) {
                        // Opaque ARGB black for a set module, opaque white otherwise.
                        pixels[y * widthPix + x] = 0xff000000;
                    } else {
                        pixels[y * widthPix + x] = 0xffffffff;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 在二维码中间添加Logo图案
     *
     * @param src  二维码图片
     * @param logo logo图片
     * @return 添加logo后的图片，失败时为null
     */
    private static Bitmap overlayLogo(Bitmap src, Bitmap logo) {
        // A null source yields null, while a missing or empty logo returns the source unchanged.
        if (src == null)
            return null;
        if (logo == null)
            return src;
        // 获取图片的宽和高
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();
        if (srcWidth == 0 || srcHeight == 0) {
            return null;
        }
        if (logoWidth == 0 || logoHeight == 0) {
            return src;
        }
        // Draws into a new bitmap so the source code image is not altered.
        Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(src, 0, 0, null);
            // logo大小为二维码宽度的1/5
            int scale = srcWidth / 5;
            //计算偏差量
            int off = scale / 2;
            // 计算缩放比例
            int rightWidth = scale;
            int rightHeight = scale;
            BigDecimal bw = new BigDecimal(Float.toString(rightWidth));
            BigDecimal dw = new BigDecimal(Integer.toString(logoWidth));
            BigDecimal dh = new BigDecimal(Integer.toString(logoHeight));
            float scaleWidth = bw.divide(dw, 2, BigDecimal.ROUND_HALF_UP).floatValue();
            float scaleHeight = bw.divide(dh, 2, BigDecimal.ROUND_HALF_UP).floatValue();

            Matrix matrix = new Matrix();
            //matrix scale
            matrix.setScale(scaleWidth, scaleHeight);
            // 缩放图片
            Bitmap rightBitmap = Bitmap.createScaledBitmap(logo, rightWidth, rightHeight, true);
            // 在中间位置绘制logo
            canvas.drawBitmap(rightBitmap, srcWidth / 2 - off, srcHeight / 2 - off, null);
        } catch (Exception e) {
            e.getStackTrace();
            return null;
        }
        return bitmap;
    }

}
