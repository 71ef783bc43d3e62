/*
 * Encodes text as a QR code bitmap of the requested pixel size, optionally draws a scaled logo in
 * its centre, and writes the result to a JPEG file. createQRImage reports every failure as false
 * instead of throwing, from empty text to an encoding or file error.
 */
package com.sydetia.jiyili.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.common.android.utils.Logger;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 二维码生成工具
 */
public class QRCodeUtil {

    /**
     * 生成二维码图片（可在中间加 logo）并以 JPEG 保存到 filePath。
     *
     * @return 保存成功返回 true
     */
    public static boolean createQRImage(String content, int widthPix, int heightPix, Bitmap logoBm, String filePath) {
        // Null or empty content returns false without creating a file.
        if (content == null || "".equals(content)) {
            return false;
        }
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // The highest error-correction level leaves room for a centre logo to cover modules. A
            // margin of 1 keeps a one-module blank border.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
            // The buffer is row-major: pixel (x, y) sits at y * widthPix + x. Set modules become
            // opaque black and all others opaque white.
            int[] pixels = new int[widthPix * heightPix];
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    pixels[y * widthPix + x] = bitMatrix.get(x, y) ? 0xff000000 : 0xffffffff;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
            if (logoBm != null) {
                bitmap = addLogo(bitmap, logoBm);
            }
            try (FileOutputStream out = new FileOutputStream(filePath)) {
                // Written as a quality-100 JPEG. Try-with-resources closes the stream, and the
                // compress result is the return value.
                return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
        } catch (Exception e) {
            Logger.e(e);
            return false;
        }
    }

    // logo 缩放到二维码宽度的 1/5，画在正中
    private static Bitmap addLogo(Bitmap src, Bitmap logo) {
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        // The scale makes the logo one fifth of the code's width. For example, a 500 px code and a
        // 200 px logo give 100 / 200 = 0.5, so the logo is drawn 100 px wide.
        float scale = srcWidth / 5f / logo.getWidth();
        Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(src, 0, 0, null);
        // Scaling about the centre keeps the logo centred even though it is positioned by its
        // unscaled size. With the numbers above, the logo's x range of 150 to 350 maps to 200 to
        // 300.
        canvas.scale(scale, scale, srcWidth / 2f, srcHeight / 2f);
        canvas.drawBitmap(logo, (srcWidth - logo.getWidth()) / 2f, (srcHeight - logo.getHeight()) / 2f, null);
        return bitmap;
    }
}
