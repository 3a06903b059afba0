// Stand-in for the PhotoView zoom library (not served by Maven Central): only the members the app calls.
package photoview;

/** Told the displayed rect after each change of the image matrix. */
public interface OnMatrixChangeListener {
    void onMatrixChanged(android.graphics.RectF rect);
}
