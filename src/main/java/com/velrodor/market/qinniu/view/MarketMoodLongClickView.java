/*
 * Long-press popup for a mood chart with two binding modes that share one title and one list.
 * bindMood titles the popup with a date and lists one line per series entry. It also fills two
 * stock lists from a segment, hiding each group when its list is empty, and hides the detail grid.
 * bindDetail shows a single value line for a chart point, hides both stock groups and fills a grid
 * with three coordinate lines. MoodAdapter chooses its holder type from whichever of setSeries or
 * setDetail ran last.
 */
package com.velrodor.market.qinniu.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.common.AppRouter;
import app.common.AppUtils;

import app.fields.QuoteFormatter;

import com.velrodor.base.utils.NumberFormatter;

import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;

import app.stock.model.StockDetail;
import app.stock.model.StockQuote;

import chart3.ChartRenderer;

import com.velrodor.common.widget.AdapterViewGroup;
import com.velrodor.common.widget.UPAdapterGridView;
import com.velrodor.common.widget.UPAdapterListView;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 情绪视图长按时显示视图
 *
 */
public class MarketMoodLongClickView extends FrameLayout {

    private TextView titleText;
    private View detailGroup;
    /**
     * Shared by both bind modes; its mode field decides which holder type it creates and how many
     * rows it reports.
     */
    private MoodAdapter moodAdapter;

    /**
     * Wraps the count text and the list for segment.ticks; the labels group does the same for
     * segment.extraTicks.
     */
    private View tagsGroup;
    private TextView tagsCount;
    private StockAdapter tagAdapter;

    private View labelsGroup;
    private TextView labelsCount;
    private StockAdapter labelAdapter;

    private TextAdapter textAdapter;

    public MarketMoodLongClickView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketMoodLongClickView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(LayoutRes.moodLongClickView, this);
        titleText = (TextView) findViewById(IdRes.moodTitle);
        UPAdapterListView listView = (UPAdapterListView) findViewById(IdRes.moodList);
        moodAdapter = new MoodAdapter();
        listView.setAdapter(moodAdapter);

        tagsGroup = findViewById(IdRes.moodTagsGroup);
        tagsCount = (TextView) findViewById(IdRes.moodTagsCount);
        // The same variable is reused for the tags list, so moodAdapter has to be attached before
        // this reassignment.
        listView = (UPAdapterListView) findViewById(IdRes.moodTagsList);

        labelsGroup = findViewById(IdRes.moodLabelsGroup);
        labelsCount = (TextView) findViewById(IdRes.moodLabelsCount);
        UPAdapterListView labelsView = (UPAdapterListView) findViewById(IdRes.moodLabelsList);

        detailGroup = findViewById(IdRes.moodDetailGroup);
        UPAdapterGridView gridView = (UPAdapterGridView) findViewById(IdRes.moodDetailGrid);

