package com.velrodor.common.ad;

/**
 * Told whether an ad position's request succeeded, with the materials it returned.
 */
public interface ADCallback {
    void onADResult(boolean success, UPADResponse response);
}
