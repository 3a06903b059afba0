/*
 * Loads the animated image named by the XML src attribute only while the view is attached and
 * shown. It clears the image once the view is hidden or detached. The loaded handle is kept so
 * that another start while loaded does nothing, and stopping releases it so the next visible
 * period loads again.
 */
package com.velrodor.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import app.imageload.ImageLoader2;
import app.ui3.AppStyleables;

public class UPGifImageView extends AppCompatImageView {
    private int gifResId;
    private ImageLoader2 gifDrawable;

    /**
     * Attaching alone does not start loading; loading waits for a visibility change that happens
     * while the view is attached.
     */
    private boolean attached = false;

    public UPGifImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UPGifImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.obtainStyledAttributes(attrs, AppStyleables.UPGifImageViewStyleable);
        // 0 means no resource was given, and in that case nothing is ever loaded.
        gifResId = ta.getResourceId(AppStyleables.UPGifImageViewSrc, 0);
        ta.recycle();
    }

    private void startGif() {
        if (attached && isShown()) {
            if (gifResId != 0 && gifDrawable == null) {
                gifDrawable = ImageLoader2.load(getContext(), gifResId, 0, this);
            }
        }
    }

    private void stopGif() {
        if (gifDrawable != null) {
            gifDrawable.clear();
            gifDrawable = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        stopGif();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        if (isShown()) {
            startGif();
        } else {
            stopGif();
        }
    }
}
