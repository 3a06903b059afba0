/*
 * Web tab that loads one of four kinds of stock page, picked by a web type, through the base
 * class's openUrl. newInstance sets the type and stock as fields, and onSaveInstanceState and
 * onCreate carry them across recreation under the keys web_type and data. startRefreshData builds
 * the page address from the type and the stock's set code, category and code, and for one type
 * also from the signed-in user's id and token. It runs again each time the fragment is unhidden.
 * The title follows the same type and market choices.
 */
package com.velrodor.market.stock.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

import com.velrodor.market.MarketBaseWebFragment;
import com.velrodor.market.R;
import com.velrodor.market.util.ChangeColors;
import com.velrodor.sdk.market.StockItem;
import user.UserManager;
import account.UserInfo;

public class MarketStockWebFragment extends MarketBaseWebFragment {
    /**
     * Page kinds passed to newInstance; each decides both the tab title and the address built in
     * startRefreshData.
     */
    public static final int WEB_TYPE_DSX = 1;
    public static final int WEB_TYPE_F10 = 2;
    public static final int WEB_TYPE_FINANCE = 3;
    public static final int WEB_TYPE_QA = 4;

    private int mWebType;

    public static MarketStockWebFragment newInstance(int webType, StockItem data) {
        MarketStockWebFragment fragment = new MarketStockWebFragment();
        // Type and stock are set as fields, not as fragment arguments; the saved state keeps them
        // for a fragment made anew.
        fragment.mWebType = webType;
        fragment.mData = data;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the type and stock written by onSaveInstanceState under the same keys.
        if (savedInstanceState != null) {
            mWebType = savedInstanceState.getInt("web_type");
            mData = savedInstanceState.getParcelable("data");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("web_type", mWebType);
        outState.putParcelable("data", mData);
    }

    public int getWebType() {
        return mWebType;
    }

    @Override
    public String getFragmentTitle(Context context) {
        if (mWebType == WEB_TYPE_DSX) {
            return context.getString(R.string.up_market_stock_factor_tab_dsx);
        } else if (mWebType == WEB_TYPE_F10) {
            // For set code 2 or a US market the F10 tab takes the gs title, matching the separate
            // addresses chosen for those markets in startRefreshData.
            if (mData != null && (mData.setCode == 2 || ChangeColors.isUSMarket(mData.setCode))) {
                return context.getString(R.string.up_market_stock_factor_tab_gs);
            } else {
                return context.getString(R.string.up_market_stock_factor_tab_f10);
            }
        } else if (mWebType == WEB_TYPE_FINANCE) {
            return context.getString(R.string.up_market_stock_factor_tab_cw);
        } else if (mWebType == WEB_TYPE_QA) {
            return context.getString(R.string.up_market_stock_factor_tab_qa);
        }
        // An unknown web type yields a null title.
        return null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setToolbarVisible(true);
        setErrorViewType(1);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads each time the fragment is shown again, passing type 1, which startRefreshData
        // does not read.
        if (!hidden) {
            startRefreshData(1);
        }
    }

    @Override
    public void startRefreshData(int type) {
        // Loads only when a stock is set and the page state is 0 or 3; in any other state the call
        // does nothing.
        if (mData != null && (getPageState() == 0 || getPageState() == 3)) {
            String url = null;
            if (mWebType == WEB_TYPE_DSX) {
                // Without a signed-in user, uid and token are sent as empty strings; with one, the
                // first entry of its token array is sent.
                String uid = "";
                String token = "";
                UserInfo userInfo =  UserManager.getUser(getContext());
                if (userInfo != null) {
                    uid = userInfo.getUid();
                    token = userInfo.getTokens()[0];
                }
                // appendQueryParameter percent-encodes each value, so codes and names with spaces
                // or symbols still form a valid query.
                url = Uri.parse("https://ia.stockapp.example/single/stock/h5").buildUpon()
                        .appendQueryParameter("sGPCode", mData.code)
                        .appendQueryParameter("iMarket", String.valueOf(mData.setCode))
                        .appendQueryParameter("stockName", mData.name)
                        .appendQueryParameter("sUid", uid)
                        .appendQueryParameter("token", token)
                        .toString();
            } else if (mWebType == WEB_TYPE_F10) {
                // Branches are tried in order: set code 2, then US markets, then category 8, else
                // the default path; only the category 8 path appends the bare code without the
                // .html suffix.
                if (mData.setCode == 2) {
                    url = Uri.parse("https://f.stockapp.example/hk/mobile").buildUpon()
                            .appendPath(mData.code + ".html")
                            .toString();
                } else if (ChangeColors.isUSMarket(mData.setCode)) {
                    url = Uri.parse("https://f.stockapp.example/us/mobile").buildUpon()
                            .appendPath(mData.code + ".html")
                            .toString();
                } else if (mData.category == 8) {
                    url = Uri.parse("https://theme.stockapp.example/mobile").buildUpon()
                            .appendPath(mData.code)
                            .toString();
                } else {
                    url = Uri.parse("https://f.stockapp.example/mobile").buildUpon()
                            .appendPath(mData.code + ".html")
                            .toString();
                }
            } else if (mWebType == WEB_TYPE_FINANCE) {
                // Finance pages are built only for set code 2 and US markets; for other markets
                // url stays null and nothing is opened.
                if (mData.setCode == 2) {
                    url = Uri.parse("https://f.stockapp.example/hk/finace/mobile").buildUpon()
                            .appendPath(mData.code + ".html")
                            .toString();
                } else if (ChangeColors.isUSMarket(mData.setCode)) {
                    url = Uri.parse("https://f.stockapp.example/us/finace/mobile").buildUpon()
                            .appendPath(mData.code + ".html")
                            .toString();
                }
            } else if (mWebType == WEB_TYPE_QA) {
                url = Uri.parse("https://interact.stockapp.example").buildUpon()
                        .appendPath(mData.code + ".html")
                        .toString();
            }
            // A null url leaves the page as it is instead of opening an empty address.
            if (url != null) {
                openUrl(url);
            }
        }
    }

    @Override
    public void stopRefreshData() {
    }
}
