/*
 * Opens a ranking screen for one theme, with the theme code, optional name, date and column read
 * from a link's query string or, without a link, from intent extras. If no code arrives, the
 * screen finishes before any layout is set. A missing name is looked up before the ranking
 * fragment is created, so the fragment and the share caption both get it. Toolbar buttons open
 * help, search, a wheel screen, or a screenshot share of the fragment's scroll view. Search
 * results reopen this same screen for the chosen theme.
 */
package com.velrodor.market.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import app.common.AppRouter;
import app.common.ScreenshotShare;

import app.market.MarketRankFragment;
import app.market.data.MarketApi;
import app.market.data.StockData;
import app.market.theme.SearchDialog;
import app.res.Colors;
import app.res.Ids;
import app.res.Layouts;
import app.res.Strings;
import app.ui3.SchemeUrlHandler;
import share.ShareManager;
import app.theme.StockSearch;
import app.theme.ThemeTreeUtil;
import app.toast.ToastUtil;
import app.compat.ResourceUtils;
import model2.StockBase;

import com.velrodor.base.ui.widget.UPNestedScrollLayout;
import com.velrodor.common.BaseActivity;

public class MarketThemeRankActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Theme being ranked, always built with 1 as its first constructor argument; it is non-null
     * past the check in onCreate, which the click and share paths rely on.
     */
    private StockData mTheme;

    /**
     * Stays 0 when no usable date is supplied, and is passed as-is to the fragment.
     */
    private int mDate;
    /**
     * Default column for the fragment; only a link can override it, so the extras path always uses
     * 4.
     */
    private int mColumn = 4;

    private MarketRankFragment mThemeFragment;
    private SearchDialog mSearchDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                // Opened from a link: parameters come from the query string
                String codeStr = uri.getQueryParameter("code");
                if (!TextUtils.isEmpty(codeStr)) {
                    mTheme = new StockData(1, codeStr);
                    mTheme.name = uri.getQueryParameter("name");
                }
                String dateStr = uri.getQueryParameter("date");
                // The digits-only check keeps parseInt from throwing on text such as "abc", which
                // leaves mDate at 0.
                if (!TextUtils.isEmpty(dateStr) && TextUtils.isDigitsOnly(dateStr)) {
                    mDate = Integer.parseInt(dateStr);
                }
                String columnStr = uri.getQueryParameter("column");
                // For example, "column=7" sets 7, while "column=x" keeps the default 4.
                if (!TextUtils.isEmpty(columnStr) && TextUtils.isDigitsOnly(columnStr) && !columnStr.equals("-1")) {
                    mColumn = Integer.parseInt(columnStr);
                }
            } else {
                String codeStr = intent.getStringExtra("code");
                if (!TextUtils.isEmpty(codeStr)) {
                    mTheme = new StockData(1, codeStr);
                    mTheme.name = intent.getStringExtra("name");
                }
                // Extras carry no column, so mColumn keeps its default on this path.
                mDate = intent.getIntExtra("date", 0);
            }
        }
        // Covers a null intent, an absent or empty code parameter, and an absent code extra alike.
        if (mTheme == null) {
            finish();
            return;
        }

        setStatusBarColor(ResourceUtils.getColor(this, Colors.ui_theme_common_warning_color));
        setContentView(Layouts.activity_market_theme_rank);

        findViewById(Ids.rank_back).setOnClickListener(this);
        findViewById(Ids.rank_help).setOnClickListener(this);
        findViewById(Ids.rank_search).setOnClickListener(this);
        findViewById(Ids.rank_wheel).setOnClickListener(this);

        findViewById(Ids.rank_share).setOnClickListener(this);

        // Also treats the literal text "null" as missing, since a link can carry that word in
        // place of a name.
        if (TextUtils.isEmpty(mTheme.name) || "null".equals(mTheme.name)) {
            // The name can still end up null if neither lookup finds one.
            mTheme.name = findThemeName(mTheme.code);
        }

        // The fragment is built only after the name lookup, because it receives mTheme as it
        // stands at this point.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        mThemeFragment = MarketRankFragment.newInstance(mTheme, mDate, mColumn, true);
        ft.replace(Ids.rank_fragment, mThemeFragment);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == Ids.rank_back) {
            finish();
        } else if (viewId == Ids.rank_help) {
            SchemeUrlHandler.openUrl(this, "https://cdn.example/front/2022/9/project-helpCenter/prod/index.html#/detail?articleId=17895");
        } else if (viewId == Ids.rank_search) {
            showSearch();
        } else if (viewId == Ids.rank_wheel) {
            AppRouter.openThemeWheel(this);
        } else if (viewId == Ids.rank_share) {
            // Sharing needs both the fragment and its scroll view, because that view is what gets
            // captured.
            if (mThemeFragment != null) {
                UPNestedScrollLayout scrollLayout = mThemeFragment.getScrollView();
                if (scrollLayout != null) {
                    if (mTheme != null) {
                        shareTheme(scrollLayout);
                    }
                }
            }
        }
    }

    /**
     * Tries the local theme tree first, then a MarketApi stock fetch with 1 as the market. It
     * returns null when both give an empty name, and it runs on the calling thread, here inside
     * onCreate.
     */
    private String findThemeName(String code) {
        String name = ThemeTreeUtil.getEntryName(this, code);
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        StockBase base = MarketApi.fetchStock(this, 1, code);
        if (base != null && !TextUtils.isEmpty(base.name)) {
            return base.name;
        }
        return null;
    }

    private void shareTheme(View view) {
        // One timestamp feeds both the link path and the screenshot share data, so the two refer
        // to the same moment.
        long currentTime = System.currentTimeMillis();
        String shareText = mTheme.name + " 板块投资机会，附详细个股名单~！";
        String schemeUrl = AppRouter.buildThemeSinglePath(this, mTheme.name, mTheme.market, mTheme.code, currentTime);

        ShareManager.share(this, 1, ScreenshotShare.createShareData(this, shareText, schemeUrl, currentTime, view), new ShareManager.ShareListener() {
            @Override
            public void onStart(int index) {
            }

            @Override
            public void onComplete(int index) {
                // Share callbacks can arrive after the screen is gone; the inherited destroyed
                // flag stops toasts from being shown then.
                if (destroyed) {
                    return;
                }
                ToastUtil.makeText(MarketThemeRankActivity.this, Strings.ui_common_share_message_share_success, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(int index) {
                if (destroyed) {
                    return;
                }
                // On failure, a missing share app gets its own message, and any other error gets
                // the generic failure text.
                if (!ShareManager.isWechatInstalled(MarketThemeRankActivity.this)) {
                    ToastUtil.makeText(MarketThemeRankActivity.this, Strings.ui_common_share_not_install_weixin, Toast.LENGTH_SHORT).show();
                } else {
                    ToastUtil.makeText(MarketThemeRankActivity.this, Strings.ui_common_share_message_share_failure, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void showSearch() {
        // Created once and reused, so the listener is attached only on first use.
        if (mSearchDialog == null) {
            mSearchDialog = new SearchDialog();
            mSearchDialog.setListener(new SearchDialog.SearchListener() {
                @Override
                public void onSearchResult(StockSearch.SearchHit result) {
                    if (result != null) {
                        // Both callbacks start a new instance of this screen with date 0 for the
                        // selected theme.
                        AppRouter.openThemeRank(MarketThemeRankActivity.this, result.code, result.name, 0);
                    }
                }

                @Override
                public void onStockPicked(StockData result) {
                    if (result != null) {
                        AppRouter.openThemeRank(MarketThemeRankActivity.this, result.code, result.name, 0);
                    }
                }
            });
        }
        mSearchDialog.show(getSupportFragmentManager(), "theme_rank_search");
    }
}
