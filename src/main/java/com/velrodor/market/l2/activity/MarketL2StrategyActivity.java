/*
 * Shows one of four strategy screens, chosen by the strategy_type extra. mType selects the titles,
 * tab titles, per-tab type codes and help address, and each tab is a MarketL2StrategyFragment
 * built with its code and title. Each onResume starts one data request for mType, guarded by
 * mIsRequesting. The result is stored in mDataSparseArray as a map per type code and passed to the
 * current tab. Fragments ask again through onRefresh, which reuses the stored data when it exists
 * and otherwise requests it.
 */
package com.velrodor.market.l2.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.collection.LongSparseArray;
import androidx.viewpager.widget.ViewPager;

import com.velrodor.base.ui.widget.UPTabLayout;
import com.velrodor.common.widget.UPCommonPagerAdapter;
import com.velrodor.market.MarketBaseFragment;
import com.velrodor.market.MarketResources;
import com.velrodor.market.l2.MarketL2DataLoader;
import com.velrodor.market.l2.MarketL2Quote;
import com.velrodor.market.l2.fragment.MarketL2BaseFragment;
import com.velrodor.market.l2.fragment.MarketL2StrategyFragment;
import com.velrodor.market.l2.model.StockQuote;

import java.util.List;
import java.util.Map;

/**
 * L2策略页面
 */
public class MarketL2StrategyActivity extends MarketL2BaseActivity implements MarketL2StrategyFragment.RefreshListener {

    /**
     * MarketL2MainActivity puts the type string under this key.
     */
    static final String KEY_STRATEGY_TYPE = "strategy_type";

    private UPTabLayout mTabLayout;
    private ViewPager mViewPager;

    private String mType;
    private UPCommonPagerAdapter mAdapter;

    /**
     * Quote maps keyed by tab type code; null until the first response and replaced by each later
     * one.
     */
    private LongSparseArray<Map<String, StockQuote>> mDataSparseArray;
    /**
     * Allows only one request at a time; the load callback clears it.
     */
    private boolean mIsRequesting;

    @Override
    public int getLayoutId() {
        return MarketResources.layout.up_market_l2_common_activity;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setActionBarRightText(MarketResources.string.up_market_l2_help_title);

        mTabLayout = (UPTabLayout) findViewById(MarketResources.id.up_market_tab_layout);
        mViewPager = (ViewPager) findViewById(MarketResources.id.up_market_view_pager);
        Intent intent = getIntent();
        if (intent != null) {
            mType = intent.getStringExtra(KEY_STRATEGY_TYPE);
        }
        // 1: fixed tabs, 0: scrollable tabs
        mTabLayout.setTabMode(1);
        // Only PKS switches to scrollable tabs, and a type matching no case sets no title.
        switch (mType) {
            case "DYYH":
                setActionBarTitle(MarketResources.string.up_market_l2_dyyh_title);
                setTitle(MarketResources.string.up_market_l2_dyyh_title);
                break;
            case "DYEH":
                setActionBarTitle(MarketResources.string.up_market_l2_dyeh_title);
                setTitle(MarketResources.string.up_market_l2_dyeh_title);
                break;
            case "HJY":
                setActionBarTitle(MarketResources.string.up_market_l2_hjy_title);
                setTitle(MarketResources.string.up_market_l2_hjy_title);
                break;
            case "PKS":
                setActionBarTitle(MarketResources.string.up_market_l2_pks_title);
                setTitle(MarketResources.string.up_market_l2_pks_title);
                mTabLayout.setTabMode(0);
                break;
            default:
                break;
        }
        initTabAndViewPager();
    }

