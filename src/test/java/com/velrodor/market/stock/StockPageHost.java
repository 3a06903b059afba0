package com.velrodor.market.stock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** Shows a stock tab inside a stock page, the way the stock detail page holds its tabs. */
public final class StockPageHost {

    private static final int TABS = 0x0fff0001;

    /** The stock page: a MarketStockBaseFragment whose view holds the tab. */
    public static class StockPage extends MarketStockBaseFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            FrameLayout tabs = new FrameLayout(inflater.getContext());
            tabs.setId(TABS);
            return tabs;
        }
    }

    private StockPageHost() {
    }

    public static <T extends Fragment> T show(T tab) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StockPage page = new StockPage();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        page.getChildFragmentManager().beginTransaction().add(TABS, tab).commitNow();
        ShadowLooper.idleMainLooper();
        return tab;
    }
}
