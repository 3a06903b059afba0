/*
 * Shows a ranked list of stocks tied to a theme stock; each row has concept names, change ratio, a
 * capital-flow tag and a reason. Callers set the stock with setStock, and optionally concept tags,
 * before showDialog. loadData fetches the item list. Once items exist, loadQuotes and
 * loadCapitalFlow run side by side and fill two SparseArray caches keyed by
 * UPMarketDataCache.quoteKey. RankRowHolder reads items and both caches at bind time, so each
 * callback only updates state and calls notifyChanged. Every network callback is ignored unless
 * isResumedState() is true.
 */
package app.market.theme;

import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import com.velrodor.common.widget.UPAdapterListView;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.sdk.market.internal.UPMarketDataCache;
import app.common.AppRouter;
import app.common.AppUtils;
import app.common.QuoteStyles;
import app.compat.ResourceUtils;
import app.ui3.BaseDialogFragment;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.QueryParams;
import app.market.data.StockData;
import model2.DriveItem;
import model2.Profile2;
import model2.ShareData;
import app.fields.QuoteFormatter;
import res.R;
import user.UserManager;
import app.util.MathUtils;
import com.velrodor.base.utils.ScreenUtils;

public class ThemeRankDialog extends BaseDialogFragment implements View.OnClickListener, Comparator<ShareData.Item> {

    private RankAdapter rankAdapter;

    private TextView titleView;
    private View contentView4;
    private UPEmptyView emptyView;
    private View loadingView;

    private StockData stock;
    /**
     * Holds rows in server order until quotes arrive, then in change-ratio order after loadQuotes
     * sorts them in place.
     */
    private List<ShareData.Item> items = new ArrayList<>();
    /**
     * Keyed by UPMarketDataCache.quoteKey(market, code), the same key compare and bind use for
     * lookups.
     */
    private SparseArray<StockData> quoteCache = new SparseArray<>();
    private SparseArray<Profile2> capitalFlowCache = new SparseArray<>();

    /**
     * Stays null until setConceptTags is first called; bind checks for null and empty before
     * matching.
     */
    private List<DriveItem.Option> conceptTags;

    @Override
    public int getDialogWidth(Context context) {
        // Takes 80% of the screen width, truncated to int; for example, a 1080 px wide screen
        // gives 864.
        return (int) (ScreenUtils.getScreenWidth(context) * 0.8f);
    }

    @Override
    public int getLayoutId() {
        return R.layout.theme_rank_dialog;
    }

    @Override
    public void initView(View rootView) {
        rootView.findViewById(R.id.theme_rank_dialog_more).setOnClickListener(this);
        rootView.findViewById(R.id.theme_rank_dialog_close).setOnClickListener(this);

        titleView = rootView.findViewById(R.id.theme_rank_dialog_title);
        contentView4 = rootView.findViewById(R.id.theme_rank_dialog_content);
        UPAdapterListView rankList = rootView.findViewById(R.id.theme_rank_dialog_list);
        emptyView = rootView.findViewById(R.id.theme_rank_dialog_empty);
        loadingView = rootView.findViewById(R.id.theme_rank_dialog_loading);

        // titleView has to be assigned before this call, because updateTitle writes to it. At this
        // point a stock without a name shows as "--".
        updateTitle();

        rankAdapter = new RankAdapter();
        rankList.setAdapter(rankAdapter);
    }

    @Override
    public void loadData() {
        // The name lookup and the item load are independent and may finish in either order. The
        // items.isEmpty() check means a later loadData call after a successful load neither
        // refetches nor shows the spinner.
        if (stock != null && TextUtils.isEmpty(stock.name)) {
            loadStockName(stock);
        }
        if (items.isEmpty()) {
            showLoading();
            loadThemeStocks();
        }
    }

    @Override
    public void onPauseHook() {

    }

    // Orders by change ratio, highest first.
    @Override
    public int compare(ShareData.Item o1, ShareData.Item o2) {
        // Both lookups hit quoteCache, so the order only means something after loadQuotes has
        // filled it. An item without a quote gets -Double.MAX_VALUE, the most negative finite
        // double, so in the highest-first order it sinks below every quoted item.
        StockData quote1 = quoteCache.get(UPMarketDataCache.quoteKey(o1.market, o1.code));
        StockData quote2 = quoteCache.get(UPMarketDataCache.quoteKey(o2.market, o2.code));
        double change1 = quote1 == null ? -Double.MAX_VALUE : quote1.changeRatio;
        double change2 = quote2 == null ? -Double.MAX_VALUE : quote2.changeRatio;
        return -AppUtils.compareWithEpsilon(change1, change2);
    }

