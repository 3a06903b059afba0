/*
 * Binds the real rows of a quote RecyclerView, that is, the rows other than the header and footer.
 * Each row shows a stock name looked up through MarketApi, colored rate and change texts, two
 * labelled numbers and a nested list of holdings sorted by open change ratio. Clicking a quote
 * header or a holding row opens the single-stock screen. The UPTipsView passed in is consulted on
 * every bind and click. When it is not ready, the arrow shows, holding names and codes are masked,
 * holding rows get a background and holding clicks are routed through its check.
 */
package app.market.ui2;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.common.AppUtils;
import app.common.QuoteStyles;
import app.fields.LabelHelper;
import app.fields.MarketIntents;
import app.fields.QuoteFormatter;
import com.velrodor.base.utils.NumberFormatter;
import app.market.data.StockData;
import app.recycler.BaseHeaderFooterAdapter;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.stock.model.StockQuote;
import app.market.data.MarketApi;
import app.ui3.AppConfig2;
import app.ui3.SecretConfig;
import model2.StockBase;

import com.velrodor.common.widget.UPAdapterListView;
import com.velrodor.common.widget.UPTipsView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 行情列表RecyclerView适配器，每项附带持仓明细列表.
 */
public class QuoteListAdapter extends BaseHeaderFooterAdapter<RecyclerView.ViewHolder> {

    /**
     * The adapter's own list; setItems replaces its contents, so the caller's list isn't kept.
     */
    private List<StockQuote> items = new ArrayList<>();
    /**
     * Read at bind and click time and never replaced after construction.
     */
    private UPTipsView tipsView;

    public QuoteListAdapter(UPTipsView upTipsView) {
        this.tipsView = upTipsView;
    }

    @Override
    public int getRealItemCount() {
        return items.size();
    }

