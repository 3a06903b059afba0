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

import quote.ListPresenter;
import quote.MarketData;
import quote.RequestParams;
import quote.ResponseCallback;
import quote.ResponseData;
import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;
import report.ReportApi;
import report.ReportCallback;
import report.ReportResponse;
import report.ReportResult;
import share.ShareHelper;
import sharecontent.ShareParams;
import user.UserInfoManager;
import env.AppUtils;
import utils.AuthUtils;
import utils.Navigator;
import utils.PriceColorUtil;
import com.velrodor.base.utils.ViewUtils;
import toast.Toaster;
import app.util.DateFormats;
import account.AccountChecker;
import account.LoginUtil;
import account.UrlNavigator;
import numberformat.NumberFormatUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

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
    private ListPresenter stockManager;

    private int reportType;
    private MarketData currentData;
    private List<ReportResult.ReportItem> reports = new ArrayList<>();
    private SparseArray<MarketData> stockDataMap = new SparseArray<>();
    private int pageSize = 3;
    private boolean loadFailed = false;
    private boolean visible = false;

    /**
     * Click handler for the tip action, mirroring the verify and confirmation gates of loadData.
     * It sends the user to verify first, then to confirm. Only when both pass does it open the
     * service page, and only if the account check fails. An empty URL at either step makes the tap
     * do nothing.
     */
    private View.OnClickListener stockClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Context context = getContext();
            if (!LoginUtil.isVerified(context)) {
                String url = LoginUtil.getVerifyUrl(context);
                if (!TextUtils.isEmpty(url)) {
                    UrlNavigator.open(context, url);
                }
            } else if (LoginUtil.needConfirm(context, AuthUtils.getPermission(context, 35))) {
                String url = LoginUtil.getConfirmUrl(context, null);
                if (!TextUtils.isEmpty(url)) {
                    UrlNavigator.open(context, url);
                }
            } else {
                if (!AccountChecker.check(context)) {
                    Navigator.openService(context);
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
        // Falls back to full width and wrapped height when no layout params were given.
        if (getLayoutParams() == null) {
            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        findViewById(IdRes.dehydration_report_more).setOnClickListener(this);
        findViewById(IdRes.dehydration_report_login_btn).setOnClickListener(this);
        findViewById(IdRes.dehydration_report_buy_btn).setOnClickListener(this);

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
        tipActionView.setOnClickListener(stockClickListener);

        reportAdapter = new ReportAdapter();
        listView.setAdapter(reportAdapter);

        headerTitleView = (TextView) emptyView.findViewById(IdRes.dehydration_report_empty_text);
        if (currentData != null) {
            headerTitleView.setText(context.getString(StringRes.dehydration_report_empty_format, currentData.name));
        }

        stockManager = new ListPresenter(context);
    }

    private void shareReport(Context context, final ReportResult.ReportItem reportItem) {
        ShareParams shareParams = new ShareParams(3);
        shareParams.userName = "MINI_PROGRAM_ID_PLACEHOLDER";
        shareParams.url = reportItem.url;
        shareParams.imageUrl = reportItem.url;
        shareParams.title = "脱水研报：" + reportItem.title;
        // Mini program type is 2 in debug builds and 0 otherwise. The report URL serves as both
        // the link and the image.
        shareParams.miniProgramType = AppUtils.isDebugMode(context) ? 2 : 0;
        shareParams.thumbnail = ViewUtils.loadBitmap(context, DrawableRes.share_thumbnail);

        ShareHelper.share(context, 1, shareParams, new ShareHelper.ShareCallback() {
            @Override
            public void onProgress(int i) {

            }

            @Override
            public void onComplete(int i) {
                // The toast is skipped once the view is paused.
                if (!visible) return;
                Toaster.makeText(context, StringRes.share_success, 0).show();
            }

            @Override
            public void onError(int i) {
                if (!visible) return;
                // Connectivity at callback time decides between the network message and the
                // generic failure message.
                if (!ShareHelper.isNetworkConnected(context)) {
                    Toaster.makeText(context, StringRes.share_network_error, 0).show();
                } else {
                    Toaster.makeText(context, StringRes.share_failed, 0).show();
                }
            }
        });
    }

    /**
     * Each show method makes exactly one of the six panels visible. The tip panel is shared by the
     * confirmation, upgrade and login tips, which differ only in text.
     */
    private void showListView() {
        listView.setVisibility(VISIBLE);
        loginView.setVisibility(GONE);
        permissionView.setVisibility(GONE);
        tipView.setVisibility(GONE);
        emptyView.setVisibility(GONE);
        upgradeView.setVisibility(GONE);
    }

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

    private void loadStockData() {
        // With no reports there is nothing to quote, so no query is sent.
        if (reports.isEmpty()) {
            return;
        }

        RequestParams params = new RequestParams();
        params.setNeedDetail(true);
        for (ReportResult.ReportItem reportItem : reports) {
            if (reportItem.stocks != null && reportItem.stocks.size() > 0) {
                for (ReportResult.ReportStock reportStock : reportItem.stocks) {
                    if (reportStock != null) {
                        params.addStock(reportStock.market, reportStock.code);
                    }
                }
            }
        }

        // One query covers the stocks of every loaded report, with duplicates added as they come.
        // Results are stored under the same stock key that StockViewHolder.bind looks up, and then
        // the whole list rebinds to show them. stockDataMap is never cleared, so quotes from
        // earlier loads stay and are reused.
        stockManager.query(0, params, new ResponseCallback() {
            @Override
            public void onResponse(ResponseData data) {
                if (!visible) {
                    return;
                }

                if (data.isSuccess()) {
                    List<MarketData> result = data.getList();
                    if (result != null && !result.isEmpty()) {
                        for (MarketData marketData : result) {
                            stockDataMap.put(UPMarketDataCache.quoteKey(marketData.market, marketData.code), marketData);
                        }
                        reportAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    private void cancelRequests() {
        stockManager.cancel(0);
    }

    /**
     * True only when the last report request actually sent came back as a failure.
     */
    public boolean hasLoadFailed() {
        return loadFailed;
    }

    /**
     * Ignored while paused, since onResume loads on its own.
     */
    public void refresh() {
        if (visible) {
            loadData();
        }
    }

    /**
     * Gates run in a fixed order, and each one returns early with its own panel. The order is: no
     * user info, then no permission 35, then not verified (upgrade tip or login tip), then a
     * pending confirmation. The report request is sent only after all four pass, so a panel shown
     * earlier stays until a later call gets through.
     */
    public void loadData() {
        Context context = getContext();

        if (UserInfoManager.getUserInfo(context) == null) {
            showLoginView();
            return;
        }

        if (!AuthUtils.hasPermission(context, 35)) {
            showPermissionView();
            return;
        }

        if (!LoginUtil.isVerified(context)) {
            if (LoginUtil.needUpgrade(context)) {
                showUpgradeTip();
            } else {
                showLoginTip();
            }
            return;
        }

        if (LoginUtil.needConfirm(context, AuthUtils.getPermission(context, 35))) {
            showTipView();
            return;
        }

        // With no stock set yet, nothing is requested and the current panel is left as it is.
        // setData starts the load once the first non-null data arrives.
        if (currentData == null) {
            return;
        }

        // Reset only once a request is actually sent. An early return above keeps the previous
        // value, and it becomes true only on a failed response.
        loadFailed = false;

        ReportApi.loadReports(context, currentData.market, currentData.code, pageSize, "", new ReportCallback() {
            @Override
            public void onResult(ReportResponse reportResponse) {
                // Results arriving after onPause are dropped, so a hidden view never changes
                // panels or lists.
                if (!visible) return;
                if (reportResponse.isSuccess()) {
                    // Stops any quote query still pending for the previous report list before that
                    // list is replaced. Tag 0 is the same tag loadStockData uses.
                    cancelRequests();
                    reports.clear();

                    ReportResult reportResult = reportResponse.getResult();
                    if (reportResult != null) {
                        if (reportResult.groups != null && reportResult.groups.size() > 0) {
                            for (ReportResult.ReportGroup group : reportResult.groups) {
                                if (group.item != null) {
                                    reports.add(group.item);
                                }
                            }
                        }
                    }

                    // Notified before the panel switch, so the list is already current when it
                    // becomes visible.
                    reportAdapter.notifyDataSetChanged();
                    if (reports.isEmpty()) {
                        showEmptyView();
                    } else {
                        loadStockData();
                        showListView();
                    }
                } else {
                    loadFailed = true;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        int id = v.getId();
        if (id == IdRes.dehydration_report_more) {
            UrlNavigator.open(context, "https://cdn.example/reportH5/index.html#/report");
        } else if (id == IdRes.dehydration_report_login_btn) {
            Navigator.openLogin(context);
        } else if (id == IdRes.dehydration_report_buy_btn) {
            Navigator.openPermissionPurchase(context, 35, "https://cdn.example/front/2023/2/project-mainforcelong/prod/index.html#/ticai");
        }
    }


    /**
     * Only the change from no data to data starts a load, and only while visible. Switching to
     * another stock later waits for the next onResume or refresh. The empty-state text follows
     * every non-null data.
     */
    public void setData(MarketData data) {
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

    public void onResume() {
        visible = true;
        loadData();
    }

    /**
     * Cancels only the quote query. A report request still in flight is filtered by the visible
     * flag instead.
     */
    public void onPause() {
        visible = false;
        cancelRequests();
    }

    private class ReportAdapter extends UPAdapterListView.Adapter {

        @Override
        public int getItemCount() {
            return reports.size();
        }

        @Override
        public void onBindViewHolder(UPAdapterListView.ViewHolder holder, int position) {
            ReportViewHolder reportViewHolder = (ReportViewHolder) holder;
            reportViewHolder.bind(reports.get(position), position);
        }

        @Override
        public UPAdapterListView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ReportViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.market_dehydration_report_item, parent, false));
        }
    }

    private class ReportViewHolder extends UPAdapterListView.ViewHolder implements View.OnClickListener {
        private ImageView imageView;
        private TextView timeView;
        private TextView summaryView;
        private TextView titleView;
        private UPAdapterListView stockListView;
        private TextView actionButton;

        private StockAdapter stockAdapter;
        private ReportResult.ReportItem report;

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
            itemView.findViewById(IdRes.dehydration_report_item_content).setOnClickListener(this);
        }

        public void bind(ReportResult.ReportItem reportItem, int position) {
            this.report = reportItem;

            Context context = itemView.getContext();
            // The first row gets the highlighted icon and time color; all other rows get the
            // normal ones.
            imageView.setImageResource(position == 0 ? DrawableRes.report_item_icon_latest : DrawableRes.report_item_icon_normal);

            long timestamp = reportItem == null ? 0 : reportItem.timestamp;
            // A missing item or a non-positive timestamp shows "--". Otherwise the value is read
            // as milliseconds since the epoch, as Date expects.
            timeView.setText(timestamp <= 0 ? "--" : DateFormats.dateFormat.format(new Date(timestamp)));
            timeView.setTextColor(position == 0 ? 0xFFFF4D19 : 0xFF999999);

            String summary = reportItem == null ? null : reportItem.summary;
            summaryView.setText(TextUtils.isEmpty(summary) ? "--" : summary);

            String title = reportItem == null ? null : reportItem.title;
            titleView.setText(TextUtils.isEmpty(title) ? "--" : title);

            stockAdapter.setItems(reportItem == null ? null : reportItem.stocks);
            // The stock strip is hidden when the report is null or has no stocks.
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
                // Without permission 35, the share tap does nothing.
                if (AuthUtils.hasPermission(context, 35)) {
                    shareReport(context, report);
                }
            } else if (id == IdRes.dehydration_report_item_content) {
                if (report != null) {
                    UrlNavigator.open(context, report.url);
                }
            }
        }
    }

    private class StockAdapter extends UPAdapterListView.Adapter {
        private List<ReportResult.ReportStock> items = new ArrayList<>();

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(UPAdapterListView.ViewHolder holder, int position) {
            StockViewHolder stockViewHolder = (StockViewHolder) holder;
            stockViewHolder.bind(items.get(position));
        }

        @Override
        public UPAdapterListView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new StockViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.market_dehydration_report_stock_item, parent, false));
        }

        /**
         * Copies entries into its own list, so later changes to the report's list do not alter the
         * rows until setItems runs again.
         */
        public void setItems(List<ReportResult.ReportStock> stocks) {
            items.clear();
            if (stocks != null && !stocks.isEmpty()) {
                items.addAll(stocks);
            }

            notifyDataSetChanged();
        }
    }

    private class StockViewHolder extends UPAdapterListView.ViewHolder implements OnClickListener {
        private TextView nameView;
        private TextView valueView;

        private ReportResult.ReportStock item;

        StockViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(IdRes.stock_name);
            valueView = (TextView) itemView.findViewById(IdRes.stock_value);
            itemView.setOnClickListener(this);
        }

        void bind(ReportResult.ReportStock item) {
            // A null item leaves the row's earlier text and stored item unchanged.
            if (item == null) {
                return;
            }
            this.item = item;
            Context context = itemView.getContext();

            MarketData marketData = stockDataMap == null ? null : stockDataMap.get(UPMarketDataCache.quoteKey(item.market, item.code));

            String stockName = TextUtils.isEmpty(item.name) ? "--" : item.name;
            // Stocks of type 0 are masked for users without the permission
            if (item.type == 0) {
                // Type 0 names are replaced with asterisks unless the user holds permission 35,
                // even when a quote is available.
                nameView.setText(AuthUtils.hasPermission(context, 35) ? stockName : "******");
            } else {
                nameView.setText(stockName);
            }

            // A value needs both a quote for the stock and a non-zero ratio, even when
            // useBaseValue means the quote's price is not used. Otherwise the row shows "--" in
            // the default color.
            if (marketData != null && item.ratio != 0) {
                double rate;
                if (item.useBaseValue) {
                    rate = ViewUtils.calculateRate(item.baseValue, item.ratio);
                } else {
                    // Without useBaseValue, the larger of base value and latest price is used. For
                    // example, base 10.0 with latest 12.5 passes 12.5, and latest 8.0 passes 10.0.
                    rate = ViewUtils.calculateRate(Math.max(item.baseValue, marketData.latestPrice), item.ratio);
                }
                valueView.setText(NumberFormatUtil.format(rate, rate));
                valueView.setTextColor(PriceColorUtil.getRateColor(context, rate));
            } else {
                valueView.setText("--");
                valueView.setTextColor(PriceColorUtil.getDefaultColor(context));
            }
        }

        @Override
        public void onClick(View view) {
            Context context = view.getContext();
            if (item != null) {
                // Type 1 stocks open for anyone. Every other type needs a logged-in user with
                // permission 35; otherwise the tap does nothing.
                if (item.type == 1 || (UserInfoManager.getUserInfo(context) != null && AuthUtils.hasPermission(context, 35))) {
                    Navigator.openStock(context, item.market, item.code);
                }
            }
        }
    }
}
