/*
 * Shows a Hong Kong market page: a strip of index quotes, a text ad, and four collapsible ranked
 * lists, all fed by one QuoteMonitor. The index strip is seeded from resources in onCreate and
 * kept live under TAG_INDEX, and each update is matched back to its column by code. The lists use
 * their section index as tag and are subscribed only while expanded. A refresh always restarts the
 * index subscription and reloads the ad, and only the index callback hides the pull-to-refresh
 * indicator. A one-time disclaimer dialog is checked both from initView and from onActive.
 */
package com.velrodor.market.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.base.ui.widget.MessageDialog;
import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.common.ad.AdPosition;
import com.velrodor.common.analytics.EventTracker;
import com.velrodor.common.utils.ColorUtils;
import com.velrodor.market.MarketBaseFragment;
import com.velrodor.market.R;
import com.velrodor.market.adapter.MarketBaseRecyclerAdapter;
import com.velrodor.market.adapter.MarketRiseFallListAdapter;
import app.res.ConfigCache;
import com.velrodor.market.util.ChangeColors;
import com.velrodor.market.util.IndexListBuilder;
import com.velrodor.market.util.MarketNavigator;
import com.velrodor.market.view.MarketExpandableTitleView;
import com.velrodor.market.view.MarketHThreeChildView;
import com.velrodor.market.view.MarketTextADView;
import com.velrodor.market.view.MarketVFullyListView;
import com.velrodor.sdk.market.QueryRequest;
import com.velrodor.sdk.market.QueryResult;
import com.velrodor.sdk.market.QuoteMonitor;
import com.velrodor.sdk.market.ResultCallback;
import com.velrodor.sdk.market.StockItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 港股Fragment
 */
public class MarketHKFragment extends MarketBaseFragment implements MarketBaseRecyclerAdapter.OnItemClickListener, MarketExpandableTitleView.ExpandListener {
    /**
     * Lies outside the list tags 0 to 3, so the index subscription and the list subscriptions
     * never share a tag on the monitor.
     */
    private static final int TAG_INDEX = 100;

    private MarketHThreeChildView mIndexContent;
    private MarketTextADView mTextADView;
    private MarketExpandableTitleView[] mTitleView;
    private MarketVFullyListView[] mListView;
    private MarketRiseFallListAdapter[] mAdapter;
    private QuoteMonitor mMonitor;

    /**
     * One StockItem per index column, in display order; setIndexData replaces entries in place
     * with the latest quotes, so an index click hands current items to the stock screen.
     */
    private ArrayList<StockItem> mIndexDataList;

    private String[] mTitles;
    private int[] mReqType;
    /**
     * Rise flag per section: true for sections 0 and 2 and false for 1 and 3. It picks the sort
     * order and is passed on by onChildClick.
     */
    private boolean[] mRiseType;