    @Override
    public void onBindRealViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((QuoteViewHolder) holder).bind(items.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateRealViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.quote_list_item, parent, false);
        return new QuoteViewHolder(view);
    }

    /**
     * Null or empty data clears every row before the refresh.
     */
    public void setItems(List<StockQuote> data) {
        items.clear();
        if (data != null && !data.isEmpty()) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Holds one quote row. The nested holdings adapter is built once per holder and refilled on
     * each bind, and stock keeps the last bound quote for the click handler.
     */
    private class QuoteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView nameView, priceView, changeView, amountView, turnoverView;
        private ImageView arrowView;
        private DetailRowAdapter detailRows;
        private StockQuote stock;

        QuoteViewHolder(View root) {
            super(root);
            // Only the header area listens for clicks, so taps inside the holdings list reach the
            // holding rows instead.
            root.findViewById(IdRes.quote_header).setOnClickListener(this);
            nameView = (TextView) root.findViewById(IdRes.quote_name);
            priceView = (TextView) root.findViewById(IdRes.quote_price);
            changeView = (TextView) root.findViewById(IdRes.quote_change);
            turnoverView = (TextView) root.findViewById(IdRes.quote_turnover);
            amountView = (TextView) root.findViewById(IdRes.quote_amount);

            View detailContainer = root.findViewById(IdRes.holding_section);
            arrowView = (ImageView) detailContainer.findViewById(IdRes.holding_arrow);
            UPAdapterListView detailView = (UPAdapterListView) root.findViewById(IdRes.holding_list);
            // The holding section is passed in as the view to hide, so an empty holdings list
            // collapses the whole section, arrow included.
            detailRows = new DetailRowAdapter(detailContainer);
            detailView.setAdapter(detailRows);
        }

        void bind(StockQuote stock) {
            Context context = itemView.getContext();
            // The arrow is shown only while the tips view reports not ready.
            arrowView.setVisibility(tipsView.isReady(context) ? View.GONE : View.VISIBLE);
            this.stock = stock;

            if (stock != null) {
                // The displayed name comes from the MarketApi lookup by market and code, not from
                // the quote's own name. A failed lookup gives "-", and a name left empty after
                // word replacement shows "--".
                StockBase stockInfo = MarketApi.fetchStock(context, stock.market, stock.code);
                String name = AppUtils.replaceSensitiveWords(context, stockInfo == null ? "-" : stockInfo.name);
                nameView.setText(TextUtils.isEmpty(name) ? "--" : name);
            } else {
                nameView.setText("--");
            }

            bindPrice(context, stock, priceView);

            bindChange(context, stock, changeView);

            // turnoverView shows kind and amountView shows sourceCode, each through its own label
            // span; a null quote shows 0 in both.
            turnoverView.setText(buildVolumeSpan(context, stock == null ? 0 : stock.kind));

            amountView.setText(buildCountSpan(context, stock == null ? 0 : stock.sourceCode));

            // 明细列表
            detailRows.setRows(stock == null ? null : stock.items);
        }

        @Override
        public void onClick(View view) {
            Context context = view.getContext();
            // Before the first bind stock is null and the click is ignored. Otherwise the new
            // StockData carries the quote's market, code and its own name, not the looked-up one.
            if (stock != null) {
                StockData stockData = new StockData();
                stockData.market = stock.market;
                stockData.code = stock.code;
                stockData.name = stock.name;
                MarketIntents.startSingleStock(context, stockData);
            }
        }
    }

    /**
     * Lists the holdings of one quote inside its row and shows or hides the holding section that
     * was passed in as emptyView.
     */
    private class DetailRowAdapter extends UPAdapterListView.ListAdapter {

        private List<StockQuote.Holding> rows = new ArrayList<>();
        private View emptyView;

        DetailRowAdapter(View emptyView) {
            this.emptyView = emptyView;
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }

        @Override
        public void onBindViewHolder(UPAdapterListView.ListViewHolder holder, int position) {
            ((DetailRowHolder) holder).bind(rows.get(position));
        }

        @Override
        public UPAdapterListView.ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.holding_row_item, parent, false);
            return new DetailRowHolder(root);
        }

        /**
         * Sorts the caller's list in place, so the quote's own holdings list is reordered too,
         * then copies it. Null or empty input hides the section and leaves no rows.
         */
        public void setRows(List<StockQuote.Holding> data) {
            rows.clear();
            if (data == null || data.isEmpty()) {
                emptyView.setVisibility(View.GONE);
            } else {
                // 按开盘涨幅降序排序
                Collections.sort(data, new Comparator<StockQuote.Holding>() {
                    @Override
                    public int compare(StockQuote.Holding lhs, StockQuote.Holding rhs) {
                        // The arguments are swapped (rhs first) so that higher open change ratios
                        // come first; for example 1.2, 3.4 and 0.5 end up as 3.4, 1.2, 0.5.
                        return AppUtils.compareWithEpsilon(rhs.openChgRatio, lhs.openChgRatio);
                    }
                });
                rows.addAll(data);
                emptyView.setVisibility(View.VISIBLE);
            }
            // Runs in both branches, so a reused row drops the holdings of its previous quote.
            notifyChanged();
        }
    }

    /**
     * One holding row; item keeps the bound holding for onClick.
     */
    private class DetailRowHolder extends UPAdapterListView.ListViewHolder
            implements View.OnClickListener {
        private LinearLayout container;
        private TextView nameView;
        private TextView codeView;
        private TextView tagView;
        private TextView priceView;
        private TextView changeView;
        private TextView rateView;
        private TextView turnoverView;
        private StockQuote.Holding item;

        DetailRowHolder(View root) {
            super(root);
            root.setOnClickListener(this);
            container = (LinearLayout) root.findViewById(IdRes.holding_container);
            nameView = (TextView) root.findViewById(IdRes.holding_name);
            codeView = (TextView) root.findViewById(IdRes.holding_code);
            tagView = (TextView) root.findViewById(IdRes.holding_category);
            priceView = (TextView) root.findViewById(IdRes.holding_price);
            changeView = (TextView) root.findViewById(IdRes.holding_change);
            rateView = (TextView) root.findViewById(IdRes.holding_rate);
            turnoverView = (TextView) root.findViewById(IdRes.holding_turnover);
        }

        void bind(StockQuote.Holding item) {
            Context context = itemView.getContext();
            this.item = item;
            boolean ready = tipsView.isReady(context);
            // When ready, the background is removed; otherwise the holding item drawable is
            // applied.
            container.setBackground(ready ? null :
                    context.getResources().getDrawable(DrawableIds.holding_item_background));
            String name = item == null ? null : item.name;
            String code = item == null ? null : item.code;
            // 隐藏模式下名称经过处理，代码打码
            if (SecretConfig.liveMode) {
                // In live mode the name is only masked and the code always shows six asterisks,
                // whether or not the tips view is ready.
                name = AppUtils.maskSensitive(name);
                nameView.setText(TextUtils.isEmpty(name) ? "--" : name);
                codeView.setText("******");
            } else {
                // Outside live mode, readiness decides between the real value and "****", and an
                // empty value shows "--" either way.
                nameView.setText(TextUtils.isEmpty(name) ? "--" : (ready ? name : "****"));
                codeView.setText(TextUtils.isEmpty(code) ? "--" : (ready ? code : "****"));
            }

            String category = "--";
            int categoryColor = QuoteStyles.getFlatColor(context);
            int categoryIcon = 0;
            if (item != null) {
                category = LabelHelper.getCategoryName(context, item.caType);
                // With an item, the tag color depends only on night mode; the flat color remains
                // only for a null item.
                categoryColor = AppConfig2.isNightMode(context) ? 0xffe3e3e3 : 0xff111111;
                categoryIcon = LabelHelper.getStatusDrawable(item.caType);
            }
            tagView.setTextColor(categoryColor);
            tagView.setText(category);
            // A null item leaves categoryIcon at 0, which clears the tag background.
            tagView.setBackgroundResource(categoryIcon);

            String price = "-";
            int priceColor = QuoteStyles.getFlatColor(context);
            if (item != null) {
                // The same field is passed as both arguments, and the color follows it.
                price = QuoteFormatter.formatChangeRate(item.nowChgRatio, item.nowChgRatio);
                priceColor = QuoteStyles.getColorByValue(context, item.nowChgRatio);
            }
            priceView.setTextColor(priceColor);
            priceView.setText(price);

            String change = "-";
            int changeColor = QuoteStyles.getFlatColor(context);
            if (item != null) {
                // Same pattern as the price column but on openChgRatio, the value the holdings are
                // sorted by.
                change = QuoteFormatter.formatChangeRate(item.openChgRatio, item.openChgRatio);
                changeColor = QuoteStyles.getColorByValue(context, item.openChgRatio);
            }
            changeView.setTextColor(changeColor);
            changeView.setText(change);

            String rate = "-";
            // A NaN or infinite ratio shows "-".
            if (item != null && !Double.isInfinite(item.preCallAmountRatio) && !Double.isNaN(item.preCallAmountRatio)) {
                rate = NumberFormatter.formatNumber(item.preCallAmountRatio, false);
            }
            rateView.setText(rate);

            // floatValue goes through formatAmount, unlike the rate, which uses formatNumber.
            String turnover = item == null ? "-" : NumberFormatter.formatAmount(item.floatValue);
            turnoverView.setText(turnover);
        }

        @Override
        public void onClick(View view) {
            Context context = view.getContext();
            // checkAndHandle is asked first, and a false result ends the click here; an unbound
            // row also stops here.
            if ((!tipsView.checkAndHandle(view)) || item == null) {
                return;
            }
            StockData stockData = new StockData(item.market, item.code);
            MarketIntents.startSingleStock(context, stockData);
        }
    }

    /**
     * 构建数量文本，数值部分按日夜间模式着色
     *
     * @param context 上下文环境
     * @param count   数量
     * @return 带颜色的文本
     */
    private SpannableString buildCountSpan(Context context, int count) {
        String countStr = String.valueOf(count);
        String text = context.getString(StringRes.count_label_format, countStr);
        SpannableString spanStr = new SpannableString(text);
        int color = AppConfig2.isNightMode(context) ? 0xff999999 : 0xff111111;
        // Colors from index 5 to the end of the formatted label in the night or day color, and the
        // text before index 5 keeps the view's own color. The label must be at least 5 characters
        // long, or setSpan throws.
        spanStr.setSpan(new ForegroundColorSpan(color), 5, spanStr.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanStr;
    }

    /**
     * 构建数量文本，数值部分按日夜间模式着色
     *
     * @param context 上下文环境
     * @param count   数量
     * @return 带颜色的文本
     */
    private SpannableString buildVolumeSpan(Context context, int count) {
        // Differs from buildCountSpan only in its string resource and follows the same index-5
        // span rule.
        String countStr = String.valueOf(count);
        String text = context.getString(StringRes.volume_label_format, countStr);
        SpannableString spanStr = new SpannableString(text);
        int color = AppConfig2.isNightMode(context) ? 0xff999999 : 0xff111111;
        spanStr.setSpan(new ForegroundColorSpan(color), 5, spanStr.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanStr;
    }

    /**
     * 设置按涨跌着色的数值文本
     *
     * @param context   上下文环境
     * @param stock     行情数据
     * @param priceView 显示控件
     */
    private void bindPrice(Context context, StockQuote stock, TextView priceView) {
        // A null stock shows "-" in the flat color; otherwise ratioA is formatted and colored by
        // its value through QuoteStyles.
        String priceStr = "-";
        int color = QuoteStyles.getFlatColor(context);
        if (stock != null) {
            priceStr = QuoteFormatter.formatChangeRate(stock.ratioA, stock.ratioA);
            color = QuoteStyles.getColorByValue(context, stock.ratioA);
        }
        String text = context.getString(StringRes.price_label_format, priceStr);
        SpannableString spanStr = new SpannableString(text);
        // The span covers only the value, assuming 5 characters of label come before the
        // placeholder. With "-" it colors index 5 alone, and with a 6-character value it colors
        // indexes 5 through 10.
        spanStr.setSpan(new ForegroundColorSpan(color), 5, priceStr.length() + 5,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceView.setText(spanStr);
    }

    /**
     * 设置按涨跌着色的数值文本
     *
     * @param context    上下文环境
     * @param stock      行情数据
     * @param changeView 显示控件
     */
    private void bindChange(Context context, StockQuote stock, TextView changeView) {
        // Mirrors bindPrice using changeRatio and the change label format, with the same
        // 5-character prefix rule for the span.
        String changeStr = "-";
        int color = QuoteStyles.getFlatColor(context);
        if (stock != null) {
            changeStr = QuoteFormatter.formatChangeRate(stock.changeRatio, stock.changeRatio);
            color = QuoteStyles.getColorByValue(context, stock.changeRatio);
        }
        String text = context.getString(StringRes.change_label_format, changeStr);
        SpannableString spanStr = new SpannableString(text);
        spanStr.setSpan(new ForegroundColorSpan(color), 5, changeStr.length() + 5,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        changeView.setText(spanStr);
    }
}
