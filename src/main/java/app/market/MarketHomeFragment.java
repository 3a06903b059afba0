/*
 * Shows a row of index quotes built from resource arrays, above four expandable sections that each
 * list stocks of one type in one sort order. initView builds the index list, the column row and
 * the sections, and it must run before loadData, which reads the fields it fills. loadData
 * requests the index quotes under request id 100 and each expanded section under its own index 0
 * to 3. Expanding or collapsing a section starts or cancels its request. Pausing cancels all five
 * ids, and every callback drops its result unless the fragment is resumed.
 */
package app.market;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.velrodor.common.widget.AlertDialogWrapper;
import app.fields.MarketIntents;
import app.fields.QuoteFormatter;
import app.fields.QuoteListUtils;
import com.velrodor.base.utils.NumberFormatter;
import app.market.data.DataCallback;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.market.data.StockData;
import app.market.ui2.StockListAdapter3;
import app.res.ArrayRes;
import app.res.ConfigCache;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.stat.TeachStatManager;
import app.ui3.BaseFragment;
import model2.StockBase;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.common.widget.UPAdapterListView;
import com.velrodor.market.view.MarketExpandableTitleView;
import com.velrodor.market.view.MarketHThreeChildView;

import java.util.ArrayList;
import java.util.List;

public class MarketHomeFragment extends BaseFragment implements MarketExpandableTitleView.ExpandListener {
    /**
     * Issues the quote requests; cancel takes the same id a request was sent with, so ids here
     * must stay unique (100 for indexes, 0 to 3 for sections).
     */
    private MarketRequester quoteClient;
    /**
     * Index quotes shown as columns of threeChildView, in resource order; updateStocks replaces
     * entries in place so the list order never changes.
     */
    private ArrayList<StockData> stocks;

    private MarketHThreeChildView threeChildView;
    private MarketExpandableTitleView[] sectionViews;
    private StockListAdapter3[] sectionAdapters;

    private String[] sectionTitles;
    private int[] sectionTypes;
    private boolean[] sectionAscending;

    /**
     * Opens the stock list at the tapped index with the current stocks, so a click after a refresh
     * passes the latest quotes.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The cast assumes the tag is the Integer column position set in initThreeChildView,
            // which is also a position in stocks.
            int index = (Integer) v.getTag();
            MarketIntents.startStockList(getContext(), stocks, index);
        }
    };

    /**
     * Creates one column per stock and fills only the name cell; prices stay empty until
     * updateStocks gets a response.
     */
    private void initThreeChildView(View rootView) {
        threeChildView = (MarketHThreeChildView) rootView.findViewById(IdRes.app_three_child_view);
        threeChildView.addColumns(stocks.size(),true);
        for (int i = 0, size = stocks.size(); i < size; i++) {
            threeChildView.setColumnText(i, 0, stocks.get(i).name);
            threeChildView.setColumnTag(i, i, itemClickListener);
        }
    }

