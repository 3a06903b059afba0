package com.velrodor.teach.popup;

import android.util.SparseArray;

import java.lang.ref.WeakReference;

/**
 * Keeps one popup per level (1: ad, 5: upgrade). A popup registered at a level cancels those registered
 * below it; a popup leaves when it is dismissed or unregistered.
 */
public final class PopupManager {

    public interface PopupCancelable {
        void cancel();
    }

    public interface Listener extends PopupCancelable {
    }

    private static final SparseArray<WeakReference<? extends PopupCancelable>> sPopups = new SparseArray<>();

    private PopupManager() {
    }

    public static synchronized void register(int level, WeakReference<? extends PopupCancelable> popup) {
        for (int i = sPopups.size() - 1; i >= 0; i--) {
            if (sPopups.keyAt(i) < level) {
                PopupCancelable lower = sPopups.valueAt(i).get();
                sPopups.removeAt(i);
                if (lower != null) {
                    lower.cancel();
                }
            }
        }
        sPopups.put(level, popup);
    }

    public static synchronized void unregister(int level) {
        sPopups.remove(level);
    }

    public static void onPopupDismissed(int level) {
        unregister(level);
    }
}
