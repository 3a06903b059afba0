/*
 * Web-page fragment base that tracks its page name and resumed state and calls loadData with a
 * source code: 1 on every resume, 0 when a StockData callback is first set while resumed.
 */
package app.ui3;

import android.content.Context;
import android.text.TextUtils;

import com.velrodor.common.webview.UPWebViewFragment;

import app.market.data.StockData;

public abstract class BaseWebFragment extends UPWebViewFragment {
    private String pageName = null;
    private boolean resumed = false;
    public StockData webCallback;

    public boolean isPageNameEquals(String p) {
        if (TextUtils.isEmpty(pageName)) {
            return false;
        }
        return TextUtils.equals(pageName, p);
    }

    public boolean isResumedState() {
        return resumed;
    }

    public BaseWebFragment setPageName(String pageName) {
        this.pageName = pageName;
        return this;
    }

    public String getPageNameFor(Context context) {
        return null;
    }

    // Loads once when the callback is first set while the page is resumed
    public void setWebCallback(StockData webCallback) {
        // Only a change from null to non-null counts: replacing one callback with another loads
        // nothing, while clearing it and setting it again does. When not resumed, the next
        // onResume loads with source 1 instead.
        boolean firstSet = (this.webCallback == null && webCallback != null);
        this.webCallback = webCallback;
        if (firstSet) {
            if (resumed) {
                loadData(0);
            }
        }
    }

    public void onPageShow() {
    }

    public void onPageHide() {
    }

    public abstract void onPauseHook();

    @Override
    public void onPause() {
        resumed = false;
        onPauseHook();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        loadData(1);
    }

    public abstract void loadData(int source);
}
