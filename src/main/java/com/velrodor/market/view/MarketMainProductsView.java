/*
 * Draws a ring chart of sectors in a left column and hosts an inflated scrolling list of the same
 * sectors to its right, with one selection shared by both. setData sorts the input, stores it in
 * items and refreshes the adapter and the chart. dispatchDraw paints the chart over the children,
 * recomputes pieBounds and hitRadius, and passes each slice's arc to Sector.fillArc.
 * onInterceptTouchEvent then tests a press against those bounds and each Sector.region. A slice
 * press or a row click changes selectedItem, and both views are refreshed. Scroll and list layout
 * listeners keep the two shadow views in step with the scroll position.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.velrodor.common.widget.UPAdapterListView;
import com.velrodor.common.widget.UPLocateScrollView;

import app.common.AppUtils;
import app.compat.ResourceUtils;
import app.chart4.DrawCache;
import geo.Sector;
import com.velrodor.base.utils.NumberFormatter;
import app.res.ArrayRes;
import app.res.DimenRes;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.ResourceIds;
import com.velrodor.base.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 主营收入界面的视图
 *
 */
public class MarketMainProductsView extends ViewGroup {
    /**
     * Holds one order for both the ring and the list rows, so a row's position equals its slice
     * index and colour index.
     */
    private List<Sector> items = new ArrayList<>();     // 扇形列表
    /**
     * Only drawPie reads this; it formats it with AppUtils.formatDateSlash and shows "--" when the
     * result is empty.
     */
    private int unitType;                               // 左上角显示的值
    /**
     * Posted runnables check this so they do nothing once the view has left the window.
     */
    private boolean attached = false;                   // 此控件是否依附在窗口上

    /**
     * Set on a DOWN that lands inside the ring and cleared on UP or CANCEL; both
     * onInterceptTouchEvent and onTouchEvent return it.
     */
    private boolean touchConsumed = false;              // 此控件是否使用了当前的Touch事件
    /**
     * Set to the pie radius on each drawPie, so it stays 0 until the first non-empty draw.
     */
    private float hitRadius;                            // 点击半径
    /**
     * pieBounds inset by half the stroke width, so the stroked ring's outer edge lies on
     * pieBounds.
     */
    private RectF ringRect = new RectF();               // 圆环的区域
    /**
     * Emptied at the start of every dispatchDraw and filled again only when there are items, so an
     * empty chart has no hit area.
     */
    private RectF pieBounds = new RectF();              // pie所在矩形的区域
    /**
     * Compared by identity with items and with each row's item; null means nothing is selected.
     */
    private Sector selectedItem;                        // 被选择的项

    private Paint paint;                                // 画笔
    private int valueTextSize;                          // 数值的文本大小
    private int labelTextSize;                          // 标签的文本大小
    private int valueTextColor;                         // 数值文本的颜色
    private int labelColor;                             // 标签文本的颜色
    private int[] sliceColors;                          // 每个扇形的颜色
    private int strokeWidth;                            // 圆环的宽度
    /**
     * Also the x where the content view starts and where the "名称" header is drawn; presses at or
     * beyond this x are not hit-tested.
     */
    private int nameWidth;                              // 左侧饼图区域的宽度

    private View contentView;                           // 内容视图
    private UPLocateScrollView scrollView;              // 滚动视图
    private View topShadow;                             // 上阴影视图
    private View bottomShadow;                          // 下阴影视图
    private UPAdapterListView listView;                 // 列表界面
    private ProductAdapter adapter;                     // 列表界面的Adapter
    /**
     * Last bottom edge seen for the list, so the shadows are recomputed only when it moves.
     */
    private int listHeight;                             // 列表界面的底部位置

    /**
     * Last vertical scroll position; updateShadows compares it against the scroll range.
     */
    private int scrollOffset;                           // 滚动的偏移量

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param attrs   属性集
     */
    public MarketMainProductsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 构造函数
     *
     * @param context  上下文
     * @param attrs    属性集
     * @param defStyle style
     */
    public MarketMainProductsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Resources res = getResources();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        valueTextSize = res.getDimensionPixelSize(DimenRes.mainProductsValueTextSize);
        labelTextSize = res.getDimensionPixelSize(DimenRes.mainProductsLabelTextSize);
        valueTextColor = ResourceUtils.getColor(context, ResourceIds.mainProductsValueColor);
        labelColor = ResourceUtils.getColor(context, ResourceIds.mainProductsLabelColor);
        sliceColors = res.getIntArray(ArrayRes.mainProductsColors);
        strokeWidth = res.getDimensionPixelSize(DimenRes.mainProductsRingWidth);
        nameWidth = res.getDimensionPixelSize(DimenRes.mainProductsPieAreaWidth);

