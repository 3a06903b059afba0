/*
 * Shows a stock's profile pages in tabs and fills in the stock name once its quote loads. onCreate
 * first requires a market code and stock code in the launch intent; otherwise it shows an error
 * toast and finishes. It then builds six link pages, or seven with a leading trend page when the
 * isLGT extra is true, binds them to a pager and tab layout, and requests the quote. When the
 * quote arrives, applyStockInfo updates the title and hands the stock to the pages, unless the
 * activity has been destroyed by then.
 */
package com.velrodor.market.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.QueryParams;
import app.market.data.StockData;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import market.ui.StockLinkFragment;
import market.ui.TrendFragment;
import app.ui3.BaseFragment;
import app.ui3.BaseWebFragment;
import app.ui3.CallbackBaseActivity;
import app.toast.ToastUtil;

import com.velrodor.base.ui.widget.UPTabLayout;
import com.velrodor.common.BaseActivity;
import com.velrodor.common.widget.FragmentTabAdapter;
import com.velrodor.common.widget.UPCommonViewPager;

/**
 * Description: 股票资料页
 */
public class MarketStockDataActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    private UPTabLayout tabLayout;
    private UPCommonViewPager viewPager;

    private StockData stockInfo;
    /**
     * Trading date from the "date" extra, 0 when absent; only the trend page receives it.
     */
    private int date;
    private Fragment[] fragments;

    /**
     * Starts true, is cleared only after onCreate passes the parameter checks, and is set again in
     * onDestroy, so a quote that arrives after the screen is gone is ignored.
     */
    private boolean destroyed3 = true;

    private boolean parseIntentExtras() {
        Intent intent = getIntent();
        int setCode = intent != null ? intent.getIntExtra("setCode", -1) : -1;
        String stockCode = intent != null ? intent.getStringExtra("code") : null;
        boolean isLgt = intent != null ? intent.getBooleanExtra("isLGT", false) : false;
        date = intent != null ? intent.getIntExtra("date", 0) : 0;
        // A negative setCode, including the -1 default for a missing extra, or an empty code
        // rejects the launch; for example setCode=-1 fails even when code is present.
        if (setCode < 0 || TextUtils.isEmpty(stockCode)) {
            return false;
        }
        stockInfo = new StockData();
        stockInfo.market = setCode;
        stockInfo.code = stockCode;
        stockInfo.isLgt = isLgt;
        return true;
    }

    private void loadStockInfo() {
        QueryParams params = new QueryParams(stockInfo.market, stockInfo.code);
        params.setTypeFlag(true);
        // The callback may run after the activity is destroyed, which is why it checks destroyed3
        // first.
        MarketApi.requestStockHq(this, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                if (destroyed3) {
                    return;
                }
                // A failed request or an empty result leaves the title and pages unchanged.
                if (dataSet.isSuccessful()) {
                    StockData data = dataSet.firstStock();
                    if (data != null) {
                        applyStockInfo(data);
                    }
                }
            }
        });
    }

    private void applyStockInfo(StockData result) {
        // The loaded stock replaces the one built from the intent extras.
        stockInfo = result;
        titleView.setText(getString(StringRes.stock_data_title_format, TextUtils.isEmpty(stockInfo.name) ? "--" : stockInfo.name));
        for (Fragment fragment : fragments) {
            if (fragment instanceof CallbackBaseActivity) {
                ((CallbackBaseActivity) fragment).setPageStock(result);
            } else if (fragment instanceof BaseWebFragment) {
                ((BaseWebFragment) fragment).setWebCallback(result);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == IdRes.stock_data_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!parseIntentExtras()) {
            ToastUtil.makeText(this, StringRes.stock_data_param_error, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        setContentView(LayoutRes.market_stock_data_activity);
        destroyed3 = false;
        findViewById(IdRes.stock_data_back).setOnClickListener(this);
        titleView = findViewById(IdRes.stock_data_title);
        tabLayout = findViewById(IdRes.stock_data_tab_layout);
        viewPager = findViewById(IdRes.stock_data_view_pager);
        // In the LGT case the trend page takes index 0, shifting the six link pages to indices 1
        // through 6.
        if (stockInfo.isLgt) {
            fragments = new Fragment[] {
                    TrendFragment.newInstance(date),
                    StockLinkFragment.newInstance(1),
                    StockLinkFragment.newInstance(2),
                    StockLinkFragment.newInstance(3),
                    StockLinkFragment.newInstance(4),
                    StockLinkFragment.newInstance(5),
                    StockLinkFragment.newInstance(6),
            };
        } else {
            fragments = new Fragment[] {
                    StockLinkFragment.newInstance(1),
                    StockLinkFragment.newInstance(2),
                    StockLinkFragment.newInstance(3),
                    StockLinkFragment.newInstance(4),
                    StockLinkFragment.newInstance(5),
                    StockLinkFragment.newInstance(6),
            };
        }
        FragmentTabAdapter adapter = new FragmentTabAdapter(getSupportFragmentManager());
        // A page that is neither a BaseFragment nor a BaseWebFragment gets a null tab title.
        for (int i = 0; i < fragments.length; i++) {
            Fragment fragment = fragments[i];
            String pageName = null;
            if (fragment instanceof BaseFragment) {
                pageName = ((BaseFragment) fragment).getPageNameFor(this);
            } else if (fragment instanceof BaseWebFragment) {
                pageName = ((BaseWebFragment) fragment).getPageNameFor(this);
            }
            adapter.addFragment(pageName, fragment);
        }
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(1);
        viewPager.setCurrentItem(0);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setScrollEnable(false);
        // Requested last, because applyStockInfo needs titleView and the fragments array set
        // above.
        loadStockInfo();
    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy so that late quote callbacks are dropped.
        destroyed3 = true;
        super.onDestroy();
    }
}
