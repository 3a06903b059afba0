/*
 * Two-thumb range slider over whole-number values from min to max. The track is a LayerDrawable:
 * its background layer spans the track, and its progress layer spans the distance between the two
 * thumbs. The thumbs are two Thumb objects, and the second uses a copy of the first's drawable. A
 * size change sets the pixel ends of the track, and then layoutThumbs places the thumbs and layers
 * through valueToPixel. Touch drags turn finger movement into whole value steps. Each accepted
 * value change re-lays out the view and sends the listener the two values sorted, so the thumbs
 * may cross freely.
 */
package com.velrodor.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.compat.ResourceUtils;
import app.ui3.AppStyleables;
import app.ui3.DrawableRes;

public class UPRegionSeekView extends View {
    /**
     * Lower bound on the measured height when the height spec is not EXACTLY.
     */
    private int minHeight;
    /**
     * min and max are inclusive bounds, 0 and 100 by default; they must differ, since getUnitWidth
     * divides by max minus min.
     */
    private int min;
    private int max;

    /**
     * Pixel x positions of min and max. They stay 0 until the first size change, and layout and
     * drawing are skipped while either is 0 or below.
     */
    private int trackLeft;
    private int trackRight;
    private LayerDrawable track;
    private Thumb startThumb;
    private Thumb endThumb;
    private SeekChangeListener seekChangeListener;