    /**
     * Pairs each title view with its list view by position, so index i means the same section in
     * sectionViews, sectionAdapters, sectionTypes, sectionAscending and sectionTitles.
     */
    private void initSections(View rootView, Context context) {
        sectionViews = new MarketExpandableTitleView[4];
        sectionViews[0] = (MarketExpandableTitleView) rootView.findViewById(IdRes.app_market_qs_us);
        sectionViews[1] = (MarketExpandableTitleView) rootView.findViewById(IdRes.app_market_qs_hk);
        sectionViews[2] = (MarketExpandableTitleView) rootView.findViewById(IdRes.app_market_qs_news);
        sectionViews[3] = (MarketExpandableTitleView) rootView.findViewById(IdRes.app_market_qs_industry);

        UPAdapterListView[] lvs = new UPAdapterListView[4];
        lvs[0] = (UPAdapterListView) rootView.findViewById(IdRes.app_market_qs_lv_us);
        lvs[1] = (UPAdapterListView) rootView.findViewById(IdRes.app_market_qs_lv_hk);
        lvs[2] = (UPAdapterListView) rootView.findViewById(IdRes.app_market_qs_lv_news);
        lvs[3] = (UPAdapterListView) rootView.findViewById(IdRes.app_market_qs_lv_industry);

        // Sections 0 and 1 share type 7 and differ only in order, as do sections 2 and 3 with type
        // 8.
        sectionTypes = new int[] {7, 7, 8, 8};
        sectionAscending = new boolean[] {true, false, true, false};

        sectionAdapters = new StockListAdapter3[4];
        // Bounded by sectionTitles, which initView must load before calling this method.
        for (int i = 0; i < sectionTitles.length; i++) {
            sectionViews[i].setTitle(sectionTitles[i]);
            // i comes back as tag in onExpandChanged and onChildClick, which cast it to a section
            // index.
            sectionViews[i].bindContent(lvs[i], i, this);
            sectionAdapters[i] = new StockListAdapter3(context);
            lvs[i].setAdapter(sectionAdapters[i]);
        }
    }

    /**
     * A null list from the response leaves the section's previous rows in place.
     */
    private void setSectionData(int position, List<StockData> stocks) {
        if (stocks == null) {
            return;
        }
        sectionAdapters[position].setItems(stocks);
    }

    /**
     * Matches each shown index to the response by code, so a response missing an index or in a
     * different order leaves that column's old values untouched.
     */
    private void updateStocks(List<StockData> newStocks) {
        if (newStocks == null) {
            return;
        }
        for (int i = 0, count = stocks.size(); i < count; i++) {
            StockData latest = QuoteListUtils.findByCode(newStocks, stocks.get(i).code);
            if (latest != null) {
                stocks.set(i, latest);
                threeChildView.setColumnText(i, 0, latest.name);
                // Column cells are 0 name, 1 price, 2 change and 3 change rate; prevClose is
                // passed along to the price and change formatters.
                threeChildView.setColumnText(i, 1, NumberFormatter.formatPrice(latest.price, latest.prevClose));
                threeChildView.setColumnText(i, 2, NumberFormatter.formatChange(latest.change, latest.prevClose, true));
                threeChildView.setColumnText(i, 3, QuoteFormatter.formatChangeRate(latest.changeRate, latest.change));

                // The three value cells and the whole column are coloured from latest.change.
                threeChildView.setColumnTextColor(i, 1, latest.change);
                threeChildView.setColumnTextColor(i, 2, latest.change);
                threeChildView.setColumnTextColor(i, 3, latest.change);
                threeChildView.setColumnColor(i, latest.change);
            }
        }
    }

    /**
     * Shown at most once per install: the flag is written right after show(), so it is set even if
     * the dialog is never acknowledged.
     */
    private void showFirstRunDialog() {
        Context context = getContext();
        if (!ConfigCache.isUsHqExplained(context)) {
            AlertDialogWrapper builder = new AlertDialogWrapper(context);
            builder.setTitle(getString(StringRes.app_market_first_run_msg));
            builder.setPositiveButton(getString(StringRes.app_iknow), null);
            // Not cancelable, so only the single button with no listener closes the dialog.
            builder.setCancelable(false);
            builder.show();
            ConfigCache.setUsHqExplained(context, true);
        }
    }

