package com.velrodor.common.widget;

import android.content.Context;

/**
 * A page inside a tab or pager host: the host names it, tells it when it becomes the active page
 * and when the network is back; an active, started page refreshes its data.
 */
public interface ActiveRefreshable extends OnNetworkAvailableListener {

    String getFragmentTitle(Context context);

    void setActiveState(boolean active);

    void onNetworkAvailable();

    /** reason: 0 data first set, 1 started or activated, 2 pulled down. */
    void startRefreshData(int reason);

    void stopRefreshData();
}