        // The inflated layout must contain every ID looked up below, because the fields are
        // dereferenced without null checks.
        LayoutInflater.from(context).inflate(LayoutRes.marketMainProductsView, this);
        contentView = findViewById(IdRes.productsContent);
        scrollView = contentView.findViewById(IdRes.productsScrollView);
        topShadow = contentView.findViewById(IdRes.productsTopShadow);
        bottomShadow = contentView.findViewById(IdRes.productsBottomShadow);
        scrollView.setNestedScrollingEnabled(false);
        scrollView.setDisallowInterceptTouchEvent(true);
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int l, int t, int oldl, int oldt) {
                // Only vertical changes matter; horizontal scrolling leaves the shadows alone.
                if (scrollOffset != t) {
                    scrollOffset = t;
                    updateShadows();
                }
            }
        });

        listView = findViewById(IdRes.productsListView);
        adapter = new ProductAdapter();
        listView.setAdapter(adapter);
        listView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // A new list bottom means the scroll range may have changed, so the shadows are
                // recomputed.
                if (listHeight != bottom) {
                    listHeight = bottom;
                    // The update is posted so it runs after the current layout pass, when
                    // getScrollRange reflects the new content; a bottom of 0 is skipped.
                    if (bottom > 0) {
                        listView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (attached) {
                                    updateShadows();
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Sorts the caller's list in place with Collections.sort, then copies its references into
     * items and clears the selection; null or empty data leaves items empty, so the next draw
     * shows the empty message.
     */
    public void setData(int type, List<Sector> data) {
        unitType = type;

        items.clear();
        selectedItem = null;
        if (data != null && !data.isEmpty()) {
            Collections.sort(data, new Comparator<Sector>() {
                @Override
                public int compare(Sector o1, Sector o2) {
                    // NaN prices sort after every number; other prices sort in descending order
                    // through the negated epsilon compare, so prices 5, NaN, 9 become 9, 5, NaN.
                    if (Double.isNaN(o1.price)) {
                        return Double.isNaN(o2.price) ? 0 : 1;
                    }
                    if (Double.isNaN(o2.price)) {
                        return -1;
                    }
                    return -AppUtils.compareWithEpsilon(o1.price, o2.price);
                }
            });
            items.addAll(data);
        }

        adapter.notifyChanged();
        invalidate();
    }

    /**
     * 更新阴影。
     */
    private void updateShadows() {
        // The top shadow shows when scrolled away from the top, the bottom one when not at the
        // end, and both hide when the content fits. For example, range 300 and offset 0 shows only
        // the bottom shadow; offset 300 shows only the top one.
        int scrollRange = scrollView.getScrollRange();
        if (scrollRange > 0 && scrollOffset > 0) {
            topShadow.setVisibility(VISIBLE);
        } else {
            topShadow.setVisibility(GONE);
        }
        if (scrollRange > 0 && scrollOffset < scrollRange) {
            bottomShadow.setVisibility(VISIBLE);
        } else {
            bottomShadow.setVisibility(GONE);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the chart and headers are painted over them; the bounds are
        // reset each frame so a stale pie cannot be hit.
        super.dispatchDraw(canvas);

        ringRect.setEmpty();
        pieBounds.setEmpty();

        if (items.isEmpty()) {
            drawEmpty(canvas, paint);
        } else {
            drawPie(canvas, items, paint);
        }
    }

    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        // Uses only the child's layout width and height with zero padding; this view's padding and
        // any margins are not taken into account.
        child.measure(getChildMeasureSpec(parentWidthMeasureSpec, 0, lp.width), getChildMeasureSpec(parentHeightMeasureSpec, 0, lp.height));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A DOWN in the left column after the pie has been drawn always clears the old selection.
        // If the press is within hitRadius of the centre, the gesture is claimed and the first
        // slice whose region contains it is selected. The previously selected slice is not
        // selected again, so pressing it toggles it off.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                touchConsumed = false;
                int x = (int) ev.getX();
                int y = (int) ev.getY();
                if (x > 0 && x < nameWidth && !pieBounds.isEmpty()) {
                    boolean changed = false;
                    int scrollIndex = -1;
                    Sector previous = selectedItem;
                    if (selectedItem != null) {
                        selectedItem = null;
                        changed = true;
                    }

                    float dx = x - pieBounds.centerX();
                    float dy = y - pieBounds.centerY();
                    // Euclidean distance from the pie centre; with centre (150, 400) and radius
                    // 150, a press at (150, 300) is 100 away and counts as a hit.
                    if (Math.sqrt(dx * dx + dy * dy) <= hitRadius) {
                        touchConsumed = true;
                        ViewParent parent = getParent();
                        if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        }

                        // A hit outside every region still consumes the press but leaves nothing
                        // selected.
                        if (!items.isEmpty()) {
                            for (int i = 0; i < items.size(); i++) {
                                Sector item = items.get(i);
                                if (item != null && item.region.contains(x, y)) {
                                    // 点中已选中的项时取消选中
                                    if (item != previous) {
                                        selectedItem = item;
                                        changed = true;
                                        scrollIndex = i;
                                    }
                                    break;
                                }
                            }
                        }
                    }

                    // Rebinding the adapter refreshes row highlights, and invalidate redraws the
                    // dimmed slices and centre text.
                    if (changed) {
                        adapter.notifyChanged();
                        invalidate();

                        if (scrollIndex != -1) {
                            // Takes the list child at the slice's index, since rows follow the
                            // order of items; the scroll is posted to run after the pending
                            // refresh and is skipped once detached.
                            final View child = listView.getChildAt(scrollIndex);
                            listView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (attached) {
                                        scrollView.scrollToView(child, true);
                                    }
                                }
                            });
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Resetting here makes each new gesture start unclaimed.
                touchConsumed = false;
                break;
            }
        }
        // Returning true on a DOWN steals the gesture from the children, so the rest of it goes to
        // onTouchEvent.
        return touchConsumed;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only the content view is laid out, right of the pie column and below the header band;
        // the pie and the header text are painted in dispatchDraw.
        int x = getResources().getDimensionPixelSize(DimenRes.mainProductsTopHeight);
        contentView.layout(nameWidth, x, getWidth(), getHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int x = getResources().getDimensionPixelSize(DimenRes.mainProductsTopHeight);

        // The content fills the rest of the width exactly. Example: width 1080, nameWidth 360 gives
        // 720. Below the header it takes the height left, or, when not exact, the list's own height,
        // at least the pie's.
        int widthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - nameWidth, MeasureSpec.EXACTLY);
        // Keeps the parent's height mode; Math.max stops the size going negative when the header
        // band is taller than the space offered.
        int heightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, MeasureSpec.getSize(heightMeasureSpec) - x), MeasureSpec.getMode(heightMeasureSpec));
        measureChild(contentView, widthSpec, heightSpec);
        // The pie's diameter is a minimum height. With header 40, radius 100 and content 150, the
        // wanted height is 40 + max(200, 150) = 240 before resolveSize applies the spec.
        int pie = 2 * getResources().getDimensionPixelSize(DimenRes.mainProductsPieRadius);
        setMeasuredDimension(getMeasuredWidth(), resolveSize(x + Math.max(pie, contentView.getMeasuredHeight()), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // DOWN leaves the flag as the intercept step set it, so a press outside the ring that no
        // child takes returns false and later events are not delivered here.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                touchConsumed = false;
                break;
            }
        }
        return touchConsumed;
    }

    /**
     * 绘制饼图
     *
     * @param canvas 画布
     * @param items  扇形数据项
     * @param paint  画笔
     */
    private void drawPie(Canvas canvas, List<Sector> items, Paint paint) {
        int width = getWidth();
        int height = getHeight();
        Resources res = getResources();
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Half of descent plus ascent, a negative value, taken from the paint's current settings;
        // subtracting it from a y puts the text's middle on that y.
        float yShift = (fm.descent + fm.ascent) / 2;

        // 绘制左上角的文本
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(labelColor);
        paint.setTextSize(labelTextSize);
        String sUnitText = AppUtils.formatDateSlash(unitType);
        if (TextUtils.isEmpty(sUnitText)) {
            sUnitText = "--";
        }
        int length = sUnitText.length();
        Rect bounds = DrawCache.tempRect;
        paint.getTextBounds(sUnitText, 0, length, bounds);
        canvas.drawText(sUnitText, 0, -yShift + bounds.height() / 2f, paint);

        // 绘制饼图
        int pieMarginTop = res.getDimensionPixelSize(DimenRes.mainProductsTopHeight);
        int pieRadius = res.getDimensionPixelSize(DimenRes.mainProductsPieRadius);
        hitRadius = pieRadius;
        // The pie touches the left edge and is centred vertically between the header band and the
        // bottom. With header 60, height 460 and radius 150, the centre is (150, 260) and
        // pieBounds is (0, 110, 300, 410).
        float cX = pieRadius;
        float cY = (pieMarginTop + height) / 2f;
        float strokeHalfWidth = strokeWidth / 2f;

        pieBounds.set(cX - pieRadius, cY - pieRadius, cX + pieRadius, cY + pieRadius);
        ringRect.set(pieBounds);
        // The cast truncates the half stroke; a stroke of 15 gives an inset of 7, not 7.5.
        ringRect.inset((int) strokeHalfWidth, (int) strokeHalfWidth);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        // Absolute values, skipping null and NaN prices, so a negative price still takes a
        // positive share of the ring.
        double sum = 0;
        for (Sector item : items) {
            if (item != null && !Double.isNaN(item.price)) {
                sum += Math.abs(item.price);
            }
        }
        float startAngle = 0f;

        for (int i = 0; i < items.size(); ++i) {
            Sector item = items.get(i);
            if (item == null || Double.isNaN(item.price)) {
                continue;
            }
            // Indexed by position in items, as bind does for each row's colour bar, so slice and
            // row colours match; colours repeat when items outnumber them.
            int pieColor = sliceColors[i % sliceColors.length];
            if (selectedItem != null && item != selectedItem) {
                // While something is selected, every other slice is drawn at alpha 51 of 255.
                pieColor = AppUtils.withAlpha(pieColor, 51);
            }
            paint.setColor(pieColor);

            // Slices go counter-clockwise from the 3 o'clock position. Prices 60 and 40 give sum
            // 100: the first slice sweeps 216 degrees from -216 to 0, the second 144 degrees from
            // -360 to -216. Each arc is drawn one degree longer, overlapping its neighbour.
            float sweepAngle = (float) (Math.abs(item.price) * 360 / sum);
            startAngle -= sweepAngle;
            canvas.drawArc(ringRect, startAngle, sweepAngle + 1, false, paint);
            item.fillArc(pieBounds, startAngle, sweepAngle + 1);
        }

        paint.setStyle(Paint.Style.FILL);
        // With no selection the centre shows the formatted total and its label; otherwise it shows
        // the selected slice's changePercent ("--" when NaN) and "占比". Values sit above the centre
        // and labels below, offset by two thirds of their text height.
        if (selectedItem == null) {
            paint.setColor(valueTextColor);
            paint.setTextSize(valueTextSize);
            String sText = NumberFormatter.formatAmount(sum);
            length = sText.length();
            bounds = DrawCache.tempRect;
            paint.getTextBounds(sText, 0, length, bounds);
            canvas.drawText(sText, ringRect.centerX() - bounds.width() / 2f, ringRect.centerY() - bounds.height() * 2 / 3f - yShift, paint);
            paint.setColor(labelColor);
            paint.setTextSize(labelTextSize);
            sText = "主营收入";
            length = sText.length();
            paint.getTextBounds(sText, 0, length, bounds);
            canvas.drawText(sText, ringRect.centerX() - bounds.width() / 2f, ringRect.centerY() + bounds.height() * 2 / 3f - yShift, paint);
        } else {
            paint.setColor(valueTextColor);
            paint.setTextSize(valueTextSize);
            String text = "--";
            if (!Double.isNaN(selectedItem.changePercent)) {
                text = NumberFormatter.formatPercent(selectedItem.changePercent);
            }
            length = text.length();
            bounds = DrawCache.tempRect;
            paint.getTextBounds(text, 0, length, bounds);
            canvas.drawText(text, ringRect.centerX() - bounds.width() / 2f, ringRect.centerY() - bounds.height() * 2 / 3f - yShift, paint);
            paint.setColor(labelColor);
            paint.setTextSize(labelTextSize);
            String sText = "占比";
            length = sText.length();
            paint.getTextBounds(sText, 0, length, bounds);
            canvas.drawText(sText, ringRect.centerX() - bounds.width() / 2f, ringRect.centerY() + bounds.height() * 2 / 3f - yShift, paint);
        }

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(labelColor);
        paint.setTextSize(labelTextSize);

        String name = "名称";
        bounds = DrawCache.tempRect;
        paint.getTextBounds(name, 0, 2, bounds);
        // Column headers on the top line: "名称" starts at the list's left edge, and the second
        // header is right-aligned to the view's width.
        canvas.drawText(name, nameWidth, bounds.height() / 2f - yShift, paint);

        String text = "主营收入/占比";
        paint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, width - bounds.width(), bounds.height() / 2f - yShift, paint);
    }

    /**
     * 绘制空视图
     *
     * @param canvas 画布
     * @param paint  画笔
     */
    private void drawEmpty(Canvas canvas, Paint paint) {
        int width = getWidth();
        int height = getHeight();

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(valueTextColor);
        paint.setTextSize(valueTextSize);
        Rect bounds = DrawCache.tempRect;
        paint.getTextBounds("暂无数据", 0, 4, bounds);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float yShift = (fm.descent + fm.ascent) / 2;
        // Centred both ways in the whole view, using the same half ascent-plus-descent shift as
        // drawPie.
        canvas.drawText("暂无数据", width / 2f - bounds.width() / 2f, height / 2f - yShift, paint);
    }

    /**
     * 明细列表的列表项
     */
    private class ProductViewHolder extends UPAdapterListView.ListViewHolder implements View.OnClickListener {
        private TextView nameText;      // 名称
        private TextView valueText;     // 主营收入
        private TextView ratioText;     // 占比
        private View colorBar;          // 颜色条

        private Sector item;            // 明细项

        /**
         * 构造函数
         *
         * @param itemView 此ItemView的View
         */
        public ProductViewHolder(View itemView) {
            super(itemView);
            // Each row gets a fresh generated view ID.
            itemView.setId(ViewUtils.generateViewId());
            colorBar = itemView.findViewById(IdRes.productColorBar);
            nameText = itemView.findViewById(IdRes.productName);
            valueText = itemView.findViewById(IdRes.productValue);
            ratioText = itemView.findViewById(IdRes.productRatio);

            itemView.setOnClickListener(this);
        }

        /**
         * 绑定数据
         *
         * @param item 明细项
         * @param pos  明细项的位置
         */
        public void bind(Sector item, int pos) {
            this.item = item;

            // Only the row holding the selected item gets the highlight background; the others are
            // cleared to 0, so recycled rows lose an old highlight.
            if (selectedItem != null && item == selectedItem) {
                itemView.setBackgroundResource(DrawableIds.mainProductsItemSelected);
            } else {
                itemView.setBackgroundResource(0);
            }
            // pos is the index in items, so the bar colour matches the slice colour from drawPie.
            colorBar.setBackgroundColor(sliceColors[pos % sliceColors.length]);

            String text = item == null ? null : item.name;
            nameText.setText(TextUtils.isEmpty(text) ? "--" : text);
            // NaN values and null items show "--" instead of a formatted number.
            if (item != null && !Double.isNaN(item.price)) {
                valueText.setText(NumberFormatter.formatAmount(item.price));
            } else {
                valueText.setText("--");
            }
            if (item != null && !Double.isNaN(item.changePercent)) {
                ratioText.setText(NumberFormatter.formatPercent(item.changePercent));
            } else {
                ratioText.setText("--");
            }
        }

        @Override
        public void onClick(View v) {
            // Clicking the selected row clears the selection, and any other row selects its item;
            // unlike a slice press, this does not scroll the list.
            if (v == itemView) {
                if (selectedItem == item) {
                    selectedItem = null;
                } else {
                    selectedItem = item;
                }
                adapter.notifyChanged();
                invalidate();
            }
        }
    }

    /**
     * 明细列表的适配器
     */
    private class ProductAdapter extends UPAdapterListView.ListAdapter {
        @Override
        public int getItemCount() {
            // Reads items directly, so the list always follows the latest setData after
            // notifyChanged.
            return items.size();
        }

        @Override
        public UPAdapterListView.ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.marketMainProductsItem, parent, false);
            return new ProductViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(UPAdapterListView.ListViewHolder holder, int position) {
            ProductViewHolder viewHolder = (ProductViewHolder) holder;
            // Passes the position as well, so bind can pick the same colour index as the slice.
            viewHolder.bind(items.get(position), position);
        }
    }
}
