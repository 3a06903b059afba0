package com.velrodor.market.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.base.ui.widget.UPCirclePageIndicator;
import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.common.CommonUtils;
import app.res.IdRes;
import com.velrodor.common.PageLauncher;
import com.velrodor.common.UrlConstants;
import com.velrodor.common.ad.ADCallback;
import com.velrodor.common.ad.AdPosition;
import com.velrodor.common.ad.UPADMaterial;
import com.velrodor.common.ad.UPADResponse;
import com.velrodor.common.analytics.EventTracker;
import com.velrodor.common.utils.ColorUtils;
import com.velrodor.common.util.Navigator;
import com.velrodor.market.MarketBaseFragment;
import com.velrodor.market.MarketResources;
import com.velrodor.market.adapter.MarketBaseRecyclerAdapter;
import com.velrodor.market.list.MarketListFragment;
import com.velrodor.market.util.ChangeColors;
import com.velrodor.market.util.IndexListBuilder;
import com.velrodor.market.util.MarketNavigator;
import com.velrodor.market.view.MarketExpandableTitleView;
import com.velrodor.market.view.MarketHThreeChildView;
import com.velrodor.market.view.adapter.MarketViewPagerAdapter;
import com.velrodor.sdk.market.QueryRequest;
import com.velrodor.sdk.market.QueryResult;
import com.velrodor.sdk.market.QuoteMonitor;
import com.velrodor.sdk.market.ResultCallback;
import com.velrodor.sdk.market.StockItem;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 行情-沪深页面
 *
 */
public class MarketHSFragment extends MarketBaseFragment implements View.OnClickListener, MarketBaseRecyclerAdapter.OnItemClickListener, MarketExpandableTitleView.ExpandListener {

    private static final int TAG_INDEX = 0;
    private static final int TAG_HOT_INDUSTRY = 1;
    private static final int TAG_HOT_CONCEPT = 2;

    private QuoteMonitor mMonitor;

    private ViewPager mIndexViewPager;
    private UPCirclePageIndicator mIndexIndicator;
    private MarketExpandableTitleView mHotIndustryTitle;
    private MarketExpandableTitleView mHotConceptTitle;
    private MarketHThreeChildView mHotIndustryContent;
    private MarketHThreeChildView mHotConceptContent;

    private ArrayList<StockItem> mIndexDataList;
    private ArrayList<StockItem> mHotIndustryDataList;
    private ArrayList<StockItem> mHotConceptDataList;

    private UPADMaterial mIndustryMaterial;
    private UPADMaterial mConceptMaterial;

    private MarketListFragment mListFragment;

    @Override
    public String getFragmentTitle(Context context) {
        return context.getString(MarketResources.string.up_market_hs_fragment_title);
    }

    @Override
    public int getFragmentLayoutId() {
        return MarketResources.layout.up_market_hs_fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIndexDataList = IndexListBuilder.buildList(
                getResources().getIntArray(MarketResources.array.up_market_hs_index_setCodes),
                getResources().getStringArray(MarketResources.array.up_market_hs_index_codes),
                getResources().getStringArray(MarketResources.array.up_market_hs_index_names),
                5
        );
    }

    @Override
    public void initView(View rootView) {
        mMonitor = new QuoteMonitor(getContext());

        mIndexViewPager = (ViewPager) rootView.findViewById(MarketResources.id.up_market_index_viewpager);
        mIndexIndicator = (UPCirclePageIndicator) rootView.findViewById(MarketResources.id.up_market_index_indicator);
        mHotIndustryTitle = (MarketExpandableTitleView) rootView.findViewById(MarketResources.id.up_market_hot_industry_title);
        mHotConceptTitle = (MarketExpandableTitleView) rootView.findViewById(MarketResources.id.up_market_hot_concept_title);
        mHotIndustryContent = (MarketHThreeChildView) rootView.findViewById(MarketResources.id.up_market_hot_industry_content);
        mHotConceptContent = (MarketHThreeChildView) rootView.findViewById(MarketResources.id.up_market_hot_concept_content);

        initIndexView();
        initSceneView(rootView);
        initBlockView();
        initListFragment();

        setPullToRefreshListener((UPPullToRefreshBase) rootView.findViewById(MarketResources.id.up_market_pull_refresh_view));

        requestAd();
    }

