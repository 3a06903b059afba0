/*
 * Loads a stock-related web page. Its address depends on the page type given to newInstance and on
 * the code, market and category held by webCallback. loadData asks loadPageUrl to build and open
 * the address. loadPageUrl returns early when there is no callback or when the page state is
 * neither 0 nor 3, and it opens nothing when no branch builds a URL. onReady adds a horizontal
 * swipe guard for types 2 and 5, and getPageNameFor picks a title per type.
 */
package market.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import user.UserManager;
import account.UserInfo2;
import app.common.QuoteStyles;
import app.market.data.StockData;
import app.res.R;
import app.ui.HorizontalSwipeGuard;
import app.ui3.BaseWebFragment;
import app.ui3.UrlConstants;

/**
 * Web界面Fragment
 */
public class MarketWebFragment extends BaseWebFragment {
    /**
     * The page type is set only through newInstance; it selects both the URL branch in loadPageUrl
     * and the title in getPageNameFor.
     */
    private int type;
    private boolean forceLoad = false;

    @Override
    public void onPauseHook() {
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        setToolbarVisible(true);
        setLoadState(1);
    }

    @Override
    public void onReady() {
        super.onReady();
        setWebOption(true);
        if (type == 2 || type == 5) {
            Context ctx = getContext();
            if (ctx != null) {
                setWebEventListener(new HorizontalSwipeGuard(ctx));
            }
        }
    }

    /**
     * The parameter is the load reason and shadows the type field. Reasons 0 and 1 load at once, 2
     * loads only while resumed, and any other value does nothing.
     */
    @Override
    public void loadData(int type) {
        if (type == 0) {
            loadPageUrl();
        } else if (type == 1) {
            loadPageUrl();
        } else if (type == 2) {
            if (isResumedState()) {
                loadPageUrl();
            }
        }
    }

    private void loadPageUrl() {
        if (webCallback == null) {
            return;
        }
        int pageState = getPageState();
        // Only load while the page is idle or already loaded, unless forced
        if (pageState != 0 && pageState != 3 && !forceLoad) {
            return;
        }
        String url = null;
        // With no signed-in user, uid and token stay empty strings and are still sent as empty
        // query parameters; otherwise the first entry of getTokens() is sent as the token.
        if (type == 1) {
            UserInfo2 userInfo2 = UserManager.getUserInfo(getContext());
            String uid = "", token = "";
            if (userInfo2 != null) {
                uid = userInfo2.getUid();
                token = userInfo2.getTokens()[0];
            }
            url = Uri.parse("https://ia.stockapp.example/single/stock/h5").buildUpon()
                    .appendQueryParameter("sGPCode", webCallback.code)
                    .appendQueryParameter("iMarket", String.valueOf(webCallback.market))
                    .appendQueryParameter("sUid", uid)
                    .appendQueryParameter("token", token)
                    .toString();
        } else if (type == 2) {
            // Market 2 and markets passing isType13To15 get a static page. Category 8 is tested
            // only after those, so it applies only to other markets.
            if (webCallback.market == 2) {
                // appendPath encodes the code plus .html as one path segment; for example, code
                // ABC gives .../hk/mobile/ABC.html.
                url = Uri.parse("https://f.stockapp.example/hk/mobile").buildUpon()
                        .appendPath(webCallback.code + ".html")
                        .toString();
            } else if (QuoteStyles.isType13To15(webCallback.market)) {
                url = Uri.parse("https://f.stockapp.example/us/mobile").buildUpon()
                        .appendPath(webCallback.code + ".html")
                        .toString();
            } else if (webCallback.category == 8) {
                url = Uri.parse("https://theme.stockapp.example/mobile").buildUpon()
                        .appendPath(webCallback.code)
                        .toString();
            } else {
                url = Uri.parse("https://dc.quotes-oem.example/newf10/mobile").buildUpon()
                        .appendQueryParameter("market", String.valueOf(webCallback.market))
                        .appendQueryParameter("code", webCallback.code)
                        .toString();
            }
        } else if (type == 3) {
            // Only market 2 and markets passing isType13To15 have a page here; for any other
            // market url stays null and nothing is opened.
            if (webCallback.market == 2) {
                url = Uri.parse("https://f.stockapp.example/hk/finace/mobile").buildUpon()
                        .appendPath(webCallback.code + ".html")
                        .toString();
            } else if (QuoteStyles.isType13To15(webCallback.market)) {
                url = Uri.parse("https://f.stockapp.example/us/finace/mobile").buildUpon()
                        .appendPath(webCallback.code + ".html")
                        .toString();
            }
        } else if (type == 4) {
            url = Uri.parse("https://interact.stockapp.example").buildUpon()
                    .appendPath(webCallback.code + ".html").toString();
        } else if (type == 5) {
            url = Uri.parse(UrlConstants.newf10Url).buildUpon()
                    .appendQueryParameter("code", webCallback.code)
                    .appendQueryParameter("market", String.valueOf(webCallback.market))
                    .toString();
        }
        // TextUtils.isEmpty also covers the null left by unmatched types or markets.
        if (!TextUtils.isEmpty(url)) {
            openUrl(url);
        }
    }

    @Override
    public String getPageNameFor(Context ctx) {
        if (type == 1) {
            // Stocks whose market passes isType0Or1 and whose category passes isType1To4 get one
            // title. A null webCallback or any other stock gets the other title.
            if (webCallback != null && QuoteStyles.isType0Or1(webCallback.market) && QuoteStyles.isType1To4(webCallback.category)) {
                return ctx.getString(R.string.Yh);
            } else {
                return ctx.getString(R.string.Kh);
            }
        } else if (type == 2) {
            if (webCallback != null) {
                if (QuoteStyles.isType0Or1(webCallback.market) && QuoteStyles.isType1To4(webCallback.category)) {
                    return ctx.getString(R.string.Jh);
                }
                int market = webCallback.market;
                if (market == 2 || QuoteStyles.isType13To15(market)) {
                    return ctx.getString(R.string.Rh);
                }
            }
            return ctx.getString(R.string.Ph);
        } else if (type == 3) {
            return ctx.getString(R.string.Ih);
        } else if (type == 4) {
            return ctx.getString(R.string.Wh);
        } else if (type == 5) {
            return ctx.getString(R.string.Mh);
        }
        // Types outside 1 to 5 have no page name.
        return null;
    }

    public int getType() {
        return type;
    }

    /**
     * type is assigned before any lifecycle call, so onReady and loadPageUrl see it.
     */
    public static MarketWebFragment newInstance(int type, StockData stockData) {
        MarketWebFragment fragment = new MarketWebFragment();
        fragment.type = type;
        fragment.setWebCallback(stockData);
        return fragment;
    }

}
