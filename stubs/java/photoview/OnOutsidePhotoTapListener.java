// Stand-in for the PhotoView zoom library (not served by Maven Central): only the members the app calls.
package photoview;

/** Told of a tap outside the displayed image. */
public interface OnOutsidePhotoTapListener {
    void onOutsidePhotoTap(android.widget.ImageView imageView);
}
