/*
 * Shows one theme block loaded from a single ListQuery call: the first group's base supplies the
 * title, the tag rows and the link behind the more button. Each loadData reply rebuilds a
 * ThemeStock list from the tags and reports it, with a failure flag, to themeListener, which must
 * be set before the reply arrives. Rows take live quotes from hqMap, keyed by market and code, to
 * fill missing names and compute a growth figure. setHqMapData swaps that map and rebinds the
 * rows, and cancelLoad makes any later reply be ignored.
 */
package com.velrodor.search.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.AppPackages;
import app.common.AppRouter;
import app.common.AppUtils;
import app.common.QuoteStyles;

import app.list.ListQuery;
import app.list.QueryCallback;
import app.list.ListResult;
import app.list.QueryResponse;

import app.market.data.StockData;
import app.market.ui3.SearchThemeLayouts;
import app.market.ui3.ThemeResultListener;
import app.market.ui3.ViewIds;

import app.ui3.SchemeUrlHandler;

import com.velrodor.common.widget.UPAdapterListView;
import com.velrodor.sdk.market.internal.UPMarketDataCache;

import theme2.ThemeStock;

import java.util.ArrayList;
import java.util.List;

import user.UserManager;

import com.velrodor.base.utils.NumberFormatter;

/**
 * Theme tsyb view
 */
public class SearchThemeTSYBView extends LinearLayout implements View.OnClickListener {

    /**
     * Quotes keyed by UPMarketDataCache.quoteKey(market, code); this may be replaced by a null
     * map, which bind checks for.
     */
    private SparseArray<StockData> hqMap = new SparseArray<>();
    public ThemeResultListener themeListener;
    /**
     * ThemeStock copies of the loaded tags, passed to themeListener; cleared on each reply, so it
     * is empty after a failure.
     */
    private List<ThemeStock> items = new ArrayList<>();


    private TextView titleView;
    private UPAdapterListView listView;
    private ItemAdapter adapter;
    private View placeholderView;
    private View moreView;

    /**
     * Base of the first loaded group; it is kept across failed or empty reloads, so the more
     * button still opens the last loaded link.
     */
    private ListResult.ListItem themeInfo;

    /**
     * loading gates the query callback; loadFailed is reset for each load and set only when the
     * response is not a success.
     */
    private boolean loading = false;
    private boolean loadFailed = false;

