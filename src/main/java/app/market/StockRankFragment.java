/*
 * Ranks stocks by money flow in a fixed-column table that scrolls sideways. The type chosen in
 * newInstance decides both the stock set and the columns: -1 means the user's self-selected
 * stocks, and any other value is sent as the request's single id. loadData builds QueryParams from
 * the type and the adapter's current sort, then calls MarketApi.requestMfRank. Its callback fills
 * items and switches between the content, empty, network-error and loading views. Inside
 * StockColumnAdapter, column ids link the header row, the tagged cell views and the per-column
 * binding, so these must stay consistent with each other.
 */
package app.market;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshRecyclerView;
import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.common.widget.fixedview.UPFixedColumnView;
import com.velrodor.sdk.market.internal.UPMarketDataCache;

import app.common.AppRouter;
import app.common.QuoteStyles;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.res.StockColorDrawableCache;
import app.stat.TeachStatManager;
import app.ui3.BaseFragment;
import app.market.ui2.SortableColumnAdapter;
import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.QueryParams;
import app.market.data.StockData;
import app.user.GroupManager;
import app.optional.model.AccountInfo;
import app.fields.MarketIntents;
import app.fields.QuoteFormatter;
import rules.ColorRules;
import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.base.utils.ScreenUtils;
import market.ui.HostFragment;
import model2.DefaultFlagIndicator;
import model2.StockBase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class StockRankFragment extends BaseFragment implements UPFixedColumnView.ItemClickListener<DefaultFlagIndicator> {

    private UPFixedColumnView<DefaultFlagIndicator>                 columnView;
    private UPPullToRefreshRecyclerView                             refreshView3;
    private RecyclerView                                            listView;
    private UPEmptyView                                             emptyView;
    private View                                                    loadingView;

    /**
     * Holds the last successful result. A failed request leaves it unchanged, so old rows stay on
     * screen.
     */
    private List<DefaultFlagIndicator>                              items           = new ArrayList<>();
    private StockColorDrawableCache                                 colorProvider   = new StockColorDrawableCache();

    /**
     * Default -2 applies only when no argument was given; onCreate overwrites it with the "type"
     * argument.
     */
    private int                                                     type            = -2;
    /**
     * One-shot flag set by a sort change and consumed by the next loadData, so that only that
     * reload scrolls back to the top.
     */
    private boolean                                                 forceRefresh    = false;
    private StockColumnAdapter                                      adapter;

    /**
     * The type goes both into the field and into the arguments, so a fragment recreated by the
     * system gets it back in onCreate.
     */
    public static StockRankFragment newInstance(int type) {
        StockRankFragment fragment = new StockRankFragment();
        fragment.type = type;
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Falls back to the current field value if the key is missing.
            type = args.getInt("type", type);
        }
    }

    // Self-selected stocks of all groups, each market/code pair only once
    private List<AccountInfo> distinctSelfSelectStocks(Context context) {
        // Keyed by quoteKey, so a stock found in several groups keeps only its last AccountInfo.
        // Because SparseArray is ordered by key, the result follows key order, not group order. A
        // null or empty group list gives an empty result.
        SparseArray<AccountInfo> stockMap = new SparseArray<>();
        List<AccountInfo> accounts = GroupManager.getAllStocks(context);
        if (accounts != null && !accounts.isEmpty()) {
            for (AccountInfo account : accounts) {
                stockMap.put(UPMarketDataCache.quoteKey(account.market, account.code), account);
            }
        }
        List<AccountInfo> result = new ArrayList<>();
        for (int i = 0; i < stockMap.size(); i++) {
            result.add(stockMap.valueAt(i));
        }
        return result;
    }

    private void loadData() {
        // The flag's value is captured before it is cleared, so the callback scrolls only for the
        // request that a sort change caused, even if later calls happen.
        final boolean isForceRefresh = forceRefresh;
        if (forceRefresh) {
            forceRefresh = false;
        }
        QueryParams params = new QueryParams();
        if (type == -1) {
            List<AccountInfo> accounts = distinctSelfSelectStocks(getContext());
            // With no self-selected stocks, no request is sent and the user is offered a search
            // instead.
            if (accounts.isEmpty()) {
                showEmptySelfSelect();
                return;
            } else {
                for (AccountInfo account : accounts) {
                    params.addField(account.market, account.code);
                }
            }
        }
        params.setSingleId(type);
        // Sort field and direction come from the adapter's current header state. They start as
        // column 4 and order 2 from setupAdapter.
        params.setFlags(adapter.getColumnSortValue());
        params.setMode(adapter.getSortOrder());
        MarketApi.requestMfRank(getContext(), params, new DataCallback() {
            @Override
            public void onData(MarketDataSet data) {
                // Results that arrive after the fragment has left the resumed state are dropped.
                if (!isResumedState()) {
                    return;
                }
                // A successful response fully replaces the rows. A null or empty stock list shows
                // the empty-data view.
                if (data.isSuccess()) {
                    items.clear();
                    List<DefaultFlagIndicator> stocks = data.getPrimaryStocks();
                    if (stocks != null && !stocks.isEmpty()) {
                        items.addAll(stocks);
                    }
                    columnView.setData(items);
                    if (isForceRefresh) {
                        listView.scrollToPosition(0);
                    }
                    if (items.isEmpty()) {
                        showEmptyData();
                    } else {
                        showContent();
                    }
                } else {
                    // On failure, existing rows stay visible; the error view appears only when
                    // there is nothing to show.
                    if (items.isEmpty()) {
                        showNetworkError();
                    }
                }
            }
        });
    }

    private void showContent() {
        columnView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    private void showEmptyData() {
        columnView.setVisibility(View.GONE);
        emptyView.showWithTitle(UPEmptyView.UPEmptyType.UPEmptyTypeData, getString(StringRes.wi));
        loadingView.setVisibility(View.GONE);
    }

    private void showNetworkError() {
        columnView.setVisibility(View.GONE);
        emptyView.showEmpty(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, getString(StringRes.m), null, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry shows the loading state first, and the new response then replaces it.
                showLoading();
                loadData();
            }
        });
        loadingView.setVisibility(View.GONE);
    }

    private void showLoading() {
        columnView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void showEmptySelfSelect() {
        columnView.setVisibility(View.GONE);
        emptyView.showEmpty(UPEmptyView.UPEmptyType.UPEmptyTypeData, getString(StringRes.Gd), getString(StringRes.Pc), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppRouter.openSearch(getContext());
            }
        });
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.k5;
    }

    @Override
    public void initView(View view) {
        Context context = getContext();
        columnView = view.findViewById(IdRes.Bn);
        emptyView = view.findViewById(IdRes.An);
        loadingView = view.findViewById(IdRes.Cn);
        listView = columnView.getListView();
        columnView.setMaskEnable(true);
        columnView.setItemClickListener(this);
        refreshView3 = columnView.getPullToRefreshView();
        refreshView3.setMode(UPPullToRefreshBase.Mode.PULL_FROM_START);
        refreshView3.setOnRefreshListener(this);
        // The adapter needs columnView, so it is set up only after the views have been looked up.
        setupAdapter(context);
    }

    private void setupAdapter(final Context context) {
        adapter = new StockColumnAdapter();
        // Each column width is based on the screen width.
        adapter.setColumnWidth(ScreenUtils.getScreenWidth(context));
        adapter.setSortColumn(4);
        adapter.setSortOrder(2);
        adapter.setOnSortChangedListener(new SortableColumnAdapter.OnSortChangedListener() {
            @Override
            public void onSortChanged() {
                // A sort change marks the next load as forced, so the new order is shown starting
                // from its first row.
                forceRefresh = true;
                loadData();
            }
        });
        columnView.setAdapter(adapter);
        columnView.setSupportExpand(false);
        // Rebuilds the table after the adapter is attached, so the header and mask views are
        // created from columnIds.
        columnView.rebuildLayout(false);
    }

    @Override
    public String getPageNameFor(Context context) {
        // Returns a fixed title for each known type, and an empty string for any other type.
        if (type == -1) {
            return "自选";
        } else if (type == -2) {
            return "沪深";
        } else if (type == 1) {
            return "行业";
        } else if (type == 2) {
            return "题材";
        } else if (type == 3) {
            return "地区";
        }
        return "";
    }

    /**
     * The parameter shadows the field; the list type is read through this.type. Type 1 resets the
     * table, reloads and ends tracking under the list type's own key. Type 2 is a pull-to-refresh
     * reload.
     */
    @Override
    public void loadData(int type) {
        if (type == 1) {
            columnView.refreshData();
            loadData();
            if (this.type == -1) {
                TeachStatManager.trackEnd("1018001");
            } else if (this.type == -2) {
                TeachStatManager.trackEnd("1018002");
            } else if (this.type == 1) {
                TeachStatManager.trackEnd("1018003");
            } else if (this.type == 2) {
                TeachStatManager.trackEnd("1018004");
            } else if (this.type == 3) {
                TeachStatManager.trackEnd("1018005");
            }
        } else if (type == 2) {
            loadData();
            // The pull indicator closes as soon as the request is sent, not when its response
            // arrives.
            refreshView3.onRefreshComplete();
        }
    }

    @Override
    public void onPauseHook() {

    }

    @Override
    public void onItemClick(View view, List<DefaultFlagIndicator> items, int position) {
        // Passes every stock in the list, not only the tapped one, together with the tapped
        // position, so the detail screen opens on that stock. Null entries are skipped.
        if (items != null && !items.isEmpty()) {
            ArrayList<StockData> stockList = new ArrayList<>();
            Iterator<DefaultFlagIndicator> iterator = items.iterator();
            while (iterator.hasNext()) {
                StockBase info = iterator.next();
                if (info != null) {
                    stockList.add(new StockData(info.market, info.code));
                }
            }
            if (!stockList.isEmpty()) {
                MarketIntents.startStockList(getContext(), stockList, position);
            }
        }
    }

    /**
     * columnIds[0] (always 1) is the fixed name column; ids from index 1 on are the scrolling
     * columns. Header views, cell views and binding all loop over the same ids from index 1.
     */
    private class StockColumnAdapter extends SortableColumnAdapter<DefaultFlagIndicator> {

        private int[] columnIds;
        /**
         * Its tag is set in onBindItemExtra for column 47 to either the row or null. A null tag,
         * meaning the row has no label text, makes a tap do nothing.
         */
        private View.OnClickListener detailClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DefaultFlagIndicator info = (DefaultFlagIndicator) view.getTag();
                if (info != null) {
                    StockData stock = new StockData();
                    stock.market = info.market;
                    stock.code = info.code;
                    new HostFragment().showWithParams(getChildFragmentManager(), stock, "MoneyFlow");
                }
            }
        };

        StockColumnAdapter() {
            // Self-selected lists add column 47 and columns 9 and 10. Type -2 adds 77 and 78
            // before the 79–84 block. Every other type has only the common columns plus 79–84.
            if (type == -1) {
                columnIds = new int[] {1, 2, 4, 47, 7, 8, 9, 10};
            } else if (type == -2) {
                columnIds = new int[] {1, 2, 4, 77, 78, 7, 8, 79, 80, 81, 82, 83, 84};
            } else {
                columnIds = new int[] {1, 2, 4, 7, 8, 79, 80, 81, 82, 83, 84};
            }
        }

        @Override
        public float getColumnWeight(int column) {
            // Example: column 2 is not special, so its weight is 0.24, while column 47 gets 0.32.
            if (column == 1) {
                return 0.28f;
            } else if (column == 47
                    || column == 77
                    || column == 78) {
                return 0.32f;
            }
            return 0.24f;
        }

        @Override
        public void initSortMap(Map<Integer, Integer> sortMap) {
            if (type == -1) {
                sortMap.put(2, 6);
                sortMap.put(4, 1);
                sortMap.put(7, 100);
                sortMap.put(8, 101);
            } else if (type == -2) {
                sortMap.put(2, 6);
                sortMap.put(4, 1);
                sortMap.put(77, 108);
                sortMap.put(78, 110);
                sortMap.put(7, 100);
                sortMap.put(8, 101);
                sortMap.put(79, 102);
                sortMap.put(80, 103);
                sortMap.put(81, 104);
                sortMap.put(82, 105);
                sortMap.put(83, 106);
                sortMap.put(84, 107);
            } else {
                sortMap.put(2, 6);
                sortMap.put(4, 1);
                sortMap.put(7, 100);
                sortMap.put(8, 101);
                sortMap.put(79, 102);
                sortMap.put(80, 103);
                sortMap.put(81, 104);
                sortMap.put(82, 105);
                sortMap.put(83, 106);
                sortMap.put(84, 107);
            }
        }

        /**
         * Any id not listed here gets an empty title.
         */
        private String getColumnTitle(Context context, int column) {
            if (column == 1) {
                return context.getString(StringRes.e6);
            } else if (column == 2) {
                return context.getString(StringRes.n6);
            } else if (column == 4) {
                return context.getString(StringRes.c4);
            } else if (column == 77) {
                return context.getString(StringRes.m3);
            } else if (column == 78) {
                return context.getString(StringRes.p3);
            } else if (column == 7) {
                return context.getString(StringRes.T5);
            } else if (column == 8) {
                return context.getString(StringRes.V5);
            } else if (column == 79) {
                return context.getString(StringRes.k3);
            } else if (column == 80) {
                return context.getString(StringRes.l3);
            } else if (column == 81) {
                return context.getString(StringRes.n3);
            } else if (column == 82) {
                return context.getString(StringRes.o3);
            } else if (column == 83) {
                return context.getString(StringRes.h3);
            } else if (column == 84) {
                return context.getString(StringRes.i3);
            } else if (column == 47) {
                return context.getString(StringRes.E5);
            } else if (column == 9) {
                return context.getString(StringRes.V4);
            } else if (column == 10) {
                return context.getString(StringRes.W4);
            }
            return "";
        }

        @Override
        public View createItemView(Context context, ViewGroup parent) {
            // Titled with the fixed column's name, using the same layout params as the fixed
            // column elsewhere.
            TextView textView = (TextView) LayoutInflater.from(context).inflate(LayoutRes.x2, parent, false);
            textView.setText(getColumnTitle(context, columnIds[0]));
            textView.setLayoutParams(getColumnLayoutParams(columnIds[0]));
            return textView;
        }

        @Override
        public void onBindItemView(View view, DefaultFlagIndicator info, int position) {
            Context context = getContext();
            UPAutoSizeTextView textView0 = view.findViewById(IdRes.qh);
            TextView textView1 = view.findViewById(IdRes.B7);
            // A missing row or an empty name shows "--"; a missing or empty code shows "-".
            textView0.setText(TextUtils.isEmpty(info == null ? null : info.name) ? "--" : info.name);
            // Self-selected lists keep the layout's name color. Other lists color special stocks,
            // as judged by ColorRules.isSpecialStock, with the secondary color.
            if (type != -1) {
                textView0.setTextColor(info != null && ColorRules.isSpecialStock(context, info.market, info.code) ? colorProvider.getSecondaryColor(context) : colorProvider.getPrimaryColor(context));
            }
            textView1.setText(TextUtils.isEmpty(info == null ? null : info.code) ? "-" : info.code);
        }

        @Override
        public View createItemLeftView(Context context, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(LayoutRes.s2, parent, false);
            view.setLayoutParams(getColumnLayoutParams(columnIds[0]));
            return view;
        }

        /**
         * Each cell is found through the Integer tag set in createRightMaskView. Text starts as
         * "-" in the flat color and is replaced only when the row has the field the column needs.
         */
        @Override
        public void onBindItemExtra(View view, DefaultFlagIndicator info, int position) {
            Context context = getContext();
            for (int i = 1; i < columnIds.length; i++) {
                int column = columnIds[i];
                View columnView = view.findViewWithTag(column);
                UPAutoSizeTextView textView = columnView.findViewById(IdRes.W3);
                String text = "-";
                int color = QuoteStyles.getFlatColor(context);
                if (column == 2) {
                    if (info != null) {
                        text = QuoteStyles.formatValue(info.price, 2);
                        color = QuoteStyles.getColorByValue(context, info.change);
                    }
                } else if (column == 4) {
                    // The change-rate view is written here. The text and color computed here also
                    // reach the generic W3 text view below, if that cell has one.
                    UPAutoSizeTextView tvChangeRate = columnView.findViewById(IdRes.Tf);
                    if (tvChangeRate != null) {
                        if (info != null) {
                            text = QuoteFormatter.formatChangeRate(info.changeRate, info.change);
                            color = QuoteStyles.getColorByValue(context, info.change);
                        }
                        tvChangeRate.setText(text);
                        tvChangeRate.setTextColor(color);
                    }
                    TextView tvExtraText = columnView.findViewById(IdRes.go);
                    if (tvExtraText != null) {
                        // Extra text is looked up under key 100. An empty or missing value hides
                        // the view.
                        String extraText = info != null && info.extraTexts != null ? info.extraTexts.get(100) : null;
                        if (TextUtils.isEmpty(extraText)) {
                            tvExtraText.setVisibility(View.GONE);
                        } else {
                            tvExtraText.setText(extraText);
                            tvExtraText.setTextColor(colorProvider.getAccentColor(context));
                            tvExtraText.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (column == 77) {
                    // Value columns map to trend fields: 77 uses trend1, 78 uses trend2, 7 and 8
                    // use trend3's value and ratio, 79 and 80 use trend4, 81 and 82 use trend5,
                    // and 83 and 84 use trend6.
                    if (info != null && info.trend1  != null) {
                        text = NumberFormatter.formatNumber(info.trend1.value);
                        color = QuoteStyles.getColorByValue(context, info.trend1.value);
                    }
                } else if (column == 78) {
                    if (info != null && info.trend2 != null) {
                        text = NumberFormatter.formatNumber(info.trend2.value);
                        color = QuoteStyles.getColorByValue(context, info.trend2.value);
                    }
                } else if (column == 7) {
                    if (info != null && info.trend3 != null) {
                        text = NumberFormatter.formatNumber(info.trend3.value);
                        color = QuoteStyles.getColorByValue(context, info.trend3.value);
                    }
                } else if (column == 8) {
                    if (info != null && info.trend3 != null) {
                        text = NumberFormatter.formatPercent(info.trend3.ratio, true);
                        color = QuoteStyles.getColorByValue(context, info.trend3.ratio);
                    }
                } else if (column == 79) {
                    if (info != null && info.trend4 != null) {
                        text = NumberFormatter.formatNumber(info.trend4.value);
                        color = QuoteStyles.getColorByValue(context, info.trend4.value);
                    }
                } else if (column == 80) {
                    if (info != null && info.trend4 != null) {
                        text = NumberFormatter.formatPercent(info.trend4.ratio, true);
                        color = QuoteStyles.getColorByValue(context, info.trend4.ratio);
                    }
                } else if (column == 81) {
                    if (info != null && info.trend5 != null) {
                        text = NumberFormatter.formatNumber(info.trend5.value);
                        color = QuoteStyles.getColorByValue(context, info.trend5.value);
                    }
                } else if (column == 82) {
                    if (info != null && info.trend5 != null) {
                        text = NumberFormatter.formatPercent(info.trend5.ratio, true);
                        color = QuoteStyles.getColorByValue(context, info.trend5.ratio);
                    }
                } else if (column == 83) {
                    if (info != null && info.trend6 != null) {
                        text = NumberFormatter.formatNumber(info.trend6.value);
                        color = QuoteStyles.getColorByValue(context, info.trend6.value);
                    }
                } else if (column == 84) {
                    if (info != null && info.trend6 != null) {
                        text = NumberFormatter.formatPercent(info.trend6.ratio, true);
                        color = QuoteStyles.getColorByValue(context, info.trend6.ratio);
                    }
                } else if (column == 47) {
                    UPAutoSizeTextView tvName = columnView.findViewById(IdRes.xn);
                    if (tvName != null) {
                        // The row becomes the tag only when its first label has text. This is what
                        // makes detailClickListener open the money-flow detail.
                        DefaultFlagIndicator tagInfo = info != null && info.labels != null && !info.labels.isEmpty() && info.labels.get(0) != null && !TextUtils.isEmpty(info.labels.get(0).text) ? info : null;
                        tvName.setTag(tagInfo);
                        tvName.setText(tagInfo == null ? "--" : tagInfo.labels.get(0).text);
                    }
                } else if (column == 9) {
                    if (info != null) {
                        text = NumberFormatter.formatNumber(info.netInflow);
                        color = QuoteStyles.getColorByValue(context, info.netInflow);
                    }
                } else if (column == 10) {
                    if (info != null) {
                        text = NumberFormatter.formatNumber(info.netRatio);
                        color = QuoteStyles.getColorByValue(context, info.netRatio);
                    }
                }
                // Cells whose layout has no W3 view get nothing more written.
                if (textView != null) {
                    textView.setText(text);
                    textView.setTextColor(color);
                }
            }
        }

        @Override
        public View createLeftMaskView(Context context) {
            LinearLayout rightLayout = new LinearLayout(context);
            rightLayout.setOrientation(LinearLayout.HORIZONTAL);
            rightLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            for (int index = 1; index < columnIds.length; index++) {
                int column = columnIds[index];
                TextView textView = (TextView) layoutInflater.inflate(LayoutRes.K1, null);
                textView.setText(getColumnTitle(context, column));
                rightLayout.addView(textView, getColumnLayoutParams(column));
                if (column == 47 || column == 9 || column == 10) {
                    continue;
                }
                bindHeader(textView, column);
            }
            updateHeaderIcons();
            return rightLayout;
        }

        @Override
        public View createRightMaskView(Context context) {
            LinearLayout rightLayout = new LinearLayout(context);
            rightLayout.setOrientation(LinearLayout.HORIZONTAL);
            rightLayout.setGravity(Gravity.CENTER_VERTICAL);
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            for (int index = 1; index < columnIds.length; index++) {
                int column = columnIds[index];
                View view;
                if (column == 47) {
                    view = layoutInflater.inflate(LayoutRes.x1, rightLayout, false);
                    View tvName = view.findViewById(IdRes.xn);
                    tvName.setOnClickListener(detailClickListener);
                } else if (column == 4) {
                    view = layoutInflater.inflate(LayoutRes.r1, rightLayout, false);
                } else {
                    view = layoutInflater.inflate(LayoutRes.B1, rightLayout, false);
                }
                view.setTag(column);
                rightLayout.addView(view, getColumnLayoutParams(column));
            }
            return rightLayout;
        }

    }

}
