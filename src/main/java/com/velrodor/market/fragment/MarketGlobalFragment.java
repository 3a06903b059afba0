/*
 * Shows six collapsible global-market sections whose rows are fixed instruments read from
 * resources, each kept current by a live quote subscription while its section is expanded.
 * onCreate loads parallel per-section tables of titles, icons, names, set codes and codes.
 * initView builds one adapter per section and seeds it with StockItems that getOrderedData makes
 * from those tables. Expanding a section or pulling to refresh calls startRefreshWithTag, which
 * subscribes to that section's codes on the shared QuoteMonitor with the section index as tag;
 * collapsing or stopRefreshData cancels by the same tag.
 */
package com.velrodor.market.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.market.MarketBaseFragment;
import com.velrodor.market.R;
import com.velrodor.market.adapter.MarketBaseRecyclerAdapter;
import com.velrodor.market.adapter.MarketGlobalListAdapter;
import com.velrodor.market.util.MarketNavigator;
import com.velrodor.market.view.MarketExpandableTitleView;
import com.velrodor.market.view.MarketVFullyListView;
import com.velrodor.sdk.market.QueryRequest;
import com.velrodor.sdk.market.QueryResult;
import com.velrodor.sdk.market.QuoteMonitor;
import com.velrodor.sdk.market.ResultCallback;
import com.velrodor.sdk.market.StockItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 全球主要市场Fragment
 */
public class MarketGlobalFragment extends MarketBaseFragment implements MarketBaseRecyclerAdapter.OnItemClickListener, MarketExpandableTitleView.ExpandListener {
    private MarketExpandableTitleView[] mTitleView;
    private MarketVFullyListView[] mListView;
    private MarketGlobalListAdapter[] mAdapter;
    private String[] mTitles;
    /**
     * Indexed as [section][row]: mIcons, mNames, mSetCodes and mCodes must agree row for row, and
     * a section's icon count sets how many preset rows getOrderedData builds.
     */
    private int[][] mIcons;
    private String[][] mNames;
    private int[][] mSetCodes;
    private String[][] mCodes;
    /**
     * Shared by all six sections; each subscription is keyed by its section index.
     */
    private QuoteMonitor mMonitor;
    @Override
    public String getFragmentTitle(Context context) {
        return context.getString(R.string.up_market_global_fragment_title);
    }

    @Override
    public int getFragmentLayoutId() {
        return R.layout.up_market_global_fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitles = getResources().getStringArray(R.array.up_market_global_titles);
        // Six groups in section order, with 5, 4, 4, 5, 6 and 5 icons; one icon can serve several
        // rows, as the first two rows of the second group show.
        mIcons = new int[][]{
                {
                        R.mipmap.up_market_global_us,
                        R.mipmap.up_market_global_japan,
                        R.mipmap.up_market_global_au,
                        R.mipmap.up_market_global_oil,
                        R.mipmap.up_market_global_us_rmb,
                },
                {
                        R.mipmap.up_market_global_us,
                        R.mipmap.up_market_global_us,
                        R.mipmap.up_market_global_uk,
                        R.mipmap.up_market_global_france,
                },
                {
                        R.mipmap.up_market_global_japan,
                        R.mipmap.up_market_global_korea,
                        R.mipmap.up_market_global_cn,
                        R.mipmap.up_market_global_bay,
                },
                {
                        R.mipmap.up_market_global_au,
                        R.mipmap.up_market_global_oil,
                        R.mipmap.up_market_global_cu,
                        R.mipmap.up_market_global_ai,
                        R.mipmap.up_market_global_zn,
                },
                {
                        R.mipmap.up_market_global_us,
                        R.mipmap.up_market_global_us_hk,
                        R.mipmap.up_market_global_us_japan,
                        R.mipmap.up_market_global_us_cad,
                        R.mipmap.up_market_global_pound_japan,
                        R.mipmap.up_market_global_pound_euro,
                },
                {
                        R.mipmap.up_market_global_us_rmb,
                        R.mipmap.up_market_global_pound_rmb,
                        R.mipmap.up_market_global_euro_rmb,
                        R.mipmap.up_market_global_japan_rmb,
                        R.mipmap.up_market_global_cad_rmb,
                },
        };
        // Names, set codes and codes follow the same section order as mIcons, and each resource
        // array needs at least as many entries as its section has icons, because getOrderedData
        // reads them by icon index.
        mNames = new String[][]{
                getResources().getStringArray(R.array.up_market_global_common_names),
                getResources().getStringArray(R.array.up_market_global_euro_us_index_names),
                getResources().getStringArray(R.array.up_market_global_asia_pac_index_names),
                getResources().getStringArray(R.array.up_market_global_bulk_commodity_names),
                getResources().getStringArray(R.array.up_market_global_foreign_exchange_names),
                getResources().getStringArray(R.array.up_market_global_rmb_exchange_names),
        };
        mSetCodes = new int[][]{
                getResources().getIntArray(R.array.up_market_global_common_setCodes),
                getResources().getIntArray(R.array.up_market_global_euro_us_index_setCodes),
                getResources().getIntArray(R.array.up_market_global_asia_pac_index_setCodes),
                getResources().getIntArray(R.array.up_market_global_bulk_commodity_setCodes),
                getResources().getIntArray(R.array.up_market_global_foreign_exchange_setCodes),
                getResources().getIntArray(R.array.up_market_global_rmb_exchange_setCodes),
        };
        mCodes = new String[][]{
                getResources().getStringArray(R.array.up_market_global_common_codes),
                getResources().getStringArray(R.array.up_market_global_euro_us_index_codes),
                getResources().getStringArray(R.array.up_market_global_asia_pac_index_codes),
                getResources().getStringArray(R.array.up_market_global_bulk_commodity_codes),
                getResources().getStringArray(R.array.up_market_global_foreign_exchange_codes),
                getResources().getStringArray(R.array.up_market_global_rmb_exchange_codes),
        };
    }

