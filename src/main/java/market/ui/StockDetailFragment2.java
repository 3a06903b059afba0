/*
 * A stock detail page that shows a rank list, an indicator grid, an alert switch and a block
 * button for the current page stock. loadDetail fetches a summary (stockDetail), shows or hides
 * the panels from it and then calls loadQuotes, which builds a field query from that summary.
 * loadFundFlow runs on its own and feeds the list's stats. Quote requests run under id 1 and
 * fund-flow requests under id 2; pausing cancels both by those ids. The static alertEnabled flag
 * is shared by every instance, and the list adapter reads it through showExtraColumns to decide
 * its columns.
 */
package market.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import app.common.AppPackages;
import app.common.AppRouter;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.market.data.StockData;
import app.market.ui2.IndicatorGridAdapter;
import app.market.ui2.RankListAdapter;
import app.quote.QuoteRequests;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.stat.TeachStatManager;
import quote.request.QuoteCallback;
import quote.request.QuoteRequestManager;
import quote.request.QuoteResponse;

import com.velrodor.common.widget.AlertDialogWrapper;
import com.velrodor.common.widget.UPAdapterGridView;
import com.velrodor.common.widget.UPAdapterListView;

import geo.Category;
import geo.Coordinate;
import geo.Node;

import user.UserManager;

import java.util.List;

import app.ui3.CallbackBaseActivity;
import app.ui3.SchemeUrlHandler;
import app.ui3.SupportChecker;
import app.ui3.ThrottleRunner;

public class StockDetailFragment2 extends CallbackBaseActivity implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener, RankListAdapter.ExtraColumnsChecker {
    private View infoPanel;
    private View chartPanel;
    private UPAdapterListView listView;
    private SwitchCompat alertSwitch;
    private View blockButton;

    private UPAdapterGridView gridView;

    /**
     * Static, so the switch state is shared across instances and outlives this one;
     * showExtraColumns returns it, so any change must be followed by listAdapter.notifyChanged(),
     * as setAlertEnabled does.
     */
    private static boolean alertEnabled = false;

    private MarketRequester quoteRequester;
    private QuoteRequestManager fundFlowRequester;
    private ThrottleRunner refreshTimer;
    private RankListAdapter listAdapter;
    private IndicatorGridAdapter gridAdapter;

    private Category stockDetail;

    /**
     * Scheduled through refreshTimer after each quote response; the resumed check makes a run that
     * arrives after a pause do nothing.
     */
    private Runnable refreshTask = new Runnable() {
        public void run() {
            if (isResumedState()) {
                listAdapter.notifyChanged();
            }
        }
    };

    @Override
    public int getLayoutId() {
        return LayoutRes.fragment_stock_detail;
    }

    @Override
    public String getPageNameFor(Context context) {
        return context.getString(StringRes.stock_detail_title);
    }

    @Override
    public void initView(View view) {
        Context context = getContext();
        quoteRequester = new MarketRequester(context);
        fundFlowRequester = new QuoteRequestManager(context, 10000);
        refreshTimer = new ThrottleRunner(1000L);

        infoPanel = view.findViewById(IdRes.info_panel);
        chartPanel = view.findViewById(IdRes.chart_panel);
        listView = view.findViewById(IdRes.rank_list);
        View alertContainer = view.findViewById(IdRes.alert_container);
        alertSwitch = view.findViewById(IdRes.alert_switch);
        // setChecked runs before the listener is attached, so restoring the saved state does not
        // fire onCheckedChanged. When the check fails the static flag is cleared too, so the list
        // drops its extra columns.
        if (AppPackages.isAllInstalled(context, 12)) {
            alertContainer.setVisibility(View.VISIBLE);
            alertSwitch.setVisibility(View.VISIBLE);
            alertSwitch.setChecked(alertEnabled);
            alertSwitch.setOnCheckedChangeListener(this);
        } else {
            alertContainer.setVisibility(View.GONE);
            alertSwitch.setVisibility(View.GONE);
            alertEnabled = false;
        }
        blockButton = view.findViewById(IdRes.btn_block);
        blockButton.setOnClickListener(this);
        listAdapter = new RankListAdapter(this);
        listView.setAdapter(listAdapter);
        view.findViewById(IdRes.btn_detail_help).setOnClickListener(this);
        gridView = (UPAdapterGridView) view.findViewById(IdRes.detail_indicator_grid);
        gridAdapter = new IndicatorGridAdapter();
        gridView.setAdapter(gridAdapter);
    }

