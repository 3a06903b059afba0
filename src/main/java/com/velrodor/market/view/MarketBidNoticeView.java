/*
 * Shows quote notices in a flipper inside a fixed square, over a gradient oval, and plays a fading
 * circle that grows outward from the oval whenever a notice is set or changed. The flipper's
 * onChanged callback and setData both call restartScroll, which runs an OverScroller from 0 to
 * maxOffset. computeScroll copies the scroller's position into scrollX during drawing, and
 * dispatchDraw turns scrollX into the circle's radius and alpha. onSizeChanged sets the radius
 * that both the oval and the circle start from.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.OverScroller;

import com.velrodor.common.widget.UPAdapterViewFlipper;

import java.util.ArrayList;
import java.util.List;

import app.market.ui2.SimpleQuoteAdapter;
import app.common.AppUtils;
import app.compat.ResourceUtils;
import app.res.DimenRes;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.stock.model.StockQuote;

/**
 * 公告View：轮播公告，切换时绘制向外扩散的光圈
 */
public class MarketBidNoticeView extends FrameLayout implements UPAdapterViewFlipper.ViewFlipperCallback {

    private UPAdapterViewFlipper flipper;
    private List<StockQuote> notices = new ArrayList<>();

    private SimpleQuoteAdapter adapter;

    private Paint paint;
    private GradientDrawable ringDrawable;

    private OverScroller scroller;
    private int maxOffset;
    private int scrollX;
    private int radius;

    private int color;
    private int size;

    public MarketBidNoticeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketBidNoticeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        Resources res = getResources();
        LayoutInflater.from(context).inflate(LayoutRes.market_bid_notice_view, this);
        flipper = findViewById(IdRes.market_bid_notice_flipper);
        AppUtils.animateFlipperDown(flipper, res.getDimensionPixelSize(DimenRes.market_bid_notice_flip_distance), 1000L);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);

        int[] colors = new int[] {0xFFFF2854, 0xFFFF2737};
        ringDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        ringDrawable.setShape(GradientDrawable.OVAL);
        scroller = new OverScroller(context, new AccelerateInterpolator());

        flipper.setCallback(this);
        adapter = new SimpleQuoteAdapter(context);
        flipper.setAdapter(adapter);

        color = ResourceUtils.getColor(context, ResourceIds.market_bid_notice_ripple_color);
        size = res.getDimensionPixelSize(DimenRes.market_bid_notice_size);
        maxOffset = res.getDimensionPixelSize(DimenRes.market_bid_notice_ripple_width);
    }

    public void restartScroll() {
        // Aborting jumps the old run to its end, so scrollX is reset to 0 to keep the next frame
        // from drawing a leftover large circle.
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }

        scrollX = 0;
        scroller.startScroll(0, 0, maxOffset, 0, 1000);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // True while a run is active, including the frame on which it reaches maxOffset;
        // postInvalidate keeps frames coming until it returns false.
        if (scroller.computeScrollOffset()) {
            scrollX = scroller.getCurrX();

            postInvalidate();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int width = getWidth(), height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }

        // 光圈随扩散逐渐变淡
        if (scrollX > 0 && scrollX < maxOffset) {
            // Alpha falls linearly from 102: at half of maxOffset it is (1 - 0.5) * 102 = 51. The
            // strict bounds skip the circle at rest and on the final frame, and keep a maxOffset
            // of 0 from reaching the division.
            paint.setColor(AppUtils.withAlpha(color, (int) ((1 - 1f * scrollX / maxOffset) * 102.0f)));
            canvas.drawCircle((int) (width / 2f), (int) (height / 2f), radius + scrollX, paint);
        }

        // Ripple, then oval, then children, so the oval covers the circle's inner part and the
        // notice text stays on top.
        ringDrawable.draw(canvas);

        super.dispatchDraw(canvas);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        boolean pressed = isPressed(), disabled = !isEnabled();
        // Pressed or disabled halves the opacity of the whole view, children included.
        setAlpha(!pressed && !disabled ? 1 : 0.5f);
    }

    /**
     * 单条公告轮播的callback
     * @param index 当前显示的公告的index
     */
    @Override
    public void onChanged(int index) {
        restartScroll();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's specs: the view is always size by size pixels.
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w <= 0 || h <= 0) {
            return;
        }

        // Leaves maxOffset of room around the oval for the ripple: in a 100 by 100 view with
        // maxOffset 10, radius is 40, the oval spans 10 to 90, and the ripple grows from 40 to 50,
        // the edge.
        radius = Math.min(w, h) / 2 - maxOffset;
        int cx = (int) (w / 2f), cy = (int) (h / 2f);
        ringDrawable.setBounds(cx - radius, cy - radius, cx + radius, cy + radius);
    }

    /**
     * 放入公告集合并开始播放公告
     * @param data 公告集合
     */
    public void setData(List<StockQuote> data) {
        flipper.stopFlipping();
        notices.clear();
        if (data != null && !data.isEmpty()) {
            notices.addAll(data);
        }
        adapter.setItems(notices);

        // A null or empty list hides the view; otherwise one ripple plays at once, and flipping,
        // which brings further ripples, starts only with two or more notices.
        if (notices.isEmpty()) {
            setVisibility(GONE);
        } else {
            restartScroll();
            if (notices.size() > 1) {
                flipper.startFlipping();
            }
            setVisibility(VISIBLE);
        }
    }
}
