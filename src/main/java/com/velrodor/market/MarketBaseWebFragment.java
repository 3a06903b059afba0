/*
 * The web-view form of the market fragment, with the same start and active gating for
 * startRefreshData and stopRefreshData. There is no view inflation or initWithData here, so
 * setData only starts a refresh with 0 when the first non-null data arrives while the fragment is
 * started and active. The fields are public, unlike the protected ones in MarketBaseFragment.
 */
package com.velrodor.market;

import android.content.Context;

import com.velrodor.common.webview.UPWebViewFragment;
import com.velrodor.common.widget.ActiveRefreshable;
import com.velrodor.sdk.market.StockItem;

/**
 * WebView行情Fragment类
 */
public abstract class MarketBaseWebFragment extends UPWebViewFragment implements ActiveRefreshable {

    public StockItem mData;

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

    /**
     * 设置证券数据
     *
     * @param data 证券数据
     */
    public void setData(StockItem data) {
        boolean dataSet = mData == null && data != null;
        mData = data;

        if (dataSet && mIsStarted) {
            if (mIsActiveState) {
                startRefreshData(0);
            }
        }
    }

    @Override
    public void setActiveState(boolean active) {
        // Unlike MarketBaseFragment, this version has no onActive hook to call on activation.
        if (mIsActiveState != active) {
            mIsActiveState = active;
            if (mIsStarted) {
                if (active) {
                    startRefreshData(1);
                } else {
                    stopRefreshData();
                }
            }
        }
    }

    @Override
    public void onNetworkAvailable() {
    }
}
