/*
 * Plays an animated GIF from a raw resource with android.graphics.Movie, and uses ordinary
 * ImageView drawing when no movie is loaded. setGifResource decodes the movie, leaves it paused
 * and requests layout. onMeasure shrinks the movie to fit, onLayout centers it, and onDraw draws
 * the frame for the elapsed time. While the view is resumed and visible, each draw schedules the
 * next one, so the animation runs until pause or hiding breaks the loop.
 */
package com.velrodor.base.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Gif ImageView
 */
public class UPGifImageView extends AppCompatImageView {
    private Movie movie;
    /**
     * Uptime at which loop time 0 falls; 0 means not started yet, and updateTime then starts the
     * loop at the first drawn frame.
     */
    private long startTime;
    private float scale;
    private float offsetX;
    private float offsetY;
    /**
     * Position in milliseconds within the movie's loop; pause resets it to 0.
     */
    private int currentTime;
    private int gifResource;
    private volatile boolean paused;

    private int scaledWidth;
    private int scaledHeight;
    /**
     * Written by the window-visibility, view-visibility and layout callbacks; the most recent one
     * decides whether drawing keeps scheduling frames.
     */
    private boolean visible = true;

    public UPGifImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UPGifImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Movie frames are drawn onto this view's canvas, which is kept on a software layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Becoming visible again restarts the frame loop that stopped while the view was hidden.
        visible = visibility == View.VISIBLE;
        invalidateIfVisible();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        visible = visibility == View.VISIBLE;
        invalidateIfVisible();
    }

    public int getGifResource() {
        return gifResource;
    }

    @Override
    public void setImageResource(int resId) {
        // Dropping the movie makes onDraw and onMeasure use the ImageView path for the plain
        // image.
        gifResource = 0;
        movie = null;
        paused = true;
        super.setImageResource(resId);
    }

    /**
     * 设置GIF图片资源
     *
     * @param resId 图片资源ID
     */
    public void setGifResource(int resId) {
        gifResource = resId;
        try (InputStream stream = getResources().openRawResource(gifResource)) {
            // A null movie here leaves onDraw and onMeasure on the ImageView path.
            movie = Movie.decodeStream(stream);
        } catch (IOException e) {
            // Closing the stream failed; the decoded movie, if any, is kept.
        }
        paused = true;
        // The measured size depends on the movie's dimensions, so a new layout is needed.
        requestLayout();
    }

    public void resume() {
        if (paused) {
            paused = false;
            // Backdating startTime by currentTime continues from the stored position. After
            // pause() that value is 0, so playback restarts from the first frame; after
            // setGifResource the previous position is kept.
            startTime = SystemClock.uptimeMillis() - currentTime;
            invalidate();
        }
    }

    public void pause() {
        if (!paused) {
            paused = true;
            currentTime = 0;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie != null) {
            if (!paused) {
                updateTime();
                drawFrame(canvas);
                // Scheduling the next frame from inside onDraw forms the animation loop.
                invalidateIfVisible();
            } else {
                // While paused, the frame at currentTime is still shown.
                drawFrame(canvas);
            }
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Centers the scaled movie: a 300 px wide view holding a 200 px wide movie gets offsetX
        // 50.
        offsetX = (getWidth() - scaledWidth) / 2.0f;
        offsetY = (getHeight() - scaledHeight) / 2.0f;
        visible = getVisibility() == View.VISIBLE;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie != null) {
            int movieWidth = movie.width();
            int movieHeight = movie.height();

            float scaleW = 1.0f;
            float scaleH = 1.0f;

            if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                int maximumWidth = View.MeasureSpec.getSize(widthMeasureSpec);
                if (movieWidth > maximumWidth) {
                    scaleW = (float) movieWidth / (float) maximumWidth;
                }
            }

            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                int maximumHeight = View.MeasureSpec.getSize(heightMeasureSpec);
                if (movieHeight > maximumHeight) {
                    scaleH = (float) movieHeight / (float) maximumHeight;
                }
            }

            // Scaling only shrinks, and the larger overflow ratio wins. A 400 × 200 movie in a 200
            // × 200 bound gives ratios 2 and 1, scale 0.5 and a size of 200 × 100. A bound of 0
            // makes the ratio infinite and the scale 0.
            scale = 1.0f / Math.max(scaleW, scaleH);

            scaledWidth = (int) (movieWidth * scale);
            scaledHeight = (int) (movieHeight * scale);

            // The measured size is the scaled movie size, even under an EXACTLY spec.
            setMeasuredDimension(scaledWidth, (int) (movieHeight * scale));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private void drawFrame(Canvas canvas) {
        movie.setTime(currentTime);
        canvas.save();
        canvas.scale(scale, scale);
        // The canvas is scaled, so the offsets are divided by the scale to land on the same view
        // pixels: offsetX 50 at scale 0.5 becomes 100 in movie units.
        movie.draw(canvas, offsetX / scale, offsetY / scale);
        canvas.restore();
    }

    private void invalidateIfVisible() {
        if (visible) {
            // Asks for the next draw on the next animation frame instead of redrawing at once.
            postInvalidateOnAnimation();
        }
    }

    private void updateTime() {
        long now = SystemClock.uptimeMillis();
        if (startTime == 0) {
            startTime = now;
        }
        int duration = movie.duration();
        if (duration == 0) {
            // A duration of 0 is replaced by one second, so the modulo below never divides by
            // zero.
            duration = 1000;
        }
        // Example: 2500 ms elapsed in a 1000 ms movie gives a frame time of 500.
        currentTime = (int) ((now - startTime) % duration);
    }
}