    private void initTabAndViewPager() {
        mAdapter = new UPCommonPagerAdapter(getSupportFragmentManager());
        String[] titles = getTabTitles();
        int[] types = getTabTypes();
        // A type matching no case leaves both arrays null, so no pager is built. The loop indexes
        // types by the title count; for example, DYYH's five titles pair with codes 0 to 4 by
        // index.
        if (titles != null && types != null) {
            MarketBaseFragment[] fragments = new MarketBaseFragment[titles.length];
            for (int i = 0; i < fragments.length; i++) {
                fragments[i] = MarketL2StrategyFragment.newInstance(types[i], titles[i]);
                mAdapter.addFragment(titles[i], fragments[i]);
            }
            mViewPager.setAdapter(mAdapter);
            mViewPager.setOffscreenPageLimit(1);
            mViewPager.setCurrentItem(0);
            mTabLayout.setupWithViewPager(mViewPager);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Data is reloaded every time the screen resumes, not only after creation.
        updateDataList();
    }

    private void updateDataList() {
        if (!mIsRequesting) {
            // The flag is set before the call, so another onResume or onRefresh during the request
            // is ignored.
            mIsRequesting = true;

            MarketL2DataLoader.request(this, mType, new MarketL2DataLoader.LoadCallback() {
                @Override
                public void onResult(MarketL2Quote result) {
                    mIsRequesting = false;
                    mDataSparseArray = result.getDataArray();
                    // Only the tab showing when the response arrives is filled. The other tabs get
                    // their data later through onRefresh from the stored array.
                    MarketL2StrategyFragment fragment = (MarketL2StrategyFragment) mAdapter.getItem(mViewPager.getCurrentItem());
                    // The tab's map is found by its type code; for example, the third DYYH tab
                    // uses code 2.
                    Map<String, StockQuote> dataList = mDataSparseArray != null ? mDataSparseArray.get(fragment.getType()) : null;
                    // The request's success flag becomes the reset argument of setDataList.
                    updateStockHq(dataList, result.isSuccess(), fragment);
                }
            });
        }
    }

    private String[] getTabTitles() {
        String[] titles = null;
        switch (mType) {
            case "DYYH":
                titles = getResources().getStringArray(MarketResources.array.up_market_l2_strategy_dyyh_tab_titles);
                break;
            case "DYEH":
                titles = getResources().getStringArray(MarketResources.array.up_market_l2_strategy_dyeh_tab_titles);
                break;
            case "HJY":
                titles = getResources().getStringArray(MarketResources.array.up_market_l2_strategy_hjy_tab_titles);
                break;
            case "PKS":
                titles = getResources().getStringArray(MarketResources.array.up_market_l2_strategy_pks_tab_titles);
                break;
            default:
                break;
        }
        return titles;
    }

    private int[] getTabTypes() {
        int[] types = null;
        switch (mType) {
            case "DYYH":
                // The codes never overlap across types: DYYH 0 to 4, DYEH 5 to 9, HJY 10 to 14 and
                // PKS 15 to 18. Each code therefore names one tab of one type.
                types = new int[]{0, 1, 2, 3, 4};
                break;
            case "DYEH":
                types = new int[]{5, 6, 7, 8, 9};
                break;
            case "HJY":
                types = new int[]{10, 11, 12, 13, 14};
                break;
            case "PKS":
                types = new int[]{15, 16, 17, 18};
                break;
            default:
                break;
        }
        return types;
    }

    @Override
    public String getHelpPageUrl() {
        // A type matching no case returns null, which the base class treats as having no help
        // page.
        String url = null;
        switch (mType) {
            case "DYYH":
                url = "https://cdn.l2market.example/L2_server/v5/list_cl.html?nav=dyyh";
                break;
            case "DYEH":
                url = "https://cdn.l2market.example/L2_server/v5/list_cl.html?nav=dyeh";
                break;
            case "HJY":
                url = "https://cdn.l2market.example/L2_server/v5/list_cl.html?nav=hjy";
                break;
            case "PKS":
                url = "https://cdn.l2market.example/L2_server/v5/list_cl.html?nav=pks";
                break;
            default:
                break;
        }
        return url;
    }

    @Override
    public void onRefresh(final MarketL2StrategyFragment fragment, int type) {
        if (mDataSparseArray == null) {
            // Nothing is stored before the first response, so this starts a request, or does
            // nothing if one is already running.
            updateDataList();
        } else {
            Map<String, StockQuote> dataList = mDataSparseArray.get(type);
            // Stored data always resets the list here, unlike the response path, which passes the
            // success flag.
            updateStockHq(dataList, true, fragment);
        }
    }

    private void updateStockHq(Map<String, StockQuote> dataList, final boolean reset, final MarketL2StrategyFragment fragment) {
        // The fragment resolves the quotes itself, and the callback hands the result back to that
        // same fragment with reset unchanged.
        fragment.requestStockHq(dataList, new MarketL2BaseFragment.DataCallback<StockQuote>() {
            @Override
            public void onDataLoaded(List<StockQuote> dataList) {
                fragment.setDataList(dataList, reset);
            }
        });
    }
}
