/*
 * Draws a filled circle with a fixed second line below its center and a main line above it that
 * scrolls left as a marquee when wider than the view. setTexts starts a scroll when the main text
 * changes. startScroll measures the text and, if it overflows, posts a delayed message;
 * handleMessage then starts a linear ValueAnimator from 0 to text width plus gap over 10 seconds.
 * Each frame stores the offset and redraws, and onDraw paints the main text twice, one gap apart,
 * so the second copy follows the first. When a run ends, the offset is reset and the cycle is
 * posted again 1.5 seconds later.
 */
package com.velrodor.common.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.velrodor.base.utils.ScreenUtils;
import app.ui3.AppStyleables;
import app.ui3.DimenRes;

/**
 * 圆形的TextView，字数较多时会通过位移动画显示全部
 */
public class UPCircleTextView extends View implements ValueAnimator.AnimatorUpdateListener, Handler.Callback {
    // 显示的文本
    private String text = "";
    // 上次设置的文本，用于判断文本是否变化
    private String shownText = ""; 
    // 圆形内显示的第二个文本（即比率附加值）
    private String subText = "";
    // 文本滚动的偏移量
    private float scrollOffset = 0;
    // 背景色--圆形的颜色
    private int bgColor;
    // 文本的颜色
    private int textColor;
    // 比率附加值的文本颜色
    private int ratioColor;
    /**
     * Shared by the circle and both texts; onDraw sets its color before each use.
     */
    private Paint textPaint;
    /**
     * Reused for both texts. After startScroll or onDraw it holds the main text's bounds, which
     * onAnimationUpdate reads.
     */
    private Rect textBounds;
    /**
     * This view is the callback, so any message it receives starts the animator.
     */
    private Handler handler;
    private ValueAnimator scrollAnimator;
    // 文本y位移
    private float textOffset;
    // 在滚动文本和两个文本之间的间隔，即第二个文本的起始X位置
    private float textGap; 

