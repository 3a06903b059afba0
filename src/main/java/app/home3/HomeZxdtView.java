/*
 * Builds a home-list card with two stock lists, a login tip and live price changes. The first list
 * holds today's alert messages for watchlisted stocks, and recommended stocks fill the remaining
 * slots. loadData sends two independent requests: alert messages for the signed-in user and a
 * hot-stock list. Each callback refills its shared list (trendItems or rgItems) and calls
 * updateViews. updateViews rebuilds both adapters, picks the header text, shows or hides each
 * section and the whole card, and then requests quotes for the rows shown. Quote results are
 * stored in quoteMap, which both row holders read when binding. Network callbacks are dropped
 * unless the host fragment is resumed, and init must supply the host before any request returns.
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
import android.widget.Toast;

import app.optional.model.AccountInfo;
import account.UserInfo2;
import app.callback.DataConsumer;
import app.callback.Presenter;
import app.callback.VisibilityAware;
import app.common.AppRouter;
import app.common.AppUtils;
import app.common.QuoteStyles;
import app.config.AppConfig2;
import app.util.DateFormats;
import app.dialog.AddedTipDialog;
import app.fields.QuoteFormatter;
import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.market.data.StockData;
import app.optional.OptionalManager;
import app.stat.TeachStatManager;
import app.toast.ToastUtil;
import app.ui3.BaseFragment;
import app.ui3.SchemeUrlHandler;
import app.user.AccountListener;
import app.user.GroupManager;
import app.user.ResultCallback2;
import user.UserManager;

import com.velrodor.common.widget.UPAdapterListView;
import com.velrodor.sdk.market.internal.UPMarketDataCache;
import com.velrodor.teach.R;

import db.AlarmApi;
import db.AlarmResult;

import model.TrendItem;
import model2.Profile;

import java.util.ArrayList;
import java.util.List;

public class HomeZxdtView extends FrameLayout implements Presenter<BaseFragment>,
        DataConsumer<AppConfig2.Section>, VisibilityAware, View.OnClickListener, AccountListener {

    private TextView titleView;
    private TextView descView;
    private UPAdapterListView dtList;
    private View loginContainer;
    private TextView loginText;
    private View rgContainer;
    private UPAdapterListView rgList;

    private DtAdapter dtAdapter;
    private RgAdapter rgAdapter;

    /**
     * At most two messages, kept by loadTrends' today-and-watchlisted filter.
     */
    private List<TrendItem> trendItems = new ArrayList<>();
    /**
     * The full hot-stock list; RgAdapter.setItems trims it to the slots the trends leave.
     */
    private List<Profile> rgItems = new ArrayList<>();
    /**
     * Latest quote per stock, keyed by UPMarketDataCache.quoteKey. Entries are only added or
     * overwritten, never removed.
     */
    private SparseArray<StockData> quoteMap = new SparseArray<>();

    /**
     * Issues the quote request under id 0, which stopQuotePolling cancels.
     */
    private MarketRequester requester;

    /**
     * Dereferenced by every network callback and by the watchlist-added dialog, so init must run
     * before start, release or refreshIfVisible.
     */
    private BaseFragment host;
    /**
     * Supplies the title, subtitle and "more" link; it may be null, in which case the title falls
     * back to "--".
     */
    private AppConfig2.Section header;
    /**
     * Window attachment, set in onAttachedToWindow and cleared on detach; only the
     * add-to-watchlist callback checks it.
     */
    private boolean attached = false;
    /**
     * Lifecycle visibility from start/stop; refreshIfVisible reloads only while it is true.
     */
    private boolean visible = false;
    /**
     * Per-view dismissal of the logged-out tip; it is not persisted, so a new view shows the tip
     * again.
     */
    private boolean loginTip1Closed = false;
    private boolean loginTip2Closed = false;

    public HomeZxdtView(Context context) {
        this(context, null);
    }

    public HomeZxdtView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeZxdtView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.home_list_zxdt_view, this);

        // titleContainer
        findViewById(R.id.home_list_zxdt_title_container).setOnClickListener(this);
        // The title area, the tip's close button, the recommendation refresh link and the tip
        // container all route to onClick, which tells them apart by view id.
        findViewById(R.id.home_list_zxdt_login_close).setOnClickListener(this);
        findViewById(R.id.home_list_zxdt_rg_refresh).setOnClickListener(this);

        // titleView
        titleView = (TextView) findViewById(R.id.home_list_zxdt_title);
        descView = (TextView) findViewById(R.id.home_list_zxdt_desc);

        // dtList
        dtList = findViewById(R.id.home_list_zxdt_dt_list);

        // loginContainer
        loginContainer = findViewById(R.id.home_list_zxdt_login_container);
        loginText = (TextView) findViewById(R.id.home_list_zxdt_login_text);

        // rgContainer
        rgContainer = findViewById(R.id.home_list_zxdt_rg_container);
        rgList = findViewById(R.id.home_list_zxdt_rg_list);

        loginContainer.setOnClickListener(this);

        dtAdapter = new DtAdapter();
        dtList.setAdapter(dtAdapter);

        rgAdapter = new RgAdapter();
        rgList.setAdapter(rgAdapter);

        requester = new MarketRequester(context);
    }

    @Override
    public void init(BaseFragment host) {
        this.host = host;
    }

    @Override
    public void accept(AppConfig2.Section header) {
        this.header = header;
    }

    @Override
    public void start() {
        // Marked visible before loading so that refreshIfVisible calls arriving during the load
        // are honoured.
        visible = true;

        updateLoginTip();
        loadData();
    }

    @Override
    public void stop() {
        // Cancels the pending quote request before the card is marked hidden.
        stopQuotePolling();
        visible = false;
    }

    @Override
    public void refreshIfVisible() {
        if (visible) {
            updateLoginTip();
            loadData();
        }
    }

    @Override
    public void release() {
        updateLoginTip();
        loadData();
    }

    @Override
    public void onAccountChanged(List<AccountInfo> infos) {
        // Trends are filtered by watchlist membership, so only they are reloaded when the
        // watchlist changes, and only while the host is resumed.
        if (host.isResumedState()) {
            loadTrends(getContext());
        }
    }

    private void updateViews() {
        // The rows are about to change, so the old quote request is cancelled; loadQuotes further
        // down requests quotes for the new rows.
        stopQuotePolling();

        // Update login tip
        updateLoginTip();

        // Update TrendItems
        dtAdapter.setItems(trendItems);
        int dtCount = dtAdapter.getItemCount();
        dtList.setVisibility(dtCount == 0 ? View.GONE : View.VISIBLE);

        // Update header info
        String title = this.header == null ? null : this.header.name;
        String recommendTitle = this.header == null ? null : this.header.subtitle;
        // With no trends the card presents itself as recommendations, using the subtitle and the
        // recommendation description; otherwise it uses the header name and the trend description.
        if (dtCount == 0) {
            titleView.setText(TextUtils.isEmpty(recommendTitle) ? "--" : recommendTitle);
            descView.setText(R.string.home_list_rgtj_desc);
        } else {
            titleView.setText(TextUtils.isEmpty(title) ? "--" : title);
            descView.setText(R.string.home_list_zxdt_desc);
        }

        // Update Recommendations
        rgAdapter.setItems(rgItems, dtCount);
        int rgCount = rgAdapter.getItemCount();
        rgContainer.setVisibility(rgCount == 0 ? View.GONE : View.VISIBLE);

        // The card is hidden only when both lists are empty, and quotes are requested only when
        // there is a row to show.
        if (dtCount + rgCount > 0) {
            loadQuotes();
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }

    /**
     * The two requests are independent. Whichever returns first calls updateViews with the other
     * list's previous contents, and the second return redraws both.
     */
    private void loadData() {
        Context context = getContext();
        loadTrends(context);
        loadRecommendations(context);
    }

    private void loadTrends(final Context context) {
        UserInfo2 user = UserManager.getUserInfo(context);
        // A signed-out user gets no request. Trends are cleared and the views are rebuilt at once,
        // so the recommendations get all three slots.
        if (user == null) {
            trendItems.clear();
            updateViews();
        } else {
            AlarmApi.queryMessages(context, user.uid, null, 0, 0L, new AlarmApi.Callback() {

                @Override
                public void onResult(AlarmResult result) {
                    // A late result for a host that is not resumed is ignored. A failed result
                    // keeps the previous trends.
                    if (!host.isResumedState()) {
                        return;
                    }
                    if (result.isSuccess()) {
                        trendItems.clear();

                        // "Today" means the same calendar day as now, as judged by
                        // DateFormats.isSameDay against each message time.
                        long today = System.currentTimeMillis();

                        List<TrendItem> items = result.getMessages();
                        if (items != null) {
                            for (TrendItem item : items) {
                                if (item == null || item.stock == null) {
                                    continue;
                                }

                                // Worked case: messages [today watchlisted A, today unwatched B,
                                // yesterday watchlisted C, today watchlisted D, today watchlisted
                                // E] keep A and D. The size check after each item ends the loop as
                                // soon as the second one is kept.
                                boolean isToday = DateFormats.isSameDay(item.time, today);
                                boolean inWatchlist = GroupManager.isInWatchlist(context, item.stock.setCode,
                                        item.stock.code);
                                if (isToday && inWatchlist) {
                                    trendItems.add(item);
                                }

                                if (trendItems.size() >= 2) {
                                    break;
                                }
                            }
                        }

                        // Reached for every successful result, so an empty or null message list
                        // still clears the trends and redraws.
                        updateViews();
                    }
                }
            });
        }
    }

    private void loadRecommendations(final Context context) {
        QueryParams params = new QueryParams();
        params.setStart(-1);
        params.setEnd(3);

        MarketApi.requestHotStock(context, params, new DataCallback() {

            @Override
            public void onData(MarketDataSet result) {
                if (!host.isResumedState()) {
                    return;
                }
                // A successful result replaces the whole list; a null profile list leaves it
                // empty. A failed result keeps the previous recommendations.
                if (result.isSuccessful()) {
                    rgItems.clear();
                    List<Profile> items = result.getProfileList();
                    if (items != null) {
                        rgItems.addAll(items);
                    }
                    updateViews();
                }
            }
        });
    }

    /**
     * The local visible shadows the field: 0 hides the tip and 1 shows it. Only a signed-out user
     * who has not closed tip 1 gets a visible tip. The tag tells onClick which tip a tap belongs
     * to.
     */
    private void updateLoginTip() {
        int visible = 0;

        Context context = getContext();
        // With no context the method returns early and leaves the tip's visibility as it was.
        if (context == null) {
            return;
        }
        UserInfo2 user = UserManager.getUserInfo(context);
        if (user == null) {
            loginText.setText(R.string.home_list_zxdt_login_text1);
            if (!loginTip1Closed) {
                visible = 1;
                loginContainer.setTag("1");
            }
        } else {
            // the tip text and tag are updated, but the tip stays hidden for a logged-in user
            if (trendItems.isEmpty()) {
                loginText.setText(R.string.home_list_zxdt_login_text2);
                if (!loginTip2Closed) {
                    loginContainer.setTag("2");
                }
            }
        }

        loginContainer.setVisibility(visible == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        attached = true;

        // Registered while attached so that watchlist changes reach onAccountChanged; the matching
        // unregister is in onDetachedFromWindow.
        GroupManager.registerListener(getContext(), this);
    }

    @Override
    protected void onDetachedFromWindow() {
        GroupManager.unregisterListener(getContext(), this);

        attached = false;
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        Context context = getContext();
        int id = v.getId();
        // Title tap: the header's moreUrl wins when set. Otherwise, with no trends it opens the
        // hot-stock page; with trends it opens login for a signed-out user or the alert history
        // for a signed-in one.
        if (id == R.id.home_list_zxdt_title_container) {
            String href = header == null ? null : header.moreUrl;
            if (!TextUtils.isEmpty(href)) {
                SchemeUrlHandler.openUrl(context, href);
            } else {
                if (dtAdapter.getItemCount() == 0) {
                    AppRouter.openHotStock(context);
                } else {
                    UserInfo2 user = UserManager.getUserInfo(context);
                    if (user == null) {
                        AppRouter.openLogin(context);
                    } else {
                        AppRouter.openAlarmHistory(context, null);
                        TeachStatManager.trackPageView("sy035");
                    }
                }
            }
        } else if (id == R.id.home_list_zxdt_login_close) {
            // Records which tip was dismissed, by the tag set in updateLoginTip, so later
            // updateLoginTip calls keep that tip hidden for this view.
            String tag = (String) loginContainer.getTag();
            if ("1".equals(tag)) {
                loginTip1Closed = true;
            } else if ("2".equals(tag)) {
                loginTip2Closed = true;
            }
            loginContainer.setVisibility(View.GONE);
        } else if (id == R.id.home_list_zxdt_login_container) {
            // A tap on tip 1 opens login only if the user is still signed out.
            String tag = (String) loginContainer.getTag();
            if ("1".equals(tag)) {
                UserInfo2 user = UserManager.getUserInfo(context);
                if (user == null) {
                    AppRouter.openLogin(context);
                }
            } else if ("2".equals(tag)) {
            }
        } else if (id == R.id.home_list_zxdt_rg_refresh) {
            AppRouter.openHotStock(context);
            TeachStatManager.trackPageView("sy079");
        }
    }

    /**
     * Adds the stock, then reports back. On success the recommendation rows are rebound, so
     * RgItemHolder.bind sees the new watchlist membership and switches to the "added" icon, and
     * the added-tip dialog opens on the host's child fragment manager. On failure a toast is
     * shown. The result is ignored once the view has left the window.
     */
    private void addToWatchlist(final Context context, final View button, final Profile item) {
        // Add to watchlist
        OptionalManager.addOptional(context, item.setCode, item.code, item.name, new ResultCallback2() {

            @Override
            public void onResult(int errCode) {
                if (!attached) {
                    return;
                }

                if (errCode == 0) {
                    rgAdapter.notifyChanged();
                    AddedTipDialog.newInstance(host.getChildFragmentManager(), new StockData(item.setCode, item.code));
                } else {
                    ToastUtil.makeText(context, R.string.up_common_optional_add_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void stopQuotePolling() {
        // Id 0 is the same id used by requestStockHq in loadQuotes, so this clears that request's
        // cache entry.
        requester.cancel(0);
    }

    /**
     * Builds one quote request from the rows shown, not from the full rgItems list, and skips null
     * entries. For example, 2 trends and 1 recommendation add 3 fields. No request is sent when
     * nothing was added.
     */
    public void loadQuotes() {
        QueryParams params = new QueryParams();
        params.setTypeFlag(true);
        for (TrendItem item : dtAdapter.getItems()) {
            if (item == null || item.stock == null) {
                continue;
            }
            params.addField(item.stock.setCode, item.stock.code);
        }
        for (Profile item : rgAdapter.getItems()) {
            if (item == null) {
                continue;
            }
            params.addField(item.setCode, item.code);
        }
        if (params.getFieldCount() == 0) {
            return;
        }

        // Each returned quote is stored under its market and code. Both adapters are then
        // notified, so the holders rebind and read the new prices from quoteMap. Empty or failed
        // results change nothing.
        requester.requestStockHq(0, params, new DataCallback() {

            @Override
            public void onData(MarketDataSet result) {
                if (!host.isResumedState()) {
                    return;
                }
                if (result.isSuccessful()) {
                    List<StockData> items = result.getStocks();
                    if (items == null || items.isEmpty()) {
                        return;
                    }
                    for (StockData item : items) {
                        quoteMap.put(UPMarketDataCache.quoteKey(item.market, item.code), item);
                    }
                    dtAdapter.notifyChanged();
                    rgAdapter.notifyChanged();
                }
            }
        });
    }

    private class DtAdapter extends UPAdapterListView.ListAdapter {

        private List<TrendItem> items = new ArrayList<>();

        /**
         * Returns the adapter's live list; loadQuotes iterates it directly.
         */
        List<TrendItem> getItems() {
            return items;
        }

        /**
         * Copies the given list into the adapter's own list and notifies, so the rows follow
         * trendItems only when this is called again.
         */
        void setItems(List<TrendItem> items) {
            this.items.clear();
            if (items != null) {
                this.items.addAll(items);
            }
            notifyChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public UPAdapterListView.ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DtItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_list_zxdt_dt_item_view, parent, false));
        }

        @Override
        public void onBindViewHolder(UPAdapterListView.ListViewHolder holder, int position) {
            DtItemHolder viewHolder = (DtItemHolder) holder;
            viewHolder.bind(items.get(position));
        }
    }

    private class RgAdapter extends UPAdapterListView.ListAdapter {

        private List<Profile> items = new ArrayList<>();

        List<Profile> getItems() {
            return items;
        }

        /**
         * start is the number of trend rows already shown. For example, start 1 with 5 profiles
         * keeps the first 2, and start 3 or more keeps none.
         */
        void setItems(List<Profile> items, int start) {
            this.items.clear();

            int size = 3 - start;
            if (items != null && !items.isEmpty() && size > 0) {
                int end = Math.min(items.size(), size);
                for (int i = 0; i < end; ++i) {
                    this.items.add(items.get(i));
                }
            }
            notifyChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public UPAdapterListView.ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RgItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_list_zxdt_rg_item_view, parent, false));
        }

        @Override
        public void onBindViewHolder(UPAdapterListView.ListViewHolder holder, int position) {
            RgItemHolder viewHolder = (RgItemHolder) holder;
            viewHolder.bind(items.get(position));
        }
    }

    private class DtItemHolder extends UPAdapterListView.ListViewHolder implements View.OnClickListener {

        private TextView ratioView;
        private TextView nameView;
        private TextView typeView;
        private TextView tagView;
        private TextView timeView;
        private TextView contentView;

        private TrendItem item;
        private StockData quote;

        DtItemHolder(View view) {
            super(view);

            ratioView = (TextView) view.findViewById(R.id.home_list_zxdt_dt_ratio);
            nameView = (TextView) view.findViewById(R.id.home_list_zxdt_dt_name);
            typeView = (TextView) view.findViewById(R.id.home_list_zxdt_dt_type);
            tagView = (TextView) view.findViewById(R.id.home_list_zxdt_dt_tag);
            timeView = (TextView) view.findViewById(R.id.home_list_zxdt_dt_time);
            contentView = (TextView) view.findViewById(R.id.home_list_zxdt_dt_content);

            view.setOnClickListener(this);
        }

        public void bind(TrendItem item) {
            this.item = item;
            // this.quote is the message's own stock record and supplies the name and key. The
            // local quote below is the live entry from quoteMap and supplies the price change.
            this.quote = this.item == null ? null : this.item.stock;

            // ratioView
            Context context = itemView.getContext();
            StockData quote = null;
            if (this.quote != null) {
                quote = quoteMap.get(UPMarketDataCache.quoteKey(this.quote.market, this.quote.code));
            }
            // Shows "--" in the flat colour until a live quote arrives; after that the colour
            // follows the sign of the change.
            int color = QuoteStyles.getFlatColor(context);
            String ratio = "--";
            if (quote != null) {
                ratio = QuoteFormatter.formatChangeRate(quote.changeRatio, quote.change);
                color = QuoteStyles.getColorByValue(context, quote.change);
            }
            ratioView.setText(ratio);
            ratioView.setTextColor(color);

            // nameView
            String name = this.quote == null ? null : this.quote.name;
            nameView.setText(TextUtils.isEmpty(name) ? "--" : name);

            // typeView
            String type = this.item == null ? null : this.item.msgName;
            // INVISIBLE keeps the type label's space in the row, while an empty tag below is
            // removed with GONE.
            if (TextUtils.isEmpty(type)) {
                typeView.setText("--");
                typeView.setVisibility(View.INVISIBLE);
            } else {
                typeView.setText(type);
                typeView.setVisibility(View.VISIBLE);
            }

            // tagView
            String tag = this.item == null ? null : this.item.tag;
            int tagColor = this.item == null ? 0 : this.item.tagColor;
            if (TextUtils.isEmpty(tag)) {
                tagView.setVisibility(View.GONE);
            } else {
                tagView.setText(tag);

                // tagColor 1 uses the rise colours, 2 the fall colours, and any other value,
                // including a null item's 0, the flat colours.
                if (tagColor == 1) {
                    tagView.setTextColor(QuoteStyles.getUpColor(context));
                    tagView.setBackgroundResource(R.drawable.up_market_trans_rise_bg);
                } else if (tagColor == 2) {
                    tagView.setTextColor(QuoteStyles.getDownColor(context));
                    tagView.setBackgroundResource(R.drawable.up_market_trans_fall_bg);
                } else {
                    tagView.setTextColor(QuoteStyles.getFlatColor(context));
                    tagView.setBackgroundResource(R.drawable.up_market_trans_equal_bg);
                }

                tagView.setVisibility(View.VISIBLE);
            }

            // timeView
            if (this.item == null) {
                timeView.setText("--");
            } else {
                // Type 2 messages show a formatted clock time; all others show a relative "time
                // ago". A time of 0 shows "--".
                if (this.item.type == 2) {
                    timeView.setText(this.item.time == 0 ? "--" : DateFormats.formatTime(this.item.time));
                } else {
                    timeView.setText(this.item.time == 0 ? "--" : AppUtils.formatTimeAgo(context, this.item.time));
                }
            }

            // contentView
            String content = this.item == null ? null : this.item.msg;
            contentView.setText(TextUtils.isEmpty(content) ? "--" : content);
        }

        @Override
        public void onClick(View v) {
            Context context = v.getContext();
            // Only itemView has this listener; the tap opens the message URL when there is an item
            // and records the page-view event either way.
            if (v == itemView) {
                if (item != null) {
                    SchemeUrlHandler.openUrl(context, item.url);
                }

                TeachStatManager.trackPageView("sy036");
            }
        }
    }

    private class RgItemHolder extends UPAdapterListView.ListViewHolder implements View.OnClickListener {

        private TextView ratioView;
        private TextView nameView;
        private TextView reasonView;
        private ImageView buttonView;
        private TextView mmdView;

        private Profile item;

        RgItemHolder(View view) {
            super(view);

            ratioView = (TextView) view.findViewById(R.id.home_list_zxdt_rg_ratio);
            nameView = (TextView) view.findViewById(R.id.home_list_zxdt_rg_name);
            reasonView = (TextView) view.findViewById(R.id.home_list_zxdt_rg_reason);
            buttonView = (ImageView) view.findViewById(R.id.home_list_zxdt_rg_button);
            mmdView = (TextView) view.findViewById(R.id.home_list_zxdt_rg_mmd);

            buttonView.setOnClickListener(this);

            view.setOnClickListener(this);
        }

        /**
         * Reads the live quote with setCode in the market position of the key, matching the key
         * under which loadQuotes stored the quote.
         */
        public void bind(Profile item) {
            this.item = item;

            // ratioView
            Context context = itemView.getContext();
            StockData quote = null;
            if (this.item != null) {
                quote = quoteMap.get(UPMarketDataCache.quoteKey(this.item.setCode, this.item.code));
            }
            int color = QuoteStyles.getFlatColor(context);
            String ratio = "--";
            if (quote != null) {
                ratio = QuoteFormatter.formatChangeRate(quote.changeRatio, quote.change);
                color = QuoteStyles.getColorByValue(context, quote.change);
            }
            ratioView.setText(ratio);
            ratioView.setTextColor(color);

            // nameView
            String name = this.item == null ? null : this.item.name;
            nameView.setText(TextUtils.isEmpty(name) ? "--" : name);

            // reasonView
            String reason = this.item == null ? null : this.item.reason;
            reasonView.setText(TextUtils.isEmpty(reason) ? "--" : reason);

            // mmdView
            int wxbuy = this.item == null ? -1 : this.item.buyCount;
            // buyCount drives the count label: a null item maps to -1 and hides it, 0 shows the
            // dedicated zero text, and a positive count is formatted into the other string.
            if (wxbuy < 0) {
                mmdView.setVisibility(View.GONE);
            } else if (wxbuy == 0) {
                mmdView.setText(R.string.home_list_zxdt_rg_wxbuy0);
                mmdView.setVisibility(View.VISIBLE);
            } else {
                mmdView.setText(context.getString(R.string.home_list_zxdt_rg_wxbuy, wxbuy));
                mmdView.setVisibility(View.VISIBLE);
            }

            // buttonView
            if (this.item != null && GroupManager.isInWatchlist(context, this.item.setCode, this.item.code)) {
                // The icon reflects watchlist membership at bind time; a successful add rebinds
                // the rows so the icon switches.
                buttonView.setImageResource(R.drawable.home_list_zxdt_stock_added);
            } else {
                buttonView.setImageResource(R.drawable.home_list_zxdt_stock_add);
            }
        }

        @Override
        public void onClick(View v) {
            Context context = v.getContext();
            // Add button: a signed-out user is sent to login. Otherwise the stock is added only if
            // it is not already watchlisted, and the page-view event is recorded in both cases.
            if (v == buttonView) {
                UserInfo2 user = UserManager.getUserInfo(context);
                if (user == null) {
                    AppRouter.openLogin(context);
                } else {
                    Profile item = this.item;
                    if (item == null) {
                        return;
                    }
                    if (!GroupManager.isInWatchlist(context, item.setCode, item.code)) {
                        addToWatchlist(context, v, this.item);
                    }

                    TeachStatManager.trackPageView("sy078");
                }
            } else if (v == itemView) {
                if (this.item == null) {
                    return;
                }

                // A row tap opens the stock's detail page, keyed by setCode and code.
                AppRouter.openStock(context, this.item.setCode, this.item.code);
            }
        }
    }
}
