/*
 * Saves a Bitmap as a JPEG into shared storage through a SAF image request, off the calling
 * thread, and reports the outcome to a callback. saveBitmapAsync rejects a null bitmap, then runs
 * saveBitmapToGallery on an AsyncLoader. That method gets a target Uri from
 * StorageStrategyFactory, compresses into it and broadcasts a media scan. buildFileName supplies
 * the timestamped display name.
 */
package app.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import app.io.IoUtils;
import app.link.UriHolder;
import app.callback.ResultCallback;
import app.storage.StorageStrategyFactory;
import app.ui3.AsyncLoader;

import com.velrodor.common.sandbox.request.SAFImageRequest;

import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 图片保存到相册（基于 SAF）。
 */
public class ImageSaver {

    /**
     * Created lazily and only touched inside the synchronized buildFileName, because
     * SimpleDateFormat keeps mutable state across format calls.
     */
    private static SimpleDateFormat timestampFormat;

    /**
     * 保存 Bitmap 到媒体库，异步执行
     */
    public static void saveBitmapAsync(final Context context, final Bitmap bitmap,
                                       final ResultCallback<Boolean> callback) {
        // A null bitmap reports false at once, without starting the loader.
        if (bitmap == null) {
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }
        new AsyncLoader<Boolean>() {
            @Override
            public Boolean loadInBackground() {
                return saveBitmapToGallery(context, bitmap);
            }

            @Override
            public void onResult(Boolean result) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        }.start();
    }

    private static boolean saveBitmapToGallery(Context context, Bitmap bitmap) {
        SAFImageRequest request = new SAFImageRequest();
        // The name has one-second resolution, like snapshot-yyyyMMdd-HHmmss.jpg, so two saves
        // within the same second get the same display name.
        request.setDisplayName(buildFileName(System.currentTimeMillis()));
        request.setMimeType("image/jpeg");
        // A null holder means no target was created, so the method returns before the try and the
        // retry call in finally never runs.
        UriHolder uriHolder = StorageStrategyFactory.create().execute(context, request);
        if (uriHolder == null) {
            return false;
        }
        OutputStream out = null;
        boolean success = false;
        try {
            out = context.getContentResolver().openOutputStream(uriHolder.getUri());
            // The quality is 90 of 100. A false return from compress counts as failure just like
            // an exception does.
            success = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            if (success) {
                try {
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    mediaScanIntent.setData(uriHolder.getUri());
                    // The scan broadcast is only sent after a successful compress.
                    context.sendBroadcast(mediaScanIntent);
                } catch (Exception e) {
                    // 通知媒体库失败不影响保存结果
                }
            }
        } catch (Exception e) {
            success = false;
        } finally {
            IoUtils.closeQuietly(out);
            // The stream is closed first. On any failure, the same request is then passed to
            // executeWithRetry.
            if (!success) {
                StorageStrategyFactory.create().executeWithRetry(context, request);
            }
        }
        return success;
    }

    private static synchronized String buildFileName(long timestamp) {
        if (timestampFormat == null) {
            timestampFormat = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA);
        }
        return String.format("snapshot-%s.jpg", timestampFormat.format(new Date(timestamp)));
    }
}
