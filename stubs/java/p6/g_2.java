// Stand-in for the image-loading library (a Glide build under obfuscated names, not served by any registry):
// a transformation of a loaded resource, keyed like a cache key. Called members only.
package p6;

import android.content.Context;

import com.velrodor.base.ui.glide.load.engine.Resource;

public interface g_2<T> extends b_2 {
    Resource<T> a(Context context, Resource<T> resource, int outWidth, int outHeight);
}
