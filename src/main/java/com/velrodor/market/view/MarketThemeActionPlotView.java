/*
 * Draws a scatter plot of up to eight stock quotes as bubble child views over hand-drawn axes and
 * dashed guides. setData wraps the quotes in PlotItem entries, updateRange finds the bounds of
 * action count and change ratio, and PlotAdapter creates one ItemViewHolder per item. During
 * measurement, layoutChildren turns each change ratio into an x position and each action count
 * into a y position and a bubble size. It stores that frame in the child's layout params, and
 * onLayout applies it. A touch-down on a bubble highlights it and dims the rest until release, and
 * a click passes the quote to the registered listener.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.compat.ResourceUtils;
import com.velrodor.common.widget.AdapterViewGroup;
import com.velrodor.common.widget.UPAutoSizeTextView;
import app.common.AppUtils;
import app.stock.model.StockQuote;
import com.velrodor.base.utils.ScreenUtils;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;

import java.util.ArrayList;
import java.util.List;

/**
 * 大盘-板块异动散点图
 *
 */
public class MarketThemeActionPlotView extends AdapterViewGroup {
    /**
     * setData and the touch handler send their notify calls through this adapter, which is
     * installed in the constructor.
     */
    private PlotAdapter adapter6;
    /**
     * Kept in the same order as the adapter positions, so child i, items.get(i) and position i all
     * refer to one quote; layoutChildren and dispatchTouchEvent index both lists with the same i.
     */
    private List<PlotItem> items = new ArrayList<>();
    /**
     * The constructor reuses this path for every arrow and dashed line in dispatchDraw, and it is
     * reset before each shape.
     */
    private Path path = new Path();
    private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextPaint textPaint;
    private Paint strokePaint;
    /**
     * Bounds over the items' actionCount, set by updateRange; after it runs maxRank is always
     * greater than minRank, so the rank divisions in layoutChildren never divide by zero.
     */
    private int minRank;
    private int maxRank;
    /**
     * Bounds over changeRatio; updateRange widens them by 0.001 each way when
     * AppUtils.compareWithEpsilon reports them equal.
     */
    private double minRate;
    private double maxRate;
    /**
     * Ends of the colour blend: the lowest change ratio in range gets lowColor, the highest gets
     * highColor.
     */
    private int highColor;
    private int lowColor;
    /**
     * Null leaves bubble clicks unforwarded.
     */
    private OnItemClickListener itemClickListener;