    public UPCircleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UPCircleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, AppStyleables.UPCircleTextView);
        bgColor = ta.getColor(AppStyleables.UPCircleTextView_bgColor, 0);
        textColor = ta.getColor(AppStyleables.UPCircleTextView_textColor, 0);
        ratioColor = ta.getColor(AppStyleables.UPCircleTextView_ratioColor, 0);
        ta.recycle();

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(ScreenUtils.dpToPx(13.0f));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textBounds = new Rect();
        handler = new Handler(this);
        this.textOffset = getResources().getDimension(DimenRes.circle_text_offset);
        this.textGap = getResources().getDimension(DimenRes.circle_text_gap);
    }

    /**
     * 设置圆形内部的文本。mainText在圆形内部部分展示，但是没有展示全，则开始文本滚动。
     * @param mainText  要在圆形内部文本展示的文本
     * @param subText 圆形内显示的第二个文本（即比率附加值）
     */
    public void setTexts(String mainText, String subText) {
        text = mainText;
        this.subText = subText;
        // stopScroll sets shownText to a placeholder. So after a stop, even the same text counts
        // as changed and restarts the scroll.
        if(!TextUtils.equals(shownText, mainText)){
            startScroll();
        }
        shownText = mainText;
        invalidate();
    }

    /**
     * 开始文本滚动的动画
     */
    public void startScroll() {
        // The animator is created once and reused; the update listener is added only at creation.
        if (scrollAnimator == null) {
            scrollAnimator = new ValueAnimator();
            scrollAnimator.setInterpolator(new LinearInterpolator());
            // 文本滚动动画不需要循环。
            scrollAnimator.setRepeatCount(0);
            scrollAnimator.addUpdateListener(this);
        }
        // Cancels any current run and pending start before measuring again.
        stopScroll();
        
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        // Scrolls only once the view has a width and the text is wider than it. Moving by text
        // width plus gap brings the second copy exactly to where the first started, so the restart
        // looks continuous. For example, text 200 and gap 20 scroll 220.
        if (getWidth() != 0 && textBounds.width() > getWidth()) {
            float toValue = textGap + textBounds.width();
            scrollAnimator.setFloatValues(0, toValue);
            scrollAnimator.setDuration(10000);
            // removeAllListeners drops the previous end listener but not the update listener, so
            // only one end listener is ever attached.
            scrollAnimator.removeAllListeners();
            scrollAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    //停止之后不再发送延迟消息
                    if (scrollOffset == 0) {
                        return;
                    }
                    stopScroll();
                    // 1.5秒之后重新开始滚动
                    handler.sendEmptyMessageDelayed(0, 1500);
                }

            });
            // The first run starts 1.5 seconds after the scroll is set up.
            handler.sendEmptyMessageDelayed(0, 1500);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // The view is drawn at half alpha while pressed or disabled.
        if(isPressed()||!isEnabled()){
            setAlpha(0.5f);
        }else{
            setAlpha(1.0f);
        }
    }

    /**
     * 停止文本滚动
     */
    public void stopScroll() {
        if (scrollAnimator != null) {
            // Cancelling a running animator can call the end listener while the offset is still
            // nonzero, which posts a restart. Removing messages last discards that post.
            scrollAnimator.cancel();
        }
        // 重置文本
        scrollOffset = 0;
        shownText = "--";
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts only if a scroll was set up before, since detaching stopped it. Syncing
        // shownText afterwards keeps the next setTexts with the same text from restarting it
        // again.
        if (scrollAnimator != null && text != null) {
            startScroll();
            shownText = text;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping drops pending messages, so the handler does not start the animator after
        // detach.
        stopScroll();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (scrollAnimator != null) {
            scrollAnimator.start();
        }
        return true;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // 当文本不足以滚动的时候，停止滚动
        if (textBounds.width() < getWidth()) {
            stopScroll();
        } else {
            // Animated values run from 0 to text width plus gap; onDraw subtracts this value from
            // the left edge.
            scrollOffset = (float) animation.getAnimatedValue();
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // The circle's center and radius both come from half the width, and the height is not used
        // for it.
        int centerCircle = width / 2;
        // Nothing is drawn, not even the circle, unless both texts are non-empty.
        if (!TextUtils.isEmpty(text)&&!TextUtils.isEmpty(subText)) {
            // 画圆形
            textPaint.setColor(bgColor);
            canvas.drawCircle(centerCircle, centerCircle, centerCircle, textPaint);
            // 画比率附加值，固定文本。
            textPaint.setColor(ratioColor);
            textPaint.getTextBounds(subText, 0, subText.length(), textBounds);
            // The second text is centered horizontally, with its baseline one text height plus
            // textOffset below the center.
            float dx = centerCircle - textBounds.width() / 2;
            canvas.drawText(subText, dx, textBounds.height() + centerCircle + textOffset, textPaint);

            textPaint.setColor(textColor);
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
            // 如果文本过长，则从左侧开始滚动
            float textLeftX;
            // Overflowing text starts at the left edge and moves left by scrollOffset; shorter
            // text is centered and does not move.
            if (textBounds.width() > width) {
                textLeftX = 0 + -scrollOffset;
            } else {
                textLeftX = centerCircle - textBounds.width() / 2;
            }
            //第二个文本起始点之间的间隔。
            float secondTextStartX = textLeftX + textBounds.width() + textGap;
            canvas.drawText(text, textLeftX, centerCircle - textOffset / 2f, textPaint);
            // The trailing copy is drawn only for overflowing text, one gap after the first copy.
            if (textBounds.width() > width) {
                canvas.drawText(text, secondTextStartX, centerCircle - textOffset / 2f, textPaint);
            }
        }
    }

    public void setBGColor(int color) {
        // Takes effect on the next draw; no redraw is requested here.
        bgColor = color;
    }

    public void setRatioColor(int color) {
        ratioColor = color;
    }
}
