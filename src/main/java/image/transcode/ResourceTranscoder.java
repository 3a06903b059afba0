package image.transcode;

import com.velrodor.base.ui.glide.load.engine.Resource;

import load.LoadOptions;

/**
 * Transforms a given resource into a new resource.
 *
 * @param <Z> The type of data contained in the incoming resource.
 * @param <R> The type of data contained in returned resource.
 */
public interface ResourceTranscoder<Z, R> {

    /**
     * Transforms the given resource into a new resource containing data of type {@code R} and
     * returns the new resource or returns the given resource unmodified. Returns {@code null} if
     * transcoding fails.
     *
     * @param toTranscode The resource to transform.
     * @param options     The set of options to apply to the current transformation.
     */
    Resource<R> transcode(Resource<Z> toTranscode,
                              LoadOptions options);
}