    private void requestStocks() {
        // Asks for every index in one request by adding each stock's market and code pair.
        QueryParams params = new QueryParams();
        params.setTypeFlag(true);
        for (int i = 0, count = stocks.size(); i < count; i++) {
            params.addField(stocks.get(i).market, stocks.get(i).code);
        }
        // request id 100 is reserved for the index quotes, section requests use their index
        quoteClient.requestStockHq(100, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                // Responses that arrive after the fragment leaves the resumed state are discarded,
                // so no views are touched while paused.
                if (!isResumedState()) {
                    return;
                }
                if (dataSet.isSuccess()) {
                    updateStocks(dataSet.getStocks());
                }
            }
        });
    }

    /**
     * Builds a ranked query for one section from its type and order, then sends it under the
     * section index as request id.
     */
    private void requestSection(final int index) {
        QueryParams params = new QueryParams(2, null);
        params.setSingleId(sectionTypes[index]);
        params.setFlags(1);
        // Ascending sections send mode 2 and descending ones mode 1, e.g. section 1 (ascending
        // false) sends mode 1.
        params.setMode(sectionAscending[index] ? 2 : 1);
        params.setEnd(5);
        params.setTypeFlag(true);
        quoteClient.requestType2Stock(index, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                if (!isResumedState()) {
                    return;
                }
                if (dataSet.isSuccess()) {
                    setSectionData(index, dataSet.getStocks());
                }
            }
        });
    }

    private void cancelAllRequests() {
        quoteClient.cancel(100);
    }

    private void cancelSection(int index) {
        quoteClient.cancel(index);
    }


    // fragment delegates

    @Override
    public void initView(View rootView) {
        Context context = getContext();
        quoteClient = new MarketRequester(context);

        Resources resources = getResources();
        int[] fields = resources.getIntArray(ArrayRes.up_market_us_index_setCodes);
        String[] codes = resources.getStringArray(ArrayRes.up_market_us_index_codes);
        String[] names = resources.getStringArray(ArrayRes.up_market_us_index_names);
        stocks = QuoteListUtils.buildStockList(fields, codes, names, 5);

        initThreeChildView(rootView);

        sectionTitles = resources.getStringArray(ArrayRes.up_market_us_titles);
        initSections(rootView, context);

        setRefreshView((UPPullToRefreshBase) rootView.findViewById(IdRes.app_market_qs_refresh_view));
    }


    @Override
    public void loadData(int mode) {
        // Mode 1 requests without cancelling; mode 2 cancels first so a pending response for the
        // same id is dropped before the new one is sent, then ends the pull-to-refresh.
        if (mode == 1) {
            requestStocks();
            for (int i = 0; i < sectionViews.length; i++) {
                // Collapsed sections are not requested; they load when onExpandChanged reports an
                // expand.
                if (sectionViews[i].isExpanded()) {
                    requestSection(i);
                }
            }

            TeachStatManager.trackEnd("hqmg");
            showFirstRunDialog();
        } else if (mode == 2) {
            cancelAllRequests();
            requestStocks();
            for (int i = 0; i < sectionViews.length; i++) {
                // Cancelled for every section, collapsed or not, before the expanded ones are
                // re-requested.
                cancelSection(i);
                if (sectionViews[i].isExpanded()) {
                    requestSection(i);
                }
            }
            finishRefresh();
        }
    }


    @Override
    public void onPauseHook() {
        // Cancels ids 100 and 0 to 3, covering every request this fragment can issue.
        cancelAllRequests();
        for (int i = 0; i < sectionViews.length; i++) {
            cancelSection(i);
        }
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.app_market_qs_fragment;
    }

    @Override
    public String getPageNameFor(Context context) {
        return context.getString(StringRes.app_market_qs_title);
    }

    // Section delegates

    @Override
    public void onExpandChanged(Object tag, boolean expand) {
        // The tag is the section index bound in initSections; a null tag is ignored.
        if (tag != null) {
            int index = (Integer) tag;
            if (expand) {
                requestSection(index);
            } else {
                cancelSection(index);
            }
        }
    }

    @Override
    public void onChildClick(Object tag, int position) {
        // The clicked row position is ignored: any row opens the full rise/fall list with the
        // section's order, type and title.
        if (tag != null) {
            int index = (Integer) tag;
            MarketIntents.startRiseFall(getContext(), sectionAscending[index], sectionTypes[index], sectionTitles[index]);
        }
    }
}