    /**
     * Called with the tapped bubble view and the quote bound to it.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, StockQuote stockQuote);
    }


    public MarketThemeActionPlotView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Paints and blend colours are read from resources here, before the first dispatchDraw needs
     * them, and the adapter is installed last.
     */
    public MarketThemeActionPlotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        fillPaint.setColor(ResourceUtils.getColor(context, ResourceIds.plot_axis_color));
        fillPaint.setStrokeWidth(1);
        fillPaint.setStyle(Paint.Style.FILL);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(ResourceUtils.getColor(context, ResourceIds.plot_text_color));
        textPaint.setTextSize(ScreenUtils.dp2px(10));
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(ResourceUtils.getColor(context, ResourceIds.plot_axis_color));
        strokePaint.setStrokeWidth(1);
        strokePaint.setStyle(Paint.Style.STROKE);
        // Dashes and gaps of 10 px each for the three horizontal guides.
        strokePaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
        lowColor = ResourceUtils.getColor(context, ResourceIds.plot_low_color);
        highColor = ResourceUtils.getColor(context, ResourceIds.plot_high_color);
        adapter6 = new PlotAdapter();
        setAdapter(adapter6);
    }

    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        int childWidthMeasureSpec = getChildMeasureSpec(parentWidthMeasureSpec, 0, lp.width);
        int childHeightMeasureSpec = getChildMeasureSpec(parentHeightMeasureSpec, 0, lp.height);
        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            AdapterViewGroup.LayoutParams lp = (AdapterViewGroup.LayoutParams) child.getLayoutParams();
            if (lp == null || lp.isOutOfBounds()) {
                continue;
            }
            child.layout(lp.left, lp.top, lp.right, lp.bottom);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        layoutChildren(widthSize, heightSize);
        setMeasuredDimension(widthSize, heightSize);
    }

    /**
     * Computes each child's size and frame from the current ranges, so updateRange must have run
     * for the current items before measurement.
     */
    private void layoutChildren(int width, int height) {
        if (width <= 0 || height <= 0) {
            return;
        }
        if (getChildCount() == 0) {
            return;
        }
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();
        // The largest bubble is about 17.3% of the width and the smallest about 13.9%; width 1000
        // gives defaultSize 173 and smallSize 138.
        int defaultSize = (int) (width * 0.17333333f);
        int smallSize = (int) (width * 0.13866666f);
        // Half the largest bubble is kept as an inset inside the padding on every side, so bubbles
        // centred at the range ends still fit; width 1000 gives cellSize 86.
        int cellSize = (int) (defaultSize / 2f);
        int startX = paddingLeft + cellSize;
        int endX = width - paddingRight - cellSize;
        int startY = paddingTop + cellSize;
        int endY = height - paddingBottom - cellSize;
        // Expects exactly one child per item in the same order; a child beyond the item count
        // would make items.get(i) throw.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            PlotItem plotItem = items.get(i);
            StockQuote stock = plotItem.stock;
            int itemRank = stock.actionCount;
            // Size grows linearly with action count from smallSize to defaultSize; with ranks
            // 2..10 and width 1000, rank 6 gives 4/8 * 35 + 138 = 155.5, truncated to 155.
            int size = (int) ((itemRank - minRank) * 1.0f / (maxRank - minRank) * (defaultSize - smallSize) + smallSize);
            double itemRate = stock.changeRatio;
            // x maps the change ratio linearly onto startX..endX; with rates -1..3, no padding and
            // width 1000 (startX 86, endX 914), a rate of 1 lands at 0.5 * 828 + 86 = 500.
            int itemX = (int) ((itemRate - minRate) / (maxRate - minRate) * (endX - startX) + startX);
            measureChild(child, MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            AdapterViewGroup.LayoutParams lp = (AdapterViewGroup.LayoutParams) child.getLayoutParams();
            lp.left =  itemX - childWidth / 2;
            // y rises with action count: minRank sits on endY and maxRank on startY, and the
            // bubble is then centred on that point; a single item lands midway on both axes
            // because updateRange widens both ranges symmetrically.
            lp.top = (int) (endY - (itemRank - minRank) * 1.0f / (maxRank - minRank) * (endY - startY)) - childHeight / 2;
            lp.right = lp.left + childWidth;
            lp.bottom = lp.top + childHeight;
            // The frame is also the child's cell, so onLayout takes it as in bounds.
            lp.column = lp.left;
            lp.row = lp.top;
            lp.columnCount = lp.right;
            lp.rowCount = lp.bottom;
        }
    }

    /**
     * Keeps only the first eight quotes and drops nulls after that cut, so fewer than eight may
     * remain; null or empty input clears the plot. Ranges are recomputed before the adapter is
     * notified because both layout and colour binding read them.
     */
    public void setData(List<StockQuote> quotes) {
        items.clear();
        if (quotes != null && !quotes.isEmpty()) {
            List<StockQuote> allItems = quotes.size() > 8 ? quotes.subList(0, 8) : quotes;
            for (StockQuote quote : allItems) {
                if (quote == null) {
                    continue;
                }
                PlotItem plotItem = new PlotItem(quote);
                items.add(plotItem);
            }
        }
        updateRange();
        adapter6.notifyChanged();
    }

    /**
     * Scans every item for the minimum and maximum of action count and change ratio; with no items
     * both ranges start from 0 before the widening below.
     */
    private void updateRange() {
        boolean validItem = false;
        maxRank = -Integer.MAX_VALUE;
        minRank = Integer.MAX_VALUE;
        maxRate = -Double.MAX_VALUE;
        minRate = Double.MAX_VALUE;
        for (PlotItem plotItem : items) {
            StockQuote stock = plotItem.stock;
            maxRank = Math.max(maxRank, stock.actionCount);
            minRank = Math.min(minRank, stock.actionCount);
            maxRate = Math.max(maxRate, stock.changeRatio);
            minRate = Math.min(minRate, stock.changeRatio);
            validItem = true;
        }
        if (!validItem) {
            minRank = maxRank = 0;
            minRate = maxRate = 0;
        }
        // 范围为零时稍作扩展，避免除零
        if (maxRank == minRank) {
            // A single item with 5 actions, for example, gives the rank range 3..7.
            maxRank += 2;
            minRank -= 2;
        }
        // A shared rate of 2.0 becomes about 1.999..2.001, so that rate maps to the centre of the
        // x axis and to a half blend of the colours.
        if (AppUtils.compareWithEpsilon(maxRate, minRate) == 0) {
            maxRate += 0.001f;
            minRate -= 0.001f;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (action ==MotionEvent.ACTION_DOWN) {
            if (getChildCount() > 0) {
                float x = event.getX();
                float y = event.getY();
                // Walks children from last to first so the topmost bubble wins where bubbles
                // overlap; the strict comparisons leave a touch exactly on an edge unmatched.
                for (int i = getChildCount() - 1; i >= 0; i--) {
                    View child = getChildAt(i);
                    AdapterViewGroup.LayoutParams lp = (AdapterViewGroup.LayoutParams) child.getLayoutParams();
                    if (x < lp.right && x > lp.left && y < lp.bottom && y > lp.top) {
                        // Child index i doubles as the item index: every other item is marked
                        // selected, which the holder shows as 0.3 alpha, and item i gets the
                        // highlight border.
                        for (int j = items.size() - 1; j >=0; j--) {
                            PlotItem plotItem = items.get(j);
                            plotItem.selected = i != j;
                            plotItem.highlighted = i == j;
                        }
                        adapter6.notifyInvalidated();
                        // Only the first bubble hit is handled.
                        break;
                    }

                }
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Release or cancel clears every flag, so all bubbles return to full opacity with no
            // border.
            for (PlotItem plotItem : items) {
                plotItem.selected = false;
                plotItem.highlighted = false;
            }
            adapter6.notifyInvalidated();
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            super.dispatchDraw(canvas);
            return;
        }
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();
        // Each arrow head is a triangle 5 dp wide at the base and 3 dp deep, with its tip on the
        // padding edge.
        int lineLength = ScreenUtils.dp2px(5);
        int lineMargin = ScreenUtils.dp2px(3);
        //  画纵坐标轴
        canvas.drawLine(paddingLeft, height-paddingBottom, paddingLeft, paddingTop + lineMargin, fillPaint);
        // 画纵坐标箭头
        path.reset();
        // Tip at the top padding edge and base where the vertical axis line stops, 3 dp below it.
        path.moveTo(paddingLeft - lineLength / 2.0f, paddingTop + lineMargin);
        path.lineTo(paddingLeft,  paddingTop);
        path.lineTo(paddingLeft + lineLength / 2.0f, paddingTop + lineMargin);
        path.close();
        canvas.drawPath(path, fillPaint);
        lineMargin = ScreenUtils.dp2px(3);
        lineLength = ScreenUtils.dp2px(5);
        //  画横坐标轴
        canvas.drawLine(paddingLeft, height-paddingBottom, width - paddingRight - lineMargin, height-paddingBottom, fillPaint);
        // 画横坐标箭头
        path.reset();
        // The same triangle turned to point right, with its tip on the right padding edge where
        // the horizontal axis stops short by 3 dp.
        path.moveTo(width - paddingRight - lineMargin,height-paddingBottom - lineLength / 2.0f);
        path.lineTo(width - paddingRight, height-paddingBottom);
        path.lineTo(width - paddingRight - lineMargin,height-paddingBottom + lineLength / 2.0f);
        path.close();
        canvas.drawPath(path, fillPaint);
        // 画坐标标识
        canvas.drawText("异动家数", paddingLeft + ScreenUtils.dp2px(7), paddingTop + ScreenUtils.dp2px(12), textPaint);
        canvas.drawText("涨幅", width - paddingRight - ScreenUtils.dp2px(27), height - paddingBottom - ScreenUtils.dp2px(7), textPaint);
        // 画虚线
        path.reset();
        // The guides sit at a quarter, half and three quarters of the full view height, ignoring
        // padding, so they do not line up with the rank scale.
        path.moveTo(paddingLeft, height * 1.0f / 4);
        path.lineTo(width - paddingRight, height * 1.0f / 4);
        canvas.drawPath(path, strokePaint);
        path.reset();
        path.moveTo(paddingLeft, height * 2.0f / 4);
        path.lineTo(width - paddingRight, height * 2.0f / 4);
        canvas.drawPath(path, strokePaint);
        path.reset();
        path.moveTo(paddingLeft, height * 3.0f / 4);
        path.lineTo(width - paddingRight, height * 3.0f / 4);
        canvas.drawPath(path, strokePaint);
        super.dispatchDraw(canvas);
    }

    /**
     * Pairs a quote with the press state set by dispatchTouchEvent: selected dims the bubble,
     * highlighted gives it the red border.
     */
    private static class PlotItem {
        StockQuote stock;
        boolean selected = false;
        boolean highlighted = false;

        PlotItem(StockQuote stock) {
            this.stock = stock;
        }
    }

    /**
     * bindViewHolder fills a holder completely, while onHolderPositionUpdated reapplies only the
     * selected and highlighted state.
     */
    private class PlotAdapter extends AdapterViewGroup.Adapter {

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void bindViewHolder(AdapterViewGroup.ViewHolder holder, int position) {
            ItemViewHolder holder1 = (ItemViewHolder) holder;
            PlotItem plotItem = items.get(position);
            holder1.bind(plotItem);
        }

        @Override
        public AdapterViewGroup.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
            // Inflated without attaching; the item layout's background must be a GradientDrawable,
            // because the holder casts it.
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.market_theme_action_item, parent, false);
            ItemViewHolder holder = new ItemViewHolder(view);
            return holder;
        }

        @Override
        public void onHolderPositionUpdated(AdapterViewGroup.ViewHolder holder, int position) {
            ItemViewHolder holder1 = (ItemViewHolder) holder;
            PlotItem plotItem = items.get(position);
            holder1.updateState(plotItem);
        }
    }

    /**
     * Shows one bubble: its name, its action count, and a background coloured by where the change
     * ratio falls in the current range.
     */
    private class ItemViewHolder extends AdapterViewGroup.ViewHolder implements View.OnClickListener {
        private UPAutoSizeTextView nameView;
        private UPAutoSizeTextView valueView;
        private GradientDrawable background;
        private StockQuote stockInfo;

        ItemViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(IdRes.theme_action_item_name);
            valueView = itemView.findViewById(IdRes.theme_action_item_count);
            // mutate gives this view its own drawable state, so setting the colour and stroke does
            // not change other views that share the background resource.
            background = (GradientDrawable) itemView.getBackground().mutate();
            itemView.setOnClickListener(this);
        }

        public void bind(PlotItem plotItem) {
            stockInfo = plotItem.stock;
            Context context = itemView.getContext();
            // A null quote, or a name that comes back empty, shows "--"; a null quote also shows a
            // count of 0.
            String name = AppUtils.replaceSensitiveWords(context, stockInfo == null ? null : stockInfo.name);
            nameView.setText(TextUtils.isEmpty(name) ? "--" : name);
            int itemRank = stockInfo == null ? 0 : stockInfo.actionCount;
            valueView.setText(context.getString(StringRes.theme_action_count, itemRank));
            double itemRate = stockInfo == null ?  0 : stockInfo.changeRatio;
            // Fraction of the current rate range: 0 picks lowColor, 1 picks highColor, and a rate
            // halfway between minRate and maxRate blends the two equally.
            double percent = (itemRate - minRate) / (maxRate - minRate);
            background.setColor(AppUtils.blendColors((float) percent, lowColor, highColor));
            itemView.setAlpha(plotItem.selected ? 0.3f : 1.0f);
            background.setStroke(1, plotItem.highlighted ? 0xFFFF3A3A : 0x00000000); // 边框红色
        }

        /**
         * Updates only alpha and border, leaving the text and fill colour from the last bind.
         */
        public void updateState(PlotItem plotItem) {
            itemView.setAlpha(plotItem.selected ? 0.3f : 1.0f);
            background.setStroke(1, plotItem.highlighted ? 0xFFFF3A3A : 0x00000000); // 边框红色
        }

        @Override
        public void onClick(View v) {
            if (v != itemView || stockInfo == null || itemClickListener == null) {
                return;
            }
            itemClickListener.onItemClick(v, stockInfo);
        }
    }

    /**
     * Replaces any earlier listener; null stops forwarding.
     */
    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
