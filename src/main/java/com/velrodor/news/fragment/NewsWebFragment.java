/*
 * Hosts a web page chosen by list type inside a pull-to-refresh container. The type comes from
 * instance, from setArguments under "news_type", or from saved state in onViewCreated;
 * startRefreshData loads the page for it and pulling down reloads the current page.
 */
package com.velrodor.news.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.base.utils.NetworkUtil;
import com.velrodor.common.UrlConstants;

/**
 * 信息栏目-网页
 */
public class NewsWebFragment extends NewsBaseWebFragment implements UPPullToRefreshBase.OnRefreshListener {
    private int mListType = 0;

    /**
     * 新建实例
     *
     * @param listType 列表类型
     * @return 实例
     */
    public static NewsWebFragment instance(int listType) {
        NewsWebFragment fragment = new NewsWebFragment();
        // Set on the field rather than in arguments, so only onSaveInstanceState carries it across
        // recreation.
        fragment.mListType = listType;
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        hideHeader(true);
        if (savedInstanceState != null) {
            mListType = savedInstanceState.getInt("news_type");
        }
    }

    @Override
    public void startRefreshData(int refreshType) {
        // Loads when the base class reports load state 0, or state 3 while the network is
        // available; other states skip the load.
        if (getLoadState() == 0 || (getLoadState() == 3 && NetworkUtil.isNetworkAvailable(getContext()))) {
            String url = getNewsUrl();
            if (url != null) {
                loadUrl(url);
            }
        }
    }

    @Override
    public void stopRefreshData() {

    }

    @Override
    public void onPullDownToRefresh(UPPullToRefreshBase refreshView) {
        reload();
    }

    @Override
    public void onPullUpToRefresh(UPPullToRefreshBase refreshView) {

    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);

        if (args != null) {
            mListType = args.getInt("news_type");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("news_type", mListType);
    }

    /**
     * Maps 15, 7, 100 and 101 to fixed pages; any other type returns null and startRefreshData
     * loads nothing.
     */
    private String getNewsUrl() {
        if (mListType == 15) {
            return "https://news.example/kb/index.html";

        } else if (mListType == 7) {
            return "https://news.example/kb/rebuild/index.html";

        } else if (mListType == 100) {
            return "https://news.example/tzrl/rebuild/index.html";

        } else if (mListType == 101) {
            return UrlConstants.NEWS_WEB_URL;

        }
        return null;
    }
}
