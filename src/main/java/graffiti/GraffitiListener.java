/*
 * Callback pair reporting a loaded bitmap and a cleared board.
 */
package graffiti;

import android.graphics.Bitmap;

public interface GraffitiListener {

    void onBitmapLoaded(Bitmap bitmap);

    void onCleared();
}
