/*
 * Shows a sortable table of ranked entries for one of four tab codes, with a fixed left column and
 * scrolling value columns, and fills it from three market-data requests. Page entry, becoming
 * visible, a sort change, a tab tap, a fold toggle or a retry each cancel the two requesters and
 * call loadThemeData. That method fetches the ranking into mData; on a non-empty success it starts
 * a detail request that fills mStockDatas and a quote request that fills mStockQuotes. The inner
 * column adapter reads both maps by quoteKey(market, code) when binding rows. mActive gates every
 * callback, so onPageEnter must run before any result is shown. accept must supply the
 * FragmentManager before a tag tap can open a dialog.
 */
package com.velrodor.market.eyeback.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.AppRouter;
import app.common.AppUtils;
import app.common.QuoteStyles;

import app.market.ui2.SortableColumnAdapterV2;

import com.velrodor.common.BaseActivity;
import com.velrodor.common.widget.MessageDialog;
import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.common.widget.fixedview.UPFixedColumnView2;
import com.velrodor.sdk.market.internal.UPMarketDataCache;

import app.compat.ResourceUtils;

import model2.StockData;

import app.fields.FieldRegistry;
import app.fields.MarketIntents;
import app.fields.QuoteFormatter;

import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.callback.DataConsumer;
import callback.PageLifecycle;
import app.callback.VisibilityListener;

import res.R;
import app.res.StockColorDrawableCache;

import rules.ColorRules;

import app.tree.TreeNode;

import app.theme.ThemeTreeCache;
import app.theme.ThemeTreeUtil;

import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.base.utils.ScreenUtils;

public class MarketEyeBackThemeView extends FrameLayout implements DataConsumer<BaseActivity>, VisibilityListener, PageLifecycle, View.OnClickListener, UPFixedColumnView2.OnItemClickListener<StockData> {
    /**
     * Static, so the fold state is shared by every instance of this view and survives rebuilding
     * one. It is read when the adapter is built and when the fixed header is created, and flipped
     * by the fold label.
     */
    private static boolean sIsExpand = true;

    /**
     * Carries the ranking request. It is cancelled on its own through cancelLongRequest, using the
     * same slot 0 that the request uses.
     */
    private MarketRequester mLongRequester;
    /**
     * Carries the detail request in loadStockDetails, under slot 0, so a new ranking result can
     * cancel a pending detail request before it starts the next one.
     */
    private MarketRequester mShortRequester;

    /**
     * Starts false. onPageEnter sets it and onPageLeave clears it. Each request callback returns
     * at once while it is false, so a load started by onShownChanged before the page is entered
     * has no effect on the views.
     */
    private boolean mActive = false;

    /**
     * Holds the ranking rows in server order. The same list object is cleared, refilled and handed
     * to setData, and it supplies the market/code pairs for the detail and quote requests.
     */
    private List<StockData> mData = new ArrayList<>();
    private UPFixedColumnView2<StockData> mLVEyeBack;
    private SortableColumnAdapterV2<StockData> mLVAdapter;

    private View mLoadingView;
    private UPEmptyView mEmptyView;
    /**
     * Column field of the current sort; 4 is one of the column fields listed in initSortMap.
     * Together with mSortOrder it is copied into each new adapter and read back from it on every
     * sort change, so rebuilding the adapter keeps the sort.
     */
    public int mSortField = 4;
    public int mSortOrder = 2;
    private FragmentManager mFragmentManager;
    private StockColorDrawableCache mColor = new StockColorDrawableCache();
    /**
     * Detail records keyed by quoteKey(market, code). updateStockMap replaces the whole map with
     * only the keys still in the ranking, and each detail response adds or overwrites entries.
     */
    private SparseArray<StockData> mStockDatas = new SparseArray<>();
    /**
     * Quote records keyed the same way as mStockQuotes' detail counterpart. Each successful quote
     * response clears and refills it.
     */
    private SparseArray<app.market.data.StockData> mStockQuotes = new SparseArray<>();
    private RecyclerView mRVTab;
    private TabAdapter mAdapterTab;
    /**
     * Code of the selected tab, sent as the label of the ranking request. The default equals the
     * first tab item's code, so the first tab starts selected.
     */
    private String mIndex = "9999900000";
    /**
     * Last non-empty logic text per quoteKey, used when a later detail response has none. Nothing
     * in this class removes entries, so the text survives tab and sort changes.
     */
    private SparseArray<String> mInvestMap = new SparseArray<>();
    /**
     * Incremented for each quote request. A response only applies if its captured number still
     * equals this field.
     */
    private int mQuoteSeq = 0;

