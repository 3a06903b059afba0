/*
 * Shows a list of stocks from the intent as landscape pages in a ViewPager, starting at a given
 * index with saved display arguments. Callbacks from the page fragments move to the next or
 * previous page or close the screen. On finish it returns the current index and that page's
 * display arguments. Orientation is set to landscape on create and back to portrait on destroy.
 */
package com.velrodor.market.stock;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import app.market.data.StockData;
import app.pager.TabPagerAdapter;
import app.res.IdRes;
import app.res.LayoutRes;
import app.treemap.StockDetailCallback;

import java.util.ArrayList;

public class MarketStockLandActivity extends AppCompatActivity implements StockDetailCallback {
    private ViewPager pager;
    private TabPagerAdapter pagerAdapter;
    private ArrayList<StockData> stocks;
    private int defaultIndex;
    private Bundle displayIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Finishes before setContentView when the intent has no stocks, which leaves the pager
        // null.
        if (!readIntent(getIntent())) {
            finish();
            return;
        }
        setContentView(LayoutRes.up_uicomm_ac_stock_land);
        initView();
    }

    @Override
    protected void onDestroy() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onDestroy();
    }

    /**
     * Fills the result only when the pager was built. It returns the same "default" and
     * "display_index" keys that readIntent reads, so the caller can reopen at the same page and
     * state.
     */
    @Override
    public void finish() {
        if (pager != null) {
            int index = pager.getCurrentItem();
            Intent intent = new Intent();
            intent.putExtra("default", index);
            intent.putExtra("display_index", pagerAdapter.getFragment(index).getDisplayArguments());
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }

    @Override
    public void onScrolledAboveLimit(boolean up) {

    }

    @Override
    public void onRefreshRequested() {
        exit();
    }

    /**
     * Moves one page forward and does nothing on the last page. With 3 pages and the current item
     * 2, next is 3, which is more than 2, so it returns.
     */
    @Override
    public void onTitleClick() {
        int currentItem = pager.getCurrentItem();
        int next = currentItem + 1;
        if (next > pager.getAdapter().getCount() - 1) {
            return;
        }
        pager.setCurrentItem(next, true);
    }

    /**
     * Moves one page back and stops at the first page.
     */
    @Override
    public void onSettingsClicked() {
        int currentItem = pager.getCurrentItem();
        int next = currentItem - 1;
        if (next < 0) {
            return;
        }
        pager.setCurrentItem(next, true);
    }

    @Override
    public void onDataChanged(StockData data) {

    }

    public void exit() {
        finish();
    }

    private void initView() {
        pager = (ViewPager) findViewById(IdRes.up_pager);
        setupPager();
    }

    /**
     * The display arguments go to the default page's fragment before the adapter is attached. An
     * offscreen limit of 1 keeps one neighbouring page on each side alive.
     */
    private void setupPager() {
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), stocks);
        pagerAdapter.getFragment(defaultIndex).onExtra(displayIndex);
        pager.setAdapter(pagerAdapter);
        pager.setOffscreenPageLimit(1);
        pager.setCurrentItem(defaultIndex);
    }

    /**
     * Returns false for a null intent or a missing or empty stock list. The index defaults to 0
     * when absent.
     */
    private boolean readIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        stocks = intent.getParcelableArrayListExtra("data");
        defaultIndex = intent.getIntExtra("default", 0);
        displayIndex = intent.getBundleExtra("display_index");
        return stocks != null && stocks.size() > 0;
    }
}
