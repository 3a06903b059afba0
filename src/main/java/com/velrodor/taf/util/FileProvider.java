package com.velrodor.taf.util;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Content uris of the app's own files, shared with the camera and other apps through the
 * manifest's androidx FileProvider (authority: package name + ".fileprovider").
 */
public final class FileProvider {

    public static Uri getUriForFile(Context context, File file) {
        return androidx.core.content.FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    public static Uri getFileUri(Context context, File file) {
        return getUriForFile(context, file);
    }
}
