/*
 * Provides one shared transformation that hands back the given resource untouched, ignores the
 * context and size, and writes nothing into the digest.
 */
package app.resource2;

import android.content.Context;

import com.velrodor.base.ui.glide.load.engine.Resource;

import java.security.MessageDigest;

/**
 * A transformation that returns the given resource unchanged.
 */
@SuppressWarnings("rawtypes")
public final class IdentityTransformation<T> implements p6.g_2<T> {
    /**
     * One instance serves every T because the class keeps no state that depends on the type.
     */
    private static final p6.g_2<?> INSTANCE = new IdentityTransformation<>();

    @SuppressWarnings("unchecked")
    public static <T> IdentityTransformation<T> getInstance() {
        return (IdentityTransformation<T>) INSTANCE;
    }

    private IdentityTransformation() {
    }

    @Override
    public Resource<T> a(Context context, Resource<T> resource,
                                               int outWidth, int outHeight) {
        return resource;
    }

    /**
     * Adds no bytes to the digest.
     */
    @Override
    public void b(MessageDigest messageDigest) {
        // Do nothing.
    }
}
