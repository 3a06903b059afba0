/*
 * Shows the theme tree for one security and keeps per-node market values on it up to date.
 * onCreate reads the security, a start date and a column from the launching intent and wires the
 * tree view's callbacks. onResume then loads the tree once through MarketApi.requestTcTree and, on
 * later resumes, only refreshes the extra values. The column, date and prefix choices all feed
 * loadStockExtData, which issues request 0 on dataLoader; each reload cancels that request first,
 * and onPause cancels it too. Async callbacks check destroyed or resumed before touching views,
 * because they may arrive after the screen has gone away.
 */
package com.velrodor.market.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import app.common.AppRouter;
import app.common.AppUtils;
import app.common.ScreenshotShare;

import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.market.data.StockData;

import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;

import app.stat.TeachStatManager;

import app.theme.ThemeTreeUtil;

import app.tradedate.TradeDateManager;

import app.ui3.SchemeUrlHandler;
import app.ui3.SecretConfig;

import app.market.ui2.PeriodSpinner;
import app.market.ui2.PeriodSpinnerAdapter;
import app.market.ui2.SingleDaySpinner;
import app.market.ui2.SingleOptionSpinner;
import app.market.ui2.ValueListener;
import app.market.ui2.ValueSelectedListener;

import com.velrodor.base.ui.widget.UPScrollView;
import com.velrodor.common.BaseActivity;
import com.velrodor.common.showhow.UPShowHowView;
import com.velrodor.common.widget.DatePickerHelper;
import com.velrodor.common.widget.MessageDialog;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.common.widget.UPSpinnerView;
import com.velrodor.market.view.MarketThemeTreeView;

import model2.TreeModel;
import model2.StockBase;

import share.ShareManager;

import theme2.ThemeApi;
import theme2.ThemeResult;
import theme2.ThemeSource;
import theme2.ThemeStock;