    @Override
    public void initView(View view) {
        mMonitor = new QuoteMonitor(getContext());
        mTitleView = new MarketExpandableTitleView[]{
                (MarketExpandableTitleView) view.findViewById(R.id.up_market_common_title),
                (MarketExpandableTitleView) view.findViewById(R.id.up_market_euro_us_index_title),
                (MarketExpandableTitleView) view.findViewById(R.id.up_market_asia_pac_index_title),
                (MarketExpandableTitleView) view.findViewById(R.id.up_market_bulk_commodity_title),
                (MarketExpandableTitleView) view.findViewById(R.id.up_market_foreign_exchange_title),
                (MarketExpandableTitleView) view.findViewById(R.id.up_market_rmb_exchange_title),
        };
        mListView = new MarketVFullyListView[]{
                (MarketVFullyListView) view.findViewById(R.id.up_market_common_list),
                (MarketVFullyListView) view.findViewById(R.id.up_market_euro_us_index_list),
                (MarketVFullyListView) view.findViewById(R.id.up_market_asia_pac_index_list),
                (MarketVFullyListView) view.findViewById(R.id.up_market_bulk_commodity_list),
                (MarketVFullyListView) view.findViewById(R.id.up_market_foreign_exchange_list),
                (MarketVFullyListView) view.findViewById(R.id.up_market_rmb_exchange_list),
        };
        mAdapter = new MarketGlobalListAdapter[mListView.length];
        // For section i the loop sets the title, sets the more icon to GONE, binds list i with tag
        // i, and creates an adapter from icon group i and the preset items of section i.
        for (int i = 0; i < mTitles.length; i++) {
            mTitleView[i].setTitle(mTitles[i]);
            mTitleView[i].setMoreIconVisibility(View.GONE);
            mTitleView[i].bindContent(mListView[i], i, this);
            mAdapter[i] = new MarketGlobalListAdapter(getContext(), mIcons[i], getOrderedData(i));
            mAdapter[i].setOnItemClickListener(this);
            mListView[i].setAdapter(mAdapter[i]);
        }
        setPullToRefreshListener((UPPullToRefreshBase) view.findViewById(R.id.up_market_pull_refresh_view));
    }

    /**
     * Builds one StockItem per icon that holds only a name, set code and code, with no quote
     * fields set. Section 1, for example, has 4 icons, so it gets 4 items from the first 4 entries
     * of the euro-us names, set codes and codes.
     */
    private List<StockItem> getOrderedData(int tag) {
        List<StockItem> dataList = new ArrayList<>(mIcons[tag].length);
        for (int i = 0; i < mIcons[tag].length; i++) {
            StockItem item = new StockItem();
            item.name = mNames[tag][i];
            item.setCode = mSetCodes[tag][i];
            item.code = mCodes[tag][i];
            dataList.add(item);
        }
        return dataList;
    }

    @Override
    public void startRefreshData(int type) {
        // If no section is expanded, no request starts and no callback would hide the indicator,
        // so it is hidden here.
        boolean hasExpandedView = false;
        for (int i = 0; i < mTitleView.length; i++) {
            if (mTitleView[i].isExpanded()) {
                hasExpandedView = true;
                startRefreshWithTag(i);
            }
        }
        if (!hasExpandedView) {
            hidePullToRefreshView();
        }
    }

    @Override
    public void stopRefreshData() {
        // Stops all six tags whatever their expand state.
        for (int i = 0; i < mTitleView.length; i++) {
            stopRefreshWithTag(i);
        }
    }

    @Override
    public void onItemClick(ArrayList<StockItem> list, int position) {
        MarketNavigator.startStockActivity(getContext(), list, position);
    }

    @Override
    public void onExpandChanged(Object tag, boolean expand) {
        // A null tag is ignored; otherwise it must unbox to a section index, because it selects
        // that section's code tables.
        if (tag != null) {
            int position = (int) tag;
            if (expand) {
                startRefreshWithTag(position);
            } else {
                stopRefreshWithTag(position);
            }
        }
    }

    @Override
    public void onChildClick(Object tag, int type) {}

    private void startRefreshWithTag(final int tag) {
        // A quote request rather than a ranking: it names each instrument explicitly, adding the
        // set code and code at the same row index for every code of the section.
        QueryRequest request = new QueryRequest();
        request.setSimpleData(true);

        // The count comes from the codes resource and not from the icon table, so the set-code
        // array must be at least as long.
        int size = mCodes[tag].length;
        for (int i = 0; i < size; i++) {
            request.addStock(mSetCodes[tag][i], mCodes[tag][i]);
        }
        // The callback uses tag, which is final, to reach the adapter of the section that made
        // this request.
        mMonitor.startQuoteMonitor(tag, request, new ResultCallback() {
            @Override
            public void onResponse(QueryResult result) {
                if (result.isSuccessful()) {
                    mAdapter[tag].setData(result.getDataList());
                }
                // When the adapter is still empty after the response, whether the query failed or
                // returned no items, showOrderedData is called on the adapter, whose ordered list
                // came from getOrderedData in initView.
                if (mAdapter[tag].getItemCount() == 0) {
                    mAdapter[tag].showOrderedData();
                }
                // The indicator is hidden after every response, whether or not it succeeded.
                hidePullToRefreshView();
            }
        });
    }

    /**
     * Cancels the subscription started under the same section index.
     */
    private void stopRefreshWithTag(int tag) {
        mMonitor.stopMonitor(tag);
    }
}
