/*
 * Fills the popup shown while a chart is long-pressed: a date/time header plus a grid of labelled
 * values for the pressed point. setQuote is the entry point; it stores the quote and stock,
 * rewrites the header, and rebuilds the item list only when the layout-deciding keys change,
 * otherwise it just rebinds the existing cells. addItems picks which rows appear, their order and
 * the column count from the chart kind (K-line, fund or other), the K-line subtype and
 * orientation. ItemAdapter and ItemHolder render those rows, and each bind reads the quote and
 * stock held by the outer view, so a rebind shows the latest point.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.chart4.ChartRenderer2;
import app.common.AppUtils;
import app.common.QuoteStyles;
import app.fields.QuoteFormatter;
import app.market.data.StockData;
import app.market.data.TypeChecks;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StockColorDrawableCache;
import app.res.StringRes;
import indicator.Capability;
import app.util.MathUtils;
import com.velrodor.base.utils.NumberFormatter;

import com.velrodor.common.widget.AdapterViewGroup;
import com.velrodor.common.widget.UPAdapterGridView;
import com.velrodor.common.widget.UPAutoSizeTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 分时长按提示窗口View
 *
 */
public class MarketStockTrendLongClickView extends FrameLayout {
    private TextView priceView;
    private UPAdapterGridView gridView;
    private ItemAdapter adapter;
    /**
     * Supplies the primary text color used for volumes, amounts and times in bind.
     */
    private StockColorDrawableCache colorHelper;

    private ChartRenderer2.QuoteItem quote;
    private StockData stock;
    /**
     * Fixed at construction; it selects the layout file, the item order and column count in
     * addItems, and the label sizes in bind.
     */
    private boolean landscape;
    /**
     * lastCode, lastK and lastN hold quote.type, quote.isFund and quote.isUp from the last
     * rebuild; together with lastExtra they decide whether setQuote must rebuild the items.
     */
    private int lastCode;
    private boolean lastK;
    private boolean lastN;
    /**
     * Whether the stock from the last rebuild qualified for the extra trade rows.
     */
    private boolean lastExtra;
    private boolean lastReferVisible = false;

    /**
     * Set by updateReferVisible to force the next setQuote with a non-null quote to rebuild the
     * items.
     */
    private boolean dirty = false;

    private View referView;//可能为null

