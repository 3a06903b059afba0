/*
 * Shows a stock's header (change rate, tag, label and count) above a list that is either flat
 * title/subtitle rows or groups with nested stock lists. A host passes the stock to onReceive,
 * which also picks flat or grouped mode from the cached theme tree. Then start() bumps a request
 * generation, sends one header request and clears the adapter. In flat mode it requests one page
 * for the stock itself; in grouped mode it fetches child entries and pages through them one
 * request at a time. List replies are dropped unless the view is attached and their captured
 * generation is still current; mCount, mTotal and the adapter's groups are reset on each start.
 */
package com.velrodor.market.stock;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.theme.ThemeTreeCache;
import com.velrodor.common.widget.DividerDecoration;
import com.velrodor.market.view.ControlReceiver;
import app.common.AppPackages;
import app.common.QuoteStyles;
import app.fields.QuoteFormatter;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.QueryParams;
import app.market.data.StockData;
import model2.StockBase;
import model2.DriveItem;
import app.quote2.ExtendData;
import app.recycler.BaseHeaderFooterAdapter;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;
import theme2.ThemeApi;
import theme2.ThemeResult;
import theme2.ThemeStock;
import app.tree.TreeNode;
import com.velrodor.base.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class MarketTSTCShareNewView extends FrameLayout implements ControlReceiver {
    private Context mContext;

    private TextView mTitleView;
    private TextView mPriceView;
    private TextView mTagView;
    private RecyclerView mList;

    private GroupAdapter mAdapter;
    private StockData mShareInfo;
    private View mLoadingView;

    /**
     * True means flat rows built from one page request for the stock itself; false means one group
     * per child entry, each with nested stocks. The adapter reads this in onCreateRealViewHolder
     * to choose the row layout, so onReceive must set it before start() fills the list.
     */
    private boolean mSimpleMode = true;

    private TextView mCountView;
    private TextView mNameView;
    private TextView mLabelView;
    /**
     * Set only when the "isNewDigTheme" extra equals "newTheme". It makes start() use
     * requestDigTrans instead of requestQuote for the header, and lets onStockPage take mTotal
     * from the page response.
     */
    private boolean mIsNewDigTheme;

    /**
     * True between start() and stop(); every reply handler returns at once while it is false, so
     * views are not updated after stop.
     */
    private boolean mIsAttached = false;
    /**
     * In grouped mode, the sum of stocks across all loaded groups; in flat mode, the number of
     * rows. It is compared with mLimit and, when 1 or 2, becomes the name view's max line count.
     */
    private int mCount;
    /**
     * The number shown in mCountView. It comes from the quote's realtimeBlk2StkCount, or from the
     * page's total count in new-theme mode.
     */
    private int mTotal;
    /**
     * Cap on nested stocks in grouped mode. Example: 4 children holding 130 stocks in total exceed
     * 100, so each group is cut to 100 / 4 = 25 stocks.
     */
    private int mLimit = 100;
    /**
     * Incremented by each start(). The theme-data and page-request callbacks capture it and ignore
     * replies whose value no longer matches, so a restart discards earlier in-flight pages.
     */
    private int mRequestGen;

    public MarketTSTCShareNewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout into this FrameLayout and binds the views at once; onReceive writes to
     * mTitleView and mNameView, so it depends on this having run.
     */
    public MarketTSTCShareNewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(LayoutRes.market_tstc_share_new_view, this);
        mContext = this.getContext();
        initViews();
    }

    /**
     * The single GroupAdapter created here is reused for the view's lifetime; start() empties it
     * rather than replacing it.
     */
    private void initViews() {
        mTitleView = (TextView) findViewById(IdRes.tstc_title);
        mPriceView = (TextView) findViewById(IdRes.tstc_price);
        mTagView = (TextView) findViewById(IdRes.tstc_tag);
        mLabelView = (TextView) findViewById(IdRes.tstc_label);
        mNameView = (TextView) findViewById(IdRes.tstc_name);
        mList = (RecyclerView) findViewById(IdRes.tstc_list);
        mCountView = (TextView) findViewById(IdRes.tstc_count);
        mLoadingView = findViewById(IdRes.tstc_loading);

        DividerDecoration decoration = new DividerDecoration(mContext);
        decoration.setColor(mContext.getResources().getColor(ResourceIds.divider_color));
        mList.addItemDecoration(decoration);
        mAdapter = new GroupAdapter();
        mList.setAdapter(mAdapter);
        mList.setNestedScrollingEnabled(false);
    }

    /**
     * Starts the per-child page chain at index 0. A failed or empty result issues no page request
     * and hides the loading view here.
     */
    private void onNewThemeData(MarketDataSet dataSet) {
        if (!mIsAttached) {
            return;
        }
        if (dataSet.isSuccessful()) {
            List<model2.StockData> stockList = dataSet.getThemeStrongStockList();
            if (stockList != null && stockList.size() > 0) {
                // The chain continues in onStockPage, which requests index + 1 after each reply,
                // so child pages load strictly one after another in list order.
                loadStockPage(stockList, 0);
                return;
            }
        }
        mLoadingView.setVisibility(GONE);
    }

    /**
     * Fills the header from the first ExtendData only. The change-rate text and its background
     * color both derive from data.chg, and the tag comes from data.logic.
     */
    private void onQuoteData(MarketDataSet dataSet) {
        if (!mIsAttached) {
            return;
        }
        if (dataSet.isSuccessful()) {
            List<ExtendData> dataList = dataSet.getStockRankExtList();
            if (dataList != null && !dataList.isEmpty()) {
                ExtendData data = dataList.get(0);
                if (data != null) {
                    int bgColor = QuoteStyles.getColorByValue(mContext, data.chg);
                    mPriceView.setText(QuoteFormatter.formatChangeRate(data.chg, data.chgVal));
                    mPriceView.setBackgroundColor(bgColor);

                    if (!TextUtils.isEmpty(data.logic)) {
                        SpannableString ss = new SpannableString(mContext.getString(StringRes.tstc_tag_format, data.logic));
                        // The bold span covers characters 0 to 3 of the formatted string, so the
                        // tag format must yield at least three characters or setSpan throws.
                        ss.setSpan(new StyleSpan(Typeface.BOLD), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mTagView.setText(ss);
                        mTagView.setVisibility(View.VISIBLE);
                    } else {
                        mTagView.setVisibility(View.GONE);
                    }

                    // Stored as well as shown, so onStockPage's later count refresh keeps this
                    // total unless new-theme mode overrides it.
                    mTotal = data.realtimeBlk2StkCount;

                    mCountView.setText(mContext.getString(StringRes.tstc_count_format, data.realtimeBlk2StkCount));

                    List<DriveItem.Range> sdList = data.xsList;

                    // The drive content takes priority over the first range title. Example: range
                    // title "A" and drive content "B" show "B"; an empty drive content leaves "A";
                    // neither hides the label.
                    String note = null;
                    if (sdList != null && sdList.size() > 0) {
                        DriveItem.Range range = data.xsList.get(0);
                        if (range != null && !TextUtils.isEmpty(range.title)) {
                            note = range.title;
                        }
                    }

                    DriveItem.DriveInfo sdNote = data.drive;
                    if (sdNote != null && !TextUtils.isEmpty(sdNote.content)) {
                        note = data.drive.content;
                    }

                    if (!TextUtils.isEmpty(note)) {
                        SpannableString ss = new SpannableString(mContext.getString(StringRes.tstc_label_format, note));
                        // Bolds the first five characters, so the label format must yield at least
                        // five.
                        ss.setSpan(new StyleSpan(Typeface.BOLD), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mLabelView.setText(ss);
                        mLabelView.setVisibility(View.VISIBLE);
                    } else {
                        mLabelView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * In new-theme mode, sets the tag from the first returned theme whose code and market both
     * equal mShareInfo's. If nothing matches, the tag keeps its previous state; this path never
     * touches the price or count views.
     */
    private void onLeadingRowData(ThemeResult themeResult) {
        if (!mIsAttached) {
            return;
        }
        if (themeResult.isSuccess()) {
            List<ThemeStock> stockList = themeResult.getThemes();
            if (stockList != null && !stockList.isEmpty()) {
                for (ThemeStock stock : stockList) {
                    if (stock != null && TextUtils.equals(mShareInfo.code, stock.code) && (mShareInfo.market == stock.market)) {
                        if (!TextUtils.isEmpty(stock.driveLogic)) {
                            SpannableString ss = new SpannableString(mContext.getString(StringRes.tstc_tag_format, stock.driveLogic));
                            ss.setSpan(new StyleSpan(Typeface.BOLD), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            mTagView.setText(ss);
                            mTagView.setVisibility(View.VISIBLE);
                        } else {
                            mTagView.setVisibility(View.GONE);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Handles the reply for entry index of dataList. Grouped mode appends a group named after that
     * child and delays notifying the adapter until the last page. Flat mode turns each returned
     * stock into a name/position row and notifies at once. A failed or empty page still moves the
     * chain on.
     */
    private void onStockPage(List<model2.StockData> dataList, int index, MarketDataSet dataSet) {
        if (!mIsAttached) {
            return;
        }

        if (dataSet.isSuccessful()) {
            List<model2.StockData> stockList = dataSet.getThemeStockRankExtList();
            if (stockList != null && stockList.size() > 0) {
                if (!mSimpleMode) {
                    model2.StockData d = dataList.get(index);

                    ThemeGroupItem item = new ThemeGroupItem(d.name, stockList);
                    mCount += stockList.size();
                    mAdapter.addGroup(item);
                } else {
                    List<ThemeGroupItem> shareList = new ArrayList<>();
                    for (model2.StockData d : stockList) {
                        if (d != null) {
                            ThemeGroupItem item = new ThemeGroupItem(d.name, d.position);
                            shareList.add(item);
                        }
                    }

                    mAdapter.setGroups(shareList);
                    mCount = shareList.size();
                    // With one or two rows, the name column shrinks to that many lines.
                    if (mCount <= 2) {
                        mNameView.setMaxLines(mCount);
                    }

                    if (mIsNewDigTheme) {
                        mTotal = dataSet.getTotalCount();
                    }
                }
            }

            // Refreshed on every successful reply, even an empty one, using whatever mTotal
            // currently holds.
            mCountView.setText(mContext.getString(StringRes.tstc_count_format, mTotal));
        }

        // Loading stays visible until the last index has replied; only then is it hidden.
        if (dataList.size() > (index + 1)) {
            loadStockPage(dataList, index + 1);
        } else {
            mLoadingView.setVisibility(GONE);
            if (!mSimpleMode) {
                // The cap is split evenly across children, with a floor of 1. Example: mCount 130
                // over 4 children gives 25 per group; 300 children give 100 / 300 = 0, which is
                // raised to 1.
                if (mCount > mLimit) {
                    int size = dataList.size();
                    int count = mLimit / size;
                    count = Math.max(1, count);

                    mAdapter.truncateStocks(count);
                }
                mAdapter.notifyDataSetChanged();
                if (mCount <= 2) {
                    mNameView.setMaxLines(mCount);
                }
            }
        }
    }


    /**
     * Asks for the child entries of mShareInfo. The reply reaches onNewThemeData only if no newer
     * start() has happened, and that method begins the page chain.
     */
    private void requestThemeData() {
        final StockBase base = mShareInfo;
        QueryParams params = new QueryParams(base.market, base.code);
        params.setFieldIds(new int[]{2});
        final int gen = mRequestGen;
        MarketApi.requestTcStrongStock(getContext(), params, dataSet -> {
            if (gen == mRequestGen) {
                onNewThemeData(dataSet);
            }
        });
    }

    private void requestQuote() {
        // The last page in onStockPage, or a failed or empty child list, hides this again.
        mLoadingView.setVisibility(VISIBLE);

        final StockBase base = mShareInfo;
        QueryParams params = new QueryParams(base.market, base.code);
        params.setSingleId(5);
        params.setLabel("9999900000");
        params.setFieldIds(new int[]{4, 3, 106, 50, 91, 130, 103});
        MarketApi.requestStockExt(getContext(), params, this::onQuoteData);
    }

    /**
     * Header path for new-theme mode. The loading view shown here is hidden by the end of the page
     * chain, not by onLeadingRowData.
     */
    private void requestDigTrans() {
        mLoadingView.setVisibility(VISIBLE);

        ThemeApi.getTsDataNewTheme(getContext(), new int[]{3, 8}, this::onLeadingRowData);
    }

    /**
     * Wraps the stock's own code and name in a one-entry list so flat mode reuses the page chain:
     * one request, after which onStockPage ends the chain and hides loading.
     */
    private void loadSingleStock() {
        List<model2.StockData> list = new ArrayList<>();
        model2.StockData data = new model2.StockData();
        data.code = mShareInfo.code;
        data.name = mShareInfo.name;
        list.add(data);
        loadStockPage(list, 0);
    }

    /**
     * Requests one page for the entry at index, using its code as the label. If index is out of
     * range, the label stays unset. The stocks list and index are captured for the reply, so
     * onStockPage can find the next entry.
     */
    private void loadStockPage(List<model2.StockData> stocks, int index) {
        QueryParams params = new QueryParams();
        if (stocks.size() > index) {
            params.setLabel(stocks.get(index).code);
        }
        params.setMode(2);
        params.setFlags(107);
        params.setEnd(10);
        params.setSingleId(6);
        params.setFieldIds(new int[]{2, 49});
        final int gen = mRequestGen;
        MarketApi.requestStockExtDetail(mContext, params, dataSet -> {
            if (gen == mRequestGen) {
                onStockPage(stocks, index, dataSet);
            }
        });
    }

    @Override
    public void start() {
        // The flag and generation change before the null check, so even a start() without a stock
        // invalidates replies from the previous run.
        mIsAttached = true;
        mRequestGen++;
        if (mShareInfo == null) {
            return;
        }

        if (mIsNewDigTheme) {
            requestDigTrans();
        } else {
            requestQuote();
        }

        // Clearing must happen before the list requests, because addGroup and setGroups append to
        // the existing groups.
        mAdapter.clearGroups();
        mCount = 0;
        mTotal = 0;
        if (!mSimpleMode) {
            requestThemeData();
        } else {
            loadSingleStock();
        }
    }

    @Override
    public void stop() {
        // Pending requests are not cancelled here; their replies arrive later and are dropped by
        // the mIsAttached checks.
        mIsAttached = false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        mShareInfo = intent.getParcelableExtra("data");
        String isNewDigTheme = intent.getStringExtra("isNewDigTheme");
        // Any value other than "newTheme", including a missing extra, means the older header path.
        mIsNewDigTheme = !TextUtils.isEmpty(isNewDigTheme) && TextUtils.equals(isNewDigTheme, "newTheme");
        if (mShareInfo == null) {
            return;
        }
        mTitleView.setText(mShareInfo.name);

        ConstraintLayout.LayoutParams clp = (ConstraintLayout.LayoutParams) mNameView.getLayoutParams();
        // New-theme mode is always flat and uses a 60dp name column with 12dp side padding.
        if (mIsNewDigTheme) {
            clp.width = ScreenUtils.dp2px(60.0f);
            mNameView.setPadding(ScreenUtils.dp2px(12.0f), 0, ScreenUtils.dp2px(12.0f), 0);
            mSimpleMode = true;
        } else {
            // Otherwise, flat is the default. Only a tree node with info and at least one child
            // switches to grouped mode with a narrow 28dp column. A missing node keeps the width
            // already in the layout params.
            mSimpleMode = true;
            TreeNode node = ThemeTreeCache.findNode(mContext, mShareInfo.code);
            if (node != null && node.info != null) {
                List<TreeNode> children = node.children;
                if (children != null && !children.isEmpty()) {
                    mSimpleMode = false;
                    clp.width = ScreenUtils.dp2px(28.0f);
                } else {
                    clp.width = ScreenUtils.dp2px(60.0f);
                    mNameView.setPadding(ScreenUtils.dp2px(12.0f), 0, ScreenUtils.dp2px(12.0f), 0);
                }
            }
        }
        mNameView.setLayoutParams(clp);
        mNameView.setText(mShareInfo.name);
    }

    /**
     * One list row. Grouped mode fills title and stocks; flat mode fills title and subtitle, where
     * the subtitle is the stock's position string.
     */
    class ThemeGroupItem {
        String title;
        String subtitle;
        List<model2.StockData> stocks;

        public ThemeGroupItem(String title, List<model2.StockData> stocks) {
            this.title = title;
            this.stocks = stocks;
        }

        public ThemeGroupItem(String title, String subtitle) {
            this.title = title;
            this.subtitle = subtitle;
        }
    }

    public class GroupAdapter extends BaseHeaderFooterAdapter<RecyclerView.ViewHolder> {
        public List<ThemeGroupItem> groups = new ArrayList<>();

        @Override
        public int getRealItemCount() {
            return groups.size();
        }

        @Override
        public void onBindRealViewHolder(RecyclerView.ViewHolder holder, int index) {
            if (holder instanceof GroupViewHolder) {
                ((GroupViewHolder) holder).bind(groups.get(index));
            } else {
                ((GroupTitleViewHolder) holder).bind(groups.get(index));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateRealViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            if (!mSimpleMode) {
                return new GroupViewHolder(LayoutInflater.from(context).inflate(LayoutRes.market_tstc_share_group_item, parent, false));
            } else {
                return new GroupTitleViewHolder(LayoutInflater.from(context).inflate(LayoutRes.market_tstc_share_title_item, parent, false));
            }
        }

        public void addGroup(ThemeGroupItem group) {
            if (group != null) {
                groups.add(group);
            }
        }

        /**
         * Appends rather than replaces, which is why start() clears first. It notifies even when
         * the list is null or empty.
         */
        public void setGroups(List<ThemeGroupItem> shareList) {
            if (shareList != null && shareList.size() > 0) {
                groups.addAll(shareList);
            }
            notifyDataSetChanged();
        }

        /**
         * Replaces each longer list with a subList view of its first count entries. It does not
         * notify; onStockPage notifies right after.
         */
        public void truncateStocks(int count) {
            for (ThemeGroupItem item : groups) {
                List<model2.StockData> data = item.stocks;
                if (data != null && data.size() > count) {
                    item.stocks = item.stocks.subList(0, count);
                }
            }
        }

        private void clearGroups() {
            groups.clear();
        }
    }

    /**
     * Each group row owns a nested RecyclerView with its own divider and StockAdapter, created
     * once per holder and reused across binds.
     */
    private class GroupViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private RecyclerView stockList;
        private StockAdapter stockAdapter;

        public GroupViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(IdRes.tstc_group_title);
            stockList = itemView.findViewById(IdRes.tstc_group_list);

            DividerDecoration dd = new DividerDecoration(mContext);
            dd.setColor(mContext.getResources().getColor(ResourceIds.divider_color));
            stockList.addItemDecoration(dd);

            stockAdapter = new StockAdapter();
            stockList.setAdapter(stockAdapter);
        }

        public void bind(ThemeGroupItem item) {
            if (item == null) {
                return;
            }
            titleView.setText(TextUtils.isEmpty(item.title) ? "--" : item.title);

            List<model2.StockData> stockList = item.stocks;
            if (stockList != null && stockList.size() > 0) {
                stockAdapter.setStocks(item.stocks);
            }
        }
    }

    /**
     * Holds a private copy of the stocks: setStocks clears it and copies in the group's entries,
     * so later changes to the group's list do not reach rows already shown.
     */
    private class StockAdapter extends BaseHeaderFooterAdapter<RecyclerView.ViewHolder> {
        private List<model2.StockData> stocks;

        public StockAdapter() {
            this.stocks = new ArrayList<>();
        }

        @Override
        public int getRealItemCount() {
            return stocks.size();
        }

        @Override
        public void onBindRealViewHolder(RecyclerView.ViewHolder holder, int index) {
            ((StockViewHolder) holder).bind(stocks.get(index));
        }

        @Override
        public RecyclerView.ViewHolder onCreateRealViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();

            return new StockViewHolder(LayoutInflater.from(context).inflate(LayoutRes.market_tstc_share_stock_item, parent, false));
        }

        public void setStocks(List<model2.StockData> stocks) {
            this.stocks.clear();
            this.stocks.addAll(stocks);
            notifyDataSetChanged();
        }
    }

    private class GroupTitleViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView subtitleView;

        public GroupTitleViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(IdRes.tstc_item_title);
            subtitleView = itemView.findViewById(IdRes.tstc_item_subtitle);
        }

        public void bind(ThemeGroupItem item) {
            if (item == null) {
                return;
            }
            String title = TextUtils.isEmpty(item.title) ? "--" : item.title;
            // The real title is shown only when AppPackages.isAllInstalled(context, 13) returns
            // true; otherwise it is masked with asterisks. The subtitle is never masked.
            titleView.setText(AppPackages.isAllInstalled(getContext(), 13) ? title : "****");

            String subtitle = TextUtils.isEmpty(item.subtitle) ? "--" : item.subtitle;
            subtitleView.setText(subtitle);
        }

    }

    private class StockViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView valueView;

        public StockViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(IdRes.tstc_stock_name);
            valueView = itemView.findViewById(IdRes.tstc_stock_value);
        }

        public void bind(model2.StockData data) {
            if (data == null) {
                return;
            }
            String name = TextUtils.isEmpty(data.name) ? "--" : data.name;
            // Stock names use the same check and mask as the flat rows; the position value is
            // always shown.
            nameView.setText(AppPackages.isAllInstalled(getContext(), 13) ? name : "****");

            String value = TextUtils.isEmpty(data.position) ? "--" : data.position;
            valueView.setText(value);
        }
    }
}
