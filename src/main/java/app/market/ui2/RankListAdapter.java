/*
 * Shows ranked stocks from a Category by combining three inputs keyed by market and code: the rank
 * rows, quote snapshots and per-stock statistics. setRankData rebuilds the rows and appends the
 * top and bottom entries after the ordinary ones. setQuotes and setStats fill lookup maps that
 * RankViewHolder.bind reads by "market_code" keys. Rows of type 1 and 2 get an outlined badge and
 * hide their change column, and an optional ExtraColumnsChecker decides on each bind whether the
 * extra ranking columns appear.
 */
package app.market.ui2;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrodor.common.widget.UPAdapterListView;

import app.common.AppRouter;
import app.common.QuoteStyles;
import drawable.BadgeDrawable;
import com.velrodor.base.utils.NumberFormatter;
import app.market.data.StockData;
import app.market.topic.PriceChangeViews;
import app.res.DimenRes;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.stock.model.StockQuote;
import geo.Category;
import geo.Coordinate;
import geo.Node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 排名数据列表Adapter
 */
public class RankListAdapter extends UPAdapterListView.ListAdapter {
    /**
     * Asked on every bind, so a change in its answer only shows once the rows are bound again.
     */
    public interface ExtraColumnsChecker {
        boolean showExtraColumns();
    }

    /**
     * type 0 is an ordinary entry, 1 the top entry and 2 the bottom entry, as assigned in
     * setRankData.
     */
    private static class RankRow {
        public String code;
        public int market;
        public String name;
        public double changePercent;
        private int type;

        public RankRow(int type, String code, int market, String name, double changePercent) {
            this.type = type;
            this.code = code;
            this.market = market;
            this.name = name;
            this.changePercent = changePercent;
        }
    }

    private ArrayList<RankRow> rows = new ArrayList<RankRow>();
    /**
     * Keyed by market + "_" + code, e.g. market 1 and code "000001" give "1_000001". Entries are
     * only added or replaced, so quotes from earlier calls stay until the same key is written
     * again.
     */
    private Map<String, StockData> quoteMap = new HashMap<String, StockData>();
    /**
     * Uses the same key scheme as quoteMap. It is filled by setStats and read for the volume
     * column and the extra columns.
     */
    private Map<String, StockQuote> statMap = new HashMap<String, StockQuote>();
    private ExtraColumnsChecker extraColumnChecker;

