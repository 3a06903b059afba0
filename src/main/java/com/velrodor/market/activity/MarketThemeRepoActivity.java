/*
 * Shows a bubble chart of up to 20 themes fetched with the selected sort and period, then fills in
 * quote data for those themes in a second request. A load runs on every resume, and again whenever
 * a spinner changes while the screen is resumed. onPause clears the resumed flag and cancels the
 * quote request, and any callback that arrives while paused is dropped. Loading, content, empty
 * and network-error states are shown by toggling three views. A "showhow" link host starts a
 * guided tour, during which tapping a bubble follows a different path.
 */
package com.velrodor.market.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.AppRouter;

import app.imageload.ImageRequestBuilder;
import app.fields.MarketIntents;
import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.market.data.StockData;
import app.market.theme.SearchDialog;
import app.market.theme.ThemeAtlasDialog;
import app.optional.OptionalManager;
import app.res.Dimens;
import app.res.Drawables;
import app.res.Ids;
import app.res.Layouts;
import app.res.Strings;
import app.ui3.SchemeUrlHandler;
import app.stat.TeachStatManager;
import app.theme.StockSearch;

import com.velrodor.common.BaseActivity;
import com.velrodor.common.mask.UPMaskAnchorView;
import com.velrodor.common.mask.UPMaskView;
import com.velrodor.common.showhow.UPShowHowView;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.common.widget.UPSpinnerView;
import com.velrodor.market.view.MarketBubbleView;

import java.util.ArrayList;
import java.util.List;

public class MarketThemeRepoActivity extends BaseActivity implements View.OnClickListener, MarketBubbleView.OnBubbleClickListener {
    /**
     * Latest fetched themes. A failed reload leaves them untouched, so earlier data stays on
     * screen.
     */
    private List<StockData> themeList = new ArrayList<>();

    /**
     * Quote requests go out under tag 0, the same tag that stopHqUpdates cancels.
     */
    private MarketRequester requester;

    private SearchDialog searchDialog;

    /**
     * -1 means nothing has been selected yet; the setters reload only when the new value differs
     * from the stored one.
     */
    private int sortType = -1;
    private int periodType = -1;

    private View headerView;
    private ImageView headerLogoView;
    private TextView titleView;
    private TextView tagView;

    private View contentView;
    private UPEmptyView emptyView;
    private View loadingView;
    private MarketBubbleView bubbleView;

