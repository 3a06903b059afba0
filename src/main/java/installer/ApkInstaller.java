/*
 * Starts a view intent on a downloaded APK through a FileProvider content URI typed as a package
 * archive; a null or absent file, or any exception, ends the call with nothing started.
 */
package installer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Opens the system installer on a downloaded APK, shared through the app's FileProvider.
 */
public final class ApkInstaller {

    public static void install(Context context, File apk) {
        if (apk == null || !apk.exists()) {
            return;
        }
        try {
            // The authority must equal the manifest's provider authority, the package name plus
            // ".fileprovider", or getUriForFile throws into the catch below.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK lets a non-activity context start the installer, and the read grant lets
            // the receiving app open the content URI.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
