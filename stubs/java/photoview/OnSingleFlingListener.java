// Stand-in for the PhotoView zoom library (not served by Maven Central): only the members the app calls.
package photoview;

/** Told of a fling; true consumes it. */
public interface OnSingleFlingListener {
    boolean onFling(android.view.MotionEvent e1, android.view.MotionEvent e2, float velocityX, float velocityY);
}
