/*
 * Draws a row of 35 vertical white bars centred on the view's horizontal midline and animates
 * their heights toward levels passed to setData. Each WaveBar keeps a start value, an end value, a
 * current value and a start time. setData or resetBars calls start on the bars and posts an
 * animation frame. During each draw the framework calls computeScroll, which advances every bar by
 * elapsed time and invalidates again while any bar is still moving. onDraw then maps each bar's
 * current value to a pixel height.
 */
package com.velrodor.common.webview.plugin.voice;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.core.view.ViewCompat;

import java.util.Random;

import app.ui3.DimenRes;

/**
 * @Desc: 语音波形视图
 */
public class UPAudioWaveView extends View {
    private int barWidth;
    private int barGap;
    private int minHeight;
    /**
     * Last value given to setData; zero or less means the next setData starts every bar from 0.
     */
    private int level;

    private WaveBar[] bars = new WaveBar[35];
    private Paint paint;
    private int barCount = 35;

    public UPAudioWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UPAudioWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        for (int i = 0; i < bars.length; i++) {
            bars[i] = new WaveBar();
        }

        Resources res = getResources();
        barWidth = res.getDimensionPixelSize(DimenRes.audioWaveBarWidth);
        barGap = res.getDimensionPixelSize(DimenRes.audioWaveBarGap);
        minHeight = res.getDimensionPixelSize(DimenRes.audioWaveMinHeight);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * The bar is split evenly above and below middle, so bars grow outward from the midline.
     */
    private void drawBar(Canvas canvas, float left, float middle, int height, float current) {
        float bh = interpolateHeight(current, minHeight, height);
        paint.setColor(0xffffffff);
        float top = middle - bh / 2;
        float bottom = middle + bh / 2;
        canvas.drawRoundRect(left, top, left + barWidth, bottom, 0, 0, paint);
    }

    /**
     * Values up to 30 give min, 100 and above give max, and values in between scale linearly; for
     * example 65 gives min plus half of (max - min).
     */
    private float interpolateHeight(float v, float min, float max) {
        if (v <= 30) {
            return min;
        }
        if (v >= 100) {
            return max;
        }
        return min + (max - min) * (v - 30) / 70f;
    }

    /**
     * Animates every nonzero bar to 0 with zero duration, so its next advance finishes it at once;
     * a frame is posted only if some bar changed.
     */
    public void resetBars() {
        level = 0;
        boolean invalidate = false;
        if (null != bars) {
            for (int i = 0, size = bars.length; i < size; i++) {
                int current = bars[i].getCurrent();
                if (0 != current) {
                    invalidate = true;
                    bars[i].start(current, -current, 0);
                }
            }
            if (invalidate) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        }
    }

    /**
     * advance returns true while a bar animates, including the call on which it reaches its end,
     * so one last invalidate draws the settled value before the loop stops.
     */
    @Override
    public void computeScroll() {
        boolean compute = false;
        if (null != bars) {
            for (int i = 0, size = bars.length; i < size; i++) {
                if (bars[i].advance()) {
                    compute = true;
                }
            }
        }
        if (compute) {
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (null == bars) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        float x = 0;
        for (int i = 0, size = bars.length; i < size; i++) {
            // Every bar uses the full view height as its maximum, and x steps by bar width plus
            // gap, matching the width reported by onMeasure.
            drawBar(canvas, x, height / 2f, height, bars[i].getCurrent());
            x += barWidth + barGap;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Forces an exact width for all bars plus the gaps between them; for example, 3 px bars
        // with 2 px gaps give 105 + 68 = 173 px. The height follows the parent's spec.
        int w = barWidth * bars.length + barGap * (bars.length - 1);
        super.onMeasure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), heightMeasureSpec);
    }

    /**
     * Animates bars over 150 ms toward level s, and the middle bar (index 17) always targets s
     * itself. After a reset, the other bars target random values from 0 to s - 1. Later calls with
     * a different s move each bar by a random amount below the size of the change, in its
     * direction. An unchanged s starts nothing but still posts a frame.
     */
    public void setData(int s) {
        Random rand = new Random();
        if (level <= 0) {
            if (null != bars) {
                for (int i = 0, size = bars.length; i < size; i++) {
                    WaveBar bar = bars[i];
                    if (barCount / 2 == i) {
                        bar.start(0, s, 150);
                    } else {
                        bar.start(0, s > 0 ? rand.nextInt(s) : 0, 150);
                    }
                }
            }
            level = s;
        } else if (level != s) {
            if (null != bars) {
                int diff = s - level;
                for (int i = 0, size = bars.length; i < size; i++) {
                    WaveBar bar = bars[i];
                    int current = bar.getCurrent();
                    if (barCount / 2 == i) {
                        bar.start(current, s - current, 150);
                    } else {
                        // For level 40 and s 60, diff is 20; a bar at 25 with r of 7 moves to 32,
                        // which is then clamped into 0..s.
                        int r = rand.nextInt(Math.abs(diff));
                        int c = current;
                        if (diff > 0) {
                            c = c + r;
                        } else {
                            c = c - r;
                        }
                        c = Math.max(Math.min(c, s), 0);
                        bar.start(current, c - current, 150);
                    }
                }
            }
            level = s;
        }
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * A time-based tween of one integer value; finished starts true, so advance does nothing until
     * start is called.
     */
    private static class WaveBar {
        private Interpolator interpolator;
        private long startTime;
        private int duration;
        private boolean finished = true;
        private int start;
        private int current;
        private int end;

        public WaveBar() {
            this(null);
        }

        public WaveBar(Interpolator interpolator) {
            if (null == interpolator) {
                this.interpolator = new LinearInterpolator();
            } else {
                this.interpolator = interpolator;
            }
        }

        private void finish() {
            this.finished = true;
            this.current = end;
        }

        /**
         * current is the elapsed fraction of duration passed through the interpolator, scaled to
         * the distance and rounded. At or past the duration it snaps to end and marks the bar
         * finished.
         */
        public boolean advance() {
            if (finished) {
                return false;
            }
            long passed = AnimationUtils.currentAnimationTimeMillis() - startTime;
            if (passed < duration) {
                float progress = (float) passed / duration;
                progress = interpolator.getInterpolation(progress);
                this.current = start + Math.round(progress * (end - start));
            } else {
                finish();
            }
            return true;
        }

        public int getCurrent() {
            return current;
        }

        /**
         * current jumps to start at once and timing restarts from the animation clock, so a
         * running tween is replaced, not blended.
         */
        public void start(int start, int distance, int duration) {
            this.finished = false;
            this.start = this.current = start;
            this.end = start + distance;
            this.startTime = AnimationUtils.currentAnimationTimeMillis();
            this.duration = duration;
        }

    }
}
