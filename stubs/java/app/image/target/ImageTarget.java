// Stand-in for the image-loading library's custom target (Glide's CustomTarget, here under the app.image
// names; the library is not served by any registry): the m6 loader's f7.c_2 under the names its callers use.
package app.image.target;

import android.graphics.drawable.Drawable;

import app.image.listener.ResourceListener;
import app.image.listener.b_2;

public abstract class ImageTarget<T> extends f7.c_2<T> {

    public abstract void onResourceReady(T resource, ResourceListener<? super T> listener);

    /** The view's resource is cleared; a target that holds no view has nothing to do. */
    public void onLoadCleared(Drawable placeholder) {
    }

    @Override
    public final void f(T resource, b_2<? super T> transition) {
        onResourceReady(resource, transition);
    }

    @Override
    public final void d(Drawable placeholder) {
        onLoadCleared(placeholder);
    }
}
