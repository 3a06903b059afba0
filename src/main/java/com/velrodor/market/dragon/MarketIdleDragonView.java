/*
 * Shows hot-money groups fetched from the quote service as a diagram: a centered title box with
 * group names in two columns, joined to it by connector lines. onAttach posts a refresh task, and
 * onDetach cancels the pending task. Each accepted response updates the date header, sorts the
 * groups by member count, passes them to PlotView and reschedules the task ten seconds later. An
 * attach counter tags each request so that late responses from an earlier attach are ignored.
 * PlotView places the labels made by PlotAdapter and draws the box and connectors itself, and
 * tapping a label opens a URL for the page's current date.
 */
package com.velrodor.market.dragon;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.core.content.ContextCompat;

import app.callback.ActiveCheck;
import app.common.AppUtils;
import app.market.data.StockData;
import app.quote.QuoteInfo;
import app.quote.QuoteRequests;
import app.quote.ResultCallback;
import app.res.DimenRes;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;
import app.ui3.SchemeUrlHandler;
import app.ui3.UrlConstants;
import com.velrodor.common.widget.AdapterViewGroup;
import geo.Snapshot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 游资龙虎榜视图，定时刷新分组数据
 */
public class MarketIdleDragonView extends FrameLayout implements MarketDragonListView.DragonPage {

    private View contentView;
    private View statusView;
    private View footerView;

    private TextView headerText;
    private PlotView plotView;

    private ImageView statusIcon;
    private TextView statusText;

    /**
     * Set by the owning list view through setLifeCycle; refreshTask and the response callback use
     * it without a null check, so it must be set before onAttach.
     */
    private ActiveCheck lifeCycle;

