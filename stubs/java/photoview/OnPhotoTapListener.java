// Stand-in for the PhotoView zoom library (not served by Maven Central): only the members the app calls.
package photoview;

/** Told of a tap on the image, at x and y as fractions of its displayed width and height. */
public interface OnPhotoTapListener {
    void onPhotoTap(android.widget.ImageView view, float x, float y);
}
