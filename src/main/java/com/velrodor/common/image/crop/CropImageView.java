/*
 * The loaded bitmap is the one piece of state that drawing and saving share. setImageUriAsync
 * replaces it on the main thread, onDraw reads it on each draw, and saveCroppedImageAsync takes it
 * at call time before its worker thread starts. Drawing and saving both go through rotated and
 * cropBox, so the box outlined on screen and the region saved come from the same arithmetic.
 * Rotation and aspect ratio can change at any time; they only invalidate, and take effect on the
 * next draw or save.
 */
package com.velrodor.common.image.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import java.io.OutputStream;

import bitmap.DatePatterns;

/**
 * Shows an image, turned by the rotation set, with the crop box over it: the largest box of the
 * aspect ratio set (or the whole image without one), centred. Saving writes that part of the image,
 * sized as asked, to the output uri and reports the result to the listener on the main thread.
 */
public class CropImageView extends View {

    /** How the requested output size is used: NONE resizes to it exactly, SAMPLING only limits it. */
    public enum RequestSizeOptions {
        /**
         * With NONE the output is exactly reqWidth by reqHeight even if that stretches the crop;
         * any other value, null included, only shrinks the crop to fit inside the request and
         * never enlarges it.
         */
        NONE, SAMPLING
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    /**
     * Only one of the two is set: uri holds the save target on success, error holds the exception
     * on failure.
     */
    public static class CropResult {
        private final Uri uri;
        private final Exception error;

        CropResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }

    /**
     * Passed to DatePatterns.decodeUri as both the width and the height argument.
     */
    private static final int MAX_DECODE_SIZE = 2048;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint dimPaint = new Paint();
    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Written only on the main thread by the load callback; it is null until a load finishes, and
     * onDraw draws nothing while it is null.
     */
    private Bitmap bitmap;
    private int rotatedDegrees;
    private int aspectRatioX;
    private int aspectRatioY;
    private OnCropImageCompleteListener listener;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dimPaint.setColor(0x99000000);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setColor(Color.WHITE);
        // Two density-independent pixels turned into screen pixels, so the outline keeps the same
        // apparent thickness across screen densities.
        boxPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /** This view shows no progress bar of its own. */
    public void setShowProgressBar(boolean show) {
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        this.listener = listener;
    }

    /**
     * A value of zero or below in either part drops the ratio, and cropBox then uses the whole
     * image.
     */
    public void setAspectRatio(int x, int y) {
        aspectRatioX = x;
        aspectRatioY = y;
        invalidate();
    }

    public int getRotatedDegrees() {
        return rotatedDegrees;
    }

    public void setRotatedDegrees(int degrees) {
        // Keeps the value in 0..359, also for negative input: -90 gives (-90 + 360) % 360 = 270,
        // and 450 gives 90.
        rotatedDegrees = ((degrees % 360) + 360) % 360;
        invalidate();
    }