    /**
     * Reused across refreshes and kept when a request fails, so old content stays on screen and
     * the error state shows only while groups is empty.
     */
    private List<Snapshot> groups = new ArrayList<>();
    private int date;
    /**
     * Increased on every onAttach; a request keeps the value it started with, so a response from
     * before a detach and reattach no longer matches.
     */
    private int attachCount;

    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // When the host is inactive the task ends without loading or rescheduling, so polling
            // stops until the next onAttach posts it again.
            if (lifeCycle.isActive()) {
                loadData();
            }
        }
    };

    public MarketIdleDragonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketIdleDragonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(LayoutRes.idle_dragon_view, this);

        contentView = findViewById(IdRes.idle_dragon_content);
        statusView = findViewById(IdRes.idle_dragon_status);
        footerView = findViewById(IdRes.idle_dragon_footer);

        headerText = (TextView) contentView.findViewById(IdRes.idle_dragon_date);
        plotView = (PlotView) contentView.findViewById(IdRes.idle_dragon_plot);
        plotView.setDateObtain(this);

        statusIcon = (ImageView) statusView.findViewById(IdRes.status_icon);
        statusText = (TextView) statusView.findViewById(IdRes.status_text);
    }

    private void loadData() {
        // For example, an attach sets attachCount to 1 and this request keeps 1; a detach and
        // reattach raise it to 2, so the earlier response is dropped when it arrives.
        final int generation = attachCount;
        QuoteRequests.loadByParams(getContext(), null, "STK_GROUP_LIST_INFO_GNN", "resvalue=18", new ResultCallback() {
            @Override
            public void onResult(QuoteInfo info) {
                // Responses arriving while inactive, or from before the latest onAttach, are dropped
                // without rescheduling.
                if (!lifeCycle.isActive() || generation != attachCount) {
                    return;
                }
                if (info.isNone()) {
                    // The date comes from the response's count; 0 clears the header and is also
                    // what getDate returns for the URLs.
                    date = info.getCount();
                    if (date == 0) {
                        headerText.setText(null);
                    } else {
                        headerText.setText(AppUtils.formatDateFull(date) + "  18:00更新");
                    }
                    groups.clear();
                    List<Snapshot> levels = info.getLevels();
                    if (levels != null && !levels.isEmpty()) {
                        // Sorted in place before copying, largest groups first, so the eight that
                        // PlotView.setData keeps are the biggest.
                        Collections.sort(levels, groupComparator);
                        groups.addAll(levels);
                    }
                    plotView.setData(groups);
                    if (groups.isEmpty()) {
                        showEmptyState();
                    } else {
                        showContent();
                    }
                    // Applies only when the host is the list view: it hides the whole list view,
                    // not just this page, when there are no groups.
                    if (lifeCycle instanceof MarketDragonListView) {
                        ((MarketDragonListView) lifeCycle).setVisibility(groups.isEmpty() ? GONE : VISIBLE);
                    }
                } else {
                    if (groups.isEmpty()) {
                        showErrorState();
                    }
                }
                // Reached for both successful and failed responses, so polling continues every ten
                // seconds while the host stays active and no newer attach has happened.
                postDelayed(refreshTask, 10000);
            }
        });
    }

    private void showContent() {
        contentView.setVisibility(VISIBLE);
        statusView.setVisibility(GONE);
        footerView.setVisibility(GONE);
    }

    private void showEmptyState() {
        contentView.setVisibility(GONE);
        statusView.setVisibility(VISIBLE);
        statusIcon.setImageResource(DrawableIds.status_icon);
        statusText.setText(StringRes.status_empty);
        footerView.setVisibility(GONE);
    }

    private void showErrorState() {
        contentView.setVisibility(GONE);
        statusView.setVisibility(VISIBLE);
        statusIcon.setImageResource(DrawableIds.status_icon);
        statusText.setText(StringRes.status_error);
        footerView.setVisibility(GONE);
    }

    @Override
    public void onAttach() {
        attachCount++;
        // Removing first keeps at most one pending task, even when onAttach runs twice in a row.
        removeCallbacks(refreshTask);
        post(refreshTask);
    }

    @Override
    public void onDetach() {
        removeCallbacks(refreshTask);
    }

    @Override
    public int getDate() {
        return date;
    }

    @Override
    public void setLifeCycle(ActiveCheck activeCheck) {
        this.lifeCycle = activeCheck;
    }

    private Comparator<Snapshot> groupComparator = new Comparator<Snapshot>() {
        @Override
        public int compare(Snapshot lhs, Snapshot rhs) {
            long count1 = lhs.items == null ? 0 : lhs.items.size();
            long count2 = rhs.items == null ? 0 : rhs.items.size();
            // Negated so that larger member counts sort first; a null item list counts as zero
            // members.
            return -AppUtils.compareLong(count1, count2);
        }
    };

    public static class PlotView extends AdapterViewGroup {

        private Paint textPaint;
        private float textOffset;

        private List<PlotItem> items = new ArrayList<>();

        private RectF plotRect = new RectF();
        private int plotWidth;
        private int plotHeight;
        private int gap;
        /**
         * Number of leading entries in items that form the left column; the rest form the right
         * column.
         */
        private int leftCount;
        private Drawable background;
        private Paint linePaint;

        private PlotAdapter adapter2;

        public PlotView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public PlotView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);

            Resources res = context.getResources();

            plotWidth = res.getDimensionPixelSize(DimenRes.idle_dragon_plot_width);
            plotHeight = res.getDimensionPixelSize(DimenRes.idle_dragon_plot_height);
            background = ContextCompat.getDrawable(context, DrawableIds.idle_dragon_plot_bg);

            textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setColor(Color.WHITE);
            textPaint.setTextSize(res.getDimensionPixelSize(DimenRes.idle_dragon_plot_text_size));
            textPaint.setTextAlign(Paint.Align.CENTER);

            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            // Distance from the vertical center to the baseline. With top -20 and bottom 5 it is
            // 12.5 - 5 = 7.5, so drawing at centerY + 7.5 centers the glyph box on the plot.
            textOffset = (metrics.bottom - metrics.top) / 2 - metrics.bottom;

            gap = res.getDimensionPixelSize(DimenRes.idle_dragon_plot_gap);

            linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            linePaint.setColor(ContextCompat.getColor(context, ResourceIds.idle_dragon_line));
            linePaint.setStrokeWidth(1f);

            adapter2 = new PlotAdapter();
            setAdapter(adapter2);
        }

        // 左右两列子视图各自垂直居中，中间为图块区域，返回所需高度
        private int layoutChildren(int parentWidth) {
            // Measures each child unconstrained and sums each column's heights plus gaps. The view
            // height is the tallest of the two columns and the plot box, and all child frames are
            // fixed here.
            if (getChildCount() == 0) {
                return 0;
            }
            int leftHeight = 0, rightHeight = 0;

            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);

                measureChild(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                int childHeight = child.getMeasuredHeight();

                if (i < leftCount) {
                    leftHeight += childHeight;
                    // No gap is added after a column's last child, so a column of n children has n
                    // - 1 gaps.
                    if (i != leftCount - 1) {
                        leftHeight += gap;
                    }
                } else {
                    rightHeight += childHeight;
                    if (i != items.size() - 1) {
                        rightHeight += gap;
                    }
                }
            }

            // For example, columns of 200 and 150 pixels with a 120-pixel plot give a height of
            // 200.
            int height = Math.max(Math.max(leftHeight, rightHeight), plotHeight);

            // Centers the plot box: with parentWidth 1000, plotWidth 200, height 300 and
            // plotHeight 100 the rect is 400, 100, 600, 200.
            plotRect.set((parentWidth - plotWidth) / 2f, (height - plotHeight) / 2f,
                    (parentWidth + plotWidth) / 2f, (height + plotHeight) / 2f);

            background.setBounds((int) plotRect.left, (int) plotRect.top, (int) plotRect.right, (int) plotRect.bottom);

            // Each column starts at its own offset so it is vertically centered: a 150-pixel
            // column in a 200-pixel view starts at 25.
            int left = 0,
                    leftTop = (height - leftHeight) / 2, rightTop = (height - rightHeight) / 2;

            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);

                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();

                AdapterViewGroup.LayoutParams params = (AdapterViewGroup.LayoutParams) child.getLayoutParams();
                if (i < leftCount) {
                    params.left = left;
                    params.top = leftTop;
                    leftTop += childHeight + gap;
                } else {
                    // Right-column children sit flush with the right edge, and left-column ones
                    // with the left edge.
                    params.left = parentWidth - childWidth;
                    params.top = rightTop;
                    rightTop += childHeight + gap;
                }
                params.right = params.left + childWidth;
                params.bottom = params.top + childHeight;
                // The frame is also the child's cell, so onLayout takes it as in bounds.
                params.column = params.left;
                params.row = params.top;
                params.columnCount = params.right;
                params.rowCount = params.bottom;
            }
            return height;
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            // Children are drawn first, then the box, title and lines over them.
            super.dispatchDraw(canvas);

            int childCount = getChildCount();
            if (childCount == 0) {
                return;
            }

            background.draw(canvas);

            canvas.drawText("游资龙虎榜", plotRect.centerX(), plotRect.centerY() + textOffset, textPaint);

            AdapterViewGroup.LayoutParams start = null;
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() != VISIBLE) {
                    continue;
                }
                AdapterViewGroup.LayoutParams params = (AdapterViewGroup.LayoutParams) child.getLayoutParams();

                // A left child overlapping the box gets no connector. Each other left child gets a
                // stub to halfway toward the box, and the first one marks where the bracket
                // starts. At the last left child, a vertical line joins the first and last stub
                // midpoints, and a line runs to the middle of the box's left edge.
                if (i < leftCount) {
                    if (params.right < plotRect.left) {
                        float lineY = (params.top + params.bottom) / 2f;
                        canvas.drawLine(params.right, lineY, (params.right + plotRect.left) / 2, lineY, linePaint);

                        if (i == 0) {
                            start = params;
                        }
                        if (i == leftCount - 1) {
                            float lineX = (params.right + plotRect.left) / 2;
                            if (start != null) {
                                float y1 = (start.top + start.bottom) / 2f;
                                float y2 = (params.top + params.bottom) / 2f;
                                canvas.drawLine(lineX, y1, lineX, y2, linePaint);
                            }
                            canvas.drawLine(lineX, plotRect.centerY(), plotRect.left, plotRect.centerY(), linePaint);
                            // Cleared so that the right column starts its own bracket from the
                            // child at index leftCount.
                            start = null;
                        }
                    }
                } else if (params.left > plotRect.right) {
                    // Mirror of the left side: stubs run from halfway between the box and the
                    // child to the child's left edge, and the bracket closes at the final child.
                    float lineY = (params.top + params.bottom) / 2f;
                    canvas.drawLine((plotRect.right + params.left) / 2, lineY, params.left, lineY, linePaint);
                    if (i == leftCount) {
                        start = params;
                    }
                    if (i == childCount - 1) {
                        float lineX = (plotRect.right + params.left) / 2;
                        if (start != null) {
                            float y1 = (start.top + start.bottom) / 2f;
                            float y2 = (params.top + params.bottom) / 2f;
                            canvas.drawLine(lineX, y1, lineX, y2, linePaint);
                        }
                        canvas.drawLine(plotRect.right, plotRect.centerY(), lineX, plotRect.centerY(), linePaint);
                    }
                }
            }
        }

        @Override
        protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
            ViewGroup.LayoutParams lp = child.getLayoutParams();

            // Padding is ignored, and the child's own width and height rules are applied against
            // the parent spec, which layoutChildren always passes as UNSPECIFIED.
            int childWidthMeasureSpec = getChildMeasureSpec(parentWidthMeasureSpec, 0, lp.width);
            int childHeightMeasureSpec = getChildMeasureSpec(parentHeightMeasureSpec, 0, lp.height);

            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);

            // Child positions are fixed during measuring, so onLayout only applies the frames
            // stored in each child's LayoutParams.
            int calcHeight = layoutChildren(width);

            // Width is taken straight from the spec; the computed height is used unless the parent
            // sets the height exactly.
            setMeasuredDimension(width, (heightMode == MeasureSpec.EXACTLY ? height : calcHeight));
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);

                AdapterViewGroup.LayoutParams lp = (AdapterViewGroup.LayoutParams) child.getLayoutParams();
                if (lp != null) {
                    if (!lp.isOutOfBounds()) {
                        int left = lp.left;
                        int top = lp.top;
                        int right = lp.right;
                        int bottom = lp.bottom;

                        child.layout(left, top, right, bottom);
                    }
                }
            }
        }

        public void setData(List<Snapshot> groups) {
            items.clear();

            List<PlotItem> left = new ArrayList<>();
            List<PlotItem> right = new ArrayList<>();

            if (groups != null && !groups.isEmpty()) {
                // With more than eight groups, only the first eight are kept and a placeholder
                // ends each column. For example, 10 groups give 4 items plus a placeholder on each
                // side, so leftCount is 5.
                boolean tail = groups.size() > 8;
                if (tail) {
                    groups = groups.subList(0, 8);
                }
                // The left column gets the extra item when the count is odd: 5 groups give
                // ceil(2.5) = 3 on the left and 2 on the right.
                int halfCount = (int) Math.ceil(groups.size() / 2f);
                for (int i = 0; i < groups.size(); i++) {
                    if (i < halfCount) {
                        left.add(new PlotItem(groups.get(i)));
                    } else {
                        right.add(new PlotItem(groups.get(i)));
                    }
                }
                if (tail) {
                    left.add(new PlotItem(true));
                    right.add(new PlotItem(true));
                }
            }
            items.addAll(left);
            items.addAll(right);
            leftCount = left.size();

            // Items reach the adapter in left-then-right order, so a child index below leftCount
            // means the left column.
            adapter2.setItems(items);
        }

        public void setDateObtain(MarketDragonListView.DragonPage fragment) {
            // Holders take the listener when they are created, so this must run before the first
            // setData for label taps to open anything.
            adapter2.setListener(fragment);
        }
    }

    private static class PlotItem {
        boolean placeholder = false;
        Snapshot group;

        PlotItem(Snapshot group) {
            this.group = group;
        }

        PlotItem(boolean placeholder) {
            this.placeholder = placeholder;
        }
    }

    private static class PlotAdapter extends AdapterViewGroup.Adapter {

        private List<PlotItem> items = new ArrayList<>();
        private MarketDragonListView.DragonPage listener;

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void bindViewHolder(AdapterViewGroup.ViewHolder holder, int position) {
            PlotItemHolder itemHolder = (PlotItemHolder) holder;
            itemHolder.bindItem(items.get(position));
        }

        @Override
        public AdapterViewGroup.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
            return new PlotItemHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.idle_dragon_plot_item, parent, false), listener);
        }

        void setItems(List<PlotItem> items) {
            this.items.clear();
            if (items != null) {
                this.items.addAll(items);
            }
            notifyChanged();
        }

        void setListener(MarketDragonListView.DragonPage listener) {
            this.listener = listener;
        }
    }

    private static class PlotItemHolder extends AdapterViewGroup.ViewHolder implements View.OnClickListener {

        private TextView nameView;
        private PlotItem item;

        private MarketDragonListView.DragonPage listener;

        PlotItemHolder(View view, MarketDragonListView.DragonPage listener) {
            super(view);
            this.listener = listener;
            nameView = (TextView) view;
            view.setOnClickListener(this);
        }

        public void bindItem(PlotItem item) {
            this.item = item;
            if (item == null) {
                // A null item shows "--" and a placeholder shows dots. Otherwise the label is the
                // group name, or "--" when the name is empty, followed by the member count.
                nameView.setText("--");
            } else if (item.placeholder) {
                nameView.setText(".....");
            } else {
                String text = item.group == null ? null : item.group.text;
                List<StockData> items = item.group == null ? null : item.group.items;
                if (TextUtils.isEmpty(text)) {
                    text = "--";
                }
                int count = items == null ? 0 : items.size();
                nameView.setText(text + "(" + count + "只)");
            }
        }

        @Override
        public void onClick(View v) {
            if (v == itemView && listener != null) {
                // The URL uses the page date at tap time, not at bind time.
                SchemeUrlHandler.openUrl(v.getContext(), UrlConstants.lhbYzUrl + listener.getDate());
            }
        }
    }
}
