package bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.InputStream;

/**
 * Decodes a picked or shot image no larger than needed: the sample size is the largest power of two
 * that keeps both sides at least the requested size (a side of 0 or less is not limited). Null when
 * the image cannot be read.
 */
public final class DatePatterns {

    public static Bitmap decodeUri(Context context, Uri uri, int reqWidth, int reqHeight) {
        if (uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inSampleSize = sampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            return null;
        }
    }

    public static Bitmap decodeFile(Context context, File file, int reqWidth, int reqHeight) {
        if (file == null || !file.isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        options.inSampleSize = sampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    static int sampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int sample = 1;
        int width = options.outWidth;
        int height = options.outHeight;
        while ((reqWidth <= 0 || width / (sample * 2) >= reqWidth)
                && (reqHeight <= 0 || height / (sample * 2) >= reqHeight)
                && (reqWidth > 0 || reqHeight > 0)) {
            sample *= 2;
        }
        return sample;
    }
}