    /** Decodes the image off the main thread and shows it. */
    public void setImageUriAsync(final Uri uri) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread; the result is handed to the main thread below rather
                // than assigned here, so bitmap is only written on the thread where onDraw reads
                // it.
                final Bitmap decoded = DatePatterns.decodeUri(getContext(), uri, MAX_DECODE_SIZE, MAX_DECODE_SIZE);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        bitmap = decoded;
                        invalidate();
                    }
                });
            }
        }, "image-crop-load").start();
    }

    public void saveCroppedImageAsync(final Uri saveUri, final Bitmap.CompressFormat format, final int quality,
                                      final int reqWidth, final int reqHeight, final RequestSizeOptions options) {
        // Taken at call time, so a later setImageUriAsync does not change which image this save
        // crops.
        final Bitmap source = bitmap;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Uri uri = null;
                Exception error = null;
                try {
                    // A missing image reaches the listener like any other failure instead of being
                    // thrown to the caller.
                    if (source == null) {
                        throw new IllegalStateException("no image");
                    }
                    Bitmap cropped = crop(source, reqWidth, reqHeight, options);
                    // try-with-resources closes the stream even if compress throws; that exception
                    // then ends up in error.
                    try (OutputStream out = getContext().getContentResolver().openOutputStream(saveUri)) {
                        cropped.compress(format, quality, out);
                    }
                    uri = saveUri;
                } catch (Exception e) {
                    error = e;
                }
                final CropResult result = new CropResult(uri, error);
                // The listener is read when this runs on the main thread, so whichever one is set
                // at that moment gets the result; with none set the result is dropped.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onCropImageComplete(CropImageView.this, result);
                        }
                    }
                });
            }
        }, "image-crop-save").start();
    }

    private Bitmap rotated(Bitmap source) {
        // An unrotated image is returned as it is; any other angle makes a new bitmap on each
        // call, with width and height swapped at 90 and 270.
        if (rotatedDegrees == 0) {
            return source;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotatedDegrees);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /** The crop box of an image of this size: the largest centred box of the aspect ratio. */
    private Rect cropBox(int width, int height) {
        if (aspectRatioX <= 0 || aspectRatioY <= 0) {
            return new Rect(0, 0, width, height);
        }
        int boxWidth = width;
        // Integer arithmetic, widest box first: a 1000x800 image at 16:9 gives height 1000*9/16 =
        // 562, which fits, so the box is 1000x562 at top (800-562)/2 = 119. At 1:1 the height 1000
        // exceeds 800, so the box becomes 800x800 at left 100.
        int boxHeight = width * aspectRatioY / aspectRatioX;
        if (boxHeight > height) {
            boxHeight = height;
            boxWidth = height * aspectRatioX / aspectRatioY;
        }
        int left = (width - boxWidth) / 2;
        int top = (height - boxHeight) / 2;
        return new Rect(left, top, left + boxWidth, top + boxHeight);
    }

    Bitmap crop(Bitmap source, int reqWidth, int reqHeight, RequestSizeOptions options) {
        Bitmap image = rotated(source);
        Rect box = cropBox(image.getWidth(), image.getHeight());
        // The box comes from the rotated image's own size, so it lies inside that image.
        Bitmap cropped = Bitmap.createBitmap(image, box.left, box.top, box.width(), box.height());
        // A zero or negative requested width or height skips resizing and returns the crop at its
        // own size.
        if (reqWidth > 0 && reqHeight > 0) {
            if (options == RequestSizeOptions.NONE) {
                return Bitmap.createScaledBitmap(cropped, reqWidth, reqHeight, true);
            }
            // Fit inside the request, capped at 1: an 800x800 crop asked for 400x300 gives
            // min(0.5, 0.375) = 0.375 and a 300x300 result; asked for 2000x2000 it gives 1 and the
            // crop is returned as is.
            float scale = Math.min(1f, Math.min((float) reqWidth / cropped.getWidth(), (float) reqHeight / cropped.getHeight()));
            if (scale < 1f) {
                // Math.max keeps each side at least one pixel, since a scaled side of a very thin
                // crop can round down to zero.
                return Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(cropped.getWidth() * scale)),
                        Math.max(1, Math.round(cropped.getHeight() * scale)), true);
            }
        }
        return cropped;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before an image has loaded or the view has been given a size.
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        Bitmap image = rotated(bitmap);
        // Fit-centre scale: a 1000x800 image in a 1080x1920 view gives min(1.08, 2.4) = 1.08, so
        // it is drawn 1080x864 with top (1920 - 864) / 2 = 528.
        float scale = Math.min((float) getWidth() / image.getWidth(), (float) getHeight() / image.getHeight());
        float left = (getWidth() - image.getWidth() * scale) / 2f;
        float top = (getHeight() - image.getHeight() * scale) / 2f;
        RectF shown = new RectF(left, top, left + image.getWidth() * scale, top + image.getHeight() * scale);
        canvas.drawBitmap(image, null, shown, null);
        Rect box = cropBox(image.getWidth(), image.getHeight());
        // The box is computed in image pixels, then mapped to the screen with the same scale and
        // offset as the image.
        RectF boxOnScreen = new RectF(left + box.left * scale, top + box.top * scale,
                left + box.right * scale, top + box.bottom * scale);
        // Four strips dim the image around the box: the ones above and below span the full shown
        // width, the left and right ones only the box's height, so no area is dimmed twice.
        canvas.drawRect(shown.left, shown.top, shown.right, boxOnScreen.top, dimPaint);
        canvas.drawRect(shown.left, boxOnScreen.bottom, shown.right, shown.bottom, dimPaint);
        canvas.drawRect(shown.left, boxOnScreen.top, boxOnScreen.left, boxOnScreen.bottom, dimPaint);
        canvas.drawRect(boxOnScreen.right, boxOnScreen.top, shown.right, boxOnScreen.bottom, dimPaint);
        // The outline is drawn last so it sits on top of the dimmed strips.
        canvas.drawRect(boxOnScreen, boxPaint);
    }
}
