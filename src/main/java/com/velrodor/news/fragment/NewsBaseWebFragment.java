/*
 * Web-view fragment that follows the same started/active rules as NewsBaseFragment: it refreshes
 * with type 1 once both flags hold, and it stops on onStop or on deactivation. The remaining
 * methods forward to UPWebViewFragment.
 */
package com.velrodor.news.fragment;

import android.content.Context;

import com.velrodor.common.webview.UPWebViewFragment;
import com.velrodor.common.widget.ActiveRefreshable;

/**
 * WebView基类
 */
public abstract class NewsBaseWebFragment extends UPWebViewFragment implements ActiveRefreshable {
    public boolean mIsActiveState = false;
    public boolean mIsStarted = false;

    @Override
    public String getFragmentTitle(Context context) {
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
        mIsStarted = true;
        if (mIsActiveState) {
            startRefreshData(1);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mIsStarted = false;
        stopRefreshData();
    }

    @Override
    public void setActiveState(boolean active) {
        // Only a change of state acts. While the fragment is not started, onStart applies the
        // stored flag later.
        if (mIsActiveState != active) {
            mIsActiveState = active;
            if (mIsStarted) {
                if (mIsActiveState) {
                    startRefreshData(1);
                } else {
                    stopRefreshData();
                }
            }
        }
    }

    @Override
    public void onNetworkAvailable() {
        // The network-return refresh uses type 3 and, unlike the lifecycle path, checks neither
        // the started nor the active flag.
        startRefreshData(3);
    }

    /** The page state: 0 nothing loaded yet, 1 loading, 2 loaded, 3 failed. */
    public int getLoadState() {
        return getPageState();
    }

    /** Same reading of the flag as UPWebViewFragment.openUrl: true takes the title bar away. */
    public void hideHeader(boolean hide) {
        setToolbarVisible(hide);
    }

    public void loadUrl(String url) {
        openUrl(url);
    }
}