    public SearchThemeTSYBView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchThemeTSYBView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);

        LayoutInflater.from(getContext()).inflate(SearchThemeLayouts.tsybView, this);

        placeholderView = findViewById(ViewIds.placeholder);
        moreView = findViewById(ViewIds.tsybMore);
        titleView = (TextView) findViewById(ViewIds.tsybTitle);
        listView = (UPAdapterListView) findViewById(ViewIds.tsybList);
        adapter = new ItemAdapter();
        listView.setAdapter(adapter);
        moreView.setOnClickListener(this);

    }

    private void showContent() {
        moreView.setVisibility(View.VISIBLE);
        placeholderView.setVisibility(View.GONE);
    }

    /**
     * showEmpty and showError both hide the more button and the placeholder; only loadFailed tells
     * the listener which case occurred.
     */
    private void showEmpty() {
        moreView.setVisibility(View.GONE);
        placeholderView.setVisibility(View.GONE);
    }
    private void showError() {
        moreView.setVisibility(View.GONE);
        placeholderView.setVisibility(View.GONE);
    }

    public void loadData() {
        loading = true;
        loadFailed = false;
        ListQuery.query(getContext(), 0, null, 1, "", new QueryCallback() {
            @Override
            public void onResult(QueryResponse response) {
                // cancelLoad sets loading to false, so a reply arriving after cancellation changes
                // nothing and the listener is not called.
                if (!loading) return;
                items.clear();
                if (response.isSuccess()) {
                    ListResult result = response.getData();
                    if (result != null && result.list != null && result.list.size() > 0) {
                        // Only the first group is used; a null group or base, or an empty list,
                        // takes the empty path.
                        ListResult.ListGroup group = result.list.get(0);
                        if (group != null && group.base != null) {
                            themeInfo = group.base;
                            titleView.setText(group.base.title);

                            List<ListResult.TagItem> tagList = group.base.tags;
                            if (tagList != null && tagList.size() > 0) {
                                for (ListResult.TagItem item: tagList) {
                                    ThemeStock t = new ThemeStock();
                                    t.name = item.name;
                                    t.code = item.code;
                                    t.market = item.market;
                                    items.add(t);
                                }
                            }
                            // The adapter gets the raw tag list, not the ThemeStock copies; a null
                            // or empty list clears the rows.
                            adapter.setItems(tagList);

                            showContent();
                        } else {
                            showEmpty();
                        }
                    } else {
                        showEmpty();
                    }
                } else {
                    loadFailed = true;
                    showError();
                }
                // Runs for success, empty and failure alike, so the listener hears about every
                // reply that cancelLoad has not dropped.
                themeListener.onThemesLoaded(loadFailed, items);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.tsybMore) {
            if (themeInfo != null) {
                SchemeUrlHandler.openUrl(v.getContext(), themeInfo.jumpUrl);
            }
        }
    }

    public void cancelLoad() {
        loading = false;
    }

    public void setHqMapData(SparseArray<StockData> data) {
        hqMap = data;
        // Rebinds every row so names and growth figures use the new quotes.
        adapter.notifyChanged();
    }

    public void setSearchThemeListener(ThemeResultListener listener) {
        themeListener = listener;
    }

    private class ItemViewHolder extends UPAdapterListView.ListViewHolder implements OnClickListener {

        private TextView nameView;
        private TextView valueView;
        private ListResult.TagItem item;

        ItemViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(ViewIds.itemName);
            valueView = (TextView) view.findViewById(ViewIds.itemValue);
            view.setOnClickListener(this);
        }

        void bind(ListResult.TagItem item) {
            if (item == null) return;
            this.item = item;
            Context context = itemView.getContext();

            // get hq data
            StockData hqData = null;
            if (hqMap != null) {
                int key = UPMarketDataCache.quoteKey(item.market, item.code);
                hqData = hqMap.get(key);
            }

            // set name
            String name = item.name;
            // The name falls back from the tag name to the quote name, then to "--".
            if (TextUtils.isEmpty(name) && hqData != null) {
                name = hqData.name;
            }
            if (TextUtils.isEmpty(name)) {
                name = "--";
            }

            // Type 0 rows have their name masked when the AppPackages.isAllInstalled check fails
            // for this context.
            if (item.type == 0) {
                if (!AppPackages.isAllInstalled(context, 35)) {
                    name = "******";
                }
            }

            nameView.setText(name);

            // calculate growth range
            double growthRate = 0;

            // With no quote or with a zero close, no figure is computed and the value shows "--"
            // in the flat color.
            if (hqData == null || item.close == 0.0) {
                valueView.setText("--");
                valueView.setTextColor(QuoteStyles.getFlatColor(context));
                return;
            }
            // With ifTen, only the tag's own high is used; otherwise the larger of it and the live
            // high is used. For example, 10.5 against 11.0 passes 11.0 along with the close.
            if(item.ifTen) {
                growthRate = AppUtils.growthRate(item.high, item.close);
            }else{
                growthRate = AppUtils.growthRate(Math.max(item.high, hqData.highPrice), item.close);
            }
            valueView.setText(NumberFormatter.formatPercent(growthRate, true));
            valueView.setTextColor(QuoteStyles.getColorByValue(context, growthRate));
        }

        @Override
        public void onClick(View v) {
            Context context = v.getContext();
            // && binds tighter than ||, so type 1 rows always open, and other rows open only for a
            // logged-in user who passes the package check.
            if (item != null && (item.type == 1 ||
                    UserManager.getCurrentUser(context) != null &&
                    AppPackages.isAllInstalled(context, 35))) {
                AppRouter.openStock(context, item.market, item.code);
            }
        }
    }

    private class ItemAdapter extends UPAdapterListView.ListAdapter {

        /**
         * The adapter keeps its own list, filled by setItems, so later changes to the caller's
         * list do not reach the rows.
         */
        private List<ListResult.TagItem> items;

        ItemAdapter() {
            items = new ArrayList<>();
        }

        @Override
        public UPAdapterListView.ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(SearchThemeLayouts.tsybItem, parent, false));
        }

        @Override
        public void onBindViewHolder(UPAdapterListView.ListViewHolder viewHolder, int position) {
            ItemViewHolder holder = (ItemViewHolder) viewHolder;
            holder.bind(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public void setItems(List<ListResult.TagItem> items) {
            this.items.clear();
            if (items != null && !items.isEmpty()) {
                this.items.addAll(items);
            }
            notifyChanged();
        }
    }
}
