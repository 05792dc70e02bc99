/*
 * Round-trip check for QRCode.createQRCode: a link is encoded into a 300-pixel bitmap and decoded
 * back with ZXing's QRCodeReader, which must return the same text.
 */
package com.daldavan.pekinghandline.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QRCodeTest {

    @Test
    public void inviteLinkBitmapDecodesBackToTheLink() throws Exception {
        String link = "http://127.0.0.1/invite.php?code=A1B2C3";
        Bitmap bitmap = QRCode.createQRCode(link, 300);

        // The array size and row stride of 300 assume the bitmap is exactly 300 by 300; getPixels
        // throws if the area asked for is larger.
        int[] pixels = new int[300 * 300];
        bitmap.getPixels(pixels, 0, 300, 0, 0, 300, 300);
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(300, 300, pixels)));
        assertEquals(link, new QRCodeReader().decode(binary).getText());
    }
}
