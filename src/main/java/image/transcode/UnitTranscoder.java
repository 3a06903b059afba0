package image.transcode;

import com.velrodor.base.ui.glide.load.engine.Resource;

import load.LoadOptions;

/**
 * Returns the data without transformation.
 *
 * @param <Z> The type of data to be returned.
 */
public class UnitTranscoder<Z> implements ResourceTranscoder<Z, Z> {

    /**
     * One shared instance serves every type, because transcode never touches the data.
     */
    private static final UnitTranscoder<?> IDENTITY = new UnitTranscoder<>();

    @SuppressWarnings("unchecked")
    public static <Z> ResourceTranscoder<Z, Z> get() {
        return (ResourceTranscoder<Z, Z>) IDENTITY;
    }

    @Override
    public Resource<Z> transcode(Resource<Z> toTranscode,
                                      LoadOptions options) {
        // Returns the same object it was given, so caller and result share one resource and it
        // must be recycled only once.
        return toTranscode;
    }
}
