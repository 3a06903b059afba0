/*
 * Draws a resource bitmap scaled to the view's full width and repeated downward until it fills the
 * view's height; the view's own measured size never depends on the image. The original bitmap is
 * decoded when the view is attached or when setImageResource is called, and it is recycled on
 * detach. A scaled copy is built lazily in onDraw and cached. The cache is cleared when the width
 * changes or a new image is set, so the next draw rebuilds it.
 */
package com.velrodor.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

import app.ui3.AppStyleables;

public class UPNoCalcHeightImageView extends View {
    /**
     * Resource id read from the ui3_image_res attribute or passed to setImageResource; 0 means no
     * image, and then nothing is decoded on attach.
     */
    private int mImageResId;
    /**
     * Unscaled decoded image owned by this view; null before attach and after detach, and onDraw
     * draws nothing while it is null or recycled.
     */
    private Bitmap mBitmap;
    /**
     * mBitmap scaled to the current view width; null marks the cache stale so the next onDraw
     * rebuilds it.
     */
    private Bitmap mScaledBitmap;

    public UPNoCalcHeightImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UPNoCalcHeightImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, AppStyleables.UPNoCalcHeightImageView);
            mImageResId = typedArray.getResourceId(AppStyleables.UPNoCalcHeightImageView_ui3_image_res, 0);
            typedArray.recycle();
        }

        setWillNotDraw(false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Decoding again on every attach is needed because onDetachedFromWindow recycles and drops
        // the bitmap, so a re-attached view would otherwise stay blank.
        if (mImageResId != 0) {
            mBitmap = BitmapFactory.decodeResource(getResources(), mImageResId);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Both bitmaps are recycled to release their pixel memory, and the fields are nulled so
        // onDraw and the next attach see them as absent.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
        if (mScaledBitmap != null && !mScaledBitmap.isRecycled()) {
            mScaledBitmap.recycle();
            mScaledBitmap = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mBitmap == null || mBitmap.isRecycled()) {
            return;
        }
        final int width = getWidth();
        final int height = getHeight();
        // Before the first layout the size is zero and there is nothing to scale to.
        if (width <= 0 || height <= 0) {
            return;
        }

        if (mScaledBitmap == null) {
            // Example: view 1080x1000 and bitmap 540x200 give ratio 2.0 and a scaled height of
            // 400, so tiles are drawn at y 0, 400 and 800, and the last one is clipped by the
            // view.
            float ratio = width * 1.0f / mBitmap.getWidth();
            int scaledHeight = (int) (mBitmap.getHeight() * ratio);
            // A very wide, short image can scale to a height below one pixel; the tiling loop
            // steps by that height, so a zero step would never advance.
            if (scaledHeight <= 0) {
                return;
            }
            Matrix matrix = new Matrix();
            matrix.postScale(ratio, ratio);
            // Passing true turns on bitmap filtering, which smooths the scaled pixels.
            mScaledBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
        }

        // Tile the width-scaled bitmap vertically over the whole view height.
        for (int y = 0; y < height; y += mScaledBitmap.getHeight()) {
            canvas.drawBitmap(mScaledBitmap, 0, y, null);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the width feeds the scale ratio, so height changes keep the cache; the tiling loop
        // reads the height on every draw.
        if (w > 0 && w != oldw) {
            mScaledBitmap = null;
        }
    }

    public void setImageResource(int resId) {
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
        mImageResId = resId;
        mBitmap = BitmapFactory.decodeResource(getResources(), resId);
        // Clearing the cache makes the next draw rescale the newly decoded image instead of
        // reusing the old one.
        mScaledBitmap = null;
        invalidate();
    }
}
