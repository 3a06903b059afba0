package com.velrodor.sdk.user;

import com.velrodor.sdk.user.entity.OptionalStock;

import java.util.List;

/**
 * Listeners for the watchlist: pages that show it are told when its stocks change.
 */
public interface OptionalListener {

    interface OnOptionalDataChangeListener {
        void onOptionalDataChange(List<OptionalStock> list);
    }
}
