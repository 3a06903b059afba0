/*
 * Encodes a 200×200 QR code with ZXing and turns its BitMatrix into ARGB pixels with pixels(). It
 * feeds those pixels to two BarcodeDecoders: the default one, and one built with the flags (true,
 * false).
 */
package com.syvonix.lib.applet.camera.realistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;

public class BarcodeDecoderTest {

    /**
     * Builds a row-major array with index y × width + x, so for a 200-wide matrix the pixel at (3,
     * 2) is element 403.
     */
    private static int[] pixels(BitMatrix m) {
        int[] p = new int[m.getWidth() * m.getHeight()];
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                // Set modules become opaque black, and clear ones become opaque white.
                p[y * m.getWidth() + x] = m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        return p;
    }

    @Test
    public void decodesAQrCodeFrameAndAgainAfterAnEmptyFrame() throws Exception {
        BitMatrix m = new QRCodeWriter().encode("applet-scan", BarcodeFormat.QR_CODE, 200, 200);
        BarcodeDecoder decoder = DefaultDecoderProvider.INSTANCE.invoke();
        int[] blank = new int[200 * 200];
        java.util.Arrays.fill(blank, 0xFFFFFFFF);
        // An all-white frame decodes to null. The same decoder instance then reads the real frame,
        // so a frame with nothing in it leaves the decoder usable.
        assertNull(decoder.decode(200, 200, blank));
        Result r = decoder.decode(200, 200, pixels(m));
        assertEquals("applet-scan", r.getText());
        assertEquals(BarcodeFormat.QR_CODE, r.getBarcodeFormat());
    }

    @Test
    public void qrCodeIsNotFoundWhenTurnedOff() throws Exception {
        BitMatrix m = new QRCodeWriter().encode("applet-scan", BarcodeFormat.QR_CODE, 200, 200);
        // The decoder built with (true, false) returns null for the very frame the default decoder
        // reads.
        assertNull(new BarcodeDecoder(true, false).decode(200, 200, pixels(m)));
    }
}
