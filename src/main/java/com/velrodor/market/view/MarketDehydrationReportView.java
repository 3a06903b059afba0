/*
 * Shows a short list of research reports for one stock and switches among mutually exclusive
 * panels (report list, login prompt, permission prompt, tip banner, empty message) according to
 * the user's login and access state. The host drives it: setData supplies the stock, onResume sets
 * the visible flag and calls loadData, and onPause clears the flag and cancels the quote request.
 * loadData runs its access checks in order and then queries up to pageSize reports; on success it
 * refills reports, and loadStockData requests quotes for every tagged stock, storing them in
 * stockDataMap keyed by market and code. Nested adapters and holders render each report and its
 * tagged stocks, reading reports and stockDataMap from the enclosing view. The report, quote and
 * share callbacks return early when visible is false, so results arriving after onPause change
 * nothing.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.velrodor.common.widget.UPAdapterListView;
import com.velrodor.sdk.market.internal.UPMarketDataCache;

import app.market.data.DataCallback;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.market.data.StockData;
import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;
import app.list.ListQuery;
import app.list.ListResult;
import app.list.QueryCallback;
import app.list.QueryResponse;
import share.ShareContent;
import share.ShareManager;
import user.UserManager;
import app.io.DeviceUtils;
import app.common.AppPackages;
import app.common.AppRouter;
import app.common.AppUtils;
import app.common.QuoteStyles;
import app.toast.ToastUtil;
import app.util.DateFormats;
import app.ui3.DeviceInfoUtils;
import app.ui3.SchemeUrlHandler;
import app.ui3.SupportChecker;
import com.velrodor.base.utils.NetworkUtil;
import com.velrodor.base.utils.NumberFormatter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Vertical LinearLayout whose onClick serves the three header buttons wired in the constructor.
 */
public class MarketDehydrationReportView extends LinearLayout implements View.OnClickListener {
    private FragmentManager fragmentManager;
    private UPAdapterListView listView;
    private TextView headerTitleView;
    private View loginView;
    private View permissionView;
    private View tipView;
    private TextView tipTitleView;
    private TextView tipActionView;
    private View emptyView;
    private View upgradeView;
    private ReportAdapter reportAdapter;
    /**
     * Quote requester; loadStockData issues its request with tag 0 and cancelRequests cancels that
     * same tag.
     */
    private MarketRequester stockManager;

    private int reportType;
    /**
     * Stock whose reports are shown; loadData does nothing while this is null.
     */
    private StockData currentData;
    /**
     * Backing list for ReportAdapter, which reads it directly; it is cleared and refilled only
     * when a report query succeeds.
     */
    private List<ListResult.ListItem> reports = new ArrayList<>();
    /**
     * Quotes keyed by UPMarketDataCache.quoteKey(market, code), the same key StockViewHolder.bind
     * uses for lookup; the shown code only adds or replaces entries.
     */
    private SparseArray<StockData> stockDataMap = new SparseArray<>();
    /**
     * Number of reports requested per query.
     */
    private int pageSize = 3;
    /**
     * Set true only when the report query returns a failure, reset before each query that passes
     * the access checks, and read through hasLoadFailed.
     */
    private boolean loadFailed = false;
    /**
     * True between onResume and onPause; refresh, setData and every async callback consult it.
     */
    private boolean visible = false;

