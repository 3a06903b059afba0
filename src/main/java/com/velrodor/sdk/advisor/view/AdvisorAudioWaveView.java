/*
 * Draws a row of 35 white bars whose heights animate with an audio level. Each call to setData
 * starts a 150 ms animation on every bar: the middle bar goes to the level itself and the others
 * go to random values no higher than it. computeScroll then steps each bar on every frame and
 * keeps invalidating while any bar is still moving, and onDraw turns each bar's current value into
 * a height centred vertically. reset sends every non-zero bar straight back to zero.
 */
package com.velrodor.sdk.advisor.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.velrodor.base.utils.ViewUtils;

import java.util.Random;

import advisor.im.ChatDimenIds;

public class AdvisorAudioWaveView extends View {
    /**
     * Number of bars. The array size, the layout width and the index of the middle bar, barCount /
     * 2 = 17, all depend on it.
     */
    private int barCount = 35;
    private WaveBar[] bars = new WaveBar[barCount];
    private int barWidth;
    private int barGap;
    private int minBarHeight;
    private Paint paint;
    /**
     * Last level passed to setData. A value of zero or less means the next setData starts every
     * bar from 0 rather than from its current value.
     */
    private int level;


    /**
     * 语音振幅波形图
     */
    public AdvisorAudioWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 语音振幅波形图
     */
    public AdvisorAudioWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        for (int i = 0; i < bars.length; i++) {
            bars[i] = new WaveBar();
        }
        Resources res = getResources();
        barWidth = res.getDimensionPixelSize(ChatDimenIds.waveBarWidth);
        barGap = res.getDimensionPixelSize(ChatDimenIds.waveBarGap);
        minBarHeight = res.getDimensionPixelSize(ChatDimenIds.waveBarMinHeight);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Corners have zero radius, so each bar is drawn as a plain rectangle from left to left +
     * barWidth, extending barHeight / 2 above and below centerY.
     */
    private void drawBar(Canvas canvas, float left, float centerY, int height, float value) {
        float barHeight = interpolate(value, minBarHeight, height);
        paint.setColor(0xffffffff);
        canvas.drawRoundRect(left, centerY - barHeight / 2, left + barWidth, centerY + barHeight / 2, 0, 0, paint);
    }

    // Maps value linearly from [30, 100] onto [min, max], clamped at both ends
    private float interpolate(float value, float min, float max) {
        if (value <= 30) {
            return min;

        } else if (value >= 100) {
            return max;

        } else {
            // For example, a value of 65 gives min + (max - min) * 35 / 70, which is exactly
            // halfway between min and max.
            return min + (max - min) * (value - 30) / 70;
        }
    }

    /**
     * 复位动画
     */
    public void reset() {
        level = 0;

        WaveBar[] bars = this.bars;
        if (bars != null) {
            boolean hasAnim = false;
            for (WaveBar bar : bars) {
                int value = bar.getValue();
                if (value != 0) {
                    // A duration of 0 means the first advance call finds the elapsed time is not
                    // below 0 and sets the value to 0 straight away. The bar drops in a single
                    // frame instead of easing down.
                    bar.startAnimation(value, 0 - value, 0);
                    hasAnim = true;
                }
            }

            if (hasAnim) {
                ViewUtils.postInvalidateOnAnimation(this);
            }
        }
    }

    @Override
    public void computeScroll() {
        boolean more = false;
        WaveBar[] bars = this.bars;
        if (bars != null) {
            for (WaveBar bar : bars) {
                // All bars must advance on every frame, so |= is used to collect the results
                // without stopping at the first bar that is still moving.
                more |= bar.advance();
            }
        }

        if (more) {
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bars == null) {
            return;
        }

        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }

        // left steps by barWidth + barGap each time, so bar i starts at i * (barWidth + barGap)
        // from the view's left edge.
        for (int i = 0, left = 0; i < bars.length; i++, left += barWidth + barGap) {
            drawBar(canvas, left, height / 2f, height, bars[i].getValue());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is forced to fit all bars exactly, ignoring the parent's width spec. For
        // example, with barWidth 4 and barGap 2 it is 35 * 4 + 34 * 2 = 208 px.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(bars.length * barWidth + (bars.length - 1) * barGap, MeasureSpec.EXACTLY),
                heightMeasureSpec);
    }

    /**
     * 设置波形图等级
     */
    public void setData(int level) {
        final Random random = new Random();
        if (this.level <= 0) {
            WaveBar[] bars = this.bars;
            if (bars != null) {
                for (int i = 0; i < bars.length; i++) {
                    WaveBar bar = bars[i];
                    if (barCount / 2 == i) {
                        bar.startAnimation(0, level, 150);
                    } else {
                        bar.startAnimation(0, random.nextInt(level), 150);
                    }
                }
            }
            this.level = level;

        } else if (this.level != level) {
            WaveBar[] bars = this.bars;
            if (bars != null) {
                // This branch only runs when level differs from this.level, so diff is never zero
                // here.
                int diff = level - this.level;
                for (int i = 0; i < bars.length; i++) {
                    WaveBar bar = bars[i];
                    int value = bar.getValue();
                    if (barCount / 2 == i) {
                        bar.startAnimation(value, level - value, 150);
                    } else {
                        // Bars other than the middle one move by a random step in the direction
                        // the level changed.
                        int v = random.nextInt(Math.abs(diff));
                        int newValue = diff > 0 ? value + v : value - v;
                        // The result is clamped to [0, level]. For example, if the level drops
                        // from 50 to 40 and a bar is at 45, 45 - v is capped at 40.
                        newValue = Math.max(Math.min(newValue, level), 0);
                        bar.startAnimation(value, newValue - value, 150);
                    }
                }
            }
            this.level = level;
        }
        ViewUtils.postInvalidateOnAnimation(this);
    }

    private static class WaveBar {
        private boolean finished = true;
        private int startValue;
        private int endValue;
        private int value;
        private long startTime;
        private int duration;
        private Interpolator interpolator;

        public WaveBar() {
            this(null);
        }
        public WaveBar(Interpolator interpolator) {
            if (interpolator == null) {
                this.interpolator = new LinearInterpolator();
            } else {
                this.interpolator = interpolator;
            }
        }

        private void reset() {
            finished = true;
            value = endValue;
        }

        public boolean advance() {
            if (finished) {
                return false;
            }
            // Time comes from AnimationUtils, the same clock used for view animations. startTime
            // and the elapsed time are therefore measured the same way.
            long diff = AnimationUtils.currentAnimationTimeMillis() - startTime;
            if (diff < duration) {
                float interpolation = interpolator.getInterpolation(diff / (float) duration);
                value = startValue + Math.round(interpolation * (endValue - startValue));
            } else {
                reset();
            }
            // This returns true even on the step that finishes the animation. computeScroll then
            // invalidates once more, so the final value gets drawn.
            return true;
        }

        public int getValue() {
            return value;
        }

        /**
         * dValue is relative to startValue, so the animation ends at startValue + dValue. For
         * example, startAnimation(45, -5, 150) moves from 45 to 40.
         */
        public void startAnimation(int startValue, int dValue, int duration) {
            finished = false;
            this.startValue = startValue;
            value = startValue;
            endValue = startValue + dValue;
            startTime = AnimationUtils.currentAnimationTimeMillis();
            this.duration = duration;
        }
    }
}