    private void initSceneView(View rootView) {
        if (CommonUtils.isRestrictedMode(getContext())) {
            rootView.findViewById(MarketResources.id.up_market_hs_scene_container).setVisibility(View.GONE);
        } else {
            rootView.findViewById(MarketResources.id.up_market_hs_l2).setOnClickListener(this);
            rootView.findViewById(MarketResources.id.up_market_hs_zntc).setOnClickListener(this);
            rootView.findViewById(MarketResources.id.up_market_hs_lhdj).setOnClickListener(this);
            rootView.findViewById(MarketResources.id.up_market_hs_xgzx).setOnClickListener(this);
            rootView.findViewById(MarketResources.id.up_market_hs_zjlx).setOnClickListener(this);
        }
    }

    private void initListFragment() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            mRootView.findViewById(MarketResources.id.up_base_ui_nested_scroll_id_content).setVisibility(View.GONE);
        } else {
            mListFragment = new MarketListFragment();
            mListFragment.setActiveState(mIsActiveState);

            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.replace(MarketResources.id.up_base_ui_nested_scroll_id_content, mListFragment);
            ft.commit();
        }
    }

    @Override
    public void setActiveState(boolean activeState) {
        super.setActiveState(activeState);
        if (mListFragment != null) {
            mListFragment.setActiveState(mIsActiveState);
        }
    }

    private void requestAd() {
        if (!CommonUtils.isRestrictedMode(getContext())) {
            AdPosition.getInstance(getContext()).requestAD(AdPosition.POSITION_INDUSTRY, false, new SoftReference<ADCallback>(mIndustryADCallBack));
            AdPosition.getInstance(getContext()).requestAD(AdPosition.POSITION_CONCEPT, false, new SoftReference<ADCallback>(mConceptADCallBack));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == MarketResources.id.up_market_hs_l2) {
            PageLauncher.launch(getContext(), "https://clientauth.vendor.example/check/auth.html?project=l2");
            EventTracker.trackClick("");
        } else if (v.getId() == MarketResources.id.up_market_hs_zntc) {
            PageLauncher.launch(getContext(), "vendor://news/main?type=subject");
        } else if (v.getId() == MarketResources.id.up_market_hs_lhdj) {
            PageLauncher.launch(getContext(), "https://lhdj.vendor.example/lhb/index.html?channel=app");
            EventTracker.trackClick("");
        } else if (v.getId() == MarketResources.id.up_market_hs_xgzx) {
            PageLauncher.launch(getContext(), UrlConstants.XGZX_URL);
            EventTracker.trackClick("");
        } else if (v.getId() == MarketResources.id.up_market_hs_zjlx) {
            Navigator.open(getContext(), "hushen");
            EventTracker.trackClick("");
        }
    }

    @Override
    public void onPullDownToRefresh(UPPullToRefreshBase refreshView) {
        super.onPullDownToRefresh(refreshView);
        requestAd();
    }

    @Override
    public void startRefreshData(int tag) {
        startRefreshIndexData();

        if (mHotIndustryTitle.isExpanded()) {
            startRefreshBlockData(TAG_HOT_INDUSTRY);
        }
        if (mHotConceptTitle.isExpanded()) {
            startRefreshBlockData(TAG_HOT_CONCEPT);
        }
    }

    @Override
    public void stopRefreshData() {
        stopRefreshIndexData();

        stopRefreshBlockData(TAG_HOT_INDUSTRY);
        stopRefreshBlockData(TAG_HOT_CONCEPT);
    }

    private void initIndexView() {
        int size = mIndexDataList.size();
        int pageSize = (size + 3 - 1) / 3;

        ArrayList<View> viewList = new ArrayList<>();
        for (int i = 0; i < pageSize; i++) {
            MarketHThreeChildView threeChildView = new MarketHThreeChildView(getContext(), null);
            int cnt = i != pageSize - 1 ? 3 : size - i * 3;
            threeChildView.addColumns(cnt, true);
            for (int j = 0; j < cnt; j++) {
                int index = i * 3 + j;
                threeChildView.setColumnText(j, 0, mIndexDataList.get(index).name);
                threeChildView.setColumnTag(j, index, mIndexClickListener);
            }
            viewList.add(threeChildView);
        }

        MarketViewPagerAdapter pagerAdapter = new MarketViewPagerAdapter(viewList);
        mIndexViewPager.setAdapter(pagerAdapter);
        mIndexIndicator.setViewPager(mIndexViewPager);
    }

    private void initBlockView() {
        mHotIndustryTitle.setTitle(getString(MarketResources.string.up_market_hot_industry));
        mHotConceptTitle.setTitle(getString(MarketResources.string.up_market_hot_concept));

        mHotIndustryTitle.bindContent(mHotIndustryContent, TAG_HOT_INDUSTRY, this);
        mHotConceptTitle.bindContent(mHotConceptContent, TAG_HOT_CONCEPT, this);

        mHotIndustryContent.addColumns(3, false);
        mHotConceptContent.addColumns(3, false);

        for (int i = 0; i < 3; i++) {
            mHotIndustryContent.setColumnTag(i, i, mHotIndustryClickListener);
        }

        for (int i = 0; i < 3; i++) {
            mHotConceptContent.setColumnTag(i, i, mHotConceptClickListener);
        }
    }

    @Override
    public void onExpandChanged(Object tag, boolean expand) {
        if (tag != null) {
            int tagValue = (int) tag;
            if (expand) {
                if (tagValue == TAG_HOT_INDUSTRY || tagValue == TAG_HOT_CONCEPT) {
                    startRefreshBlockData(tagValue);
                }
            } else {
                if (tagValue == TAG_HOT_INDUSTRY || tagValue == TAG_HOT_CONCEPT) {
                    stopRefreshBlockData(tagValue);
                }
            }
        }
    }

    @Override
    public void onChildClick(Object tag, int clickType) {
        if (tag != null) {
            int tagValue = (int) tag;
            if (tagValue == TAG_HOT_INDUSTRY) {
                if (clickType == IdRes.market_expandable_title_ad) {
                    if (!TextUtils.isEmpty(mIndustryMaterial.url)) {
                        PageLauncher.launch(getContext(), mIndustryMaterial.url);
                        AdPosition.getInstance(getContext()).reportClick(mIndustryMaterial);
                    }
                } else {
                    MarketNavigator.gotoBlockList(getContext(), 1);
                }
            } else if (tagValue == TAG_HOT_CONCEPT) {
                if (clickType == IdRes.market_expandable_title_ad) {
                    if (!TextUtils.isEmpty(mConceptMaterial.url)) {
                        PageLauncher.launch(getContext(), mConceptMaterial.url);
                        AdPosition.getInstance(getContext()).reportClick(mConceptMaterial);
                    }
                } else {
                    MarketNavigator.gotoBlockList(getContext(), 2);
                }
            }
        }
    }

    @Override
    public void onItemClick(ArrayList<StockItem> items, int position) {
        MarketNavigator.gotoStockDetail(getContext(), items, position);
    }

    private View.OnClickListener mIndexClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = (int) v.getTag();
            MarketNavigator.gotoStockDetail(getContext(), mIndexDataList, index);
        }
    };

    private View.OnClickListener mHotIndustryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = (int) v.getTag();
            MarketNavigator.gotoStockDetail(getContext(), mHotIndustryDataList, index);
        }
    };

    private View.OnClickListener mHotConceptClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = (int) v.getTag();
            MarketNavigator.gotoStockDetail(getContext(), mHotConceptDataList, index);
        }
    };

    private void startRefreshIndexData() {
        QueryRequest request = new QueryRequest();
        request.setRealtime(true);
        int size = mIndexDataList.size();
        for (int i = 0; i < size; i++) {
            request.addStock(mIndexDataList.get(i).setCode, mIndexDataList.get(i).code);
        }
        mMonitor.subscribe(TAG_INDEX, request, new ResultCallback() {
            @Override
            public void onResult(QueryResult result) {
                if (result.isSuccess()) {
                    setIndexData(result.getItems());
                }
                hidePullToRefreshView();
            }
        });
    }

    private void stopRefreshIndexData() {
        mMonitor.unsubscribe(TAG_INDEX);
    }

    private void startRefreshBlockData(final int type) {
        QueryRequest request = new QueryRequest(0, null);
        if (type == TAG_HOT_CONCEPT) {
            request.setType(2);
        } else {
            request.setType(1);
        }
        request.setSortField(1);
        request.setSortOrder(2);
        request.setCount(3);
        request.setRealtime(true);
        mMonitor.subscribeBlock(type, request, new ResultCallback() {
            @Override
            public void onResult(QueryResult result) {
                if (result.isSuccess()) {
                    setBlockData(type, result.getItems());
                }
            }
        });
    }

    private void stopRefreshBlockData(int type) {
        mMonitor.unsubscribe(type);
    }

    private void setIndexData(List<StockItem> dataList) {
        if (dataList != null) {
            for (int i = 0; i < mIndexViewPager.getChildCount(); i++) {
                MarketHThreeChildView threeChildView = (MarketHThreeChildView) mIndexViewPager.getChildAt(i);
                for (int j = 0; j < threeChildView.getChildCount(); j++) {
                    StockItem item = IndexListBuilder.findByCode(dataList, mIndexDataList.get(i * 3 + j).code);
                    if (item != null) {
                        mIndexDataList.set(i * 3 + j, item);
                        threeChildView.setColumnText(j, 0, item.name);
                        threeChildView.setColumnText(j, 1, NumberFormatter.format(item.price, item.precise));
                        threeChildView.setColumnText(j, 2, NumberFormatter.formatSigned(item.change, item.precise, true));
                        threeChildView.setColumnText(j, 3, ChangeColors.formatChange(item.changeRate, item.change));
                        threeChildView.setColumnTextColor(j, 1, item.change);
                    }
                }
            }
        }
    }

    private void setBlockData(int type, List<StockItem> dataList) {
        if (dataList != null) {
            MarketHThreeChildView threeChildView;
            if (type == TAG_HOT_CONCEPT) {
                threeChildView = mHotConceptContent;
                mHotConceptDataList = (ArrayList<StockItem>) dataList;
            } else {
                threeChildView = mHotIndustryContent;
                mHotIndustryDataList = (ArrayList<StockItem>) dataList;
            }

            for (int i = 0; i < dataList.size(); i++) {
                StockItem item = dataList.get(i);
                threeChildView.setColumnText(i, 0, ColorUtils.formatName(item.name));
                threeChildView.setColumnText(i, 1, ChangeColors.formatBlockChange(item.changeRate, item.change, item.price));
                threeChildView.setColumnText(i, 2, NumberFormatter.formatAmount(item.turnover));
                threeChildView.setColumnText(i, 3, ChangeColors.formatBlockChange(item.riseRatio, item.fallRatio, item.weight));
                threeChildView.setColumnTextColor(i, 1, item.change);
            }
        }
    }

    private ADCallback mIndustryADCallBack = new ADCallback() {
        @Override
        public void onADResult(boolean cached, UPADResponse response) {
            if (cached && response != null) {
                if (response.materials != null && !response.materials.isEmpty()) {
                    mIndustryMaterial = response.materials.get(0);
                    mHotIndustryTitle.setAdText(mIndustryMaterial.content);
                    AdPosition.getInstance(getContext()).reportShow(mIndustryMaterial);
                } else {
                    mHotIndustryTitle.setAdText(null);
                }
            }
        }
    };

    private ADCallback mConceptADCallBack = new ADCallback() {
        @Override
        public void onADResult(boolean cached, UPADResponse response) {
            if (cached && response != null) {
                if (response.materials != null && !response.materials.isEmpty()) {
                    mConceptMaterial = response.materials.get(0);
                    mHotConceptTitle.setAdText(mConceptMaterial.content);
                    AdPosition.getInstance(getContext()).reportShow(mConceptMaterial);
                } else {
                    mHotConceptTitle.setAdText(null);
                }
            }
        }
    };
}
