package com.velrodor.market.view.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import market.blockchange.BlockChange;
import com.velrodor.market.grail.RZRQData;
import com.velrodor.market.view.MarketStockTrendExtraView;
import com.velrodor.sdk.market.StockItem;
import com.velrodor.sdk.market.data.KLineData;
import com.velrodor.sdk.market.data.MinuteData;
import com.velrodor.sdk.market.data.StockListData;
import com.velrodor.sdk.market.data.TickData;
import com.velrodor.sdk.market.data.TrendData;

import java.util.ArrayList;
import java.util.List;

/**
 * One graph of a {@link com.velrodor.market.view.MarketStockTrendView}: the view lays out its
 * title, graph, time and index rects, hands every kind of data to every render (each keeps what it
 * draws and ignores the rest), and asks it to draw its cached graph, its live content and the cross.
 */
public abstract class TrendRender implements DisplayController.Callback {

    /** What a render reads back from its view. */
    public interface Host {
        boolean isCrossVisible();

        float getTouchX();

        int getPrecise();
    }

    public final Rect titleRect = new Rect();
    public final Rect graphRect = new Rect();
    public final Rect timeRect = new Rect();
    public final Rect indexRect = new Rect();

    protected final Context context;
    protected final Host host;

    /** The render's draw flags, axis type, title width left free at the right (for a button over it) and line alpha. */
    protected int flags;
    protected int axisType;
    protected int titleDisableLength;
    protected int alphaValue = 255;

    protected int startIndex;
    protected int endIndex;
    protected float scale = 1f;

    protected TrendRender(Context context, Host host) {
        this.context = context;
        this.host = host;
    }

    /** Returns whether the render's drawing changed. */
    public boolean setData(StockItem stock) {
        return false;
    }

    public void setMinuteData(int day, List<MinuteData> minuteList) {
    }

    public void setMaskMinuteData(List<MinuteData> maskMinuteList) {
    }

    public void setTrendData(TrendData data) {
    }

    public void setRZRQData(List<RZRQData> data) {
    }

    public void setMaskKLineData(List<KLineData> data) {
    }

    public void setKLineData(int period, List<KLineData> kLineList) {
    }

    public void setStockListData(List<? extends StockListData> stockList, int count) {
    }

    public void setTickData(int day, List<? extends TickData> tickList) {
    }

    public void setSubjectChangeData(List<BlockChange> subjects) {
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setAxisType(int axisType) {
        this.axisType = axisType;
    }

    public void setTitleDisableLength(int length) {
        this.titleDisableLength = length;
    }

    public void setAlphaValue(int alpha) {
        this.alphaValue = alpha;
    }

    /** Whether the main slot keeps a time rect under the graph. */
    public boolean hasTimeRect() {
        return false;
    }

    public boolean isRenderTouched(float x, float y) {
        return titleRect.contains((int) x, (int) y);
    }

    public boolean isTimeRectTouched(float x, float y) {
        return hasTimeRect() && timeRect.contains((int) x, (int) y);
    }

    /** The id of the index shown in indexRect, or 0 for none. */
    public int getIndexId() {
        return 0;
    }

    /** The values under the cross, for the view's extra panel. */
    public List<MarketStockTrendExtraView.TrendItem> getExtraItems(int width) {
        return new ArrayList<>();
    }

    /** The cross x snapped to a data point, from the graph's left; negative when there is none. */
    public float getCrossOffset(int width) {
        return -1;
    }

    public void drawCache(Canvas canvas, Paint paint, int width, int height) {
    }

    public void drawContent(Canvas canvas, Paint paint, int width, int height) {
    }

    /** x and y are view coordinates; the canvas is at the graph's top left. */
    public void drawCross(Canvas canvas, Paint paint, float x, float y) {
    }

    public void drawCrossY(Canvas canvas, Paint paint, float y) {
    }

    public void drawCrossX(Canvas canvas, Paint paint, float x) {
    }

    @Override
    public void onDisplayChanged(int startIndex, int endIndex, float scale) {
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.scale = scale;
    }
}
