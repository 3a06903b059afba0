/*
 * Decodes an ImageSource into a bitmap resource by handing its bytes and the shared BitmapPool to
 * BitmapResource.obtain.
 */
package app.decode;

import android.graphics.Bitmap;

import com.velrodor.base.ui.glide.load.engine.Resource;
import com.velrodor.base.ui.glide.load.engine.bitmap_recycle.BitmapPool;
import com.velrodor.base.ui.glide.load.resource.bitmap.BitmapResource;

import app.gif.ImageSource;
import app.load.Options;
import app.load.ResourceDecoder;

public final class BitmapDecoder implements ResourceDecoder<ImageSource, Bitmap> {

    private final BitmapPool bitmapPool;

    public BitmapDecoder(BitmapPool bitmapPool) {
        this.bitmapPool = bitmapPool;
    }

    /**
     * Accepts every source, so this decoder never declines.
     */
    @Override
    public boolean handles(ImageSource source, Options options) {
        return true;
    }

    /**
     * The requested width, height and options are not consulted; the result is whatever
     * BitmapResource.obtain builds from the raw bytes.
     */
    @Override
    public Resource<Bitmap> decode(ImageSource source, int width, int height, Options options) {
        return BitmapResource.obtain(source.getBytes(), bitmapPool);
    }
}