    @Override
    public void loadData(int mode) {
        if (mode == 1) {
            syncAlertSwitch(getContext());
            gridAdapter.setStock(pageStock);
            if (stockDetail == null) {
                loadDetail();
            } else {
                loadQuotes();
            }
            loadFundFlow();
        } else if (mode == 2) {
            if (isResumedState()) {
                stopQuotePush();
                stopFundFlowPush();
                loadDetail();
                loadFundFlow();
            }
        }
    }

    private void hidePanels() {
        infoPanel.setVisibility(View.GONE);
        chartPanel.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        blockButton.setVisibility(View.GONE);
    }

    /**
     * With no page stock nothing can be queried, so the panels are hidden. The callback is ignored
     * unless the page is resumed, and it acts only when key.isNone() holds. In that case it
     * cancels the old quote request before replacing the summary. loadQuotes is always called
     * afterwards because it returns at once on a null summary.
     */
    private void loadDetail() {
        if (pageStock == null) {
            hidePanels();
            return;
        }
        QuoteRequests.loadByCodeAndKey(getContext(), pageStock.market, pageStock.code, key -> {
            if (!isResumedState()) {
                return;
            }
            if (key.isNone()) {
                stopQuotePush();
                stockDetail = key.getSummary();
                listAdapter.setRankData(stockDetail);
                if (stockDetail == null) {
                    hidePanels();
                } else {
                    showPanels();
                }
                loadQuotes();
            }
        });
    }

    @Override
    public void onPageShow() {
        if (isResumedState()) {
            syncAlertSwitch(getContext());
        }
    }

    @Override
    public void onPageRefresh() {
        if (stockDetail == null) {
            loadDetail();
        }
    }

    @Override
    public boolean showExtraColumns() {
        return alertEnabled;
    }

    @Override
    public void setPageStock(StockData pageStock) {
        // Holds only when the stock goes from null to non-null. For example, null to A reloads
        // everything, while A to B only updates the grid. When the page is not resumed, only the
        // stored stock changes.
        boolean first = this.pageStock == null && pageStock != null;
        super.setPageStock(pageStock);
        if (isResumedState()) {
            gridAdapter.setStock(pageStock);
            if (first) {
                stopQuotePush();
                stopFundFlowPush();
                loadDetail();
                loadFundFlow();
            }
        }
    }

    @Override
    public void onPauseHook() {
        stopQuotePush();
        stopFundFlowPush();
    }

    private void setAlertEnabled(boolean enabled) {
        // Redraws only on a real change, because the list's columns depend on this flag.
        if (alertEnabled != enabled) {
            alertEnabled = enabled;
            listAdapter.notifyChanged();
        }
    }

