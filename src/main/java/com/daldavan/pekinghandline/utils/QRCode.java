/*
 * Renders text as a QR code bitmap with ZXing. The content is encoded as UTF-8 into a square
 * BitMatrix, and each module becomes an opaque black or white ARGB pixel in a row-major int array.
 * That array is then copied into a new ARGB_8888 bitmap. The logo variant also asks for high error
 * correction, scales the given image to a square and paints it over the centre of the code. Both
 * variants return null when encoding fails, and the static logo half-width is rewritten by each
 * logo call before its pixel loop reads it.
 */
package com.daldavan.pekinghandline.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

public class QRCode {

    /**
     * Half the side of the centre logo square in pixels; it starts at 50 but createQRCodeWithLogo
     * replaces it with a seventh of the requested size before using it.
     */
    private static int IMAGE_HALFWIDTH = 50;

    /**
     * Uses a fixed 500 x 500 pixel output.
     */
    public static Bitmap createQRCode(String content) {
        return createQRCode(content,500);
    }

    public static Bitmap createQRCode(String content,int qrSize) {


        try {
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();

            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            QRCodeWriter qRCodeWriter = new QRCodeWriter();
            //width and height, please set them as the same
            BitMatrix qRCode = qRCodeWriter.encode(content, BarcodeFormat.QR_CODE, qrSize, qrSize, hst);

            // One int per pixel in row-major order, so pixel (x, y) is stored at y * qrSize + x.
            int[] pixels = new int[qrSize * qrSize];

            //2.读每一行的数据
            for (int y = 0; y < qrSize; y++) {
                for (int x = 0; x < qrSize; x++) {
                    if (qRCode.get(x, y)) {
                        pixels[y * qrSize + x] = 0xff000000;//black
                    } else {
                        pixels[y * qrSize + x] = 0xffffffff;//white
                    }
                }
            }
            Bitmap resultBitmap = Bitmap.createBitmap(qrSize, qrSize, Bitmap.Config.ARGB_8888);
            resultBitmap.setPixels(pixels, 0, qrSize, 0, 0, qrSize, qrSize);


            return resultBitmap;
        } catch (WriterException e) {
            // On an encoding failure the trace is printed and control falls through to return
            // null.
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 生成简单二维码
     *
     * @param btMp       配图
     */
    public static Bitmap createQRCodeWithLogo(String content, Bitmap btMp) {


        return createQRCodeWithLogo(content, 500, btMp);
    }

    /**
     * 生成简单二维码
     *
     * @param content    字符串内容
     * @param qrSize     二维码尺寸
     */
    public static Bitmap createQRCodeWithLogo(String content, int qrSize, Bitmap btMp) {
        try {
            // Example: a qrSize of 100 gives a half-width of 14, so the logo covers roughly 28 x
            // 28 pixels.
            IMAGE_HALFWIDTH = qrSize / 7;
            Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // H is the highest ZXing error correction level, so the code can still be read while
            // the logo hides its centre.
            hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);

            QRCodeWriter qRCodeWriter = new QRCodeWriter();
            //width and height, please set them as the same
            BitMatrix qRCode = qRCodeWriter.encode(content, BarcodeFormat.QR_CODE, qrSize, qrSize, hst);
            int px_width = qRCode.getWidth();
            int px_height = qRCode.getHeight();

            int px_half_width = px_width / 2;
            int px_half_height = px_height / 2;

            Matrix m = new Matrix();
            // These scale factors stretch the logo to exactly 2 * IMAGE_HALFWIDTH on each side; a
            // 200 x 100 logo with half-width 14 gets sx 0.14 and sy 0.28 and becomes 28 x 28.
            float sx = (float) 2 * IMAGE_HALFWIDTH / btMp.getWidth();
            float sy = (float) 2 * IMAGE_HALFWIDTH / btMp.getHeight();
            m.setScale(sx, sy);//设置缩放信息
            //将logo图片按martix设置的信息缩放
            btMp = Bitmap.createBitmap(btMp, 0, 0, btMp.getWidth(), btMp.getHeight(), m, false);

            int[] pixels = new int[qrSize * qrSize];
            for (int y = 0; y < qrSize; y++)
                for (int x = 0; x < qrSize; x++) {
                    // The bounds are strict: with a 100-pixel matrix the centre is 50, so x and y
                    // run from 37 to 63 inside the logo area, and subtracting 50 and adding 14
                    // maps them to logo pixels 1 to 27.
                    if ((x > (px_half_width - IMAGE_HALFWIDTH)
                            && x < (px_half_width + IMAGE_HALFWIDTH))
                            && (y > (px_half_height - IMAGE_HALFWIDTH)
                            && y < (px_half_height + IMAGE_HALFWIDTH)))

                        pixels[y * px_width + x] = btMp.getPixel(x - px_half_width + IMAGE_HALFWIDTH, y - px_half_height + IMAGE_HALFWIDTH);//logo
                    else {
                        if (qRCode.get(x, y)) {
                            pixels[y * qrSize + x] = 0xff000000;//black
                        } else {
                            pixels[y * qrSize + x] = 0xffffffff;//white
                        }
                    }
                }
            Bitmap resultBitmap = Bitmap.createBitmap(qrSize, qrSize, Bitmap.Config.ARGB_8888);
            resultBitmap.setPixels(pixels, 0, qrSize, 0, 0, qrSize, qrSize);

            return resultBitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }

        return null;
    }
}
