/*
 * Decodes a GIF from an InputStream by reading the whole stream into a byte array and passing it,
 * wrapped in a ByteBuffer, to the byte-buffer decoder given at construction. handles decides
 * whether this decoder is used: only when animation is not disabled and the header parsers report
 * a GIF.
 */
package app.decode;

import android.util.Log;

import com.velrodor.base.ui.glide.load.ImageHeaderParser;
import com.velrodor.base.ui.glide.load.ImageHeaderParserUtils;
import com.velrodor.base.ui.glide.load.engine.Resource;
import com.velrodor.base.ui.glide.load.engine.bitmap_recycle.ArrayPool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import app.load.Options;
import app.load.ResourceDecoder;

public class GifStreamDecoder implements ResourceDecoder<InputStream, GifDrawable> {
    /**
     * The ArrayPool lent to ImageHeaderParserUtils while it sniffs the stream header.
     */
    private final ArrayPool bitmapPool;
    private final ResourceDecoder<ByteBuffer, GifDrawable> byteBufferDecoder;
    private final List<ImageHeaderParser> parsers;

    public GifStreamDecoder(List<ImageHeaderParser> parsers, ResourceDecoder<ByteBuffer, GifDrawable> byteBufferDecoder, ArrayPool bitmapPool) {
        this.parsers = parsers;
        this.byteBufferDecoder = byteBufferDecoder;
        this.bitmapPool = bitmapPool;
    }

    /**
     * Holds the full stream in memory; a read failure yields null instead of an exception.
     */
    @Override
    public Resource<GifDrawable> decode(InputStream source, int width, int height, Options options) throws IOException {
        byte[] bytes = readStream(source);
        if (bytes == null) {
            return null;
        }
        ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);
        return byteBufferDecoder.decode(byteBuffer, width, height, options);
    }

    /**
     * The option is checked first, so when animation is disabled the stream header is never read.
     */
    @Override
    public boolean handles(InputStream source, Options options) throws IOException {
        return !options.get(DecodeOptions.DISABLE_ANIMATION)
                && ImageHeaderParserUtils.getType(parsers, source, bitmapPool) == ImageHeaderParser.ImageType.GIF;
    }

    /**
     * Reads in 16 KB chunks until end of stream and leaves the stream open for the caller. On
     * IOException it logs a warning when WARN logging is enabled for the tag and returns null,
     * discarding the bytes already read.
     */
    private static byte[] readStream(InputStream is) {
        int DEFAULT_BUFFER_SIZE = 16 * 1024;
        ByteArrayOutputStream baos = new ByteArrayOutputStream(DEFAULT_BUFFER_SIZE);

        try {
            byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
            int n;

            while ((n = is.read(buffer)) != -1) {
                baos.write(buffer, 0, n);
            }

            baos.flush();
        } catch (IOException e) {
            if (Log.isLoggable("StreamGifDecoder", Log.WARN)) {
                Log.w("StreamGifDecoder", "Error reading data from stream", e);
            }

            return null;
        }

        return baos.toByteArray();
    }
}
