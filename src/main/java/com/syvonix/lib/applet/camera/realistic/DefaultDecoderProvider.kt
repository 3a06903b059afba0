/*
 * Supplies a fresh BarcodeDecoder, scanning linear formats and QR, on every call.
 */
package com.syvonix.lib.applet.camera.realistic

object DefaultDecoderProvider : () -> BarcodeDecoder {
    override fun invoke(): BarcodeDecoder {
        return BarcodeDecoder()
    }
}