    private View.OnClickListener mIndexClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The clicked column's tag must unbox to an index into mIndexDataList, and
            // initIndexView supplies each column's position as that tag.
            int position = (int) v.getTag();
            MarketNavigator.startStockActivity(getContext(), mIndexDataList, position);
        }
    };
    @Override
    public String getFragmentTitle(Context context) {
        return context.getString(R.string.up_market_hk_fragment_title);
    }

    @Override
    public int getFragmentLayoutId() {
        return R.layout.up_market_hk_fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The built list is copied into an ArrayList that setIndexData updates with set. It must
        // exist before initView, which sizes the index strip from it.
        mIndexDataList = new ArrayList<>(IndexListBuilder.buildIndexList(getResources().getIntArray(R.array.up_market_hk_index_setCodes), getResources().getStringArray(R.array.up_market_hk_index_codes), getResources().getStringArray(R.array.up_market_hk_index_names), 5));
        mTitles = getResources().getStringArray(R.array.up_market_hk_titles);
    }

    @Override
    public void initView(View view) {
        mMonitor = new QuoteMonitor(getContext());
        // The index, ad and list views must all be looked up before any refresh touches them; the
        // dialog check runs last.
        initIndexView(view);
        initTextAD(view);
        initListView(view);
        setPullToRefreshListener((UPPullToRefreshBase) view.findViewById(R.id.up_market_pull_refresh_view));
        showDialogIfNecessary();
    }

    private void initIndexView(View view) {
        mIndexContent = (MarketHThreeChildView) view.findViewById(R.id.up_market_index_content);
        // One column per index. Only the name slot is filled here, and the price and change slots
        // wait for the first response.
        mIndexContent.addColumns(mIndexDataList.size(), true);
        for (int i = 0; i < mIndexDataList.size(); i++) {
            mIndexContent.setColumnText(i, 0, mIndexDataList.get(i).name);
            mIndexContent.setColumnTag(i, i, mIndexClickListener);
        }
    }

    private void initTextAD(View view) {
        mTextADView = (MarketTextADView) view.findViewById(R.id.up_market_ad_layout);
        mTextADView.setADClickListener(new MarketTextADView.ADClickListener() {
            @Override
            public void onAdClick(String url) {
                // A click only records this event through EventTracker.
                EventTracker.trackClick("1020001");
            }
        });
    }

    private void initListView(View view) {
        mTitleView = new MarketExpandableTitleView[]{
                (MarketExpandableTitleView) view.findViewById(R.id.up_market_zb_rise_title),
                (MarketExpandableTitleView) view.findViewById(R.id.up_market_zb_fall_title),
                (MarketExpandableTitleView) view.findViewById(R.id.up_market_cyb_rise_title),
                (MarketExpandableTitleView) view.findViewById(R.id.up_market_cyb_fall_title),
        };
        mListView = new MarketVFullyListView[]{
                (MarketVFullyListView) view.findViewById(R.id.up_market_zb_rise_list),
                (MarketVFullyListView) view.findViewById(R.id.up_market_zb_fall_list),
                (MarketVFullyListView) view.findViewById(R.id.up_market_cyb_rise_list),
                (MarketVFullyListView) view.findViewById(R.id.up_market_cyb_fall_list),
        };
        // Sections 0 and 1 share request type 5 and sections 2 and 3 share type 6; mRiseType tells
        // the rise and fall list of each pair apart.
        mReqType = new int[]{
                5,
                5,
                6,
                6,
        };
        mRiseType = new boolean[]{
                true,
                false,
                true,
                false,
        };
        mAdapter = new MarketRiseFallListAdapter[mListView.length];
        // As on the other market pages, the titles resource drives the loop and index i ties
        // title, list, adapter and tag together.
        for (int i = 0; i < mTitles.length; i++) {
            mTitleView[i].setTitle(mTitles[i]);
            mTitleView[i].bindContent(mListView[i], i, this);
            mAdapter[i] = new MarketRiseFallListAdapter(getContext());
            mAdapter[i].setOnItemClickListener(this);
            mListView[i].setAdapter(mAdapter[i]);
        }
    }

    @Override
    public void onActive() {
        super.onActive();
        showDialogIfNecessary();
    }

    private void showDialogIfNecessary() {
        // Skipped while the page is inactive or has no context; onActive calls this again, so the
        // dialog waits until the page is active.
        if (!mIsActiveState || getContext() == null) {
            return;
        }
        // The flag is set right after show() and not from the button, so the dialog counts as seen
        // however it is closed, and it is not shown while the flag reads true.
        if (!ConfigCache.isHkHqDisclaimed(getContext())) {
            MessageDialog dialog = new MessageDialog(getContext());
            dialog.setMessage(getString(R.string.up_market_hq_explain_message));
            dialog.setPositiveButton(getString(R.string.up_market_i_got_it), null);
            dialog.show();
            ConfigCache.setHkHqDisclaimed(getContext(), true);
        }
    }

    @Override
    public void startRefreshData(int type) {
        // The index subscription starts on every refresh, whatever is expanded, so its callback is
        // always there to hide the indicator; the list callbacks do not hide it.
        startRefreshIndexData();
        mTextADView.loadAd(AdPosition.MARKET_HK);
        for (int i = 0; i < mTitleView.length; i++) {
            if (mTitleView[i].isExpanded()) {
                startRefreshWithTag(i);
            }
        }
    }

    @Override
    public void stopRefreshData() {
        // Stops the index tag and all four list tags, whether or not they were started.
        stopRefreshIndexData();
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
    public void onChildClick(Object tag, int type) {
        if (tag != null) {
            int position = (int) tag;
            // Unlike the futures page, each section passes its own rise flag together with its
            // request type and title.
            MarketNavigator.startRiseFallActivity(getContext(), mRiseType[position], mReqType[position], mTitles[position]);
        }
    }
    private void startRefreshIndexData() {
        QueryRequest request = new QueryRequest();
        request.setSimpleData(true);
        // Requests every index by set code and code, in the order of mIndexDataList.
        for (int i = 0; i < mIndexDataList.size(); i++) {
            request.addStock(mIndexDataList.get(i).setCode, mIndexDataList.get(i).code);
        }
        mMonitor.startQuoteMonitor(TAG_INDEX, request, new ResultCallback() {
            @Override
            public void onResponse(QueryResult result) {
                if (result.isSuccessful()) {
                    setIndexData(result.getDataList());
                }
                hidePullToRefreshView();
            }
        });
    }

    private void stopRefreshIndexData() {
        mMonitor.stopMonitor(TAG_INDEX);
    }

    /**
     * Each stored index is looked up in the response by code, so the response order does not
     * matter, and an index missing from it keeps its previous item and text. Slots 0 to 3 get the
     * name, the price, the signed change and the change ratio, each at the item's precision, and
     * the colour of slot 1 follows the sign of the change.
     */
    private void setIndexData(List<StockItem> dataList) {
        if (dataList != null) {
            for (int i = 0; i < mIndexDataList.size(); i++) {
                StockItem item = IndexListBuilder.findByCode(dataList, mIndexDataList.get(i).code);
                if (item != null) {
                    mIndexDataList.set(i, item);
                    mIndexContent.setColumnText(i, 0, item.name);
                    mIndexContent.setColumnText(i, 1, NumberFormatter.format(item.nowPrice, item.precise));
                    mIndexContent.setColumnText(i, 2, NumberFormatter.formatSigned(item.change, item.precise, true));
                    mIndexContent.setColumnText(i, 3, ChangeColors.formatChangeRatio(item.changeRatio, item.change));
                    mIndexContent.setColumnTextColor(i, 1, item.change);
                }
            }
        }
    }
    private void startRefreshWithTag(final int tag) {
        // The sort order depends on the rise flag: section 1, a fall list of type 5, asks for
        // order 1, while section 0 asks for order 2 on the same type.
        QueryRequest request = new QueryRequest(2, null);
        request.setType(mReqType[tag]);
        request.setSortColumn(1);
        // rise lists use sort order 2, fall lists use sort order 1
        request.setSortOrder(mRiseType[tag] ? 2 : 1);
        request.setWantNum(5);
        request.setSimpleData(true);
        mMonitor.startRankMonitor(tag, request, new ResultCallback() {
            @Override
            public void onResponse(QueryResult result) {
                // A failure keeps the old rows; the indicator is left to the index callback.
                if (result.isSuccessful()) {
                    setData(tag, result.getDataList());
                }
            }
        });
    }

    private void stopRefreshWithTag(int tag) {
        mMonitor.stopMonitor(tag);
    }

    private void setData(int tag, List<StockItem> list) {
        // A null list is ignored, so the adapter keeps its last data.
        if (list != null) {
            mAdapter[tag].setData(list);
        }
    }
}
