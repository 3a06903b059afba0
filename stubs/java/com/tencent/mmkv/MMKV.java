// Stand-in for Tencent's MMKV key-value store (served only as an Android AAR with native code): each
// store is a SharedPreferences file "mmkv_<id>" of the context given to initialize. Only the members
// the app calls. lock and unlock hold the store's one lock, shared by every opening of its id in this process.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class MMKV {
    public static final int SINGLE_PROCESS_MODE = 1;
    public static final int MULTI_PROCESS_MODE = 2;

    private static Context appContext;
    private static final Map<String, ReentrantLock> LOCKS = new HashMap<>();
    private final SharedPreferences prefs;
    private final ReentrantLock lock;

    private MMKV(SharedPreferences prefs, ReentrantLock lock) {
        this.prefs = prefs;
        this.lock = lock;
    }

    public static String initialize(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return appContext.getFilesDir().getAbsolutePath() + "/mmkv";
    }

    /** The store of this id; throws IllegalStateException before initialize, as MMKV does. */
    public static MMKV mmkvWithID(String id, int mode) {
        if (appContext == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        synchronized (LOCKS) {
            if (!LOCKS.containsKey(id)) {
                LOCKS.put(id, new ReentrantLock());
            }
            return new MMKV(appContext.getSharedPreferences("mmkv_" + id, Context.MODE_PRIVATE), LOCKS.get(id));
        }
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public boolean putInt(String key, int value) {
        return prefs.edit().putInt(key, value).commit();
    }

    public void remove(String key) {
        prefs.edit().remove(key).commit();
    }

    public void lock() {
        lock.lock();
    }

    public void unlock() {
        lock.unlock();
    }
}