        // Separate adapter instances keep the tags and labels lists apart.
        tagAdapter = new StockAdapter();
        listView.setAdapter(tagAdapter);
        labelAdapter = new StockAdapter();
        labelsView.setAdapter(labelAdapter);
        textAdapter = new TextAdapter();
        gridView.setAdapter(textAdapter);
    }

    /**
     * A null segment gives the title "--" and empty stock lists, so both groups are hidden.
     * Otherwise the title is segment.startIndex formatted as a date with '-' separators.
     */
    public void bindMood(Context context, StockDetail.Segment segment, SparseArray<ChartRenderer.DataPoint> series) {
        titleText.setText(segment == null ? "--" : QuoteFormatter.formatDateWithSeperator(segment.startIndex, '-'));
        moodAdapter.setSeries(series);

        tagAdapter.setStocks(segment == null ? null : segment.ticks);
        if(tagAdapter.getItemCount() == 0) {
            tagsGroup.setVisibility(View.GONE);
        } else {
            // The count shown is segment.endIndex, not the number of ticks: three ticks with
            // endIndex 10 still pass 10 to the format.
            tagsCount.setText(context.getString(StringRes.moodTagsCountFormat, segment == null ? 0 : segment.endIndex));
            tagsGroup.setVisibility(View.VISIBLE);
        }

        labelAdapter.setStocks(segment == null ? null : segment.extraTicks);
        if(labelAdapter.getItemCount() == 0) {
            labelsGroup.setVisibility(View.GONE);
        } else {
            // Likewise this shows segment.segmentKind rather than the size of extraTicks.
            labelsCount.setText(context.getString(StringRes.moodLabelsCountFormat, segment == null ? 0 : segment.segmentKind));
            labelsGroup.setVisibility(View.VISIBLE);
        }

        // Hidden because the grid is only used by bindDetail.
        detailGroup.setVisibility(View.GONE);
    }

    /**
     * The title is point.kind formatted as a date, and moodAdapter switches to its single-line
     * detail mode, which shows no row when point is null.
     */
    public void bindDetail(int detailType, StockDetail.ChartPoint point) {
        titleText.setText(point == null ? "--" : QuoteFormatter.formatDateWithSeperator(point.kind, '-'));
        moodAdapter.setDetail(detailType, point);

        tagsGroup.setVisibility(View.GONE);
        labelsGroup.setVisibility(View.GONE);
        // detailType also decides how the grid lines are formatted, with type 4 using
        // NumberFormatter.
        textAdapter.bindLines(getContext(), detailType, point);

        detailGroup.setVisibility(View.VISIBLE);
    }

    /**
     * Holds its own list: setStocks clears it and copies the caller's elements in, so null or
     * empty input gives zero rows.
     */
    private static class StockAdapter extends UPAdapterListView.ListAdapter {

        private List<StockQuote> stocks = new ArrayList<>();

        @Override
        public int getItemCount() {
            return stocks.size();
        }

        @Override
        public void onBindViewHolder(UPAdapterListView.ListViewHolder holder, int position) {
            ((StockHolder) holder).bindStock(stocks.get(position));
        }

        @Override
        public UPAdapterListView.ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new StockHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.moodStockItem, parent, false));
        }

        void setStocks(List<StockQuote> stocks) {
            this.stocks.clear();
            if (stocks != null) {
                this.stocks.addAll(stocks);
            }
            // Called even when the list is empty, so old rows are removed.
            notifyChanged();
        }
    }

    /**
     * The item layout's root view is cast to a TextView; a tap opens the bound stock by market and
     * code, and does nothing when no stock is bound.
     */
    private static class StockHolder extends UPAdapterListView.ListViewHolder implements View.OnClickListener {

        private TextView nameText;

        private StockQuote stock;

        StockHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView;
            itemView.setOnClickListener(this);
        }

        void bindStock(StockQuote stock) {
            this.stock = stock;
            // A null stock or an empty name shows "--"; the stock is kept for the click handler.
            String name = stock == null ? null : stock.name;
            nameText.setText(TextUtils.isEmpty(name) ? "--" : name);
        }

        @Override
        public void onClick(View v) {
            if (stock != null) {
                Context context = v.getContext();
                AppRouter.openStock(context, stock.market, stock.code);
            }
        }
    }

    /**
     * Supplies the text lines for the detail grid, one cell per line.
     */
    private static class TextAdapter extends AdapterViewGroup.Adapter {

        private List<String> lines = new ArrayList<>();

        @Override
        public int getItemCount() {
            return lines.size();
        }

        @Override
        public void bindViewHolder(AdapterViewGroup.ViewHolder holder, int position) {
            ((TextHolder) holder).bindText(lines.get(position));
        }

        @Override
        public AdapterViewGroup.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
            return new TextHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.moodTextItem, parent, false));
        }

        /**
         * A null point leaves zero lines. Type 4 formats x, y and width with NumberFormatter;
         * every other type truncates them with an int cast, so 12.7 shows as "12".
         */
        public void bindLines(Context context, int type, StockDetail.ChartPoint point) {
            lines.clear();
            if (point != null) {
                if (type == 4) {
                    lines.add(context.getString(StringRes.moodPointX, NumberFormatter.format(point.x)));
                    lines.add(context.getString(StringRes.moodPointY, NumberFormatter.format(point.y)));
                    lines.add(context.getString(StringRes.moodPointWidth, NumberFormatter.format(point.width)));
                } else {
                    lines.add(context.getString(StringRes.moodPointX, String.valueOf((int) point.x)));
                    lines.add(context.getString(StringRes.moodPointY, String.valueOf((int) point.y)));
                    lines.add(context.getString(StringRes.moodPointWidth, String.valueOf((int) point.width)));
                }
            }
            notifyChanged();
        }
    }

    private static class TextHolder extends AdapterViewGroup.ViewHolder {

        private TextView textView;

        TextHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView;
        }

        /**
         * An empty string shows as "--".
         */
        void bindText(String text) {
            textView.setText(TextUtils.isEmpty(text) ? "--" : text);
        }
    }

    /**
     * Mode 1 lists one row per series entry, and mode 2 shows a single row only when detail is
     * non-null. getItemViewType returns the mode, so onCreateViewHolder builds a DetailHolder for
     * 1 and a ValueHolder for anything else.
     */
    private static class MoodAdapter extends UPAdapterListView.ListAdapter {

        /**
         * Starts in series mode with no series, so it reports zero rows until something is set.
         */
        private int mode = 1;

        private int detailType = 0;
        private StockDetail.ChartPoint detail;
        private SparseArray<ChartRenderer.DataPoint> series;

        /**
         * The "#" pattern with HALF_UP rounds to a whole number: 2.5 becomes "3" and 2.4 becomes
         * "2".
         */
        private DecimalFormat format = new DecimalFormat("#");

        MoodAdapter() {
            format.setRoundingMode(RoundingMode.HALF_UP);
        }

        @Override
        public int getItemCount() {
            if (mode == 1) {
                return series == null ? 0 : series.size();
            }
            // In detail mode the count is at most one row.
            return detail == null ? 0 : 1;
        }

        @Override
        public int getItemViewType(int position) {
            return mode;
        }

        @Override
        public void onBindViewHolder(UPAdapterListView.ListViewHolder holder, int position) {
            // DetailHolder gets the series key at this position as its mode; ValueHolder ignores
            // the position and always shows the single detail.
            if (holder instanceof DetailHolder) {
                ((DetailHolder) holder).bindDetail(series.keyAt(position), series.valueAt(position), format);
            } else if (holder instanceof ValueHolder) {
                ((ValueHolder) holder).bindValue(detailType, detail);
            }
        }

        @Override
        public UPAdapterListView.ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.moodTextItem, parent, false);
            if (viewType == 1) {
                return new DetailHolder(itemView);
            }
            return new ValueHolder(itemView);
        }

        /**
         * Only the mode flag changes which field is read; the detail stored by setDetail stays in
         * place but is ignored.
         */
        void setSeries(SparseArray<ChartRenderer.DataPoint> series) {
            this.mode = 1;
            this.series = series;
            notifyChanged();
        }

        /**
         * Leaves the series in place; mode 2 makes getItemCount and the holders use the detail
         * instead.
         */
        void setDetail(int type, StockDetail.ChartPoint detail) {
            this.mode = 2;
            this.detailType = type;
            this.detail = detail;
            notifyChanged();
        }
    }

    /**
     * The series key selects the line: keys 1 and 2 show value, 4 shows minValue, 8 shows
     * scaledValue as a percent and 16 shows maxValue rounded. A null point shows "--".
     */
    private static class DetailHolder extends UPAdapterListView.ListViewHolder {

        private TextView textView;

        DetailHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView;
        }

        void bindDetail(int mode, ChartRenderer.DataPoint point, DecimalFormat format) {
            Context context = itemView.getContext();
            if (point == null) {
                textView.setText("--");
            } else if (mode == 1) {
                textView.setText(context.getString(StringRes.moodFirstItem, point.value));
            } else if (mode == 2) {
                textView.setText(context.getString(StringRes.moodSecondItem, point.value));
            } else if (mode == 4) {
                textView.setText(context.getString(StringRes.moodThirdItem, point.minValue));
            } else if (mode == 8) {
                textView.setText(context.getString(StringRes.moodPercentItem, AppUtils.formatPercentTwoDecimals(point.scaledValue / 100.0)));
            } else if (mode == 16) {
                textView.setText(context.getString(StringRes.moodRoundedItem, format.format(point.maxValue)));
            }
        }
    }

    /**
     * Shows the detail point's height for detail types 1, 2, 3 and 5 cut to an int, and passes the
     * raw height to the percent formatter for type 4. It is only bound when detail is non-null,
     * because the adapter reports zero rows otherwise.
     */
    private static class ValueHolder extends UPAdapterListView.ListViewHolder {

        private TextView textView;

        ValueHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView;
        }

        void bindValue(int mode, StockDetail.ChartPoint detail) {
            Context context = itemView.getContext();
            if (mode == 1) {
                textView.setText(context.getString(StringRes.moodFirstItem, (int) detail.height));
            } else if (mode == 2) {
                textView.setText(context.getString(StringRes.moodSecondItem, (int) detail.height));
            } else if (mode == 3) {
                textView.setText(context.getString(StringRes.moodThirdItem, (int) detail.height));
            } else if (mode == 4) {
                textView.setText(context.getString(StringRes.moodPercentItem, AppUtils.formatPercentTwoDecimals(detail.height)));
            } else if (mode == 5) {
                textView.setText(context.getString(StringRes.moodFifthItem, (int) detail.height));
            }
        }
    }
}
