/*
 * Turns a drawable resource into bytes by dispatching on the drawable's runtime type to one of two
 * injected transcoders. A bitmap drawable has its bitmap rewrapped as a pooled bitmap resource for
 * the bitmap transcoder. A GIF drawable's resource is passed on as-is under a cast. Any other
 * drawable yields null, which the transcoder contract treats as failure.
 */
package image.transcode;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import app.decode.GifDrawable;

import com.velrodor.base.ui.glide.load.engine.Resource;
import com.velrodor.base.ui.glide.load.engine.bitmap_recycle.BitmapPool;
import com.velrodor.base.ui.glide.load.resource.bitmap.BitmapResource;

import load.LoadOptions;

/**
 * A {@link ResourceTranscoder} that can transcode {@link Drawable}s to bytes.
 */
public final class DrawableToBytesTranscoder
        implements ResourceTranscoder<Drawable, byte[]> {
    private final ResourceTranscoder<Bitmap, byte[]> bitmapTranscoder;
    private final ResourceTranscoder<GifDrawable, byte[]> gifDrawableTranscoder;
    private final BitmapPool bitmapPool;

    public DrawableToBytesTranscoder(
            BitmapPool bitmapPool,
            ResourceTranscoder<Bitmap, byte[]> bitmapBytesTranscoder,
            ResourceTranscoder<GifDrawable, byte[]> gifDrawableBytesTranscoder) {
        this.bitmapPool = bitmapPool;
        this.bitmapTranscoder = bitmapBytesTranscoder;
        this.gifDrawableTranscoder = gifDrawableBytesTranscoder;
    }

    @Override
    public Resource<byte[]> transcode(Resource<Drawable> toTranscode,
            LoadOptions options) {
        Drawable drawable = toTranscode.get();
        if (drawable instanceof BitmapDrawable) {
            // The bitmap transcoder receives this new pooled wrapper, so its recycle call acts on
            // the wrapper rather than on toTranscode.
            Resource<Bitmap> bitmapResource =
                    BitmapResource.obtain(((BitmapDrawable) drawable).getBitmap(), bitmapPool);
            return bitmapTranscoder.transcode(bitmapResource, options);
        } else if (drawable instanceof GifDrawable) {
            return gifDrawableTranscoder.transcode(castToGifResource(toTranscode), options);
        } else {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private static Resource<GifDrawable> castToGifResource(
            Resource<Drawable> resource) {
        // Java will not cast Resource<Drawable> straight to Resource<GifDrawable>, so the cast
        // goes through the raw type; it holds only because transcode checked the held drawable's
        // type first.
        return (Resource<GifDrawable>) (Resource) resource;
    }
}
