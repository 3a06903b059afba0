// Stand-in for the PhotoView zoom library (not served by Maven Central): only the members the app calls.
// The image is fitted to the view by its scale type (base matrix); pinch, double tap, drag and the
// setters zoom, pan and rotate it on top (supp matrix), within the minimum and maximum scale.
package photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * Wires pinch, drag and tap gestures on an ImageView into the base and supp matrices. Unlike the
 * PhotoView library, each change is applied at once, with no animation and no bounds check. The
 * image can therefore be dragged past the view's edges, and a pinch can leave it outside the
 * minimum and maximum scale.
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {
    private final ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF displayRect = new RectF();
    private final float[] values = new float[9];
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    private float minScale = 1f;
    private float midScale = 1.75f;
    private float maxScale = 3f;
    private boolean zoomEnabled = true;
    private boolean allowParentInterceptOnEdge = true;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
    private float baseRotation;

    private View.OnClickListener onClickListener;
    private View.OnLongClickListener onLongClickListener;
    private OnMatrixChangeListener matrixChangeListener;
    private OnOutsidePhotoTapListener outsidePhotoTapListener;
    private OnPhotoTapListener photoTapListener;
    private OnScaleChangeListener scaleChangeListener;
    private OnSingleFlingListener singleFlingListener;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float scale = getScale();
                if ((scale < maxScale || factor < 1f) && (scale > minScale || factor > 1f)) {
                    if (scaleChangeListener != null) {
                        scaleChangeListener.onScaleChange(factor, detector.getFocusX(), detector.getFocusY());
                    }
                    suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                    checkAndApply();
                }
                return true;
            }
        });
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (scaleDetector.isInProgress()) {
                    return false;
                }
                suppMatrix.postTranslate(-dx, -dy);
                checkAndApply();
                ViewParent parent = imageView.getParent();
                if (parent != null) {
                    RectF rect = getDisplayRect();
                    boolean atEdge = rect == null || rect.left >= 0 || rect.right <= imageView.getWidth();
                    parent.requestDisallowInterceptTouchEvent(!(allowParentInterceptOnEdge && atEdge));
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                // The library also starts a fling scroll of the image after asking this listener;
                // here a fling moves nothing unless the listener does it.
                return singleFlingListener != null && singleFlingListener.onFling(e1, e2, vx, vy);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (onLongClickListener != null) {
                    onLongClickListener.onLongClick(imageView);
                }
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onClickListener != null) {
                    onClickListener.onClick(imageView);
                }
                RectF rect = getDisplayRect();
                if (rect != null && rect.contains(e.getX(), e.getY())) {
                    if (photoTapListener != null) {
                        photoTapListener.onPhotoTap(imageView, (e.getX() - rect.left) / rect.width(),
                                (e.getY() - rect.top) / rect.height());
                    }
                } else if (outsidePhotoTapListener != null) {
                    outsidePhotoTapListener.onOutsidePhotoTap(imageView);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                float next = scale < midScale ? midScale : (scale < maxScale ? maxScale : minScale);
                setScale(next, e.getX(), e.getY());
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!zoomEnabled || imageView.getDrawable() == null) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // When the finger lifts, the library animates the image back within the minimum and
        // maximum scale; this stub does not, so a pinch step that crossed a limit stays as it is.
        return true;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
            update();
        }
    }

    /** Refits the image to the view and resets the zoom. */
    public void update() {
        if (zoomEnabled) {
            updateBaseMatrix();
        } else {
            imageView.setImageMatrix(null);
        }
    }

    private void updateBaseMatrix() {
        Drawable d = imageView.getDrawable();
        float viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        float viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        baseMatrix.reset();
        if (d != null && viewWidth > 0 && viewHeight > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            switch (scaleType) {
                case CENTER:
                    baseMatrix.postTranslate((viewWidth - src.width()) / 2f, (viewHeight - src.height()) / 2f);
                    break;
                case CENTER_CROP: {
                    float s = Math.max(viewWidth / src.width(), viewHeight / src.height());
                    baseMatrix.postScale(s, s);
                    baseMatrix.postTranslate((viewWidth - src.width() * s) / 2f, (viewHeight - src.height() * s) / 2f);
                    break;
                }
                case FIT_START:
                    baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.START);
                    break;
                case FIT_END:
                    baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.END);
                    break;
                case FIT_XY:
                    baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.FILL);
                    break;
                // CENTER_INSIDE also lands here and is fitted like FIT_CENTER, so a small image is
                // scaled up, whereas the library keeps it at its own size.
                default:
                    baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
                    break;
            }
        }
        suppMatrix.reset();
        suppMatrix.postRotate(baseRotation);
        checkAndApply();
    }

    private void checkAndApply() {
        imageView.setImageMatrix(getImageMatrix());
        if (matrixChangeListener != null) {
            RectF rect = getDisplayRect();
            if (rect != null) {
                matrixChangeListener.onMatrixChanged(rect);
            }
        }
    }

    public Matrix getImageMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    /** The image's bounds on screen, or null without an image. */
    public RectF getDisplayRect() {
        Drawable d = imageView.getDrawable();
        if (d == null) {
            return null;
        }
        displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getImageMatrix().mapRect(displayRect);
        return displayRect;
    }

    public float getScale() {
        suppMatrix.getValues(values);
        return (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X] + values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
    }

    public void setScale(float scale) {
        setScale(scale, imageView.getRight() / 2f, imageView.getBottom() / 2f);
    }

    private void setScale(float scale, float focusX, float focusY) {
        if (scale < minScale || scale > maxScale) {
            throw new IllegalArgumentException("Scale must be within the range of minScale and maxScale");
        }
        float factor = scale / getScale();
        suppMatrix.postScale(factor, factor, focusX, focusY);
        checkAndApply();
    }

    public float getMinimumScale() {
        return minScale;
    }

    public float getMediumScale() {
        return midScale;
    }

    public float getMaximumScale() {
        return maxScale;
    }

    /**
     * The library checks that minimum, medium and maximum scale stay in ascending order and throws
     * IllegalArgumentException otherwise; these setters accept any value.
     */
    public void setMinimumScale(float minimumScale) {
        minScale = minimumScale;
    }

    public void setMediumScale(float mediumScale) {
        midScale = mediumScale;
    }

    public void setMaximumScale(float maximumScale) {
        maxScale = maximumScale;
    }

    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    /**
     * The library throws IllegalStateException for MATRIX, while this stub ignores it as it
     * ignores null.
     */
    public void setScaleType(ImageView.ScaleType scaleType) {
        if (scaleType != null && scaleType != ImageView.ScaleType.MATRIX && scaleType != this.scaleType) {
            this.scaleType = scaleType;
            update();
        }
    }

    public void setRotationTo(float degrees) {
        suppMatrix.setRotate(degrees % 360);
        checkAndApply();
    }

    public void setRotationBy(float degrees) {
        suppMatrix.postRotate(degrees % 360);
        checkAndApply();
    }

    public void setZoomable(boolean zoomable) {
        zoomEnabled = zoomable;
        update();
    }

    /** This stand-in applies zoom steps at once, so the duration is not used. */
    public void setZoomTransitionDuration(int milliseconds) {
    }

    public void setAllowParentInterceptOnEdge(boolean allow) {
        allowParentInterceptOnEdge = allow;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        onClickListener = listener;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        onLongClickListener = listener;
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        gestureDetector.setOnDoubleTapListener(listener);
    }

    public void setOnMatrixChangeListener(OnMatrixChangeListener listener) {
        matrixChangeListener = listener;
    }

    public void setOnOutsidePhotoTapListener(OnOutsidePhotoTapListener listener) {
        outsidePhotoTapListener = listener;
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    public void setOnScaleChangeListener(OnScaleChangeListener listener) {
        scaleChangeListener = listener;
    }

    public void setOnSingleFlingListener(OnSingleFlingListener listener) {
        singleFlingListener = listener;
    }
}
