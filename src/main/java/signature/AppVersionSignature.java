/*
 * Builds one ObjectKey per package name from the app's version code and caches it for the life of
 * the process. obtain checks the cache, creates a key on a miss, and keeps whichever key was
 * stored first when two threads race.
 */
package signature;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import p6.b_2;

public final class AppVersionSignature {

    /**
     * Keyed by package name, so contexts from the same app share one key.
     */
    private static final ConcurrentMap<String, b_2> cache = new ConcurrentHashMap<>();

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0 /* flags */);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("AppVersionSignature", "Cannot resolve info for" + context.getPackageName(), e);
        }

        return null;
    }

    private static String getVersionString(PackageInfo info) {
        // When package info cannot be read, a random UUID stands in for the version, so the key
        // differs on every process start but stays fixed within one process through the cache.
        return info != null ? String.valueOf(info.versionCode) : UUID.randomUUID().toString();
    }

    public static b_2 obtain(Context context) {
        String packageName = context.getPackageName();
        b_2 result = cache.get(packageName);
        if (result == null) {
            result = create(context);
            // putIfAbsent keeps the first stored key; a thread that loses the race returns the
            // winner's key and drops its own.
            b_2 preexisting = cache.putIfAbsent(packageName, result);
            if (preexisting != null) {
                result = preexisting;
            }
        }
        return result;
    }

    private static b_2 create(Context context) {
        PackageInfo info = getPackageInfo(context);
        // The version code is passed as a string, so an app with versionCode 42 gets
        // ObjectKey("42").
        String versionCode = getVersionString(info);
        return new ObjectKey(versionCode);
    }
}