    public void setStock(StockData stock) {
        this.stock = stock;
    }
    /**
     * Copies the entries into a list this dialog owns, so later changes to the caller's list do
     * not reach the rows. Null or empty input leaves an empty list, which bind treats like no
     * tags.
     */
    public void setConceptTags(List<DriveItem.Option> conceptTags) {
        if (this.conceptTags == null) {
            this.conceptTags = new ArrayList<>();
        }
        this.conceptTags.clear();
        if (conceptTags != null && conceptTags.size() > 0) {
            this.conceptTags.addAll(conceptTags);
        }
    }

    public void showDialog(FragmentManager fragmentManager) {
        // Showing a DialogFragment after the FragmentManager has saved its state throws
        // IllegalStateException, so the call is skipped silently instead.
        if (fragmentManager.isStateSaved()) {
            return;
        }
        super.show(fragmentManager, "themelight");
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        int id = v.getId();
        if (id == R.id.theme_rank_dialog_more) {
            // Login is checked first. A logged-out user is sent to login even when a stock is set,
            // and a logged-in user with no stock gets no action.
            if (UserManager.getUser(context) == null) {
                AppRouter.openLogin(context);
            } else if (stock != null) {
                AppRouter.openThemeSingleMiniProgram(context, stock.market, stock.code, stock.name);
            }
        } else if (id == R.id.theme_rank_dialog_close) {
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clearing the stock before super.onDismiss makes loadThemeStocks return at once
        // afterwards, including a retry started from the network-error view.
        stock = null;
        super.onDismiss(dialog);
    }

    private void loadThemeStocks() {
        if (stock == null) {
            return;
        }
        QueryParams params = new QueryParams(stock.market, stock.code);
        MarketApi.requestStkZnFactor(getContext(), params, new DataCallback() {
            @Override
            public void onData(MarketDataSet data) {
                if (!isResumedState()) {
                    return;
                }
                // On success the list is replaced even by an empty response, which switches to the
                // empty state. On failure the current items stay, and the error view appears only
                // when there is nothing on screen to keep.
                if (data.isSuccessful()) {
                    items.clear();
                    ShareData shareData = data.getShareData();
                    if (shareData != null && shareData.items != null && !shareData.items.isEmpty()) {
                        items.addAll(shareData.items);
                    }
                    rankAdapter.notifyChanged();
                    if (items.isEmpty()) {
                        showEmptyState();
                    } else {
                        showList();
                        // Both follow-up requests build their query from the whole items list, so
                        // they start only once items exist. Their callbacks may arrive in either
                        // order, and each one just redraws.
                        loadQuotes();
                        loadCapitalFlow();
                    }
                } else if (items.isEmpty()) {
                    showNetworkError();
                }
            }
        });
    }

    private void loadQuotes() {
        if (items.isEmpty()) {
            return;
        }
        // One batched request lists the market and code of every item.
        QueryParams params = new QueryParams();
        for (ShareData.Item item : items) {
            params.addField(item.market, item.code);
        }
        MarketApi.requestStockHq(getContext(), params, new DataCallback() {
            @Override
            public void onData(MarketDataSet data) {
                if (!isResumedState()) {
                    return;
                }
                if (data.isSuccessful()) {
                    // The cache is rebuilt from scratch, so a stock missing from this reply loses
                    // its quote and shows "--".
                    quoteCache.clear();
                    List<StockData> quotes = data.getStockList();
                    if (quotes != null && !quotes.isEmpty()) {
                        for (StockData quote : quotes) {
                            quoteCache.put(UPMarketDataCache.quoteKey(quote.market, quote.code), quote);
                        }
                    }
                    if (!items.isEmpty()) {
                        // Sorting only after the cache is full moves the rows from server order
                        // into change-ratio order. The adapter reads items by position, so the
                        // notifyChanged that follows is what makes the new order visible.
                        Collections.sort(items, ThemeRankDialog.this);
                    }
                    rankAdapter.notifyChanged();
                }
            }
        });
    }

    private void loadCapitalFlow() {
        if (items.isEmpty()) {
            return;
        }
        QueryParams params = new QueryParams();
        params.setSingleId(73);
        // The batch is derived from the device's current time through
        // AppUtils.timeMillisToDateKey.
        params.setBatch(AppUtils.timeMillisToDateKey(System.currentTimeMillis()));
        params.setEnd(30);
        for (ShareData.Item item : items) {
            params.addField(item.market, item.code);
        }
        MarketApi.requestRegStockIndexBatch(getContext(), params, new DataCallback() {
            @Override
            public void onData(MarketDataSet data) {
                if (!isResumedState()) {
                    return;
                }
                if (data.isSuccessful()) {
                    capitalFlowCache.clear();
                    SparseArray<Profile2> profiles = data.getProfiles();
                    if (profiles != null) {
                        for (int i = 0; i < profiles.size(); i++) {
                            // Keys are copied unchanged. bind looks profiles up with
                            // UPMarketDataCache.quoteKey, so a row gets a flow tag only when the
                            // reply's key equals that value.
                            capitalFlowCache.put(profiles.keyAt(i), profiles.valueAt(i));
                        }
                    }
                    rankAdapter.notifyChanged();
                }
            }
        });
    }

    private void loadStockName(StockData stockData) {
        QueryParams params = new QueryParams(stockData.market, stockData.code);
        // A quote is requested only to read its name. The first returned entry's name replaces
        // stock.name, and the title is redrawn.
        params.setTypeFlag(false);
        MarketApi.requestStockHq(getContext(), params, new DataCallback() {
            @Override
            public void onData(MarketDataSet data) {
                if (!isResumedState()) {
                    return;
                }
                if (data.isSuccessful()) {
                    List<StockData> quotes = data.getStockList();
                    if (quotes != null && !quotes.isEmpty()) {
                        stock.name = quotes.get(0).name;
                        updateTitle();
                    }
                }
            }
        });
    }

    /**
     * showList, showEmptyState, showNetworkError and showLoading each hide the views the others
     * reveal, so the dialog shows one of list, empty, error or loading at a time.
     */
    private void showList() {
        contentView4.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    private void showEmptyState() {
        contentView4.setVisibility(View.GONE);
        emptyView.show(UPEmptyView.UPEmptyType.UPEmptyTypeData);
        loadingView.setVisibility(View.GONE);
    }

    private void showNetworkError() {
        contentView4.setVisibility(View.GONE);
        // The retry button goes back through showLoading and loadThemeStocks, the same path as the
        // first load.
        emptyView.showWithButton(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                loadThemeStocks();
            }
        });
        loadingView.setVisibility(View.GONE);
    }

