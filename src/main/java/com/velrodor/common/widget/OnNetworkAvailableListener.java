package com.velrodor.common.widget;

/**
 * A page that reloads when its host sees the network come back.
 */
public interface OnNetworkAvailableListener {

    void onNetworkAvailable();
}
