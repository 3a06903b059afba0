/*
 * Copies the raw buffer held by a GIF drawable into a new byte array and wraps it as a byte-array
 * resource, without recycling the incoming resource.
 */
package image.transcode;

import app.decode.GifDrawable;

import bytes.ByteArrayResource;

import com.velrodor.base.ui.glide.load.engine.Resource;

import java.nio.ByteBuffer;

import load.LoadOptions;
import util.ByteBufferUtil;

/**
 * A simple {@link ResourceTranscoder} that transcodes {@link GifDrawable}s
 * into {@code byte[]}s.
 */
public class GifDrawableToBytesTranscoder
        implements ResourceTranscoder<GifDrawable, byte[]> {

    @Override
    public Resource<byte[]> transcode(
            Resource<GifDrawable> toTranscode, LoadOptions options) {
        GifDrawable gifData = toTranscode.get();
        ByteBuffer byteBuffer = gifData.getBuffer();
        return new ByteArrayResource(ByteBufferUtil.toBytes(byteBuffer));
    }
}