import app.toast.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MarketThemeAtlasActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set only from the intent in onCreate; when it stays null the activity finishes before any
     * view is set up, so the other methods use it without a null check.
     */
    private StockData security;

    private UPSpinnerView columnSpinner;
    private UPSpinnerView dateSpinner;
    private TextView dateText;
    private MarketThemeTreeView themeTreeView;
    private UPEmptyView emptyView;
    private View loadingView;
    private UPScrollView scrollView;

    /**
     * Trading date as a yyyyMMdd key, the form yyyyMMddToMillis reads; 0 means unset and is
     * replaced in onCreate.
     */
    private int date = 0;
    /**
     * 0 selects the column-based query in loadStockExtData; any other value is itself sent as the
     * single field id.
     */
    private int prefix = 0;
    /**
     * Field id sent when prefix is 0; stays 4 unless the extras supply another usable value.
     */
    private int column = 4;

    /**
     * Root from the last successful tree request; null means no tree yet, so onResume asks for the
     * tree again and a failed request may show the network error.
     */
    private TreeModel.TreeNode selectedTheme;

    /**
     * Shared by every extra-data request; they all use request id 0, so cancelRequests drops
     * whichever one is in flight.
     */
    private MarketRequester dataLoader;

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == IdRes.theme_atlas_back_btn) {
            finish();
        } else if (id == IdRes.theme_atlas_share_btn) {
            if (security != null) {
                shareAsImage();
            }
        } else if (id == IdRes.theme_atlas_date) {
            showDatePicker(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            // A data URI takes precedence; on that path only setcode, code and name are read, so
            // date and column keep their defaults.
            Uri uri = intent.getData();
            if (uri != null) {
                String setCodeValue = uri.getQueryParameter("setcode");
                String code = uri.getQueryParameter("code");
                // setcode must be a non-empty digit string before parseInt, and code must be
                // present, or security stays null.
                if (!TextUtils.isEmpty(setCodeValue) && TextUtils.isDigitsOnly(setCodeValue) && !TextUtils.isEmpty(code)) {
                    int setCode = Integer.parseInt(setCodeValue);
                    security = new StockData(setCode, code);
                    security.name = uri.getQueryParameter("name");
                }
            } else {
                String code = intent.getStringExtra("code");
                if (!TextUtils.isEmpty(code)) {
                    // On the extras path setcode is an int extra defaulting to -1, and only code
                    // is required.
                    int setCode = intent.getIntExtra("setcode", -1);
                    security = new StockData(setCode, code);
                    security.name = intent.getStringExtra("name");
                }
                date = intent.getIntExtra("date", 0);
                int dataColumn = intent.getIntExtra("column", -1);
                // An absent extra (-1) or the value 79 keeps the default column 4; for example an
                // extra of 6 makes column 6.
                if (dataColumn != 79 && dataColumn != -1) {
                    column = dataColumn;
                }
            }
        }
        // Returning here skips setContentView, so none of the view fields are assigned.
        if (security == null) {
            finish();
            return;
        }

        setContentView(LayoutRes.market_theme_atlas_activity);

        dataLoader = new MarketRequester(this, 10000);

        findViewById(IdRes.theme_atlas_back_btn).setOnClickListener(this);
        findViewById(IdRes.theme_atlas_share_btn).setOnClickListener(this);
        // A literal "null" string counts as no name; resolveStockName may still return null, which
        // leads to the "--" title below.
        if (TextUtils.isEmpty(security.name) || "null".equals(security.name)) {
            security.name = resolveStockName(security.code);
        }

        TextView titleView = findViewById(IdRes.theme_atlas_title);
        if (!TextUtils.isEmpty(security.name)) {
            // Sensitive words in the name are replaced before it is put into the title format.
            String name = AppUtils.replaceSensitiveWords(MarketThemeAtlasActivity.this, security.name);
            titleView.setText(getString(StringRes.theme_atlas_title_format, name));
        } else {
            titleView.setText("--");
        }

        dateText = findViewById(IdRes.theme_atlas_date);
        dateText.setOnClickListener(this);

        // Without a date from the intent, today's key goes through getTradeDayOrSelf to get the
        // date used for the first request.
        if (date == 0) {
            date = MarketApi.getTradeDayOrSelf(AppUtils.currentDateKey(), 0);
        }
        updateDateText();

        columnSpinner = findViewById(IdRes.theme_atlas_column_spinner);
        columnSpinner.setAlign(2);
        PeriodSpinnerAdapter spinnerAdapter = new PeriodSpinnerAdapter(this, columnListener);
        // Selecting the current column keeps the spinner in step with the column the tree view and
        // first request use.
        columnSpinner.setSelectedValue(spinnerAdapter, column);

        dateSpinner = findViewById(IdRes.theme_atlas_prefix_spinner);
        dateSpinner.setAlign(2);
        // Starts with PeriodSpinner; setDate swaps in SingleDaySpinner whenever the chosen date is
        // not the current trade date.
        dateSpinner.setAdapter(new PeriodSpinner(this, dateListener));

        scrollView = findViewById(IdRes.theme_atlas_scroll_view);

        TextView descView = findViewById(IdRes.theme_atlas_desc);
        descView.setVisibility(SecretConfig.liveMode ? View.GONE : View.VISIBLE);

        themeTreeView = findViewById(IdRes.theme_atlas_tree_view);
        // The tree view needs the column before any data arrive.
        themeTreeView.setColumn(column);

        emptyView = findViewById(IdRes.theme_atlas_empty_view);
        loadingView = findViewById(IdRes.theme_atlas_loading_view);

        themeTreeView.setItemListener(new MarketThemeTreeView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, TreeModel.TreeNode node) {
                if (node != null) {
                    // Theme nodes open the app URL built from their code; every other node opens
                    // the stock page for its market and code.
                    if (node.isTheme) {
                        SchemeUrlHandler.openUrl(MarketThemeAtlasActivity.this, AppRouter.buildAppUrl(node.code));
                    } else {
                        AppRouter.openStock(MarketThemeAtlasActivity.this, node.market, node.code);
                    }
                }
            }
        });
        themeTreeView.setExpandListener(new MarketThemeTreeView.OnExpandListener() {
            @Override
            public void onStockClick(View view, ThemeStock stock) {
                if (stock != null) {
                    AppRouter.openStock(MarketThemeAtlasActivity.this, stock.market, stock.code);
                }
            }

            @Override
            public void onStockSelect(View view, ThemeStock stock) {
                // Only stocks with industry text open the dialog, since that text becomes its
                // message.
                if (stock != null && !TextUtils.isEmpty(stock.industry)) {
                    showDescDialog(stock, MarketThemeAtlasActivity.this);
                }
            }

            @Override
            public void onLeafSelected(TreeModel.TreeNode leaf) {
                if (leaf != null) {
                    // Sub-themes for the leaf are fetched asynchronously and attached through
                    // setSubStocks.
                    loadThemeDetail(leaf);
                }
            }
        });
        themeTreeView.setNodeChangeListener(new MarketThemeTreeView.OnNodeChangeListener() {
            @Override
            public void onNodeChanged() {
                // The node list changed, so extra values are requested again for the new
                // getDataList; skipped while paused because onResume reloads anyway.
                if (resumed) {
                    cancelRequests();
                    loadStockExtData();
                }
            }
        });
        themeTreeView.setNeedScrollListener(new MarketThemeTreeView.OnNeedScrollListener() {
            @Override
            public void onNeedScroll(final View view) {
                if (!resumed) {
                    return;
                }
                if (view != null) {
                    // Posting lets the tree lay out the view before scrolling; resumed is checked
                    // again because the activity may pause before the runnable runs.
                    themeTreeView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!resumed) {
                                return;
                            }
                            scrollView.scrollToChild(view, true);
                        }
                    });
                }
            }
        });

        final UPShowHowView showHowView = findViewById(IdRes.theme_atlas_show_how_view);
        themeTreeView.setShowHowView(showHowView);

        TeachStatManager.trackEnd("tcpu");
    }

    @Override
    protected void onPause() {
        // Cancelling before super keeps a pending request 0 from delivering while paused; its
        // callback also checks resumed.
        cancelRequests();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume loads the tree; later resumes keep it and only refresh the values.
        if (selectedTheme == null) {
            loadThemeData();
        } else {
            loadStockExtData();
        }
    }

    private void setDate(int date) {
        // An unchanged date returns early, so the spinner adapter is not reset and no request is
        // sent.
        if (this.date == date) {
            return;
        }

        this.date = date;

        // The current trade date gets the period options; any earlier date gets a single-day
        // spinner.
        if (date == TradeDateManager.getTradeDate(this)) {
            dateSpinner.setAdapter(new PeriodSpinner(this, dateListener));
        } else {
            dateSpinner.setAdapter(new SingleDaySpinner(this, dateListener));
        }

        updateDateText();
        // While paused only the state changes; onResume issues the request.
        if (resumed) {
            cancelRequests();
            loadStockExtData();
        }
    }

    private void updateDateText() {
        long dateMills = AppUtils.yyyyMMddToMillis(date);
        // A result of 0 from yyyyMMddToMillis is treated as an invalid date and shown as "--".
        if (dateMills != 0) {
            Date d = new Date(dateMills);
            dateText.setText(AppUtils.slashDateFormat.format(d) + " " + AppUtils.weekdayFormat.format(d));
        } else {
            dateText.setText("--");
        }
    }

    private String resolveStockName(String code) {
        // The theme tree lookup is tried first, then fetchStock with market 1; null when neither
        // yields a name.
        String name = ThemeTreeUtil.getEntryName(this, code);
        if (!TextUtils.isEmpty(name)) {
            return name;
        }

        StockBase stock = MarketApi.fetchStock(this, 1, code);
        if (stock != null && !TextUtils.isEmpty(stock.name)) {
            return stock.name;
        }
        return null;
    }

    private void loadThemeData() {
        QueryParams stockParams = new QueryParams(security.market, security.code);
        MarketApi.requestTcTree(this, stockParams, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                if (destroyed) {
                    return;
                }
                // Success replaces selectedTheme even when the tree is null, which then shows the
                // empty view.
                if (dataSet.isSuccess()) {
                    selectedTheme = dataSet.getThemeTree();
                    themeTreeView.setTreeData(security, selectedTheme);
                    // Posted so the focus view exists after setTreeData has been laid out.
                    themeTreeView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (destroyed) {
                                return;
                            }

                            View focusView = themeTreeView.getFocusView();
                            if (focusView != null) {
                                scrollView.scrollToChild(focusView, true);
                            }
                        }
                    });
                    if (selectedTheme != null) {
                        showContent();
                        // Extra values are only requested once a tree is shown.
                        loadStockExtData();
                    } else {
                        showEmptyData();
                    }
                } else if (selectedTheme == null) {
                    showNetworkError();
                }
            }
        });
    }

    private void loadThemeDetail(final TreeModel.TreeNode leaf) {
        ThemeApi.getStockThemes(this, leaf.market, leaf.code, new ThemeSource() {
            @Override
            public void setListener(ThemeResult result) {
                if (destroyed) {
                    return;
                }
                if (result.isSuccess()) {
                    // Holds at most two entries: the hot theme first, then the limit theme.
                    List<ThemeStock> themes = new ArrayList<>();
                    ThemeStock hotTheme = result.getHotTheme();
                    if (hotTheme != null) {
                        themes.add(hotTheme);
                    }
                    ThemeStock limitTheme = result.getLimitTheme();
                    // The limit theme is added only if it differs from the hot theme in market or
                    // code; the same market and code give a single entry.
                    if (limitTheme != null && (hotTheme == null || hotTheme.market != limitTheme.market || !TextUtils.equals(hotTheme.code, limitTheme.code))) {
                        themes.add(limitTheme);
                    }

                    // On failure nothing is set, so the leaf keeps whatever it showed.
                    themeTreeView.setSubStocks(leaf, themes);
                }
            }
        });
    }

    private void onColumnChanged(int column) {
        // An unchanged column returns early, so no request is repeated.
        if (this.column == column) {
            return;
        }

        this.column = column;
        if (resumed) {
            themeTreeView.setColumn(column);
            cancelRequests();
            loadStockExtData();
        }
    }

    private void onPrefixChanged(int prefix) {
        if (this.prefix == prefix) {
            return;
        }

        this.prefix = prefix;

        // Prefix 0 restores the period column adapter; any other prefix switches the column
        // spinner to a single-option adapter.
        if (prefix == 0) {
            columnSpinner.setAdapter(new PeriodSpinnerAdapter(this, columnListener));
        } else {
            columnSpinner.setAdapter(new SingleOptionSpinner(this, columnListener));
        }

        themeTreeView.setPrefix(prefix);
        if (resumed) {
            cancelRequests();
            loadStockExtData();
        }
    }

    private void shareAsImage() {
        long timeStamp = System.currentTimeMillis();
        String title = security.name + "的题材图谱";
        // The shared image is a screenshot of themeTreeView, with a path carrying name, market,
        // code and the same timestamp as the share data.
        ShareManager.share(this, 1, ScreenshotShare.createShareData(this, title, AppRouter.buildThemeSwdtPath(this, security.name, security.market, security.code, timeStamp), timeStamp, themeTreeView), new ShareManager.ShareListener() {
            @Override
            public void onCancel(int channel) {
            }

            @Override
            public void onComplete(int channel) {
                if (destroyed) {
                    return;
                }
                ToastUtil.makeText(MarketThemeAtlasActivity.this, StringRes.share_success, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(int channel) {
                if (destroyed) {
                    return;
                }
                // The error toast tells a missing share client apart from other failures.
                if (!ShareManager.isClientInstalled(MarketThemeAtlasActivity.this)) {
                    ToastUtil.makeText(MarketThemeAtlasActivity.this, StringRes.share_unavailable, Toast.LENGTH_SHORT).show();
                } else {
                    ToastUtil.makeText(MarketThemeAtlasActivity.this, StringRes.share_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void showContent() {
        themeTreeView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    private void showDatePicker(Context context) {
        // With date 0 the picker opens on the current time.
        DatePickerHelper datePicker = new DatePickerHelper(context, date == 0 ? System.currentTimeMillis() : AppUtils.yyyyMMddToMillis(date));
        datePicker.setOnDateChangeListener(new DatePickerHelper.OnDateChangeListener() {
            @Override
            public void onDateChanged(DatePicker datePicker, Calendar calendar) {
                // The picked day becomes a date key, is passed through getTradeDayOrSelf, and
                // setDate ignores it if it equals the current date.
                int nextDate = AppUtils.timeMillisToDateKey(calendar.getTimeInMillis());
                nextDate = MarketApi.getTradeDayOrSelf(nextDate, 0);
                setDate(nextDate);
            }
        });
        // Dates after now cannot be picked.
        datePicker.setMaxDate(System.currentTimeMillis());
        datePicker.show();
    }

    private void showEmptyData() {
        themeTreeView.setVisibility(View.GONE);
        emptyView.show(UPEmptyView.UPEmptyType.UPEmptyTypeData);
        loadingView.setVisibility(View.GONE);
    }

    private void showNetworkError() {
        themeTreeView.setVisibility(View.GONE);
        emptyView.showEmpty(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, getString(StringRes.empty_network_error), null, new View.OnClickListener() {
            // Retry cancels request 0, shows the loading view and asks for the tree again;
            // selectedTheme is still null here, since the error view is shown only then.
            @Override
            public void onClick(View view) {
                cancelRequests();
                showLoading();
                loadThemeData();
            }
        });
        loadingView.setVisibility(View.GONE);
    }

    private void showDescDialog(ThemeStock theme, Context context) {
        MessageDialog dialog = new MessageDialog(context);
        if (TextUtils.isEmpty(theme.name)) {
            dialog.setTitleRes(StringRes.theme_desc_title_default);
        } else {
            dialog.setTitle(context.getString(StringRes.theme_desc_title_format, theme.name));
        }
        dialog.setMessage(theme.industry);
        dialog.setNegativeTextRes(StringRes.dialog_confirm);
        // The dialog is shown through the support fragment manager with showOnce.
        dialog.showOnce(getSupportFragmentManager());
    }

    private void showLoading() {
        themeTreeView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void loadStockExtData() {
        List<TreeModel.TreeNode> nodes = themeTreeView.getDataList();
        // Without nodes, either no tree yet or an empty one, no request is sent.
        if (nodes == null || nodes.isEmpty()) {
            return;
        }

        QueryParams dataParams = new QueryParams();
        dataParams.setSingleId(5);
        // The date limit applies only in column mode; a nonzero prefix is requested without a
        // date.
        if (prefix == 0) {
            dataParams.setLimit(date);
        }
        dataParams.setLabel("9999900000");
        // One field per node, in the order getDataList returns them.
        for (TreeModel.TreeNode node : nodes) {
            dataParams.addField(node.market, node.code);
        }

        // Exactly one field id is sent: column when prefix is 0, otherwise prefix.
        if (prefix == 0) {
            dataParams.setFieldIds(new int[]{column});
        } else {
            dataParams.setFieldIds(new int[]{prefix});
        }

        // Request id 0 is the one cancelRequests cancels, so callers cancel the older load before
        // starting a newer one.
        dataLoader.requestStockExt(0, dataParams, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                // Results that arrive after onPause are dropped.
                if (!resumed) {
                    return;
                }
                if (dataSet.isSuccess()) {
                    // A failed request leaves the previous extra values on the tree.
                    themeTreeView.setExtData(dataSet.getStockRankExtList());
                }
            }
        });
    }

    private void cancelRequests() {
        dataLoader.cancel(0);
    }

    /**
     * Attached to dateSpinner, so its selections change prefix, not date; the date itself comes
     * only from the picker.
     */
    private ValueSelectedListener dateListener = new ValueSelectedListener() {
        @Override
        public void onSelected(int prefix) {
            onPrefixChanged(prefix);
        }
    };

    /**
     * Receives selections from whichever adapter columnSpinner currently holds and forwards them
     * to onColumnChanged.
     */
    private ValueListener columnListener = new ValueListener() {
        @Override
        public void onSelected(int value) {
            onColumnChanged(value);
        }
    };
}