    private void showLoading() {
        contentView4.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void updateTitle() {
        // With no stock the title keeps its layout text. A name that is still loading shows as
        // "--" until loadStockName calls this method again.
        if (stock != null) {
            String themeName = TextUtils.isEmpty(stock.name) ? "--" : stock.name;
            titleView.setText(getString(R.string.theme_rank_title, themeName));
        }
    }

    /**
     * The adapter reads the outer items list directly, so every change to items has to be followed
     * by notifyChanged, as each callback does.
     */
    private class RankAdapter extends UPAdapterListView.ListAdapter {

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(UPAdapterListView.ListViewHolder holder, int position) {
            ((RankRowHolder) holder).bind(items.get(position));
        }

        @Override
        public UPAdapterListView.ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RankRowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.theme_rank_dialog_item, parent, false));
        }
    }

    /**
     * Keeps the bound item so that a row click opens the stock the row currently shows.
     */
    private class RankRowHolder extends UPAdapterListView.ListViewHolder implements View.OnClickListener {
        private ShareData.Item item;

        private TextView nameView;
        private TextView changeView;
        private TextView tagView;
        private TextView reasonView;

        RankRowHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.theme_rank_item_names);
            changeView = itemView.findViewById(R.id.theme_rank_item_change);
            tagView = itemView.findViewById(R.id.theme_rank_item_tag);
            reasonView = itemView.findViewById(R.id.theme_rank_item_reason);

            itemView.setOnClickListener(this);
        }

        public void bind(ShareData.Item item) {
            this.item = item;

            Context context = itemView.getContext();
            // conceptNames is a "-"-separated list. Each segment is matched against conceptTags by
            // exact name, and the first match decides that segment's suffix and colour before the
            // break ends the search. For example, "AI-Chips" with a tag "Chips" that is strong but
            // not new renders "AI-Chips(强)", with only "Chips(强)" coloured theme_Q. A matching tag
            // with neither flag leaves its segment plain.
            String stocknames = (item == null || TextUtils.isEmpty(item.conceptNames)) ? null : item.conceptNames;
            if (!TextUtils.isEmpty(stocknames)) {
                // String.split drops trailing empty strings, so "A-B-" yields two segments and the
                // rebuilt text loses the final dash.
                String[] split = stocknames.split("-");
                SpannableStringBuilder sb = new SpannableStringBuilder("");
                for (int i = 0; i < split.length; i++) {
                    String name = split[i];
                    if (i > 0) {
                        sb.append("-");
                    }
                        SpannableString spanName = new SpannableString(name);
                    // Marks concepts flagged as strong and/or new.
                    if (conceptTags != null && conceptTags.size() > 0) {
                        for (DriveItem.Option option : conceptTags) {
                            if (option != null && option.name.equals(name)) {
                                if (option.isNew == true && option.strong == true) {
                                    spanName =  new SpannableString(name + "(强、新)");
                                    spanName.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(context,R.color.theme_qx)), 0, spanName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }else if (option.isNew == true) {
                                    spanName =  new SpannableString(name + "(新)");
                                    spanName.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(context,R.color.theme_newQ)), 0, spanName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }else if (option.strong == true) {
                                    spanName =  new SpannableString(name + "(强)");
                                    spanName.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(context,R.color.theme_Q)), 0, spanName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                                break;
                            }
                        }
                    }
                    sb.append(spanName);
                }
                nameView.setText(sb);
            } else {
                nameView.setText("--");
            }
            // This base colour applies to the whole view. The ForegroundColorSpans set above take
            // precedence over it on the flagged segments.
            nameView.setTextColor(ResourceUtils.getColor(context,R.color.theme_RankDialog_item_name_color));

            StockData quote = item == null ? null : quoteCache.get(UPMarketDataCache.quoteKey(item.market, item.code));
            if (quote == null) {
                changeView.setText("--");
                changeView.setBackgroundResource(R.drawable.theme_RankDialog_tag_flat);
            } else {
                changeView.setText(QuoteFormatter.formatChangeRate(quote.changeRatio, quote.changeValue));

                // The sign of the change ratio picks the background: above zero is up, below zero
                // is down, and exactly zero is flat, the same as a missing quote.
                int cmp = MathUtils.compare(quote.changeRatio, 0.0);
                if (cmp > 0) {
                    changeView.setBackgroundResource(R.drawable.theme_RankDialog_tag_up);
                } else if (cmp < 0) {
                    changeView.setBackgroundResource(R.drawable.theme_RankDialog_tag_down);
                } else {
                    changeView.setBackgroundResource(R.drawable.theme_RankDialog_tag_flat);
                }
            }

            Profile2 profile = item == null ? null : capitalFlowCache.get(UPMarketDataCache.quoteKey(item.market, item.code));
            Profile2.Flags flags = profile == null ? null : profile.bounds;
            // in is checked before out, so a profile with both flags shows as rising. A missing
            // profile, or missing bounds, shows the same neutral text and flat colour as a profile
            // with neither flag.
            if (flags == null) {
                tagView.setText(R.string.theme_rank_flow_none);
                tagView.setTextColor(QuoteStyles.getFlatColor(context));
            } else if (flags.in) {
                tagView.setText(getString(R.string.theme_rank_flow_rising, flags.days));
                tagView.setTextColor(QuoteStyles.getUpColor(context));
            } else if (flags.out) {
                tagView.setText(getString(R.string.theme_rank_flow_falling, flags.days));
                tagView.setTextColor(QuoteStyles.getDownColor(context));
            } else {
                tagView.setText(R.string.theme_rank_flow_none);
                tagView.setTextColor(QuoteStyles.getFlatColor(context));
            }
            tagView.setVisibility(View.VISIBLE);

            // A null item or an empty reason is shown as "--" inside the theme_rank_reason
            // template.
            String reason = item == null ? null : item.reason;
            if (TextUtils.isEmpty(reason)) {
                reason = "--";
            }
            reasonView.setText(getString(R.string.theme_rank_reason, reason));
        }

        @Override
        public void onClick(View v) {
            // Rows bound to a null item ignore taps.
            if (v == itemView && item != null) {
                Context context = v.getContext();
                AppRouter.openStock(context, item.market, item.code);
            }
        }
    }
}
