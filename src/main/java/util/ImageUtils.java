package util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;

import bitmap.DatePatterns;

/** An image file as JPEG bytes for an upload, decoded no larger than needed; null when it cannot be read. */
public final class ImageUtils {

    private ImageUtils() {
    }

    public static byte[] compressImage(Context context, File file, int reqWidth, int reqHeight) {
        Bitmap bitmap = DatePatterns.decodeFile(context, file, reqWidth, reqHeight);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        bitmap.recycle();
        return out.toByteArray();
    }
}
