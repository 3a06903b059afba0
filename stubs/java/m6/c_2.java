// Stand-in for the image-loading library (a Glide build under obfuscated names, not served by any registry):
// a small working loader that decodes with BitmapFactory from a resource, file, asset or http url. Called members only.
package m6;

import android.content.Context;

/** Entry point: t(context) gives the request manager. */
public class c_2 {
    /** The request manager of an activity (this loader keeps no lifecycle: as t). */
    public static g_2 v(android.app.Activity activity) {
        return t(activity);
    }

    public static g_2 t(Context context) {
        return new g_2(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }
}
