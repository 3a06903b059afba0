/*
 * A web page that builds one URL from the market value given at creation, using the stock in
 * webCallback, and opens it. loadData with type 0 or 1, and onPageShow for market 8, all go
 * through openLink. openLink builds a link only when the page state is 0 or 3 or needsLoad is set.
 * Markets 1 to 6 read code, market and name from webCallback; 7 to 9 use fixed addresses;
 * needsLoad is cleared after each attempt that passes the state check.
 */
package market.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import account.UserInfo;
import app.quote.ValueConverter;
import app.res.StringRes;
import app.ui3.BaseWebFragment;
import app.ui3.UrlConstants;
import user.UserManager;

public class StockLinkFragment extends BaseWebFragment {

    /**
     * Chooses both the link and the title; the default 0 matches no branch, so nothing opens and
     * the title is null.
     */
    private int market;
    /**
     * Set by onPageShow for market 8 so one load can pass openLink's state check.
     */
    private boolean needsLoad = false;

    @Override
    public void loadData(int fromType) {
        // Types 0 and 1 both try to open the link; any other type is ignored.
        if (fromType == 0) {
            openLink();
        } else if (fromType == 1) {
            openLink();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // The argument is preferred; when it is missing, the value newInstance set in the
            // field stays.
            market = args.getInt("market", market);
        }
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        setToolbarVisible(true);
    }

    /**
     * 根据页面类型拼接链接并加载
     */
    private void openLink() {
        int status = getPageState();
        // For example state 2 without needsLoad returns at once, and needsLoad is not cleared on
        // this early return.
        if (status != 0 && status != 3 && !needsLoad) {
            return;
        }

        String url = null;
        // The market number passes through ValueConverter.swapType before it is added, as in
        // markets 2, 4, 5 and 6.
        if (market == 1) {
            url = webCallback == null ? null
                    : Uri.parse("https://lhdj.stockapp.example/lhb/ggxq").buildUpon()
                    .appendQueryParameter("sGPCode", webCallback.code)
                    .appendQueryParameter("iMarket", String.valueOf(ValueConverter.swapType(webCallback.market)))
                    .toString();

        } else if (market == 2) {
            if (webCallback != null) {
                Uri.Builder builder = Uri.parse("https://i.stockapp.example/ggcg/detail").buildUpon()
                        .appendPath(webCallback.code)
                        .appendPath(String.valueOf(ValueConverter.swapType(webCallback.market)));
                // The name path segment is added only when it is non-empty, so the path ends with
                // two or three stock segments.
                if (!TextUtils.isEmpty(webCallback.name)) {
                    builder.appendPath(webCallback.name);
                }
                url = builder.toString();
            }

        } else if (market == 3) {
            if (webCallback != null) {
                // Without a user, uid and token are sent as empty strings; with one, only the
                // first token is sent.
                UserInfo info = UserManager.getUser(getContext());
                String uid = "";
                String token = "";
                if (info != null) {
                    uid = info.getUid();
                    token = info.getTokens()[0];
                }

                // Unlike the other stock links, this one sends webCallback.market as it is,
                // without swapType.
                url = Uri.parse("https://ntgai.stockapp.example/single/stock/h5").buildUpon()
                        .appendQueryParameter("sGPCode", webCallback.code)
                        .appendQueryParameter("iMarket", String.valueOf(webCallback.market))
                        .appendQueryParameter("stockName", webCallback.name)
                        .appendQueryParameter("sUid", uid)
                        .appendQueryParameter("token", token)
                        .toString();
            }

        } else if (market == 4) {
            url = webCallback == null ? null
                    : Uri.parse("https://i.stockapp.example/yjbx/stockDetail").buildUpon()
                    .appendQueryParameter("code", webCallback.code)
                    .appendQueryParameter("market", String.valueOf(ValueConverter.swapType(webCallback.market)))
                    .appendQueryParameter("name", webCallback.name)
                    .toString();

        } else if (market == 5) {
            url = webCallback == null ? null
                    : Uri.parse("https://i.stockapp.example/zlcc/stockdetail").buildUpon()
                    .appendQueryParameter("stkCode", webCallback.code)
                    .appendQueryParameter("market", String.valueOf(ValueConverter.swapType(webCallback.market)))
                    .appendQueryParameter("codeName", webCallback.name)
                    .toString();

        } else if (market == 6) {
            // The single path segment is "0" followed by the converted market and the code, joined
            // as text: converted market 1 and code 600000 give "01600000".
            url = webCallback == null ? null
                    : Uri.parse("https://i.stockapp.example/dzjy/tradedetail").buildUpon()
                    .appendPath('0' + String.valueOf(ValueConverter.swapType(webCallback.market)) + webCallback.code)
                    .toString();

        } else if (market == 7) {

            // Links 7 to 9 are fixed and do not need webCallback.
            url = UrlConstants.stockPoolUrl;

        } else if (market == 8) {

            url = "https://ntgpspro.stockapp.example/index.html";

        } else if (market == 9) {

            url = "https://nnfp.stockapp.example/pmsl";

        }

        // A null or empty URL, from missing webCallback or an unknown market, leaves the page
        // unchanged.
        if (!TextUtils.isEmpty(url)) {
            openUrl(url);
        }
        // Cleared even when no URL was opened, so a later attempt needs the state check or a new
        // onPageShow.
        needsLoad = false;
    }

    /**
     * Nothing to stop on pause: no request of its own is kept here.
     */
    @Override
    public void onPauseHook() {

    }

    /**
     * The market is also written to the arguments, which onCreate reads back.
     */
    public static StockLinkFragment newInstance(int market) {
        StockLinkFragment f = new StockLinkFragment();
        // The market is kept in this field and in the arguments, so it survives recreation.
        f.market = market;
        Bundle args = new Bundle();
        args.putInt("market", market);
        f.setArguments(args);
        return f;
    }

    @Override
    public String getPageNameFor(Context context) {
        // The title follows the same market numbers as openLink; any other value returns null.
        if (market == 1) {
            return context.getString(StringRes.link_title_lhb);

        } else if (market == 2) {
            return context.getString(StringRes.link_title_ggcg);

        } else if (market == 3) {
            return context.getString(StringRes.link_title_ai);

        } else if (market == 4) {
            return context.getString(StringRes.link_title_yjbx);

        } else if (market == 5) {
            return context.getString(StringRes.link_title_zlcc);

        } else if (market == 6) {
            return context.getString(StringRes.link_title_dzjy);

        } else if (market == 7) {
            return context.getString(StringRes.link_title_stock_pool);

        } else if (market == 8) {
            return context.getString(StringRes.link_title_ps_pro);

        } else if (market == 9) {
            return context.getString(StringRes.link_title_pmsl);

        }
        return null;
    }

    @Override
    public void onPageShow() {
        // Only market 8 reloads each time the page is shown; when not resumed the flag stays set,
        // so the next loadData call passes the state check.
        if (market == 8) {
            needsLoad = true;
            if (isResumedState()) {
                openLink();
            }
        }
    }

}
