// Stand-in for AndroidX VectorDrawable's animation callback as the image-loading library names it
// (androidx.vectordrawable is not among this build's AndroidX 1.0 libraries). Called members only.
package androidx.vectordrawable.graphics.drawable;

import android.graphics.drawable.Drawable;

public abstract class b_2 {
    /** The animation of the drawable has ended. */
    public void a(Drawable drawable) {
    }
}
