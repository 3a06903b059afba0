// Stand-in for the image-loading library (a Glide build under obfuscated names, not served by any registry):
// a small working loader that decodes with BitmapFactory from a resource, file, asset or http url. Called members only.
package f7;

import android.graphics.drawable.Drawable;
import android.view.View;

/** CustomViewTarget: l cleared, h started, m failed, f ready. */
public abstract class d_2<T extends View, Z> implements j_2<Z> {
    protected final T view;

    public d_2(T view) {
        this.view = view;
    }

    protected abstract void l(Drawable placeholder);

    public void h(Drawable placeholder) {
    }

    protected abstract void m(Drawable errorDrawable);

    public abstract void f(Z resource, g7.b_2<? super Z> transition);

    /** The view this target loads into (the key its running request is kept under). */
    public T viewOf() {
        return view;
    }

    /** Reports a failed load with the error drawable. */
    public void fail(Drawable errorDrawable) {
        m(errorDrawable);
    }
}
