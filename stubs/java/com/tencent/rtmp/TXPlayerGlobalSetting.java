/*
 * Stand-in for the Tencent LiteAV player SDK (a licensed native video engine): the global cache
 * settings; the stand-in caches nothing and only keeps them.
 */
package com.tencent.rtmp;

public final class TXPlayerGlobalSetting {
    static String cacheFolderPath;
    static int maxCacheSize;

    private TXPlayerGlobalSetting() {
    }

    public static void setCacheFolderPath(String path) {
        cacheFolderPath = path;
    }

    public static void setMaxCacheSize(int sizeMb) {
        maxCacheSize = sizeMb;
    }
}
