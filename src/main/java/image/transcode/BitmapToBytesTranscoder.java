/*
 * Encodes a bitmap resource into a byte array through Bitmap.compress, with a format and quality
 * fixed at construction. The no-argument constructor picks JPEG at quality 100. Each call returns
 * a new byte-array resource built from a fresh in-memory stream, and recycles the incoming
 * resource.
 */
package image.transcode;

import android.graphics.Bitmap;

import bytes.ByteArrayResource;

import com.velrodor.base.ui.glide.load.engine.Resource;

import java.io.ByteArrayOutputStream;

import load.LoadOptions;

/**
 * A simple {@link ResourceTranscoder} that transcodes {@link Bitmap}s to byte[]s using
 * {@link Bitmap#compress(Bitmap.CompressFormat, int, java.io.OutputStream)}.
 */
public class BitmapToBytesTranscoder implements ResourceTranscoder<Bitmap, byte[]> {
    private final Bitmap.CompressFormat format;
    private final int quality;

    public BitmapToBytesTranscoder() {
        this(Bitmap.CompressFormat.JPEG, 100);
    }

    public BitmapToBytesTranscoder(Bitmap.CompressFormat compressFormat, int quality) {
        this.format = compressFormat;
        this.quality = quality;
    }

    @Override
    public Resource<byte[]> transcode(Resource<Bitmap> toTranscode,
                                        LoadOptions options) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        toTranscode.get().compress(format, quality, os);
        // Recycling comes only after compress has written every byte to the stream, so the bitmap
        // is no longer read.
        toTranscode.recycle();
        return new ByteArrayResource(os.toByteArray());
    }
}