    private void showPanels() {
        infoPanel.setVisibility(View.VISIBLE);
        chartPanel.setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);
        blockButton.setVisibility(View.VISIBLE);
    }

    private void loadQuotes() {
        // Adds one field for top and one for bottom when each has a non-empty label, then one for
        // every entry without a label check. For example, a labelled top, a null bottom and 3
        // entries give 4 fields. With 0 fields no request is sent.
        if (stockDetail == null) {
            return;
        }
        QueryParams query = new QueryParams();
        query.setTypeFlag(true);
        Coordinate top = stockDetail.top;
        if (top != null && !TextUtils.isEmpty(top.label)) {
            query.addField(top.type, top.label);
        }
        Coordinate bottom = stockDetail.bottom;
        if (bottom != null && !TextUtils.isEmpty(bottom.label)) {
            query.addField(bottom.type, bottom.label);
        }
        List<Node> entries = stockDetail.entries;
        if (entries != null) {
            for (Node entry : entries) {
                query.addField(entry.level, entry.title);
            }
        }
        if (query.getFieldCount() == 0) {
            return;
        }
        quoteRequester.requestStockHq(1, query, data -> {
            if (!isResumedState()) {
                return;
            }
            // Only a successful, non-empty list replaces the adapter's quotes, and the redraw goes
            // through the throttle instead of running at once.
            if (data.isSuccess()) {
                List<StockData> stocks = data.getStocks();
                if (stocks != null && !stocks.isEmpty()) {
                    listAdapter.setQuotes(data.getStocks());
                    refreshTimer.throttle(refreshTask);
                }
            }
        });
    }

    private void loadFundFlow() {
        if (pageStock == null) {
            return;
        }
        QueryParams query = new QueryParams();
        query.addField(pageStock.market, pageStock.code);
        fundFlowRequester.requestType27(2, query, new QuoteCallback() {
            @Override
            public void onResponse(QuoteResponse result) {
                if (!isResumedState()) {
                    return;
                }
                // Only first-page responses update the stats; other pages are ignored.
                if (result.isFirstPage()) {
                    listAdapter.setStats(result.getDownStocks());
                }
            }
        });
    }

    private void stopQuotePush() {
        quoteRequester.cancel(1);
    }

    private void stopFundFlowPush() {
        fundFlowRequester.cancelRequest(2);
    }

    private void syncAlertSwitch(Context context) {
        // Only ever switches off: setChecked(false) fires onCheckedChanged with false, which skips
        // the checks and calls setAlertEnabled(false). In the hidden-switch case of initView the
        // flag is already false, so this branch cannot run there.
        if (alertEnabled && !AppPackages.isAllInstalled(context, 12)) {
            alertSwitch.setChecked(false);
        }
    }

    private void showPermissionDialog(Context context) {
        AlertDialogWrapper dialog = new AlertDialogWrapper(context);
        dialog.setTitleRes(StringRes.permission_dialog_title);
        dialog.setMessage(getString(StringRes.permission_dialog_message, "个股琅琊榜"));
        dialog.setPositiveButtonRes(StringRes.dialog_dismiss, null);
        // The positive button just dismisses; the negative button opens the bind-account screen
        // from the clicked view's context.
        dialog.setNegativeButtonRes(StringRes.action_bind, new View.OnClickListener() {
            public void onClick(View v) {
                AppRouter.openBindAccount(v.getContext());
            }
        });
        dialog.show();
    }

    private void showMembershipPrompt(Context context) {
        // A user who is not logged in is sent to login. A logged-in user gets the custom page only
        // when the context is an Activity; otherwise nothing happens.
        if (UserManager.getUser(context) == null) {
            AppRouter.openLogin(context);
        } else if (context instanceof Activity) {
            AppRouter.openCustomPage(context, 12, "https://cdn.stockapp.example/acm/202005/gslybjj/index.html");
        }
    }

    @Override
    public void onClick(View v) {
        if (v == blockButton) {
            AppRouter.openMarketMain(getContext(), "block");
            TeachStatManager.trackPageView("ggxqy062");
        } else if (v.getId() == IdRes.btn_detail_help) {
            SchemeUrlHandler.openUrl(getContext(), "https://cdn.stockapp.example/project/gnnhelpcenter20200924/cnt_md/gpmcjs.html?search=1");
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Turning on needs both isAllInstalled(context, 12) and SupportChecker.isEnabled, checked
        // in that order. When either fails, a prompt is shown and setChecked(false) re-enters this
        // method with false, which disables the flag. The outer call then returns, so
        // setAlertEnabled(true) never runs.
        if (isChecked) {
            Context context = getContext();
            if (!AppPackages.isAllInstalled(context, 12)) {
                showMembershipPrompt(context);
                buttonView.setChecked(false);
                return;
            } else if (!SupportChecker.isEnabled(context)) {
                showPermissionDialog(context);
                buttonView.setChecked(false);
                return;
            }
        }
        setAlertEnabled(isChecked);
        // isPressed limits tracking to user toggles, so changes made through setChecked in code
        // are not counted.
        if (buttonView.isPressed()) {
            TeachStatManager.trackPageView("ggxqy065");
        }
    }
}
