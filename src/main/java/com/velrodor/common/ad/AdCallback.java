package com.velrodor.common.ad;

/**
 * Told whether an ad position's material was loaded, with its decoded image.
 */
public interface AdCallback {
    void onAdResult(boolean success, UPADBitmapData data);
}