    /**
     * Action for the shared tip button, whose branches mirror the tip states chosen in loadData,
     * so the same button does different things depending on which tip is showing.
     */
    private View.OnClickListener stockClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Context context = getContext();
            // Same condition under which loadData shows the upgrade or login tip; the button then
            // opens the URL from queryDetail, and an empty URL does nothing.
            if (!DeviceInfoUtils.isAllowed(context)) {
                String url = DeviceInfoUtils.queryDetail(context);
                if (!TextUtils.isEmpty(url)) {
                    SchemeUrlHandler.openUrl(context, url);
                }
            } else if (DeviceInfoUtils.hasPermissions(context, AppPackages.getPackages(context, 35))) {
                String url = DeviceInfoUtils.queryString(context, null);
                if (!TextUtils.isEmpty(url)) {
                    SchemeUrlHandler.openUrl(context, url);
                }
            } else {
                // In the remaining case the click only opens account binding when SupportChecker
                // reports disabled; otherwise it does nothing.
                if (!SupportChecker.isEnabled(context)) {
                    AppRouter.openBindAccount(context);
                }
            }
        }
    };

    public MarketDehydrationReportView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketDehydrationReportView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(LayoutRes.market_dehydration_report_view, this);
        // Supplies full-width, wrap-content params only when the host has not already set any.
        if (getLayoutParams() == null) {
            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        findViewById(IdRes.dehydration_report_more).setOnClickListener(this);
        findViewById(IdRes.dehydration_report_login_btn).setOnClickListener(this);
        findViewById(IdRes.dehydration_report_buy_btn).setOnClickListener(this);

        // Panels are looked up once; each show* method then sets their visibility.
        listView = (UPAdapterListView) findViewById(IdRes.dehydration_report_list);
        loginView = findViewById(IdRes.dehydration_report_login_view);
        permissionView = findViewById(IdRes.dehydration_report_permission_view);
        tipView = findViewById(IdRes.dehydration_report_tip_view);
        emptyView = findViewById(IdRes.dehydration_report_empty_view);
        upgradeView = findViewById(IdRes.dehydration_report_upgrade_view);

        ((TextView) loginView.findViewById(IdRes.dehydration_report_login_text))
                .setText(context.getString(StringRes.login_to_view_format, "脱水研报"));
        tipTitleView = (TextView) tipView.findViewById(IdRes.dehydration_report_tip_title);
        tipActionView = (TextView) tipView.findViewById(IdRes.dehydration_report_tip_action);
        // One listener for the tip action, since showTipView, showUpgradeTip and showLoginTip all
        // reuse this same button.
        tipActionView.setOnClickListener(stockClickListener);

        reportAdapter = new ReportAdapter();
        listView.setAdapter(reportAdapter);

        // Despite its name, this is the text inside the empty panel; setData rewrites it with the
        // stock name.
        headerTitleView = (TextView) emptyView.findViewById(IdRes.dehydration_report_empty_text);
        if (currentData != null) {
            headerTitleView.setText(context.getString(StringRes.dehydration_report_empty_format, currentData.name));
        }

        stockManager = new MarketRequester(context);
    }

    /**
     * Builds the share content from the report's jumpUrl and prefixed title, picks miniType from
     * whether the app is debuggable, attaches a PNG thumbnail from a drawable, then hands it to
     * ShareManager.
     */
    private void shareReport(Context context, final ListResult.ListItem reportItem) {
        ShareContent shareParams = new ShareContent(3);
        shareParams.userName = "MINI_PROGRAM_ID_PLACEHOLDER";
        shareParams.url = reportItem.jumpUrl;
        shareParams.imageUrl = reportItem.jumpUrl;
        shareParams.title = "脱水研报：" + reportItem.title;
        shareParams.miniType = DeviceUtils.isDebuggable(context) ? 2 : 0;
        shareParams.thumb = AppUtils.drawableToPngBytes(context, DrawableRes.share_thumbnail);

        ShareManager.share(context, 1, shareParams, new ShareManager.ShareListener() {
            @Override
            public void onStart(int i) {

            }

            @Override
            public void onComplete(int i) {
                // Toasts only while visible, so a share that finishes after onPause is silent.
                if (!visible) return;
                ToastUtil.makeText(context, StringRes.share_success, 0).show();
            }

            @Override
            public void onError(int i) {
                if (!visible) return;
                // Distinguishes a missing network from other share failures so the user sees the
                // likely cause.
                if (!NetworkUtil.isNetworkAvailable(context)) {
                    ToastUtil.makeText(context, StringRes.share_network_error, 0).show();
                } else {
                    ToastUtil.makeText(context, StringRes.share_failed, 0).show();
                }
            }
        });
    }

    /**
     * Each show* method sets exactly one panel VISIBLE and every other one GONE; a new panel must
     * be added to all of them or stale panels will overlap.
     */
    private void showListView() {
        listView.setVisibility(VISIBLE);
        loginView.setVisibility(GONE);
        permissionView.setVisibility(GONE);
        tipView.setVisibility(GONE);
        emptyView.setVisibility(GONE);
        upgradeView.setVisibility(GONE);
    }

    /**
     * Reuses the tip panel with the confirmation texts; stockClickListener decides what the action
     * does.
     */
    private void showTipView() {
        listView.setVisibility(GONE);
        loginView.setVisibility(GONE);
        permissionView.setVisibility(GONE);
        tipTitleView.setText(StringRes.permission_confirm_tip);
        tipTitleView.setSelected(true);
        tipActionView.setText(StringRes.permission_confirm_action);
        tipView.setVisibility(VISIBLE);
        emptyView.setVisibility(GONE);
        upgradeView.setVisibility(GONE);
    }

    private void showEmptyView() {
        listView.setVisibility(GONE);
        loginView.setVisibility(GONE);
        permissionView.setVisibility(GONE);
        tipView.setVisibility(GONE);
        emptyView.setVisibility(VISIBLE);
        upgradeView.setVisibility(GONE);
    }

    private void showLoginView() {
        listView.setVisibility(GONE);
        loginView.setVisibility(VISIBLE);
        permissionView.setVisibility(GONE);
        tipView.setVisibility(GONE);
        emptyView.setVisibility(GONE);
        upgradeView.setVisibility(GONE);
    }

    private void showPermissionView() {
        listView.setVisibility(GONE);
        loginView.setVisibility(GONE);
        permissionView.setVisibility(VISIBLE);
        tipView.setVisibility(GONE);
        emptyView.setVisibility(GONE);
        upgradeView.setVisibility(GONE);
    }

    /**
     * Same tip panel as showTipView but with upgrade texts.
     */
    private void showUpgradeTip() {
        listView.setVisibility(GONE);
        loginView.setVisibility(GONE);
        permissionView.setVisibility(GONE);
        tipTitleView.setText(StringRes.upgrade_tip);
        tipTitleView.setSelected(true);
        tipActionView.setText(StringRes.tip_go_action);
        tipView.setVisibility(VISIBLE);
        emptyView.setVisibility(GONE);
        upgradeView.setVisibility(GONE);
    }

    /**
     * Same tip panel with login texts, chosen when access is denied but isNotAllowed is false.
     */
    private void showLoginTip() {
        listView.setVisibility(GONE);
        loginView.setVisibility(GONE);
        permissionView.setVisibility(GONE);
        tipTitleView.setText(StringRes.login_tip);
        tipTitleView.setSelected(true);
        tipActionView.setText(StringRes.tip_go_action);
        tipView.setVisibility(VISIBLE);
        emptyView.setVisibility(GONE);
        upgradeView.setVisibility(GONE);
    }

    /**
     * Collects market and code from every non-null tag of every report into a single QueryParams,
     * once per occurrence, and fetches all quotes in one request. For example, reports tagged [A,
     * B] and [B] add A, B and B.
     */
    private void loadStockData() {
        if (reports.isEmpty()) {
            return;
        }

        QueryParams params = new QueryParams();
                for (ListResult.ListItem reportItem : reports) {
            if (reportItem.tags != null && reportItem.tags.size() > 0) {
                for (ListResult.TagItem reportStock : reportItem.tags) {
                    if (reportStock != null) {
                        params.addField(reportStock.market, reportStock.code);
                    }
                }
            }
        }

        stockManager.requestStockHq(0, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet data) {
                // A response after onPause is dropped without touching stockDataMap.
                if (!visible) {
                    return;
                }

                if (data.isSuccess()) {
                    List<StockData> result = data.getStockList();
                    if (result != null && !result.isEmpty()) {
                        for (StockData marketData : result) {
                            // Stored under the same key StockViewHolder.bind uses, so the
                            // notifyChanged below rebinds rows and fills in the percentages.
                            stockDataMap.put(UPMarketDataCache.quoteKey(marketData.market, marketData.code), marketData);
                        }
                        // Redraws only for a successful, non-empty result; otherwise rows keep
                        // showing earlier quotes or "--".
                        reportAdapter.notifyChanged();
                    }
                }
            }
        });
    }

    /**
     * Cancels only the quote request; the report query callback is filtered by visible instead.
     */
    private void cancelRequests() {
        stockManager.cancel(0);
    }

    public boolean hasLoadFailed() {
        return loadFailed;
    }

    /**
     * Does nothing while hidden; onResume reloads anyway.
     */
    public void refresh() {
        if (visible) {
            loadData();
        }
    }

    /**
     * Checks run in a fixed order: logged in, the package check for 35, access allowed, pending
     * permission confirmation, then stock present. The first check that fails selects its panel
     * and returns before any query. For example, a logged-in user who passes the package check and
     * is allowed but for whom hasPermissions is true sees the confirmation tip and no query is
     * sent.
     */
    public void loadData() {
        Context context = getContext();

        if (UserManager.getUserInfo(context) == null) {
            showLoginView();
            return;
        }

        if (!AppPackages.isAllInstalled(context, 35)) {
            showPermissionView();
            return;
        }

        // Within the denied case, isNotAllowed selects the upgrade tip; anything else gets the
        // login tip.
        if (!DeviceInfoUtils.isAllowed(context)) {
            if (DeviceInfoUtils.isNotAllowed(context)) {
                showUpgradeTip();
            } else {
                showLoginTip();
            }
            return;
        }

        if (DeviceInfoUtils.hasPermissions(context, AppPackages.getPackages(context, 35))) {
            showTipView();
            return;
        }

        // Returns without changing panels; setData calls loadData again when the first stock
        // arrives while visible.
        if (currentData == null) {
            return;
        }

        loadFailed = false;

        ListQuery.query(context, currentData.market, currentData.code, pageSize, "", new QueryCallback() {
            @Override
            public void onResult(QueryResponse reportResponse) {
                if (!visible) return;
                if (reportResponse.isSuccess()) {
                    // Cancels any quote request for the previous list before reports is replaced.
                    cancelRequests();
                    reports.clear();

                    ListResult reportResult = reportResponse.getData();
                    if (reportResult != null) {
                        if (reportResult.list != null && reportResult.list.size() > 0) {
                            for (ListResult.ListGroup group : reportResult.list) {
                                // Only each group's base item becomes a row; groups without one
                                // are skipped.
                                if (group.base != null) {
                                    reports.add(group.base);
                                }
                            }
                        }
                    }

                    // The adapter is notified before panels switch, so the list is already rebound
                    // when it becomes visible.
                    reportAdapter.notifyChanged();
                    if (reports.isEmpty()) {
                        showEmptyView();
                    } else {
                        // Quotes are requested after the rows are bound, so percentages show "--"
                        // until the quote response arrives.
                        loadStockData();
                        showListView();
                    }
                } else {
                    // On failure the previous reports and panel stay as they were; only the flag
                    // changes.
                    loadFailed = true;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        int id = v.getId();
        // The more and buy buttons open fixed pages, and the login button opens the login screen.
        if (id == IdRes.dehydration_report_more) {
            SchemeUrlHandler.openUrl(context, "https://cdn.example/reportH5/index.html#/report");
        } else if (id == IdRes.dehydration_report_login_btn) {
            AppRouter.openLogin(context);
        } else if (id == IdRes.dehydration_report_buy_btn) {
            AppRouter.openCustomPage(context, 35, "https://cdn.example/front/2023/2/project-mainforcelong/prod/index.html#/ticai");
        }
    }


    /**
     * Loads only when the stock goes from null to non-null while visible. For example, setData(A)
     * while visible queries A's reports, but a later setData(B) only updates the empty text until
     * the next onResume or refresh calls loadData.
     */
    public void setData(StockData data) {
        boolean firstData = currentData == null && data != null;

        currentData = data;

        if (firstData && visible) {
            loadData();
        }

        if (data != null) {
            Context context = getContext();
            if (context != null && headerTitleView != null) {
                headerTitleView.setText(context.getString(StringRes.dehydration_report_empty_format, data.name));
            }
        }
    }

    public void setFragmentManager(FragmentManager fm) {
        this.fragmentManager = fm;
    }

    public void setReportType(int reportType) {
        this.reportType = reportType;
    }

    /**
     * Visibility must be set before loadData, because its callbacks drop results while visible is
     * false.
     */
    public void onResume() {
        visible = true;
        loadData();
    }

    /**
     * Clearing visible first makes any in-flight report or share callback ignore its result.
     */
    public void onPause() {
        visible = false;
        cancelRequests();
    }

    /**
     * Reads the outer reports list directly, so notifyChanged must follow every change to that
     * list.
     */
    private class ReportAdapter extends UPAdapterListView.ListAdapter {

        @Override
        public int getItemCount() {
            return reports.size();
        }

        @Override
        public void onBindViewHolder(UPAdapterListView.ListViewHolder holder, int position) {
            ReportViewHolder reportViewHolder = (ReportViewHolder) holder;
            reportViewHolder.bind(reports.get(position), position);
        }

        @Override
        public UPAdapterListView.ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ReportViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.market_dehydration_report_item, parent, false));
        }
    }

    /**
     * One report row, holding its own StockAdapter for the report's tagged stocks.
     */
    private class ReportViewHolder extends UPAdapterListView.ListViewHolder implements View.OnClickListener {
        private ImageView imageView;
        private TextView timeView;
        private TextView summaryView;
        private TextView titleView;
        private UPAdapterListView stockListView;
        private TextView actionButton;

        private StockAdapter stockAdapter;
        private ListResult.ListItem report;

        public ReportViewHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(IdRes.dehydration_report_item_icon);
            timeView = (TextView) itemView.findViewById(IdRes.dehydration_report_item_time);
            summaryView = (TextView) itemView.findViewById(IdRes.dehydration_report_item_summary);
            titleView = (TextView) itemView.findViewById(IdRes.dehydration_report_item_title);
            stockListView = (UPAdapterListView) itemView.findViewById(IdRes.dehydration_report_item_stock_list);

            stockAdapter = new StockAdapter();
            stockListView.setAdapter(stockAdapter);

            actionButton = (TextView) itemView.findViewById(IdRes.dehydration_report_item_share);
            actionButton.setOnClickListener(this);
            // The share button and the content area both route to this holder's onClick, which
            // switches on view id.
            itemView.findViewById(IdRes.dehydration_report_item_content).setOnClickListener(this);
        }

        public void bind(ListResult.ListItem reportItem, int position) {
            this.report = reportItem;

            Context context = itemView.getContext();
            // The first row gets the latest-report icon and, below, the highlighted time color;
            // every other row gets the normal ones.
            imageView.setImageResource(position == 0 ? DrawableRes.report_item_icon_latest : DrawableRes.report_item_icon_normal);

            // A null item or a non-positive publishTime shows "--"; otherwise the value goes to
            // new Date(long), that is, epoch milliseconds.
            long timestamp = reportItem == null ? 0 : reportItem.publishTime;
            timeView.setText(timestamp <= 0 ? "--" : DateFormats.dateFormat.format(new Date(timestamp)));
            timeView.setTextColor(position == 0 ? 0xFFFF4D19 : 0xFF999999);

            String summary = reportItem == null ? null : reportItem.summary;
            summaryView.setText(TextUtils.isEmpty(summary) ? "--" : summary);

            String title = reportItem == null ? null : reportItem.title;
            titleView.setText(TextUtils.isEmpty(title) ? "--" : title);

            // The stock strip is hidden when the report has no tags, including a null tag list.
            stockAdapter.setItems(reportItem == null ? null : reportItem.tags);
            if (stockAdapter.getItemCount() == 0) {
                stockListView.setVisibility(GONE);
            } else {
                stockListView.setVisibility(VISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            Context context = v.getContext();
            int id = v.getId();
            if (id == IdRes.dehydration_report_item_share) {
                if (report == null) {
                    return;
                }
                // Sharing happens only when the package check for 35 passes; otherwise the tap
                // does nothing.
                if (AppPackages.isAllInstalled(context, 35)) {
                    shareReport(context, report);
                }
            } else if (id == IdRes.dehydration_report_item_content) {
                if (report != null) {
                    SchemeUrlHandler.openUrl(context, report.jumpUrl);
                }
            }
        }
    }

    /**
     * Keeps its own list of tags; setItems clears it and then copies in the given tags, so null or
     * empty input yields zero rows.
     */
    private class StockAdapter extends UPAdapterListView.ListAdapter {
        private List<ListResult.TagItem> items = new ArrayList<>();

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(UPAdapterListView.ListViewHolder holder, int position) {
            StockViewHolder stockViewHolder = (StockViewHolder) holder;
            stockViewHolder.bind(items.get(position));
        }

        @Override
        public UPAdapterListView.ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new StockViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.market_dehydration_report_stock_item, parent, false));
        }

        public void setItems(List<ListResult.TagItem> stocks) {
            items.clear();
            if (stocks != null && !stocks.isEmpty()) {
                items.addAll(stocks);
            }

            notifyChanged();
        }
    }

    /**
     * One tagged stock: a name, possibly masked, and a percentage built from the report's prices
     * and the live quote.
     */
    private class StockViewHolder extends UPAdapterListView.ListViewHolder implements OnClickListener {
        private TextView nameView;
        private TextView valueView;

        private ListResult.TagItem item;

        StockViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(IdRes.stock_name);
            valueView = (TextView) itemView.findViewById(IdRes.stock_value);
            itemView.setOnClickListener(this);
        }

        void bind(ListResult.TagItem item) {
            // A null tag returns before item is assigned, so the row keeps its previous text and
            // click target.
            if (item == null) {
                return;
            }
            this.item = item;
            Context context = itemView.getContext();

            StockData marketData = stockDataMap == null ? null : stockDataMap.get(UPMarketDataCache.quoteKey(item.market, item.code));

            String stockName = TextUtils.isEmpty(item.name) ? "--" : item.name;
            // Stocks of type 0 are masked for users without the permission
            if (item.type == 0) {
                nameView.setText(AppPackages.isAllInstalled(context, 35) ? stockName : "******");
            } else {
                nameView.setText(stockName);
            }

            // Needs both a quote and a non-zero close. ifTen measures from the report's own high;
            // otherwise it uses the larger of that high and the live highPrice. For example, high
            // 12, close 10 and a quote high of 13 call growthRate(13, 10).
            if (marketData != null && item.close != 0) {
                double rate;
                if (item.ifTen) {
                    rate = AppUtils.growthRate(item.high, item.close);
                } else {
                    rate = AppUtils.growthRate(Math.max(item.high, marketData.highPrice), item.close);
                }
                valueView.setText(NumberFormatter.formatPercent(rate, true));
                valueView.setTextColor(QuoteStyles.getColorByValue(context, rate));
            } else {
                // With no quote yet or a zero close, shows "--" in the flat color.
                valueView.setText("--");
                valueView.setTextColor(QuoteStyles.getFlatColor(context));
            }
        }

        @Override
        public void onClick(View view) {
            Context context = view.getContext();
            if (item != null) {
                // Type 1 stocks always open; other types need a logged-in user who also passes the
                // package check for 35.
                if (item.type == 1 || (UserManager.getUserInfo(context) != null && AppPackages.isAllInstalled(context, 35))) {
                    AppRouter.openStock(context, item.market, item.code);
                }
            }
        }
    }
}