    /**
     * Gates reloads from the spinners and makes both data callbacks ignore results while the
     * screen is in the background.
     */
    private boolean resumed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                String type = uri.getHost();
                // Only the "showhow" host starts the guide; other link hosts are ignored.
                if ("showhow".equals(type)) {
                    UPShowHowView.startGuide(this);
                    TeachStatManager.trackEnd("ysms");
                }
            }
        }
        setContentView(Layouts.activity_market_theme_repo);

        requester = new MarketRequester(this);

        findViewById(Ids.market_theme_repo_back).setOnClickListener(this);
        findViewById(Ids.market_theme_repo_search).setOnClickListener(this);
        findViewById(Ids.market_theme_repo_help).setOnClickListener(this);
        ImageView iconView = findViewById(Ids.market_theme_repo_icon);
        ImageRequestBuilder.loadResource(this, Drawables.market_theme_repo_icon).into(iconView);
        headerView = findViewById(Ids.market_theme_repo_header);
        headerLogoView = findViewById(Ids.market_theme_repo_header_logo);
        titleView = findViewById(Ids.market_theme_repo_header_title);
        tagView = findViewById(Ids.market_theme_repo_tag);
        tagView.setOnClickListener(this);

        UPSpinnerView sortBtn = findViewById(Ids.market_theme_repo_sort);
        // The sort spinner is given an initial position of 0, while the period spinner is given
        // none.
        sortBtn.applySource(new SortSpinnerAdapter(), 0);

        UPSpinnerView periodBtn = findViewById(Ids.market_theme_repo_period);
        periodBtn.setAdapter(new PeriodSpinnerAdapter());

        contentView = findViewById(Ids.market_theme_repo_content);
        emptyView = findViewById(Ids.market_theme_repo_empty);
        loadingView = findViewById(Ids.market_theme_repo_loading);
        bubbleView = findViewById(Ids.market_theme_repo_bubble_view);
        bubbleView.setItemClickListener(this);

        UPMaskView maskView = findViewById(Ids.market_theme_repo_mask_view);
        // The mask is bound to the bubble anchor view, which the guide overlay highlights.
        maskView.bindAnchors(new UPMaskAnchorView[]{(UPMaskAnchorView) findViewById(Ids.market_theme_repo_bubble)});

        UPShowHowView showhowView = findViewById(Ids.market_theme_repo_showhow_view);
        bubbleView.setShowHowView(showhowView);

        TeachStatManager.trackEnd("tck");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The flag is cleared before cancelling, so a response already in flight is discarded on
        // arrival.
        resumed = false;
        stopHqUpdates();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // Loads on every resume, including the first, so returning to the screen refreshes the
        // data with the current sort and period.
        loadThemes();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == Ids.market_theme_repo_back) {
            finish();
        } else if (id == Ids.market_theme_repo_search) {
            showSearch();
        } else if (id == Ids.market_theme_repo_tag) {
            // The scheme is read from the view's tag; nothing opens when it is empty or absent.
            String scheme = (String) view.getTag();
            if (!TextUtils.isEmpty(scheme)) {
                SchemeUrlHandler.openUrl(view.getContext(), scheme);
            }
        } else if (id == Ids.market_theme_repo_help) {
            AppRouter.openBlockTck(view.getContext(), 0);
        }
    }

    @Override
    public void onItemClick(View view, StockData item, int tag) {
        if (item != null) {
            // While the guide is active, a bubble with tag 0 opens the atlas screen and adds the
            // theme to the optional list. Every other tap shows the atlas dialog.
            if (tag == 0 && UPShowHowView.isActive()) {
                MarketIntents.startThemeAtlas(this, item.market, item.code, item.name, 0, -1);
                OptionalManager.addOptional(this, item.market, item.code, item.name, null);
            } else {
                ThemeAtlasDialog.showAtlasForTheme(getSupportFragmentManager(), item);
            }
        }
    }

    private void showSearch() {
        if (searchDialog == null) {
            searchDialog = new SearchDialog();
            searchDialog.setListener(new SearchDialog.SearchListener() {
                @Override
                public void onSearchResult(StockSearch.SearchHit result) {
                    if (result != null) {
                        // A search hit has no StockData, so one is built from the hit's stockId
                        // and code.
                        ThemeAtlasDialog.showAtlasForTheme(getSupportFragmentManager(), new StockData(result.stockId, result.code));
                    }
                }

                @Override
                public void onStockPicked(StockData result) {
                    if (result != null) {
                        ThemeAtlasDialog.showAtlasForTheme(getSupportFragmentManager(), result);
                    }
                }
            });
        }
        searchDialog.show(getSupportFragmentManager(), "");
    }

    /**
     * Repeat selections are ignored. While paused the value is only stored, and the next onResume
     * load uses it.
     */
    private void setSortType(int type) {
        if (sortType != type) {
            sortType = type;
            if (resumed) {
                showLoading();
                // Any running quote request is cancelled first, so quotes for the old list cannot
                // land on the new one.
                stopHqUpdates();
                loadThemes();
            }
        }
    }

    private void setPeriod(int period) {
        if (periodType != period) {
            periodType = period;
            if (resumed) {
                showLoading();
                stopHqUpdates();
                loadThemes();
            }
        }
    }

    /**
     * Requests sortType as the single id, an end of 20, periodType as flags and mode 2. On success
     * it replaces the list, then chains into loadStockQuotes.
     */
    private void loadThemes() {
        final QueryParams params = new QueryParams();
        params.setSingleId(sortType);
        params.setEnd(20);
        params.setFlags(periodType);
        params.setMode(2);
        MarketApi.requestType2Stock(this, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                if (!resumed) {
                    return;
                }
                if (dataSet.isSuccessful()) {
                    // A successful response always replaces the list; a null list counts as empty
                    // and leads to the empty state.
                    themeList.clear();
                    List<StockData> list = dataSet.getStockList();
                    if (list != null) {
                        themeList.addAll(list);
                    }
                    // The bubble view receives the period together with the list, even when the
                    // list is empty.
                    bubbleView.setData(periodType, themeList);
                    if (themeList.isEmpty()) {
                        showEmptyState();
                    } else {
                        showContent();
                        loadStockQuotes();
                    }
                } else {
                    // A failure only shows the network error when no earlier data exists;
                    // otherwise the old content stays visible.
                    if (themeList.isEmpty()) {
                        showNetworkError();
                    }
                }
            }
        });
    }

    /**
     * Adds one market/code field per non-null theme. It sends nothing when the list has no
     * entries, so an empty field list never reaches the requester.
     */
    private void loadStockQuotes() {
        QueryParams params = new QueryParams();
        for (StockData data : themeList) {
            if (data != null) {
                params.addField(data.market, data.code);
            }
        }
        if (params.getFieldCount() == 0) {
            return;
        }

        requester.requestStockHq(0, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                if (!resumed) {
                    return;
                }
                if (dataSet.isSuccessful()) {
                    List<StockData> list = dataSet.getStocks();
                    if (list != null) {
                        // Quotes are applied to the bubbles separately from the theme list, so
                        // they can arrive after the bubbles are drawn.
                        bubbleView.setHqData(list);
                    }
                }
            }
        });
    }

    private void stopHqUpdates() {
        requester.cancel(0);
    }

    private void showContent() {
        contentView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    private void showEmptyState() {
        contentView.setVisibility(View.GONE);
        emptyView.show(UPEmptyView.UPEmptyType.UPEmptyTypeData);
        loadingView.setVisibility(View.GONE);
    }

    private void showNetworkError() {
        contentView.setVisibility(View.GONE);
        // The retry action repeats the same loading, cancel and load sequence used when a spinner
        // changes.
        emptyView.showEmpty(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, getString(Strings.ui_common_network_error), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                stopHqUpdates();
                loadThemes();
            }
        });
        loadingView.setVisibility(View.GONE);
    }

    private void showLoading() {
        contentView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Pairs a request value with a label resource; the list index is the spinner position.
     */
    private static class SpinnerItem {
        int value;
        int labelRes;

        SpinnerItem(int value, int labelRes) {
            this.value = value;
            this.labelRes = labelRes;
        }
    }

    private class SortSpinnerAdapter extends UPSpinnerView.SpinnerDataSource {
        private List<SpinnerItem> items = new ArrayList<>();

        SortSpinnerAdapter() {
            // On selection the value goes to setSortType, which passes it to
            // QueryParams.setSingleId.
            items.add(new SpinnerItem(122, Strings.ui_theme_repo_sort_new_increase));
            items.add(new SpinnerItem(123, Strings.ui_theme_repo_sort_new_decrease));
            items.add(new SpinnerItem(124, Strings.ui_theme_repo_sort_up_ratio));
            items.add(new SpinnerItem(125, Strings.ui_theme_repo_sort_down_ratio));
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public String getLabel(int position) {
            return getString(items.get(position).labelRes);
        }

        @Override
        public int getDropdownWidth() {
            return getResources().getDimensionPixelSize(Dimens.market_theme_repo_spinner_width);
        }

        @Override
        public void setSelection(int position) {
            setSortType(items.get(position).value);
        }
    }

    private class PeriodSpinnerAdapter extends UPSpinnerView.SpinnerDataSource {
        private List<SpinnerItem> items = new ArrayList<>();

        PeriodSpinnerAdapter() {
            // On selection the value goes to setPeriod, which passes it to QueryParams.setFlags
            // and on to the bubble view.
            items.add(new SpinnerItem(1, Strings.ui_theme_repo_bubble_sort_today));
            items.add(new SpinnerItem(38, Strings.ui_theme_repo_bubble_sort_five_day));
            items.add(new SpinnerItem(39, Strings.ui_theme_repo_bubble_sort_three_day));
            items.add(new SpinnerItem(68, Strings.ui_theme_repo_bubble_sort_month));
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public String getLabel(int position) {
            return getString(items.get(position).labelRes);
        }

        @Override
        public int getDropdownWidth() {
            return getResources().getDimensionPixelSize(Dimens.market_theme_repo_spinner_width);
        }

        @Override
        public void setSelection(int position) {
            setPeriod(items.get(position).value);
        }
    }
}