    public UPRegionSeekView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UPRegionSeekView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppStyleables.UPRegionSeekView, defStyleAttr, 0);
        min = typedArray.getInt(AppStyleables.UPRegionSeekView_ui3_min, 0);
        max = typedArray.getInt(AppStyleables.UPRegionSeekView_ui3_max, 100);
        Drawable thumb = typedArray.getDrawable(AppStyleables.UPRegionSeekView_ui3_thumbDrawable);
        if (thumb == null) {
            thumb = ResourceUtils.getDrawable(context, DrawableRes.region_seek_thumb);
        }
        // setThumb creates both Thumb objects, which onMeasure, layoutTrack and onTouchEvent read.
        setThumb(thumb);
        Drawable trackDrawable = typedArray.getDrawable(AppStyleables.UPRegionSeekView_ui3_trackDrawable);
        if (trackDrawable == null) {
            trackDrawable = ResourceUtils.getDrawable(context, DrawableRes.region_seek_track);
        }
        setTrack(trackDrawable);
        minHeight = typedArray.getInt(AppStyleables.UPRegionSeekView_ui3_minHeight, 0);
        typedArray.recycle();
    }

    /**
     * Example: trackLeft 30, trackRight 270, min 0 and max 100 give 2.4 pixels per step, so value
     * 50 maps to 30 + 120 = 150; the result is truncated to an int.
     */
    private int valueToPixel(int value) {
        return (int) (trackLeft + getUnitWidth() * (value - min));
    }

    private void layoutThumbs() {
        // Until onSizeChanged has run, there are no track ends to place anything against.
        if (trackLeft <= 0 || trackRight <= 0) {
            return;
        }

        final int w = getWidth();
        final int h = getHeight();
        startThumb.layoutThumb(w, h);
        endThumb.layoutThumb(w, h);

        // The background layer is centred vertically and spans the whole track, so it doesn't
        // depend on the thumb values.
        Drawable background = track.findDrawableByLayerId(android.R.id.background);
        if (background != null) {
            int top = (h - background.getIntrinsicHeight()) / 2;
            background.setBounds(trackLeft, top, trackRight, top + background.getIntrinsicHeight());
        }
        Drawable progress = track.findDrawableByLayerId(android.R.id.progress);
        if (progress != null) {
            int top = (h - progress.getIntrinsicHeight()) / 2;
            // The progress layer runs from the lower value to the higher one, whichever thumb
            // holds it, so it stays correct after the thumbs cross.
            int startV = startThumb.getValue();
            int endV = endThumb.getValue();
            progress.setBounds(valueToPixel(Math.min(startV, endV)), top, valueToPixel(Math.max(startV, endV)), top + progress.getIntrinsicHeight());
        }
        invalidate();
    }

    private float getUnitWidth() {
        // Pixels per value step, worked out in float so small ranges on wide tracks aren't rounded
        // to zero.
        return 1.0f * (trackRight - trackLeft) / (max - min);
    }

    /**
     * Layout happens before the listener is called, so the view already matches the values being
     * reported.
     */
    private void notifySeekChanged() {
        layoutThumbs();
        if (seekChangeListener != null) {
            int startV = startThumb.getValue();
            int endV = endThumb.getValue();
            seekChangeListener.onSeekChanged(this, Math.min(startV, endV), Math.max(startV, endV));
        }
    }

    private void onThumbPressed() {
    }

    private void onThumbReleased() {
    }

    private void layoutTrack(int w, int h) {
        if (startThumb != null) {
            // The end thumb is made from the start thumb's constant state, so the start thumb's
            // width stands for both. The track is inset by half a thumb so a thumb centred at
            // either end stays inside the padding. Example: width 300, padding 10 on each side,
            // thumb 40 give trackLeft 30 and trackRight 270.
            trackLeft = getPaddingLeft() + startThumb.getThumbWidth() / 2;
            trackRight = w - getPaddingRight() - startThumb.getThumbWidth() / 2;
        } else {
            trackLeft = getPaddingLeft();
            trackRight = w - getPaddingRight();
        }
        layoutThumbs();
    }

    /**
     * Each thumb ignores a value outside min..max or equal to its current one. Each accepted value
     * triggers its own notification, so the listener can be called twice.
     */
    public void setValues(int startV, int endV) {
        startThumb.setValue(startV);
        endThumb.setValue(endV);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (trackLeft <= 0 || trackRight <= 0) {
            return;
        }
        if (track != null) {
            track.draw(canvas);
        }
        // The end thumb is drawn first so the start thumb sits on top when they overlap, which
        // matches the start thumb winning the hit test in onTouchEvent.
        if (endThumb != null) {
            endThumb.draw(canvas);
        }
        if (startThumb != null) {
            startThumb.draw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The width is taken as given. When the height isn't exact, it is the taller of the track
        // and thumb plus vertical padding, and at least minHeight. Example: track 8, thumb 40,
        // padding 5 and 5 give 50; with minHeight 60 the result is 60.
        if (heightMode != MeasureSpec.EXACTLY) {
            int maxHeight = track == null ? 0 : track.getIntrinsicHeight();
            maxHeight = Math.max(maxHeight, startThumb == null ? 0 : startThumb.getThumbHeight()) + getPaddingTop() + getPaddingBottom();
            height = Math.max(maxHeight, minHeight);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero-sized view has no track to lay out, so the track ends stay as they were.
        if (w <= 0 || h <= 0) {
            return;
        }
        layoutTrack(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                float x = event.getX();
                float y = event.getY();
                // The start thumb is tested first, so when the two overlap a press always grabs
                // the start thumb.
                if (startThumb.containsPoint(x, y)) {
                    startThumb.onPress(event);
                    onThumbPressed();
                } else if (endThumb.containsPoint(x, y)) {
                    endThumb.onPress(event);
                    onThumbPressed();
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // A down event presses at most one thumb, so only one thumb is ever dragged within
                // a gesture.
                if (startThumb.isPressed()) {
                    startThumb.onDrag(event);
                } else if (endThumb.isPressed()) {
                    endThumb.onDrag(event);
                }
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (startThumb.isPressed()) {
                    startThumb.onRelease();
                    onThumbReleased();
                }
                if (endThumb.isPressed()) {
                    endThumb.onRelease();
                    onThumbReleased();
                }
            }
        }
        // Returning true while a thumb is held keeps the move and up events coming. A down event
        // that misses both thumbs returns false, and the rest of that gesture does not come to
        // this view.
        return startThumb.isPressed() || endThumb.isPressed();
    }

    /**
     * Thumb values are not clamped to the new range and the listener isn't called; only positions
     * are recomputed, and only after the first size change.
     */
    public void setMax(int max) {
        this.max = max;
        layoutThumbs();
    }

    public void setMin(int min) {
        this.min = min;
        layoutThumbs();
    }

    public void setSeekChangeListener(SeekChangeListener listener) {
        this.seekChangeListener = listener;
    }

    /**
     * Track layers must carry the ids android.R.id.background and android.R.id.progress; a layer
     * without these ids is never positioned. The callback lets the drawable's own invalidations
     * redraw this view.
     */
    public void setTrack(Drawable track) {
        if (track == null) {
            throw new IllegalStateException("The track is null");
        }
        if (!(track instanceof LayerDrawable)) {
            throw new IllegalStateException("The track must be instance of LayerDrawable");
        }
        track.setCallback(this);
        this.track = (LayerDrawable) track;
    }

    /**
     * A constant state is needed so the end thumb gets its own drawable with its own bounds. Both
     * new thumbs start at value 0 and have no bounds until the next layoutThumbs.
     */
    public void setThumb(Drawable thumb) {
        if (thumb == null) {
            throw new IllegalStateException("The thumb is null");
        }
        thumb.setCallback(this);
        startThumb = new Thumb(thumb);
        Drawable.ConstantState state = thumb.getConstantState();
        if (state == null) {
            throw new IllegalStateException("The constant state of the thumb is null");
        }
        thumb = state.newDrawable();
        thumb.setCallback(this);
        endThumb = new Thumb(thumb);
    }

    public interface SeekChangeListener {
        void onSeekChanged(UPRegionSeekView seekView, int minValue, int maxValue);
    }

    private class Thumb {
        private Drawable drawable;
        /**
         * Starts at 0 even when min is above 0, and only setValue changes it afterwards.
         */
        private int value;
        private boolean pressed = false;
        /**
         * Horizontal movement in pixels not yet turned into whole steps, kept across move events
         * so slow drags still move the thumb.
         */
        private float dragOffset;
        private float lastX;

        Thumb(Drawable drawable) {
            this.drawable = drawable;
        }

        boolean containsPoint(float x, float y) {
            return drawable.getBounds().contains((int) x, (int) y);
        }

        void draw(Canvas canvas) {
            drawable.draw(canvas);
        }

        int getThumbHeight() {
            return drawable.getIntrinsicHeight();
        }

        int getValue() {
            return value;
        }

        int getThumbWidth() {
            return drawable.getIntrinsicWidth();
        }

        boolean isPressed() {
            return pressed;
        }

        void onDrag(MotionEvent e) {
            float unit = getUnitWidth();
            float x = e.getX();
            dragOffset += x - lastX;
            // The cast rounds toward zero. Example: unit 2.0 and an offset of 5.0 give 2 steps
            // with 1.0 left over; an offset of -3.0 gives -1 step with -1.0 left over.
            int uc = (int) (dragOffset / unit);
            if (uc != 0) {
                dragOffset -= uc * unit;
                // If value + uc falls outside the range, setValue rejects it, but the offset has
                // already been reduced, so movement past an end is dropped.
                setValue(value + uc);
            }
            lastX = x;
        }

        void setValue(int value) {
            if (value < min || value > max || this.value == value) {
                return;
            }
            this.value = value;
            notifySeekChanged();
        }

        void onPress(MotionEvent e) {
            pressed = true;
            lastX = e.getX();
            dragOffset = 0;
        }

        void onRelease() {
            pressed = false;
            dragOffset = 0;
        }

        void layoutThumb(int w, int h) {
            // The drawable is centred on the value's pixel and centred vertically in the view's
            // height.
            int left = valueToPixel(value) - getThumbWidth() / 2;
            int top = (h - getThumbHeight()) / 2;
            drawable.setBounds(left, top, left + getThumbWidth(), top + getThumbHeight());
        }
    }
}