    /**
     * Two-argument constructor used for inflation from XML; it delegates with a default style of
     * 0.
     */
    public MarketEyeBackThemeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout into this view, then wires the tab list and the table. mLVEyeBack must
     * be looked up before initLVEyeBack, because that method sets the adapter on it. No data is
     * requested here; loading waits for onPageEnter or onShownChanged.
     */
    public MarketEyeBackThemeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_main_wstk_theme, this);
        mLongRequester = new MarketRequester(context, 15000);
        mShortRequester = new MarketRequester(context, 5000);
        findViewById(R.id.action_more_tab).setOnClickListener(this);
        mRVTab = findViewById(R.id.tab_pars);
        mAdapterTab = new TabAdapter();
        mRVTab.setAdapter(mAdapterTab);
        mLVEyeBack = findViewById(R.id.main_column_wstk_theme);
        mEmptyView = findViewById(R.id.main_column_wstk_theme_empty);
        mLoadingView = findViewById(R.id.indicatoe_progress_container);
        mLVEyeBack.setMaskEnable(true);
        mLVEyeBack.setItemClickListener(this);
        initLVEyeBack(context, false);
    }

    /**
     * Stores the host activity's FragmentManager, which showStockDialog uses to show the tag
     * dialog.
     */
    @Override
    public void accept(BaseActivity activity) {
        mFragmentManager = activity.getSupportFragmentManager();
    }

    /**
     * Only becoming visible triggers work: both pending requests are cancelled and the ranking is
     * reloaded. Hiding the view leaves requests and state as they are.
     */
    @Override
    public void onShownChanged(boolean visible) {
        if (visible) {
            cancelLongRequest();
            cancelShortRequest();
            loadThemeData();
        }
    }

    /**
     * Clearing mActive first makes any callback already in flight return without touching the
     * views, including the quote request, which the cancels do not reach.
     */
    @Override
    public void onPageLeave() {
        mActive = false;
        cancelLongRequest();
        cancelShortRequest();
    }

    /**
     * mActive is set before the load so the ranking callback is not dropped.
     */
    @Override
    public void onPageEnter() {
        mActive = true;
        loadThemeData();
    }

    /**
     * Converts every non-null row into the quote model's StockData, keeping market and code, and
     * opens the stock list with the tapped position. Nothing opens when the list is empty or all
     * its entries are null.
     */
    @Override
    public void onItemClick(View view, List<StockData> data, int position) {
        if (data == null || data.isEmpty()) {
            return;
        }

        ArrayList<app.market.data.StockData> list = new ArrayList<>();
        for (StockData v : data) {
            if (v == null) {
                continue;
            }
            list.add(new app.market.data.StockData(v.market, v.code));
        }
        if (!list.isEmpty()) {
            MarketIntents.startStockList(getContext(), list, position);
        }
    }

    /**
     * The header action opens a block view with the tab position from getIndex, from 0 to 3.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.action_more_tab) {
            AppRouter.openBlockTck(v.getContext(), getIndex());
        }
    }

    /**
     * Builds a new adapter each time it is called, from the constructor and after a fold toggle,
     * so the column views are recreated with the current sIsExpand and the saved sort field and
     * order. isRefresh is passed straight to rebuildViews.
     */
    private void initLVEyeBack(Context context, boolean isRefresh) {
        mLVAdapter = new ThemeColumnAdapter(context);
        mLVAdapter.setColumnWidth(ScreenUtils.getScreenWidth(context));
        mLVAdapter.setSortColumn(mSortField);
        mLVAdapter.setSortOrder(mSortOrder);
        mLVAdapter.setOnSortChangedListener(new SortableColumnAdapterV2.OnSortChangedListener() {
            @Override
            public void onSortChanged() {
                // Reading the sort back into the fields keeps it across the next initLVEyeBack,
                // which copies these fields into the fresh adapter.
                mSortField = mLVAdapter.getSortColumn();
                mSortOrder = mLVAdapter.getSortOrder();
                // The loading view replaces the table until the re-sorted ranking arrives; the
                // callback then shows content, the empty view or the network error.
                showLoading();
                cancelLongRequest();
                cancelShortRequest();
                loadThemeData();
            }
        });
        mLVEyeBack.setAdapter(mLVAdapter);
        mLVEyeBack.setSupportExpand(sIsExpand);
        mLVEyeBack.rebuildViews(isRefresh);
    }

    /**
     * Requests the ranking for the selected tab, sorted by the adapter's current column sort value
     * and order, through the long requester in slot 0. Callers cancel both requesters first so a
     * reply for an older tab or sort cannot arrive after this one.
     */
    private void loadThemeData() {
        QueryParams p = new QueryParams();
        p.setSingleId(5);
        p.setLimit(0);
        p.setLabel(mIndex);
        p.setFlags(mLVAdapter.getColumnSortValue());
        p.setMode(mLVAdapter.getSortOrder());
        p.setStart(0);
        p.setEnd(3);
        mLongRequester.requestStockExtRank(0, p, new DataCallback() {
            @Override
            public void onData(MarketDataSet ds) {
                if (!mActive) {
                    return;
                }
                if (ds.isSuccess()) {
                    // A new ranking starts a new detail request below, so a detail request still
                    // pending for the previous ranking is dropped first.
                    cancelShortRequest();
                    List<StockData> sData = ds.getStockList();
                    // Runs before mData is replaced and uses the new rows: details of rows that
                    // left the ranking are removed, while rows that stay keep their old details
                    // until the new detail response arrives.
                    updateStockMap(sData);
                    mData.clear();
                    if (sData != null) {
                        mData.addAll(sData);
                    }
                    mLVEyeBack.setData(mData);
                    // Details and quotes are only requested when the table has rows. Both methods
                    // also return early on an empty mData.
                    if (mLVEyeBack.getItemCount() == 0) {
                        showEmptyData();
                    } else {
                        showContent();
                        loadStockDetails();
                        loadQuotes(getContext());
                    }
                } else {
                    // On failure an already filled list is shown again as it is. The network error
                    // shows only when nothing is displayed.
                    if (mLVEyeBack.getItemCount() == 0) {
                        showNetworkError();
                    } else {
                        showContent();
                    }
                }
            }
        });
    }

    /**
     * Asks for detail fields of every non-null row in one request on the short requester, slot 0.
     * Each response entry is stored in mStockDatas, its logic text is kept in or restored from
     * mInvestMap, and the table is asked to redraw.
     */
    private void loadStockDetails() {
        if (mData.isEmpty()) {
            return;
        }
        QueryParams p = new QueryParams();
        p.setSingleId(5);
        p.setLimit(0);
        p.setKey("9999900000");
        for (StockData d : mData) {
            if (d == null) {
                continue;
            }
            p.addField(d.market, d.code);
        }
        p.setFieldIds(new int[]{2, 4, 43, 44, 45, 79, 42, 81, 80, 9, 138, 139, 140, 78, 114, 50});
        mShortRequester.requestStockExt(0, p, new DataCallback() {
            @Override
            public void onData(MarketDataSet ds) {
                if (!mActive) {
                    return;
                }
                if (ds.isSuccess()) {
                    List<StockData> data = ds.getStockDataList();
                    if (data != null && !data.isEmpty()) {
                        // Maps "market|code" to a one-entry map from field 50 to the logic text;
                        // for market 1 and code "A1" the key is "1|A1". It is handed to
                        // updateVolumeMap after the redraw request.
                        Map<String, Map<Integer, Object>> vm = new HashMap<>();
                        for (StockData d : data) {
                            if (d == null) {
                                continue;
                            }
                            // Overwrites any older detail for the same row, so a row shows the
                            // latest response.
                            int key = UPMarketDataCache.quoteKey(d.market, d.code);
                            mStockDatas.put(key, d);
                            // keep the last known invest logic when a refresh returns none
                            if (!TextUtils.isEmpty(d.logic)) {
                                mInvestMap.put(key, d.logic);
                            } else {
                                d.logic = mInvestMap.get(key);
                            }
                            Map<Integer, Object> mv = new HashMap<>();
                            mv.put(50, d.logic);
                            vm.put(d.market + "|" + d.code, mv);
                        }
                        mLVEyeBack.requestRefresh();
                        mShortRequester.updateVolumeMap(0, (Map) vm);
                    }
                }
            }
        });
    }

    /**
     * Uses slot 0, the same slot loadStockDetails requests on.
     */
    private void cancelShortRequest() {
        mShortRequester.cancel(0);
    }

    /**
     * Uses slot 0, the same slot loadThemeData requests on.
     */
    private void cancelLongRequest() {
        mLongRequester.cancel(0);
    }

    /**
     * One-off request through MarketApi, not one of the requesters, so cancelLongRequest and
     * cancelShortRequest do not stop it. The mActive check and the request sequence guard its result.
     */
    private void loadQuotes(Context context) {
        // Returns at once when mData is empty; otherwise every non-null row is added to one quote
        // request.
        if (mData.isEmpty()) {
            return;
        }
        QueryParams params = new QueryParams();
        params.setFieldIds(new int[]{7, 62, 58, 59, 56, 87, 88, 41, 81, 82, 67, 4, 5, 23, 60, 61});
        for (StockData d : mData) {
            if (d == null) {
                continue;
            }
            params.addField(d.market, d.code);
        }
        // Captured per request. If a first call gets 1 and a second call makes the field 2 before
        // the first reply arrives, that reply sees 1 != 2 and is ignored, so only the newest quote
        // set is stored.
        final int seq = ++mQuoteSeq;
        MarketApi.requestStockHq(context, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet ds) {
                if (!mActive || seq != mQuoteSeq) {
                    return;
                }
                if (ds.isSuccess()) {
                    // The whole map is rebuilt from this response, so rows missing from it lose
                    // their quote values and their quote cells fall back to "-".
                    mStockQuotes.clear();
                    List<app.market.data.StockData> data = ds.getStocks();
                    if (data != null && !data.isEmpty()) {
                        for (app.market.data.StockData d : data) {
                            if (d == null) {
                                continue;
                            }
                            mStockQuotes.put(UPMarketDataCache.quoteKey(d.market, d.code), d);
                        }
                        mLVEyeBack.requestRefresh();
                    }
                }
            }
        });
    }

    /**
     * Keeps only the details whose key is in the new ranking and already had a detail record. For
     * example, if the old map holds keys A and B and the new ranking has B and C, the new map
     * holds only B; C gets its detail from the next detail response.
     */
    private void updateStockMap(List<StockData> data) {
        SparseArray<StockData> map = new SparseArray<>();
        if (data != null && !data.isEmpty()) {
            for (StockData d : data) {
                if (d == null) {
                    continue;
                }
                int key = UPMarketDataCache.quoteKey(d.market, d.code);
                StockData sd = mStockDatas.get(key);
                if (sd != null) {
                    map.put(key, sd);
                }
            }
        }
        mStockDatas = map;
    }

    /**
     * Hides the table and the empty view so only the progress indicator shows.
     */
    private void showLoading() {
        mLVEyeBack.setVisibility(GONE);
        mEmptyView.setVisibility(GONE);
        mLoadingView.setVisibility(VISIBLE);
    }

    /**
     * Used when a successful ranking has no rows.
     */
    private void showEmptyData() {
        mLVEyeBack.setVisibility(GONE);
        mEmptyView.show(UPEmptyView.UPEmptyType.UPEmptyTypeData);
        mLoadingView.setVisibility(GONE);
    }

    /**
     * Used only when a ranking request fails while the table has no rows. The retry click shows
     * loading, cancels the long requester and loads the ranking again.
     */
    private void showNetworkError() {
        mLVEyeBack.setVisibility(GONE);
        mEmptyView.showEmpty(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, getContext().getString(R.string.data_invalid_open_network), null, new OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                cancelLongRequest();
                loadThemeData();
            }
        });
        mLoadingView.setVisibility(GONE);
    }

    /**
     * Shows the table and hides both the empty view and the progress indicator.
     */
    private void showContent() {
        mLVEyeBack.setVisibility(VISIBLE);
        mEmptyView.setVisibility(GONE);
        mLoadingView.setVisibility(GONE);
    }

    /**
     * Maps the selected tab code to its position in the tab list: the three later codes give 1, 2
     * and 3, and the first code or any other value gives 0.
     */
    private int getIndex() {
        if (mIndex.equals("9999900001")) {
            return 1;
        } else if (mIndex.equals("9999900002")) {
            return 2;
        } else if (mIndex.equals("9999900003")) {
            return 3;
        }
        return 0;
    }

    /**
     * Non-static inner adapter that binds rows from the outer view's mStockDatas and mStockQuotes,
     * so it sees the latest data whenever the table redraws. Index 0 of mShowField sizes the fixed
     * column and indexes 1 and up are the scrolling columns, each identified by a field number.
     */
    private class ThemeColumnAdapter extends SortableColumnAdapterV2<StockData> {

        /**
         * Passed to FieldRegistry both to get the column list and to get header labels, so columns
         * and labels come from the same set.
         */
        private int mSortKey = 37;

        private int[] mShowField;

        /**
         * The tag on the lead-stock cell is the row's detail record, set in bindScrollRow. The
         * stock opens only when that record has a lead code, so a row without details ignores the
         * tap.
         */
        private OnClickListener mClicker = new OnClickListener() {

            @Override
            public void onClick(View v) {
                StockData d = (StockData) v.getTag();
                if (d == null) {
                    return;
                }
                if (!TextUtils.isEmpty(d.leadCode)) {
                    AppRouter.openStock(v.getContext(), d.leadMarket, d.leadCode);
                }
            }
        };

        /**
         * The tag is the tree node set in bindScrollRow for column 4005; a row with no node
         * ignores the tap, and a node gives a dialog with its name chain.
         */
        private OnClickListener mTagClicker = new OnClickListener() {
            @Override
            public void onClick(View v) {
                TreeNode node = (TreeNode) v.getTag();
                if (node == null) {
                    return;
                }
                showFinanceTip(v.getContext(), node);
            }
        };

        ThemeColumnAdapter(Context context) {
            mShowField = FieldRegistry.getAvailableFields(context, mSortKey);
        }

        /**
         * Fills the fixed column from the row's detail record, not from the ranking row itself.
         * The rank is position + 1: ranks 1, 2 and 3 get their own backgrounds with white text,
         * and every later rank, such as 4, gets the common background. Without a detail record
         * every text shows "--" in the flat color.
         */
        @Override
        public void bindFixedRow(View itemView, StockData data, int position) {
            Context context = itemView.getContext();
            TextView txtSort = itemView.findViewById(R.id.item_theme_stock_sort);
            UPAutoSizeTextView txtName = itemView.findViewById(R.id.item_theme_stock_name);
            TextView txtCode = itemView.findViewById(R.id.item_theme_stock_code);
            ImageView imgTag = itemView.findViewById(R.id.item_theme_stock_tag);
            StockData d = (data == null ? null : mStockDatas.get(UPMarketDataCache.quoteKey(data.market, data.code)));
            if (d != null) {
                boolean isRose = ColorRules.isRise(context, d.market, d.code);
                int sort = position + 1;
                if (sort == 1) {
                    txtSort.setBackground(ResourceUtils.getDrawable(context, R.drawable.bg_stock_rank_first));
                    txtSort.setTextColor(Color.WHITE);
                } else if (sort == 2) {
                    txtSort.setBackground(ResourceUtils.getDrawable(context, R.drawable.bg_stock_rank_second));
                    txtSort.setTextColor(Color.WHITE);
                } else if (sort == 3) {
                    txtSort.setBackground(ResourceUtils.getDrawable(context, R.drawable.bg_stock_rank_third));
                    txtSort.setTextColor(Color.WHITE);
                } else {
                    txtSort.setBackground(ResourceUtils.getDrawable(context, R.drawable.bg_stock_rank_other));
                    txtSort.setTextColor(ResourceUtils.getColor(context, R.color.res_text_second));
                }
                txtSort.setText(String.valueOf(sort));
                String name = AppUtils.replaceSensitiveWords(context, d.name);
                txtName.setText(TextUtils.isEmpty(name) ? "--" : name);
                // ColorRules.isRise picks between the secondary and the primary color of the
                // drawable cache for the name.
                txtName.setTextColor(isRose ? mColor.getSecondaryColor(context) : mColor.getPrimaryColor(context));
                txtCode.setText(TextUtils.isEmpty(d.code) ? "--" : d.code);
            } else {
                txtSort.setBackground(ResourceUtils.getDrawable(context, R.drawable.bg_stock_rank_other));
                txtSort.setTextColor(ResourceUtils.getColor(context, R.color.res_text_second));
                txtSort.setText("--");
                txtName.setText("--");
                txtName.setTextColor(QuoteStyles.getFlatColor(context));
                txtCode.setText("--");
            }
            // The tag image uses the ranking row's code, so it shows even before details arrive.
            // Flag 0 shows the good image, 2 the bad image, and any other value, including -1 for
            // a missing code, hides it.
            int type = (data == null || TextUtils.isEmpty(data.code)) ? -1 : ThemeTreeUtil.getEntryFlag(context, data.code);
            if (type == 0) {
                imgTag.setImageResource(R.drawable.res_theme_good);
                imgTag.setVisibility(View.VISIBLE);
            } else if (type == 2) {
                imgTag.setImageResource(R.drawable.res_theme_bad);
                imgTag.setVisibility(View.VISIBLE);
            } else {
                imgTag.setVisibility(View.GONE);
            }
        }

        /**
         * Binds each scrolling column of one row. Each cell is found by the Integer tag set in
         * createRowFooter, starts as "-" in the flat color, and a branch overwrites value and
         * color only when its source is present: d from the detail map or q from the quote map.
         */
        @Override
        public void bindScrollRow(View itemView, StockData data, int position) {
            Context context = itemView.getContext();
            StockData d = (data == null ? null : mStockDatas.get(UPMarketDataCache.quoteKey(data.market, data.code)));
            app.market.data.StockData q = (data == null ? null : mStockQuotes.get(UPMarketDataCache.quoteKey(data.market, data.code)));
            for (int i = 1, size = mShowField.length; i < size; i++) {
                int field = mShowField[i];
                // findViewWithTag compares with equals, so the int field boxed here matches the
                // Integer stored by item.setTag(field) in createRowFooter.
                View cell = (View) itemView.findViewWithTag(field);
                UPAutoSizeTextView txtValue = cell.findViewById(R.id.res_item_stock_column_value);
                String value = "-";
                int color = QuoteStyles.getFlatColor(context);
                if (field == 4) {
                    if (q != null) {
                        value = QuoteFormatter.formatChangeRate(q.changeRatio, q.changeRatio);
                        color = QuoteStyles.getColorByValue(context, q.changeRatio);
                    }
                } else if (field == 4002) {
                    UPAutoSizeTextView txtStockName = cell.findViewById(R.id.item_theme_stock_column_stock_name);
                    TextView txtStockChange = cell.findViewById(R.id.item_theme_stock_column_stock_change);
                    int changeColor = QuoteStyles.getFlatColor(context);
                    String change;
                    if (d != null && !TextUtils.isEmpty(d.leadCode)) {
                        value = AppUtils.maskSensitive(d.leadName);
                        color = mColor.getPrimaryTextColorValue(context);
                        change = QuoteFormatter.formatChangeRate(d.leadChg, d.leadChg);
                        changeColor = QuoteStyles.getColorByValue(context, d.leadChg);
                    } else {
                        change = "-";
                    }
                    txtStockName.setText(TextUtils.isEmpty(value) ? "--" : value);
                    txtStockName.setTextColor(color);
                    txtStockChange.setText(change);
                    txtStockChange.setTextColor(changeColor);
                    View co = cell.findViewById(R.id.item_theme_stock_capital_order);
                    // Setting the tag on every bind, even to null, keeps the click handler from
                    // acting on a record left over from an earlier row.
                    co.setTag(d);
                } else if (field == 90) {
                    // A count of 0 leaves "-" while the color is still set to the primary text
                    // color.
                    if (d != null && d.day10ChgOnListCount != 0) {
                        value = context.getString(R.string.num_board, d.day10ChgOnListCount);
                    }
                    color = mColor.getPrimaryTextColorValue(context);
                } else if (field == 4004) {
                    if (d != null) {
                        value = NumberFormatter.formatRatio(d.riseRatio);
                        color = mColor.getPrimaryTextColorValue(context);
                    }
                } else if (field == 4005) {
                    UPAutoSizeTextView txtTab = cell.findViewById(R.id.item_theme_tag);
                    if (txtTab != null) {
                        TreeNode node = (data == null || TextUtils.isEmpty(data.code)) ? null : ThemeTreeCache.findNode(context, data.code);
                        String tab = ThemeTreeUtil.getNextName(node);
                        if (!TextUtils.isEmpty(tab)) {
                            value = tab;
                            color = mColor.getSecondaryTextColor(context);
                        }
                        txtTab.setTag(node);
                        txtTab.setText(value);
                        txtTab.setTextColor(color);
                    }
                } else if (field == 89) {
                    // An empty formatted date becomes "--", which differs from the "-" used when
                    // no detail exists.
                    if (d != null) {
                        value = AppUtils.formatDateSlash(d.ipoDate);
                        if (TextUtils.isEmpty(value)) {
                            value = "--";
                        }
                        color = mColor.getPrimaryTextColorValue(context);
                    }
                } else if (field == 22) {
                    if (q != null && q.stats != null) {
                        value = NumberFormatter.formatSignedPrice(q.stats.middle, 2);
                        color = QuoteStyles.getColorByValue(context, q.stats.middle);
                    }
                } else if (field == 23) {
                    if (q != null && q.stats != null) {
                        value = NumberFormatter.formatSignedPrice(q.stats.lower, 2);
                        color = QuoteStyles.getColorByValue(context, q.stats.lower);
                    }
                } else if (field == 4001) {
                    if (d != null) {
                        value = context.getString(R.string.place_holder_up_down_stock, d.ztCount, d.totalNum);
                        color = mColor.getPrimaryTextColorValue(context);
                    }
                } else if (field == 43) {
                    // The totalNum > 0 check keeps the division away from zero, and the 1.0f
                    // factor makes it a float division. With 3 and 12 the ratio is 0.25 before
                    // formatRatio; integer division would give 0.
                    if (d != null && d.totalNum > 0) {
                        value = NumberFormatter.formatRatio(d.fiveStarNum * 1.0f / d.totalNum);
                        color = mColor.getPrimaryTextColorValue(context);
                    }
                } else if (field == 44) {
                    if (d != null) {
                        value = context.getString(R.string.place_holder_up_down_stock, d.fiveStarNum, d.totalNum);
                        color = QuoteStyles.getUpColor(context);
                    }
                } else if (field == 46) {
                    // With a detail record the text starts as str_na in the flat color, not "-".
                    if (d != null) {
                        value = context.getString(R.string.str_na);
                        color = QuoteStyles.getFlatColor(context);
                        // Only the first cell of type 1255 counts. A positive buy wins over
                        // sell, and if neither is positive the text stays str_na.
                        if (d.bsList != null && !d.bsList.isEmpty()) {
                            for (model2.DriveItem.Cell ii : d.bsList) {
                                if (ii == null) {
                                    continue;
                                }
                                if (ii.type == 1255) {
                                    if (ii.buy > 0) {
                                        value = context.getString(R.string.pattern_high_x, ii.days);
                                        color = QuoteStyles.getUpColor(context);
                                    } else if (ii.sell > 0) {
                                        value = context.getString(R.string.pattern_near_x, ii.days);
                                        color = QuoteStyles.getDownColor(context);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                } else if (field == 7) {
                    if (q != null && q.prices != null) {
                        value = NumberFormatter.formatAmount(q.prices.bid1);
                        color = QuoteStyles.getColorByValue(context, q.prices.bid1);
                    }
                } else if (field == 99) {
                    if (q != null && q.prices != null) {
                        value = NumberFormatter.formatAmount(q.prices.high);
                        color = QuoteStyles.getColorByValue(context, q.prices.high);
                    }
                } else if (field == 100) {
                    if (q != null && q.prices != null) {
                        value = NumberFormatter.formatAmount(q.prices.low);
                        color = QuoteStyles.getColorByValue(context, q.prices.low);
                    }
                } else if (field == 101) {
                    // Only a positive count is shown, followed by a fixed suffix; 0 or less leaves
                    // "-".
                    if (d != null && d.maxLb > 0) {
                        value = d.maxLb + "连板";
                        color = mColor.getPrimaryTextColorValue(context);
                    }
                } else if (field == 102) {
                    if (d != null) {
                        // The detail value is scaled by 10000 before formatting and coloring: a
                        // value of 2.5 becomes 25000.0.
                        double limitAmount = d.hotMoney * 10000.0;
                        value = NumberFormatter.formatAmount(limitAmount);
                        color = QuoteStyles.getColorByValue(context, limitAmount);
                    }
                } else if (field == 103) {
                    if (d != null) {
                        value = String.valueOf(d.lb1Num);
                        color = mColor.getPrimaryTextColorValue(context);
                    }
                } else if (field == 8) {
                    if (q != null && q.prices != null) {
                        value = NumberFormatter.formatSignedPrice(q.prices.bid2, 2);
                        color = QuoteStyles.getColorByValue(context, q.prices.bid2);
                    }
                } else if (field == 5) {
                    if (q != null) {
                        value = NumberFormatter.formatRatio(q.upSpeed);
                        color = QuoteStyles.getColorByValue(context, q.upSpeed);
                    }
                } else if (field == 37) {
                    if (q != null) {
                        value = String.valueOf(q.dayCount);
                        color = mColor.getPrimaryTextColorValue(context);
                    }
                } else if (field == 4006) {
                    if (q != null) {
                        value = String.valueOf(q.upNum);
                        color = mColor.getPrimaryTextColorValue(context);
                    }
                } else if (field == 4007) {
                    if (q != null) {
                        value = String.valueOf(q.downNum);
                        color = mColor.getPrimaryTextColorValue(context);
                    }
                } else if (field == 4008) {
                    if (q != null) {
                        value = String.valueOf(q.equalNum);
                        color = mColor.getPrimaryTextColorValue(context);
                    }
                } else if (field == 13) {
                    if (q != null) {
                        value = NumberFormatter.formatAmount(q.tradeVolume);
                        color = mColor.getPrimaryTextColorValue(context);
                    }
                } else if (field == 14) {
                    if (q != null) {
                        value = NumberFormatter.formatAmount(q.tradeValue);
                        color = mColor.getPrimaryTextColorValue(context);
                    }
                } else if (field == 12) {
                    if (q != null) {
                        value = NumberFormatter.formatRatio(q.amplitude);
                        color = mColor.getPrimaryTextColorValue(context);
                    }
                } else if (field == 11) {
                    if (q != null) {
                        value = NumberFormatter.formatAmount(q.amount);
                        color = mColor.getPrimaryTextColorValue(context);
                    }
                } else if (field == 10) {
                    if (q != null) {
                        value = NumberFormatter.formatAmount(q.circulationMarketValue);
                        color = mColor.getPrimaryTextColorValue(context);
                    }
                }
                if (txtValue != null) {
                    txtValue.setText(value);
                    txtValue.setTextColor(color);
                }
            }
        }

        /**
         * Each row's footer shows the logic text of its detail record, which may have been
         * restored from mInvestMap, and hides the footer when that text is empty or no detail
         * exists. The tag is set even when the text is null.
         */
        @Override
        public void bindFooterView(View view, StockData data) {
            TextView tvLogic = view.findViewById(R.id.res_item_column_stock_logic);
            StockData d = data == null ? null : mStockDatas.get(UPMarketDataCache.quoteKey(data.market, data.code));
            String logic = d == null ? null : d.logic;
            tvLogic.setTag(logic);
            if (TextUtils.isEmpty(logic)) {
                view.setVisibility(GONE);
            } else {
                // The text gets a fixed prefix label.
                tvLogic.setText("投资逻辑：" + logic);
                view.setVisibility(VISIBLE);
            }
        }

        /**
         * Relative widths per column field: field 1 gets 0.35, the lead-stock, count, ratio and
         * amount columns listed get 0.3, the tag column 0.32, field 13 0.28, and every other field
         * 0.24.
         */
        @Override
        public float getColumnWeight(int field) {
            if (field == 1) {
                return 0.35f;
            } else if (field == 4002 || field == 90 || field == 4004 || field == 4001 || field == 43 || field == 44 || field == 99 || field == 100 || field == 102) {
                return 0.3f;
            } else if (field == 4005) {
                return 0.32f;
            } else if (field == 13) {
                return 0.28f;
            }
            return 0.24f;
        }

        // column field -> server sort field
        @Override
        public void initSortMap(Map<Integer, Integer> map) {
            // Column 4005 has no entry here, and createHeaderView leaves its header unbound for
            // sorting.
            map.put(4, 4);
            map.put(4002, 45);
            map.put(90, 114);
            map.put(4004, 79);
            map.put(89, 78);
            map.put(22, 53);
            map.put(23, 54);
            map.put(4001, 42);
            map.put(43, 81);
            map.put(44, 80);
            map.put(46, 9);
            map.put(7, 59);
            map.put(99, 136);
            map.put(100, 137);
            map.put(101, 138);
            map.put(102, 139);
            map.put(103, 140);
            map.put(8, 60);
            map.put(5, 62);
            map.put(37, 82);
            map.put(4006, 83);
            map.put(4007, 84);
            map.put(4008, 85);
            map.put(13, 57);
            map.put(14, 58);
            map.put(12, 71);
            map.put(11, 74);
            map.put(10, 73);
        }

        /**
         * Builds the fixed column header, sized by mShowField[0]. Its fold label shows the state
         * held in sIsExpand. A tap flips that static flag, builds a new adapter through
         * initLVEyeBack, which recreates this header with the other label, and reloads the
         * ranking.
         */
        @Override
        public View createFixedView(Context context, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_theme_fixed, parent, false);
            view.setLayoutParams(createLayoutParams(mShowField[0]));
            TextView tvFold = view.findViewById(R.id.item_theme_fixed_col_fold);
            if (sIsExpand) {
                tvFold.setText(R.string.stock_col_fold);
                tvFold.setTextColor(ResourceUtils.getColor(context, R.color.res_text_blue));
                tvFold.setCompoundDrawablesWithIntrinsicBounds(R.drawable.res_col_fold, 0, 0, 0);
            } else {
                tvFold.setText(R.string.stock_col_unfold);
                tvFold.setTextColor(ResourceUtils.getColor(context, R.color.res_col_unfold_text));
                tvFold.setCompoundDrawablesWithIntrinsicBounds(R.drawable.res_col_unfold, 0, 0, 0);
            }
            tvFold.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    sIsExpand = !sIsExpand;
                    initLVEyeBack(context, false);
                    cancelLongRequest();
                    cancelShortRequest();
                    loadThemeData();
                }
            });

            View tvName = view.findViewById(R.id.res_col_header_name);
            // The name header text is hidden in this header.
            tvName.setVisibility(View.GONE);

            return view;
        }

        /**
         * Each scrolling area uses the same layout and is sized by mShowField[0], the same as the
         * fixed column.
         */
        @Override
        public View createScrollView(Context context, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_theme_scroll, parent, false);
            view.setLayoutParams(createLayoutParams(mShowField[0]));
            return view;
        }

        @Override
        public View createFooterView(Context context) {
            // Inflated without a parent, so it has no layout params from a parent.
            return LayoutInflater.from(context).inflate(R.layout.item_stock_footer, null);
        }

        /**
         * Adds one header per scrolling column in mShowField order, right-aligned. Every header
         * gets its label and width, but 4005 skips bindHeader, so only the other headers take part
         * in sorting. updateHeaderIcons runs once, after all headers are bound.
         */
        @Override
        public View createHeaderView(Context context) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            LayoutInflater inflater = LayoutInflater.from(context);
            for (int i = 1, size = mShowField.length; i < size; i++) {
                int field = mShowField[i];
                TextView textView = (TextView) inflater.inflate(R.layout.res_col_header, null);
                textView.setText(FieldRegistry.getFieldLabel(context, mSortKey, field));
                layout.addView(textView, createLayoutParams(field));
                if (field == 4005) {
                    continue;
                }
                bindHeader(textView, field);
            }
            updateHeaderIcons();
            return layout;
        }

        /**
         * Builds the cells of one row's scrolling part and tags each cell with its Integer field
         * so bindScrollRow can find it. Only the lead-stock and tag cells use their own layouts
         * and get their click listeners here; the per-row data reaches those listeners through the
         * view tags set while binding.
         */
        @Override
        public View createRowFooter(Context context) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            LayoutInflater inflater = LayoutInflater.from(context);
            for (int i = 1, size = mShowField.length; i < size; i++) {
                int field = mShowField[i];
                View item;
                if (field == 4002) {
                    item = inflater.inflate(R.layout.item_theme_stock_footer, layout, false);
                    View view = item.findViewById(R.id.item_theme_stock_capital_order);
                    view.setOnClickListener(mClicker);
                } else if (field == 4005) {
                    item = inflater.inflate(R.layout.item_theme_tag_footer, layout, false);
                    View tag = item.findViewById(R.id.item_theme_tag);
                    tag.setOnClickListener(mTagClicker);
                } else {
                    item = inflater.inflate(R.layout.res_col_row_footer, layout, false);
                }
                item.setTag(field);
                layout.addView(item, createLayoutParams(field));
            }
            return layout;
        }

        /**
         * showOnce uses the FragmentManager stored by accept.
         */
        private void showStockDialog(Context context, int titleId, String tip) {
            MessageDialog dialog = new MessageDialog(context);
            dialog.setTitleRes(titleId);
            dialog.setMessage(tip);
            dialog.showOnce(mFragmentManager);
        }

        /**
         * The node's name chain is joined with "-"; an empty result shows no dialog.
         */
        private void showFinanceTip(Context context, TreeNode node) {
            String chain = ThemeTreeUtil.joinNames(ThemeTreeUtil.getNameChain(node), "-");
            if (!TextUtils.isEmpty(chain)) {
                showStockDialog(context, R.string.finance_stock_key, chain);
            }
        }

    }

    /**
     * Holds the four fixed tabs. Their order matches the positions returned by getIndex, and the
     * first code equals the default mIndex.
     */
    private class TabAdapter extends RecyclerView.Adapter<TabViewHolder> {

        private List<TabItem> mItems = new ArrayList<>();

        public TabAdapter() {
            mItems.clear();
            mItems.add(new TabItem(getContext().getString(R.string.theme_industry_index_stock), "9999900000"));
            mItems.add(new TabItem(getContext().getString(R.string.theme_concept_index_stock), "9999900001"));
            mItems.add(new TabItem(getContext().getString(R.string.theme_area_index_stock), "9999900002"));
            mItems.add(new TabItem(getContext().getString(R.string.theme_others_index_stock), "9999900003"));
            notifyDataSetChanged();
        }

        @Override
        public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TabViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tab_list, parent, false));
        }

        @Override
        public void onBindViewHolder(TabViewHolder holder, int position) {
            holder.bind(mItems.get(position));
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }
    }

    private class TabViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView mTabView;
        private TabItem mItem;

        public TabViewHolder(View itemView) {
            super(itemView);
            mTabView = itemView.findViewById(R.id.item_tab_text);
            mTabView.setOnClickListener(this);
        }

        /**
         * A tab is selected when its code equals the outer mIndex, and a missing name shows "--".
         */
        public void bind(TabItem item) {
            mItem = item;
            mTabView.setText(TextUtils.isEmpty(item.name) ? "--" : item.name);
            mTabView.setSelected(TextUtils.equals(item.code, mIndex));
        }

        @Override
        public void onClick(View v) {
            if (v == mTabView) {
                // The new code must be set before the reload, because loadThemeData reads mIndex
                // as the request label.
                mIndex = mItem.code;
                // Rebinding every tab moves the selected state to the new code.
                mAdapterTab.notifyDataSetChanged();
                cancelLongRequest();
                cancelShortRequest();
                loadThemeData();
            }
        }
    }

    /**
     * Display name and request code of one tab; the code becomes mIndex when the tab is tapped.
     */
    private class TabItem {
        public String name;
        public String code;

        public TabItem(String name, String code) {
            this.name = name;
            this.code = code;
        }
    }
}
