/*
 * Shows a pre-market brief card. start() fetches the latest brief through PreMarketBriefRepo and
 * fills three date texts, up to four headline rows and a row of stock chips. It then asks
 * MarketRequester for live quotes on those stocks. Quote results land in stockMap, keyed by
 * UPMarketDataCache.quoteKey, and StockViewHolder uses that live entry instead of the brief's own
 * ratio when one exists. The attached flag is set by start() and release() and cleared by stop();
 * both async callbacks drop their results while it is false. A tap on the card or its arrow opens
 * the brief page, or the login page first when no user is signed in.
 */
package app.home3;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.callback.DataConsumer;
import app.callback.Presenter;
import app.common.AppRouter;
import app.common.DateUtils;
import app.common.QuoteStyles;
import app.config.AppConfig2;
import app.fields.MarketIntents;
import app.market.data.DataCallback;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.market.data.StockData;
import app.recycler.BaseHeaderFooterAdapter;
import app.ui3.BaseFragment;
import briefs.BriefCallback;
import briefs.BriefResult;
import briefs.PreMarketBriefRepo;
import com.velrodor.common.widget.UPAdapterListView2;
import com.velrodor.sdk.market.internal.UPMarketDataCache;
import com.velrodor.teach.R;
import home.feed.EdgeSpacingDecoration;
import user.UserManager;
import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.base.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements Presenter for the host's start/stop/release calls and DataConsumer for section
 * config, but the section is ignored here; all content comes from the brief fetch.
 */
public class PreDiskMustReadView extends FrameLayout implements Presenter<BaseFragment>, DataConsumer<AppConfig2.Section>, View.OnClickListener {

    private TextView dayText;
    private TextView monthText;
    private TextView weekText;
    private ImageView arrowImage;

    private UPAdapterListView2 contentList;
    private RecyclerView stockList;

    private ContentAdapter contentAdapter;
    private StockAdapter stockAdapter;

    private MarketRequester quoteLoader;
    /**
     * Live quotes keyed by quoteKey(market, code). Entries are only added or overwritten here, one
     * per key, so a later quote for the same stock replaces the earlier one.
     */
    private SparseArray<StockData> stockMap = new SparseArray<>();

    /**
     * Checked at the top of both the brief and the quote callbacks. When false, late results are
     * discarded and neither visibility nor adapters change.
     */
    private boolean attached = false;

    public PreDiskMustReadView(Context context) {
        this(context, null);
    }

