// Stand-in for the image-loading library (a Glide build under obfuscated names, not served by any registry):
// a small working loader that decodes with BitmapFactory from a resource, file, asset or http url. Called members only.
package f7;

import android.graphics.drawable.Drawable;

/** CustomTarget: f ready, d cleared, e failed (nothing by default). */
public abstract class c_2<T> implements j_2<T> {

    public abstract void f(T resource, app.image.listener.b_2<? super T> transition);

    public abstract void d(Drawable placeholder);

    public void e(Drawable errorDrawable) {
    }
}
