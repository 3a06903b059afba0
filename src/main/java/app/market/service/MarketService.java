/*
 * Base for the market services: holds the context, the handler that runs each service's work, and
 * the state byte that isLoading and isFailed read and subclasses set.
 */
package app.market.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.util.AppContext;

public abstract class MarketService implements Handler.Callback {

    final Context context;
    Handler handler;
    // 0 idle, 1 loading, 2 loaded, 3 failed
    byte state = 0;

    /**
     * Keeps the context as given and leaves handler null for the subclass to create.
     */
    MarketService(Context context) {
        this.context = context;
    }

    /**
     * Rejects the main looper so subclass message handling runs off the UI thread, and stores the
     * application context.
     */
    MarketService(Context context, Looper looper) {
        if (looper == Looper.getMainLooper()) {
            throw new IllegalArgumentException("looper cannot be main looper !");
        }
        this.context = AppContext.getAppContext(context);
        handler = new Handler(looper, this);
    }

    public abstract void start();

    public void onResume() {
    }

    public void onNetworkChanged() {
    }

    public boolean isFailed(){
        return 3 == state;
    }

    public boolean isLoading(){
        return 1 == state;
    }
}