    public PreDiskMustReadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreDiskMustReadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.home_list_pre_disk_must_read_view, this);

        dayText = findViewById(R.id.home_list_pre_disk_must_read_day);
        monthText = findViewById(R.id.home_list_pre_disk_must_read_mouth);
        weekText = findViewById(R.id.home_list_pre_disk_must_read_week);
        arrowImage = findViewById(R.id.home_list_pre_disk_must_read_arrow);
        contentList = findViewById(R.id.home_list_pre_disk_must_read_list);
        stockList = findViewById(R.id.home_list_pre_disk_must_read_stock_list);

        // Spacing between stock chips is 15dp converted to pixels for the current screen density.
        stockList.addItemDecoration(new EdgeSpacingDecoration(ScreenUtils.dp(15.0F), false));

        // The whole card and the arrow share onClick, so both lead to the same login-or-open
        // decision.
        setOnClickListener(this);
        arrowImage.setOnClickListener(this);

        contentAdapter = new ContentAdapter();
        contentList.setAdapter(contentAdapter);
        stockAdapter = new StockAdapter();
        stockList.setAdapter(stockAdapter);

        // A single requester serves every quote call. Tag 0 is used by requestStockHq, by
        // cancel(0) in loadStocks() and by stop(), so each new load or stop cancels the request
        // still in flight under that tag.
        quoteLoader = new MarketRequester(context, 10000);
    }

    private void loadData() {
        PreMarketBriefRepo.fetchLatest(getContext(), new BriefCallback() {
            @Override
            public void onResult(BriefResult result) {
                // The brief may arrive after stop(); returning here leaves a stopped card
                // untouched.
                if (!attached) {
                    return;
                }
                // A failed brief, or one with no titles, hides the whole card rather than showing
                // placeholders.
                if (result == null || !result.isSuccess()) {
                    setVisibility(GONE);
                    return;
                }
                BriefResult.BriefDetail detail = result.getDetail();
                if (detail == null || detail.getTitles().isEmpty()) {
                    setVisibility(GONE);
                    return;
                }
                // All three date texts come from the same createTime, each through a different
                // DateUtils format.
                dayText.setText(DateUtils.formatDateTime(detail.getCreateTime()));
                monthText.setText(DateUtils.getMonthAbbr(detail.getCreateTime()));
                weekText.setText(DateUtils.formatDate(detail.getCreateTime()));
                // Adapters are filled from the brief first, so the chips show at once with the
                // brief's own ratios; loadStocks() later swaps in live ratios through stockMap.
                contentAdapter.setContents(detail.getTitles());
                stockAdapter.setStocks(detail.getStocks());
                loadStocks(detail.getStocks());
                setVisibility(VISIBLE);
            }
        });
    }

    private void loadStocks(List<StockData> stocks) {
        // Cancelling before the empty checks means a reload whose brief has no stocks still stops
        // the previous quote request.
        quoteLoader.cancel(0);
        if (stocks == null || stocks.isEmpty()) {
            return;
        }
        QueryParams params = new QueryParams();
        for (StockData stockData : stocks) {
            if (stockData != null) {
                params.addField(stockData.market, stockData.code);
            }
        }
        // Reached when every entry was null; no fields means no request is sent.
        if (params.getFieldCount() == 0) {
            return;
        }
        quoteLoader.requestStockHq(0, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet data) {
                if (!attached) {
                    return;
                }
                if (data.isSuccess()) {
                    List<StockData> stockDataList = data.getStocks();
                    if (stockDataList == null || stockDataList.isEmpty()) {
                        return;
                    }
                    for (StockData stockData : stockDataList) {
                        if (stockData == null) {
                            continue;
                        }
                        // Built with the same quoteKey call that StockViewHolder.bind uses, so the
                        // stored quote is found when the chip is rebound.
                        int key = UPMarketDataCache.quoteKey(stockData.market, stockData.code);
                        stockMap.put(key, stockData);
                    }
                    // A full rebind makes each visible chip read stockMap again and switch from
                    // the brief ratio to the live one.
                    stockAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void start() {
        // The flag must be set before loadData() so its callback is not dropped.
        attached = true;
        loadData();
    }

    @Override
    public void stop() {
        attached = false;
        // Tag 0 matches the tag used in loadStocks(), so a pending quote request is cancelled; a
        // brief fetch in flight is only ignored through the flag.
        quoteLoader.cancel(0);
    }

    @Override
    public void release() {
        // Does the same as start(): marks the card attached and reloads the brief and quotes.
        attached = true;
        loadData();
    }

    @Override
    public void accept(AppConfig2.Section section) {

    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        // Without a signed-in user the tap goes to login and the brief page is not opened.
        if (UserManager.getUserInfo(context) == null) {
            AppRouter.openLogin(context);
            return;
        }
        AppRouter.openPreDiskMustRead(context);
    }

    @Override
    public void init(BaseFragment fragment) {

    }

    private static class ContentViewHolder extends RecyclerView.ViewHolder {

        private TextView contentText;

        ContentViewHolder(View itemView) {
            super(itemView);
            contentText = itemView.findViewById(R.id.home_list_pre_disk_must_read_list_itemview_content);
        }

        public void bind(String content) {
            // Empty or null titles show "--" so a row is never blank.
            contentText.setText(TextUtils.isEmpty(content) ? "--" : content);
        }
    }

    private class ContentAdapter extends BaseHeaderFooterAdapter<RecyclerView.ViewHolder> {

        private List<String> contents = new ArrayList<>();

        @Override
        public int getRealItemCount() {
            return contents.size();
        }

        @Override
        public void onBindRealViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((ContentViewHolder) holder).bind(contents.get(position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateRealViewHolder(ViewGroup parent, int viewType) {
            return new ContentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_list_pre_disk_must_read_list_itemview, parent, false));
        }

        /**
         * Caps the list at four titles: with 6 titles only the first 4 are shown, and with 3 all 3
         * are shown. addAll copies the elements, so the subList view is not kept. Null or empty
         * input leaves no rows.
         */
        public void setContents(List<String> data) {
            contents.clear();
            if (data != null && !data.isEmpty()) {
                List<String> newData = data.size() > 4 ? data.subList(0, 4) : data;
                contents.addAll(newData);
            }
            notifyDataSetChanged();
        }
    }

    private class StockAdapter extends RecyclerView.Adapter<StockViewHolder> {

        private List<StockData> stocks = new ArrayList<>();

        @Override
        public StockViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new StockViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_list_pre_disk_must_read_list_stock_itemview, parent, false));
        }

        @Override
        public void onBindViewHolder(StockViewHolder holder, int position) {
            holder.bind(stocks.get(position));
        }

        @Override
        public int getItemCount() {
            return stocks.size();
        }

        /**
         * No cap here; every stock from the brief, including null entries, becomes a chip.
         */
        public void setStocks(List<StockData> data) {
            stocks.clear();
            if (data != null && !data.isEmpty()) {
                stocks.addAll(data);
            }
            notifyDataSetChanged();
        }
    }

    private class StockViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView nameText, ratioText;
        /**
         * Kept for onClick; it is replaced on each bind, including with null.
         */
        private StockData stock;

        StockViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.home_list_pre_disk_must_read_list_stock_itemview_name);
            ratioText = itemView.findViewById(R.id.home_list_pre_disk_must_read_list_stock_itemview_ratio);
            itemView.setOnClickListener(this);
        }

        public void bind(StockData stockData) {
            stock = stockData;
            // A null entry leaves the texts as they are but clears the click target, so a tap on
            // that chip does nothing.
            if (stockData == null) {
                return;
            }
            // Null until the live quote for this market and code has arrived, which selects the
            // brief-ratio branch below.
            StockData stockInfo = stockMap.get(UPMarketDataCache.quoteKey(stockData.market, stockData.code));
            nameText.setText(TextUtils.isEmpty(stockData.name) ? "--" : stockData.name);
            // A live quote's changeRatio is a fraction. The brief's own value, in percent, is
            // divided by 100 first, so 2.5 shows 2.50%. In both cases the colour comes from the
            // undivided value.
            if (stockInfo != null) {
                ratioText.setText(NumberFormatter.formatChangeRatio(stockInfo.changeRatio, false));
                ratioText.setTextColor(QuoteStyles.getColorByValue(itemView.getContext(), stockInfo.changeRatio));
            } else {
                ratioText.setText(NumberFormatter.formatChangeRatio(stockData.changeRatio / 100.0, false));
                ratioText.setTextColor(QuoteStyles.getColorByValue(itemView.getContext(), stockData.changeRatio));
            }
        }

        @Override
        public void onClick(View v) {
            // Taps before any bind, or on a null entry, are ignored.
            if (stock != null) {
                MarketIntents.startSingleStock(v.getContext(), stock);
            }
        }
    }
}
