/*
 * Decodes barcodes from raw ARGB pixel frames with a ZXing reader whose accepted formats are fixed
 * once at construction. The constructor flags choose the linear formats, QR, or both. Each decode
 * call converts the pixels to luminance, binarizes them and runs the configured reader, returning
 * null instead of throwing when nothing is found.
 */
package com.syvonix.lib.applet.camera.realistic

import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.Result
import com.google.zxing.common.HybridBinarizer

class BarcodeDecoder(oneD: Boolean = true, qrCode: Boolean = true) {
    private val reader = MultiFormatReader()
    init {
        val list = mutableListOf<BarcodeFormat>()
        // Eleven linear formats are added together here, and QR is appended separately below.
        if (oneD) {
            // 一维码格式
            listOf(
                BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
                BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED,
                BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128,
                BarcodeFormat.ITF, BarcodeFormat.CODABAR
            ).let { list.addAll(it) }
        }
        if (qrCode) {
            list += BarcodeFormat.QR_CODE
        }
        reader.setHints(
            mapOf(
                /** A collection of Formats to scan for. Maps to java.util.List. */
                DecodeHintType.POSSIBLE_FORMATS to list,
                /** Character encoding to use when decoding. */
                DecodeHintType.CHARACTER_SET to Charsets.UTF_8
            )
        )
    }

    /**
     * Expects argbPixels to hold width * height packed pixels. Any decode failure, including no
     * barcode being found, yields null.
     */
    fun decode(width: Int, height: Int, argbPixels: IntArray): Result? {
        val source = RGBLuminanceSource(width, height, argbPixels)
        val bitmap = BinaryBitmap(HybridBinarizer(source))
        return try {
            reader.decodeWithState(bitmap)
        } catch (t: Throwable) {
            null
        } finally {
            // Reset clears the reader's per-decode state so the next frame starts fresh, whether
            // this one succeeded or failed.
            reader.reset()
        }
    }
}
