// Stand-in for the PhotoView zoom library (not served by Maven Central): only the members the app calls.
package photoview;

/** Told of each pinch step, with its factor and focus. */
public interface OnScaleChangeListener {
    void onScaleChange(float scaleFactor, float focusX, float focusY);
}
