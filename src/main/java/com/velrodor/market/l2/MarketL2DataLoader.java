package com.velrodor.market.l2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Loads the Level-2 lists: the eye lists (type 0 attack, 1 retreat), the fund lists (tab 2, 3),
 * the signal-light lists (4 up, 5 down) and the strategy lists (DYYH, DYEH, HJY, PKS). They come
 * from the Level-2 servant, a paid service that is not rebuilt here: like the sign-in stand-in,
 * which grants no L2 right, it refuses every query, so each load answers a failed quote on the
 * main thread.
 */
public final class MarketL2DataLoader {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private MarketL2DataLoader() {
    }

    /** Callers override one of the three names; the loader calls onLoaded, which passes it on. */
    public interface LoadCallback {
        default void onLoaded(MarketL2Quote quote) {
            onResult(quote);
        }

        default void onResult(MarketL2Quote quote) {
            onLoad(quote);
        }

        default void onLoad(MarketL2Quote quote) {
        }
    }

    public static void load(Context context, int type, LoadCallback callback) {
        refuse(callback);
    }

    public static void requestFundData(Context context, int tab, LoadCallback callback) {
        refuse(callback);
    }

    public static void requestLightData(Context context, int type, LoadCallback callback) {
        refuse(callback);
    }

    public static void request(Context context, String strategy, LoadCallback callback) {
        refuse(callback);
    }

    private static void refuse(final LoadCallback callback) {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                callback.onLoaded(new MarketL2Quote(false, false));
            }
        });
    }
}