    public RankListAdapter(ExtraColumnsChecker extraColumnChecker) {
        this.extraColumnChecker = extraColumnChecker;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public void onBindViewHolder(UPAdapterListView.ListViewHolder holder, int position) {
        ((RankViewHolder) holder).bind(rows.get(position));
    }

    @Override
    public UPAdapterListView.ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.rank_list_item, parent, false);
        return new RankViewHolder(itemView);
    }

    private BadgeDrawable createTagDrawable(Context context, String tag, int color) {
        Resources res = context.getResources();
        int textSize = res.getDimensionPixelSize(DimenRes.badge_text_size);
        int paddingLeft = res.getDimensionPixelSize(DimenRes.badge_padding_left);
        int paddingTop = res.getDimensionPixelSize(DimenRes.badge_padding_top);
        // The given colour is used for both the badge text and its border.
        BadgeDrawable bd = BadgeDrawable.builder().config()
                .textSize(textSize)
                .paddingLeft(paddingLeft)
                .paddingTop(paddingTop)
                .textColor(color)
                .border(1, color).endConfig()
                .create(tag, 0, 0);
        // Bounds are set to the drawable's own intrinsic size so it has a size before the TextView
        // lays it out.
        bd.setBounds(0, 0, bd.getIntrinsicWidth(), bd.getIntrinsicHeight());
        return bd;
    }

    /**
     * 设置排名数据
     *
     * @param categoryInfo 排名数据
     */
    public void setRankData(Category categoryInfo) {
        // A null category returns before clearing, so the previous rows remain.
        if (categoryInfo == null) {
            return;
        }
        this.rows.clear();
        List<Node> entries = categoryInfo.entries;
        if (entries != null) {
            for (Node entry : entries) {
                // Field mapping: entry.title becomes the row code, entry.level the market,
                // entry.url the display name and entry.weight the change value. Code and market
                // together form the key later used to look up quotes and stats.
                rows.add(new RankRow(0, entry.title, entry.level, entry.url, entry.weight));
            }
        }
        Coordinate top = categoryInfo.top;
        // Top and bottom entries are added only when their label is non-empty, always after all
        // ordinary entries, with top before bottom. Their label becomes the code, type the market
        // and code the display name.
        if (top != null && !TextUtils.isEmpty(top.label)) {
            rows.add(new RankRow(1, top.label, top.type, top.code, 0));
        }
        Coordinate bottom = categoryInfo.bottom;
        if (bottom != null && !TextUtils.isEmpty(bottom.label)) {
            rows.add(new RankRow(2, bottom.label, bottom.type, bottom.code, 0));
        }
        notifyChanged();
    }

    /**
     * 设置行情快照
     *
     * @param quotes 行情快照数据
     */
    public void setQuotes(List<StockData> quotes) {
        if (quotes != null && !quotes.isEmpty()) {
            for (StockData quote : quotes) {
                // No notifyChanged here; new quotes appear on the next bind, such as the refresh
                // that setStats triggers.
                quoteMap.put(quote.market + "_" + quote.code, quote);
            }
        }
    }

    /**
     * 设置个股统计数据
     *
     * @param stats 个股统计数据
     */
    public void setStats(List<StockQuote> stats) {
        if (stats != null && !stats.isEmpty()) {
            for (StockQuote stat : stats) {
                statMap.put(stat.market + "_" + stat.code, stat);
            }
            // Only a non-empty list triggers a refresh; null or empty input changes nothing.
            notifyChanged();
        }
    }

    /**
     * 排名数据ViewHolder
     */
    private class RankViewHolder extends UPAdapterListView.ListViewHolder implements View.OnClickListener {
        private TextView nameText;
        private TextView priceText;
        private TextView changeText;
        private TextView volumeText;
        private View extraContainer;
        private TextView extraText1;
        private TextView extraText2;
        private TextView extraText3;
        private RankRow item;

        RankViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(IdRes.rank_name);
            priceText = (TextView) itemView.findViewById(IdRes.rank_price);
            volumeText = (TextView) itemView.findViewById(IdRes.rank_volume);
            changeText = (TextView) itemView.findViewById(IdRes.rank_change);
            extraContainer = itemView.findViewById(IdRes.rank_extra_container);
            extraText1 = (TextView) itemView.findViewById(IdRes.rank_extra_first);
            extraText2 = (TextView) itemView.findViewById(IdRes.rank_extra_second);
            extraText3 = (TextView) itemView.findViewById(IdRes.rank_extra_third);
            itemView.setOnClickListener(this);
        }

        /**
         * 绑定排名数据
         *
         * @param rowData 一只股票的绑定数据
         */
        public void bind(RankRow rowData) {
            // Stored for onClick, so a tap opens whichever row was bound last.
            this.item = rowData;
            Context context = itemView.getContext();
            String name = rowData == null ? null : rowData.name;
            nameText.setText(TextUtils.isEmpty(name) ? "-" : name);
            int type = rowData == null ? 0 : rowData.type;
            BadgeDrawable badge = null;
            if (type == 1) {
                String upStr = context.getString(StringRes.rank_top_badge);
                badge = createTagDrawable(context, upStr, 0xffa567f4);
            } else if (type == 2) {
                String downStr = context.getString(StringRes.rank_bottom_badge);
                badge = createTagDrawable(context, downStr, 0xff438ee7);
            }
            // Passing a null badge for type 0 clears any badge left on a recycled view by a tagged
            // row.
            nameText.setCompoundDrawablesWithIntrinsicBounds(null, null, badge, null);

            StockData stockData = rowData == null ? null : quoteMap.get(rowData.market + "_" + rowData.code);
            if (stockData != null) {
                // The text comes from the snapshot's changeRatio and the colour from its change
                // value. Without a snapshot, both fall back to "-" in the flat colour.
                priceText.setText(NumberFormatter.formatChangePercent(stockData.changeRatio, true));
                priceText.setTextColor(QuoteStyles.getColorByValue(context, stockData.change));
            } else {
                priceText.setText("-");
                priceText.setTextColor(QuoteStyles.getFlatColor(context));
            }

            StockQuote statData = rowData == null ? null : statMap.get(rowData.market + "_" + rowData.code);
            // ztNum is shown as a plain integer; "-" is shown when no stats exist for the row.
            String volumeStr = statData == null ? null : String.valueOf(statData.ztNum);
            volumeText.setText(TextUtils.isEmpty(volumeStr) ? "-" : volumeStr);
            // Tagged rows use INVISIBLE rather than GONE, so the change column keeps its space in
            // the layout.
            if (type == 1 || type == 2) {
                // 带标签的行，隐藏涨跌幅
                changeText.setVisibility(View.INVISIBLE);
            } else {
                // changePercent is divided by 100 first, e.g. a weight of 35 is formatted from
                // 0.35. Visibility is set back to VISIBLE because a recycled view may have been
                // hidden by a tagged row.
                String changeStr = rowData == null ? null : NumberFormatter.formatPercent(rowData.changePercent / 100.0, 0, false);
                changeText.setText(TextUtils.isEmpty(changeStr) ? "-%" : changeStr);
                changeText.setVisibility(View.VISIBLE);
            }

            // Missing stats pass zeros for all four values, so the extra columns still render for
            // rows without statistics.
            if (extraColumnChecker != null && extraColumnChecker.showExtraColumns()) {
                PriceChangeViews.bindChangeViews(context,
                        statData == null ? 0 : statData.poolStockNum,
                        statData == null ? 0 : statData.rankingDiff,
                        statData == null ? 0 : statData.currDayRanking,
                        statData == null ? 0 : statData.nextDayRanking,
                        extraText1, extraText2, extraText3);
                extraContainer.setVisibility(View.VISIBLE);
            } else {
                extraContainer.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            Context context = v.getContext();
            // item is null when bind received null; a tap then does nothing.
            if (item != null) {
                AppRouter.openStock(context, item.market, item.code);
            }
        }
    }
}
