/*
 * Looks up UPMessageProvider's authority through the package manager once, caches the content URI
 * built from it, and falls back to the package name plus ".UPMessageProvider" when the lookup
 * throws.
 */
package message;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.net.Uri;

import com.velrodor.sdk.message.internal.UPMessageProvider;

/**
 * The URI of UPMessageProvider, from the authority the manifest gives it.
 */
public final class MessageProviderUri {
    private static Uri providerUri;

    public static synchronized Uri getProviderUri(Context context) {
        if (providerUri == null) {
            try {
                ProviderInfo info = context.getPackageManager().getProviderInfo(
                        new ComponentName(context.getPackageName(), UPMessageProvider.class.getName()), 0);
                // Only the first entry of a semicolon-separated authority list is used.
                providerUri = Uri.parse("content://" + info.authority.split(";")[0]);
            } catch (Exception e) {
                // The fallback isn't cached, so the next call tries the lookup again.
                return Uri.parse("content://" + context.getPackageName() + ".UPMessageProvider");
            }
        }
        return providerUri;
    }
}
