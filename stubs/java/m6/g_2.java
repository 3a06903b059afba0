// Stand-in for the image-loading library (a Glide build under obfuscated names, not served by any registry):
// a small working loader that decodes with BitmapFactory from a resource, file, asset or http url. Called members only.
package m6;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;

/** Request manager: starts requests for a resource (s), file (r) or url (t) and clears a view's request (m). */
public class g_2 {
    static final Map<Object, f_2<?>> RUNNING = new WeakHashMap<>();

    final Context context;

    g_2(Context context) {
        this.context = context;
    }

    /** A request whose result is the decoded Bitmap; the model is given with y0. */
    public f_2<android.graphics.Bitmap> j() {
        f_2<android.graphics.Bitmap> request = new f_2<>(context, null);
        request.bitmap = true;
        return request;
    }

    public f_2<Drawable> s(int resId) {
        return new f_2<>(context, resId);
    }

    public f_2<Drawable> r(File file) {
        return new f_2<>(context, file);
    }

    public f_2<Drawable> t(String url) {
        return new f_2<>(context, url);
    }

    /** A request that decodes its resource as a GIF; the resource is given with w0. */
    public f_2<a7.c_2> l() {
        f_2<a7.c_2> request = new f_2<>(context, null);
        request.gif = true;
        return request;
    }

    public void m(View view) {
        synchronized (RUNNING) {
            f_2<?> request = RUNNING.remove(view);
            if (request != null) {
                request.cancelled = true;
            }
        }
    }
}
