/*
 * Lists sections newest-index-first as rows, each showing a formatted date and a nested list of at
 * most three comments from that section. setItems copies and sorts the sections.
 * DateGroupViewHolder.bind then turns the section index into a date label and hands the section's
 * comments to its own NewsListAdapter, which trims them to three. Tapping a comment row opens the
 * single-stock screen for that comment's market and code.
 */
package app.market.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrodor.common.widget.AdapterViewGroup;
import com.velrodor.common.widget.UPAdapterListView;

import app.common.AppUtils;
import app.common.QuoteStyles;
import app.fields.MarketIntents;
import com.velrodor.base.utils.NumberFormatter;
import model2.StockData.Comment2;
import model2.StockData.Section;
import app.market.data.StockData;
import app.res.IdRes;
import app.res.LayoutRes;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 以日期来分组的listview adapter
 */
public class DateGroupAdapter extends AdapterViewGroup.Adapter {
    /**
     * Owned copy of the sections. setItems replaces its contents and keeps it sorted, so the
     * positions used in bindViewHolder follow that order.
     */
    private List<Section> items = new ArrayList<>();

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void bindViewHolder(AdapterViewGroup.ViewHolder holder, int position) {
        // Only holders made by createViewHolder are bound; any other holder type is left
        // untouched.
        if (holder instanceof DateGroupViewHolder) {
            ((DateGroupViewHolder) holder).bind(items.get(position));
        }
    }

    @Override
    public AdapterViewGroup.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.date_group_item, parent, false);
        return new DateGroupViewHolder(itemView);
    }

    /**
     * 设置每一行的数据
     *
     * @param items 每一行的数据
     */
    public void setItems(List<Section> items) {
        // Cleared first so a null or empty argument leaves the adapter empty rather than showing
        // stale rows.
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        if (!this.items.isEmpty()) {
            // 根据日期进行排序
            Collections.sort(this.items, new Comparator<Section>() {
                @Override
                public int compare(Section lhs, Section rhs) {
                    // rhs is passed first, so the resulting order is the reverse of what
                    // compareLong(lhs, rhs) gives.
                    return AppUtils.compareLong(rhs.index, lhs.index);
                }
            });
        }
        notifyChanged();
    }

    /**
     * 以日期分组的行的ViewHolder
     */
    private static class DateGroupViewHolder extends AdapterViewGroup.ViewHolder {
        // 日期文字
        private TextView dateText;
        // 显示内容列表的项
        private UPAdapterListView rowList;
        // 内容
        private NewsListAdapter rowAdapter;
        // 日期格式
        private static SimpleDateFormat dateFormat = new SimpleDateFormat("yy.MM.dd", Locale.CHINA);

        public DateGroupViewHolder(View itemView) {
            super(itemView);
            dateText = (TextView) itemView.findViewById(IdRes.date_group_date);
            rowList = (UPAdapterListView) itemView.findViewById(IdRes.date_group_list);
            // Each row holder owns one nested adapter for its whole life; rebinding only swaps
            // that adapter's rows.
            rowAdapter = new NewsListAdapter();
            rowList.setAdapter(rowAdapter);
        }

        /**
         * 绑定数据
         *
         * @param section 一天之内的数据
         */
        public void bind(Section section) {
            // A null section returns before any view is touched, so the row keeps whatever date
            // and comments it last showed.
            if (section == null) {
                return;
            }
            long time = AppUtils.yyyyMMddToMillis(section.index);
            // index is converted as a yyyyMMdd value. A non-positive result shows "-"; otherwise
            // the date is shown as a two-digit year, month and day joined by dots.
            String dateStr = time > 0 ? dateFormat.format(time) : "-";
            dateText.setText(dateStr);
            rowAdapter.setRows(section.comments);
        }
    }

    /**
     * 显示内容列表的Adapter
     */
    public static class NewsListAdapter extends UPAdapterListView.ListAdapter {
        /**
         * Holds at most three comments, copied from the list given to setRows.
         */
        private List<Comment2> rows = new ArrayList<>();

        @Override
        public int getItemCount() {
            return rows.size();
        }

        @Override
        public void onBindViewHolder(UPAdapterListView.ListViewHolder holder, int position) {
            ((NewsItemViewHolder) holder).bind(rows.get(position));
        }

        @Override
        public UPAdapterListView.ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.date_group_row, parent, false);
            return new NewsItemViewHolder(itemView);
        }

        /**
         * 设置每一行的数据，最多3行
         *
         * @param rows 每一行的数据
         */
        public void setRows(List<Comment2> rows) {
            this.rows.clear();
            if (rows != null) {
                // Example: a section with five comments shows only the first three. subList is a
                // view of the caller's list, but addAll copies its elements, so the caller's list
                // itself is not kept.
                if (rows.size() > 3) {
                    rows = rows.subList(0, 3);
                }
                this.rows.addAll(rows);
            }
            // Also called when rows is null, so the nested list empties instead of showing the
            // previous section's comments.
            notifyChanged();
        }
    }

    /**
     * 显示内容列表项的ViewHolder
     */
    private static class NewsItemViewHolder extends UPAdapterListView.ListViewHolder implements View.OnClickListener {
        private TextView titleText;
        private TextView valueText;
        /**
         * Remembered for onClick; stays null until a non-null comment is bound.
         */
        private Comment2 boundItem;

        public NewsItemViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(IdRes.date_item_title);
            valueText = (TextView) itemView.findViewById(IdRes.date_item_value);
            itemView.setOnClickListener(this);
        }

        /**
         * 绑定数据
         *
         * @param item 显示内容的数据
         */
        public void bind(Comment2 item) {
            if (item == null) {
                return;
            }
            boundItem = item;
            titleText.setText(item.text);
            // score is divided by 100 before formatting, e.g. 250 becomes 2.5, while the text
            // colour is chosen from the raw score.
            valueText.setText(NumberFormatter.formatChangePercent(item.score / 100.0, true));
            Context context = itemView.getContext();
            valueText.setTextColor(QuoteStyles.getColorByValue(context, item.score));
        }

        @Override
        public void onClick(View v) {
            if (boundItem != null) {
                // Builds a StockData holding only market, code and the comment text as its name,
                // and passes that to the single-stock screen.
                StockData stockData = new StockData(boundItem.market, boundItem.code);
                stockData.name = boundItem.text;
                MarketIntents.startSingleStock(v.getContext(), stockData);
            }
        }
    }
}
