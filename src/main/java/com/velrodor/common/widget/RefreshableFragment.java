package com.velrodor.common.widget;

import android.content.Context;

/**
 * A page of a tabbed screen: it has a title, is told when it becomes the active tab and when the
 * network returns, and starts or stops loading its data.
 */
public interface RefreshableFragment extends OnNetworkAvailableListener {

    String getFragmentTitle(Context context);

    void setActiveState(boolean active);

    void onNetworkAvailable();

    void startRefreshData(int refreshType);

    void stopRefreshData();
}
