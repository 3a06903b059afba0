package image.transcode;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.velrodor.base.ui.glide.load.engine.Resource;
import com.velrodor.base.ui.glide.load.resource.bitmap.LazyBitmapDrawableResource;

import load.LoadOptions;
import util.Preconditions;

/**
 * An {@link ResourceTranscoder} that converts {@link Bitmap}s to {@link BitmapDrawable}s.
 */
public class BitmapToDrawableTranscoder
        implements ResourceTranscoder<Bitmap, BitmapDrawable> {
    private final Resources resources;

    /**
     * Constructor accepting the {@link Resources}
     * that the final {@link BitmapDrawable}s should represent.
     *
     * @param resources The resources to use.
     */
    public BitmapToDrawableTranscoder(Resources resources) {
        // Fails at construction rather than at the first transcode.
        this.resources = Preconditions.checkNotNull(resources);
    }

    @Override
    public Resource<BitmapDrawable> transcode(Resource<Bitmap> toTranscode,
            LoadOptions options) {
        // The input resource is not recycled here. It is handed to the returned resource.
        return LazyBitmapDrawableResource.obtain(resources, toTranscode);
    }
}