    public MarketStockTrendLongClickView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketStockTrendLongClickView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        colorHelper = new StockColorDrawableCache();
        landscape = QuoteFormatter.isStockLandPage(context);
        if (landscape) {
            LayoutInflater.from(context).inflate(LayoutRes.market_stock_trend_long_click_land_view, this);
        } else {
            LayoutInflater.from(context).inflate(LayoutRes.market_stock_trend_long_click_view, this);
        }
        priceView = findViewById(IdRes.long_click_price);
        gridView = findViewById(IdRes.long_click_grid);
        adapter = new ItemAdapter();
        gridView.setAdapter(adapter);
    }

    /**
     * Same stock test as the title view uses for its new layout; addItems and setQuote both use it.
     */
    private static boolean hasExtraRows(StockData stock) {
        return stock != null && (QuoteStyles.isType1To4(stock.type) ||
                QuoteStyles.isType7And27(stock.market, stock.type));
    }

    private void addItems(ChartRenderer2.QuoteItem quote, StockData stock) {
        // A null quote leaves the current items and column count untouched.
        if (quote == null) {
            return;
        }
        // Stays 3 unless a landscape K-line branch changes it, so fund and non-K-line grids always
        // use 3 columns.
        int columnCount = 3;
        List<Item> items = new ArrayList<>();
        if (Capability.isKLine(quote.type)) {
            // When hasExtraRows holds, three trade rows are appended after the base items.
            boolean hasExtra = hasExtraRows(stock);
            // Subtype 27 on a non-minute K-line adds the out and net amount rows: 11 base items in
            // 5 columns in landscape, or 11 in 3 columns in portrait, against 9 items in 4 or 3
            // columns in the other K-line case.
            if (TypeChecks.isType27(quote.subType) && !Capability.isMinuteKLine(quote.type)) {
                if (landscape) {
                    items.add(new Item(IdRes.item_high, StringRes.label_high));//最高
                    items.add(new Item(IdRes.item_low, StringRes.label_low));//最低
                    items.add(new Item(IdRes.item_hold_shares, StringRes.label_hold_shares));//持仓量
                    items.add(new Item(IdRes.item_out_amount, StringRes.label_out_amount));//卖出
                    items.add(new Item(IdRes.item_change_percent, StringRes.label_change_percent));//涨幅
                    items.add(new Item(IdRes.item_settle, StringRes.label_settle));//结算价
                    items.add(new Item(IdRes.item_avg, StringRes.label_avg));//均价
                    items.add(new Item(IdRes.item_in_amount, StringRes.label_in_amount));//买入
                    items.add(new Item(IdRes.item_net_amount, StringRes.label_net_amount));//净流入
                    items.add(new Item(IdRes.item_turnover, StringRes.label_turnover));//换手
                    items.add(new Item(IdRes.item_premium, StringRes.label_premium));//溢价

                    columnCount = 5;
                } else {
                    items.add(new Item(IdRes.item_high, StringRes.label_high));//最高
                    items.add(new Item(IdRes.item_settle, StringRes.label_settle));//结算价
                    items.add(new Item(IdRes.item_change_percent, StringRes.label_change_percent));//涨幅
                    items.add(new Item(IdRes.item_low, StringRes.label_low));//最低
                    items.add(new Item(IdRes.item_hold_shares, StringRes.label_hold_shares));//持仓量
                    items.add(new Item(IdRes.item_out_amount, StringRes.label_out_amount));//卖出
                    items.add(new Item(IdRes.item_avg, StringRes.label_avg));//均价
                    items.add(new Item(IdRes.item_in_amount, StringRes.label_in_amount));//买入
                    items.add(new Item(IdRes.item_net_amount, StringRes.label_net_amount));//净流入
                    items.add(new Item(IdRes.item_turnover, StringRes.label_turnover));//换手
                    items.add(new Item(IdRes.item_premium, StringRes.label_premium));//溢价

                }



            } else {
                if (landscape) {
                    items.add(new Item(IdRes.item_high, StringRes.label_high));//最高
                    items.add(new Item(IdRes.item_low, StringRes.label_low));//最低
                    items.add(new Item(IdRes.item_hold_shares, StringRes.label_hold_shares));//持仓量
                    items.add(new Item(IdRes.item_change_percent, StringRes.label_change_percent));//涨幅
                    items.add(new Item(IdRes.item_settle, StringRes.label_settle));//结算价
                    items.add(new Item(IdRes.item_avg, StringRes.label_avg));//均价
                    items.add(new Item(IdRes.item_in_amount, StringRes.label_in_amount));//买入
                    items.add(new Item(IdRes.item_turnover, StringRes.label_turnover));//换手
                    items.add(new Item(IdRes.item_premium, StringRes.label_premium));//溢价

                    columnCount = 4;
                } else {
                    items.add(new Item(IdRes.item_high, StringRes.label_high));//最高
                    items.add(new Item(IdRes.item_low, StringRes.label_low));//最低
                    items.add(new Item(IdRes.item_hold_shares, StringRes.label_hold_shares));//持仓量
                    items.add(new Item(IdRes.item_settle, StringRes.label_settle));//结算价
                    items.add(new Item(IdRes.item_avg, StringRes.label_avg));//均价
                    items.add(new Item(IdRes.item_in_amount, StringRes.label_in_amount));//买入
                    items.add(new Item(IdRes.item_change_percent, StringRes.label_change_percent));//涨幅
                    items.add(new Item(IdRes.item_turnover, StringRes.label_turnover));//换手
                    items.add(new Item(IdRes.item_premium, StringRes.label_premium));//溢价
                }


            }
            // Three extra rows make a portrait subtype-27 grid 14 items, so its last row holds 2
            // cells in 3 columns.
            if (hasExtra) {
                items.add(new Item(IdRes.item_first_time, StringRes.label_first_time));
                items.add(new Item(IdRes.item_second_time, StringRes.label_second_time));
                items.add(new Item(IdRes.item_trade_count, StringRes.label_trade_count));
            }
        } else if(quote.isFund){
            items.add(new Item(IdRes.item_fund_price, StringRes.label_fund_price));
            items.add(new Item(IdRes.item_fund_percent, StringRes.label_fund_percent));
            items.add(new Item(IdRes.item_buy_volume, StringRes.label_buy_volume));
            items.add(new Item(IdRes.item_buy_amount, StringRes.label_buy_amount));//买入金额
            items.add(new Item(IdRes.item_sell_volume, StringRes.label_sell_volume));//卖出份额
        } else {
            items.add(new Item(IdRes.item_last_price, StringRes.label_last_price));//现价
            items.add(new Item(IdRes.item_change, StringRes.label_change));//涨跌
            // The third and sixth cells depend on isUp: out amount and net amount when it is true,
            // hold shares and in amount otherwise, for 6 cells in all.
            if (quote.isUp) {
                items.add(new Item(IdRes.item_out_amount, StringRes.label_out_amount));//卖出
            } else {
                items.add(new Item(IdRes.item_hold_shares, StringRes.label_hold_shares));//持仓
            }
            items.add(new Item(IdRes.item_open, StringRes.label_open));//开盘
            items.add(new Item(IdRes.item_change_percent, StringRes.label_change_percent));//涨幅
            if (quote.isUp) {
                items.add(new Item(IdRes.item_net_amount, StringRes.label_net_amount));//净流入
            } else {
                items.add(new Item(IdRes.item_in_amount, StringRes.label_in_amount));//买入
            }
        }

        // Columns are set before the items so that the adapter's refresh lays out against the new
        // column count.
        gridView.setColumns(columnCount);
        adapter.setItems(items);
    }

    /**
     * 更新时间
     */
    private void updatePriceText() {
        // A cleared quote, including one that setQuote rejected, shows "--" as the header.
        if (quote == null) {
            priceView.setText("--");
        } else {
            if (Capability.isKLine(quote.type)) {
                // Minute K-lines show date and time, other K-lines only the date; non-K-line
                // points show month-day and time, with seconds for funds.
                if(Capability.isMinuteKLine(quote.type)){
                    priceView.setText(QuoteFormatter.formatDateTime(quote.date, quote.time));
                }else {
                    priceView.setText(QuoteFormatter.formatDateDot(quote.date));
                }
            } else {
                if(quote.isFund){
                    priceView.setText(QuoteFormatter.formatMonthDay(quote.date).concat(" ").concat(QuoteFormatter.formatTimeWithSeconds(quote.time, quote.seconds)));
                }else {
                    priceView.setText(QuoteFormatter.formatMonthDay(quote.date).concat(" ").concat(QuoteFormatter.formatTime(quote.time)));
                }
            }
        }
    }

    public void setQuote(ChartRenderer2.QuoteItem quote, StockData stock) {
        // The stored quote is cleared when the quote is null or AppUtils.isZero holds for price
        // and high, which makes every cell show "--" in the flat color.
        if (quote == null || AppUtils.isZero(quote.price, quote.high)) {
            this.quote = null;
        } else {
            this.quote = quote;
        }
        // Assigned before any rebinding because bind reads stock for turnover, premium and lot
        // size.
        this.stock = stock;//可能为null
        updatePriceText();
        boolean extra = hasExtraRows(stock);
        // The rebuild test uses the incoming quote, not the stored one, so a rejected quote can
        // still rebuild the layout; an empty adapter forces the first build.
        if (quote != null && (dirty || adapter.getItemCount() == 0 || lastCode != quote.type || lastK != quote.isFund || lastN != quote.isUp || lastExtra != extra)) {
            dirty = false;
            lastExtra = extra;
            lastCode = quote.type;
            lastK = quote.isFund;
            lastN = quote.isUp;
            addItems(quote, stock);
        } else {
            // Without a rebuild the same cells are rebound so their values follow the newly stored
            // quote.
            adapter.notifyChanged();
        }
    }

    /**
     * Only a change in referView visibility marks the items dirty; a null referView counts as not
     * visible.
     */
    public void updateReferVisible() {
        boolean visible = referView != null && referView.getVisibility() == VISIBLE;
        if (lastReferVisible != visible) {
            lastReferVisible = visible;
            dirty = true;
        }
    }

    public void setReferView(View view) {
        referView = view;
    }

    private static class Item {
        /**
         * bind dispatches on rowId, so each row id must match one of its branches or the cell
         * keeps "--".
         */
        public int rowId;//各个资源ID
        public int labelResId;//字符串ID

        Item(int id, int labelResId) {
            this.rowId = id;
            this.labelResId = labelResId;
        }
    }

    private class ItemAdapter extends AdapterViewGroup.Adapter {
        private List<Item> items;

        ItemAdapter() {
            items = new ArrayList<>();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void bindViewHolder(AdapterViewGroup.ViewHolder holder, int position) {
            ((ItemHolder) holder).bind(items.get(position));
        }

        @Override
        public AdapterViewGroup.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
            return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.market_stock_trend_long_click_item, parent, false));
        }

        /**
         * The given list is copied into the adapter's own list; null simply clears it, and the
         * grid is refreshed in both cases.
         */
        void setItems(List<Item> items) {
            this.items.clear();
            if (items != null) {
                this.items.addAll(items);
            }
            notifyChanged();
        }
    }

    private class ItemHolder extends AdapterViewGroup.ViewHolder {
        private TextView labelView;
        private UPAutoSizeTextView valueView;

        ItemHolder(View itemView) {
            super(itemView);
            labelView = itemView.findViewById(IdRes.long_click_item_label);
            valueView = itemView.findViewById(IdRes.long_click_item_value);
        }

        void bind(Item item) {
            Context context = itemView.getContext();
            // A null item gets id 0 and label 0, which renders "-" as the label and "--" as the
            // value.
            int id = item == null ? 0 : item.rowId;
            int resId = item == null ? 0 : item.labelResId;
            labelView.setText(resId == 0 ? "-" : context.getString(resId));
            // In portrait the out amount and net amount labels drop to 11sp, and every other label
            // is reset to 12sp since holders are reused.
            if (!landscape && (id == IdRes.item_out_amount || id == IdRes.item_net_amount)) {
                labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            } else {
                labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            }
            // Every cell starts as "--" in the flat color; branches overwrite only when they have
            // a value, so an open of 0 stays "--".
            String strValue = "--";
            int valueColor = QuoteStyles.getFlatColor(context);
            if (item != null && quote != null) {
                // The change is measured from the bar's close on K-lines, otherwise from the last
                // price. For example, close 10.5 and preClose 10 give 0.5 and a ratio of 0.05. A
                // preClose of 0 gives a ratio of 0.
                double operMat = (Capability.isKLine(quote.type) ? quote.close : quote.price) - quote.prevClose;
                double operPer = quote.prevClose != 0 ? operMat / quote.prevClose : 0;
                if (id == IdRes.item_last_price) {
                    //现价
                    strValue = NumberFormatter.formatPrice(quote.price, quote.precision);
                    // getColorByChange compares a price with the previous close, so high, low,
                    // settle, average and open are colored by their direction from that close.
                    valueColor = QuoteStyles.getColorByChange(context, quote.price, quote.prevClose);
                } else if (id == IdRes.item_open) {
                    //开盘
                    if (quote.open > 0) {
                        strValue = NumberFormatter.formatPrice(quote.open, quote.precision);
                        valueColor = QuoteStyles.getColorByChange(context, quote.open, quote.prevClose);
                    }
                } else if (id == IdRes.item_change) {
                    //涨跌
                    strValue = NumberFormatter.formatPrice(operMat, quote.precision);
                    valueColor = QuoteStyles.getColorByValue(context, operMat);
                } else if (id == IdRes.item_change_percent) {
                    //涨幅
                    strValue = NumberFormatter.formatPercent(operPer, true);
                    valueColor = QuoteStyles.getColorByValue(context, operMat);
                } else if (id == IdRes.item_in_amount) {
                    //买入
                    strValue = NumberFormatter.formatAmount(quote.inAmount);
                    valueColor = colorHelper.getPrimaryTextColorValue(context);
                } else if (id == IdRes.item_hold_shares) {
                    //持仓
                    strValue = NumberFormatter.formatAmount(quote.holdShares);
                    valueColor = colorHelper.getPrimaryTextColorValue(context);
                } else if (id == IdRes.item_net_amount) {
                    //净流入
                    strValue = NumberFormatter.formatAmount(quote.netAmount);
                    valueColor = colorHelper.getPrimaryTextColorValue(context);
                } else if (id == IdRes.item_out_amount) {
                    //卖出
                    strValue = NumberFormatter.formatAmount(quote.outAmount);
                    valueColor = colorHelper.getPrimaryTextColorValue(context);
                } else if (id == IdRes.item_high) {
                    //最高
                    strValue = NumberFormatter.formatPrice(quote.high, quote.precision);
                    valueColor = QuoteStyles.getColorByChange(context, quote.high, quote.prevClose);
                } else if (id == IdRes.item_settle) {
                    //结算价
                    strValue = NumberFormatter.formatPrice(quote.settlePrice, quote.precision);
                    valueColor = QuoteStyles.getColorByChange(context, quote.settlePrice, quote.prevClose);
                } else if (id == IdRes.item_low) {
                    //最低
                    strValue = NumberFormatter.formatPrice(quote.low, quote.precision);
                    valueColor = QuoteStyles.getColorByChange(context, quote.low, quote.prevClose);
                } else if (id == IdRes.item_avg) {
                    //均价
                    strValue = NumberFormatter.formatPrice(quote.averagePrice, quote.precision);
                    valueColor = QuoteStyles.getColorByChange(context, quote.averagePrice, quote.prevClose);
                } else if (id == IdRes.item_turnover) {
                    //换手
                    strValue = NumberFormatter.formatPercentValue(stock != null && !MathUtils.isZero(stock.totalShares) ? quote.holdShares * 100L / stock.totalShares : 0);
                    valueColor = colorHelper.getPrimaryTextColorValue(context);
                } else if (id == IdRes.item_premium) {
                    //溢价
                    if (stock != null && quote.marketType != stock.marketType && !MathUtils.isZero(quote.settlePrice)) {
                        double premium = (stock.nowPrice - quote.settlePrice) / quote.settlePrice;
                        strValue = NumberFormatter.formatPercent(premium, true);
                        valueColor = QuoteStyles.getColorByValue(context, premium);
                    }
                } else if(id == IdRes.item_fund_price){
                    strValue = NumberFormatter.formatPrice(quote.price, quote.precision);
                    valueColor = QuoteStyles.getColorByValue(context, operPer);
                } else if(id == IdRes.item_fund_percent){
                    strValue = NumberFormatter.formatPercent(operPer, true);
                    valueColor = QuoteStyles.getColorByValue(context, operPer);
                } else if(id == IdRes.item_buy_volume){
                    // Volumes are shown in lots, defaulting to 100 shares per lot when the stock
                    // gives none; buyVolume 25000 with lot size 100 gives 250 with up to 2
                    // decimals.
                    long lotSize = stock != null && stock.lotSize > 0 ? stock.lotSize : 100;
                    strValue = context.getString(StringRes.volume_lots_format, AppUtils.formatAmountWithUnit(1f * quote.buyVolume / lotSize, 2));
                    valueColor = colorHelper.getPrimaryTextColorValue(context);
                } else if(id == IdRes.item_buy_amount){
                    //买入金额
                    strValue = NumberFormatter.formatAmount(quote.buyVolume * quote.price);
                    valueColor = colorHelper.getPrimaryTextColorValue(context);
                } else if(id == IdRes.item_sell_volume){
                    //卖出份额
                    long lotSize = stock != null && stock.lotSize > 0 ? stock.lotSize : 100;
                    strValue = context.getString(StringRes.volume_lots_format, AppUtils.formatAmountWithUnit(1f * quote.sellVolume / lotSize, 2));
                    valueColor = colorHelper.getPrimaryTextColorValue(context);
                }else if (id == IdRes.item_first_time){
                    //首次成交
                    if(quote.firstTime > 0) {
                        strValue = AppUtils.formatTimeOfDay(quote.firstTime);
                    }
                    valueColor = colorHelper.getPrimaryTextColorValue(context);
                } else if (id == IdRes.item_second_time){
                    //再次成交
                    if(quote.secondTime > 0) {
                        strValue = AppUtils.formatTimeOfDay(quote.secondTime);
                    }
                    valueColor = colorHelper.getPrimaryTextColorValue(context);
                } else if (id == IdRes.item_trade_count){
                    //成交笔数
                    strValue = String.valueOf(quote.tradeCount);
                    valueColor = colorHelper.getPrimaryTextColorValue(context);
                }
            }
            valueView.setText(strValue);
            valueView.setTextColor(valueColor);
        }
    }
}
