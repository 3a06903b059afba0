/*
 * Bridges watchlist listeners to GroupManager. register wraps each OnOptionalDataChangeListener in
 * an AccountListener that forwards changed stocks, stores the pair in a static map and registers
 * the wrapper. unregister finds the wrapper by the same listener and removes it from GroupManager.
 */
package com.velrodor.sdk.user;

import android.content.Context;

import com.velrodor.sdk.user.entity.OptionalStock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.optional.model.AccountInfo;
import app.user.AccountListener;
import app.user.GroupManager;

/** Hands the watchlist's changes (from the group manager) to a screen's optional-data listener until it unregisters. */
public final class OptionalRegistry {

    /**
     * Keyed by the caller's listener so unregister can find the wrapper, the only object
     * GroupManager knows.
     */
    private static final Map<OptionalListener.OnOptionalDataChangeListener, AccountListener> sListeners = new HashMap<>();

    private OptionalRegistry() {
    }

    public static void register(Context context, final OptionalListener.OnOptionalDataChangeListener listener) {
        // A null or already registered listener is ignored, so each listener has at most one
        // wrapper.
        if (listener == null || sListeners.containsKey(listener)) {
            return;
        }
        AccountListener accountListener = new AccountListener() {
            @Override
            public void onAccountChanged(List<AccountInfo> infos) {
                // Hands the listener a fresh list holding the changed entries.
                listener.onOptionalDataChange(new ArrayList<OptionalStock>(infos));
            }
        };
        sListeners.put(listener, accountListener);
        GroupManager.registerListener(context, accountListener);
    }

    public static void unregister(Context context, OptionalListener.OnOptionalDataChangeListener listener) {
        AccountListener accountListener = sListeners.remove(listener);
        if (accountListener != null) {
            GroupManager.unregisterListener(context, accountListener);
        }
    }
}
