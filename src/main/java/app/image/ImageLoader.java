package app.image;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.util.UUID;

import download.FileDownloader;

/**
 * Fetches an image into a cache folder as a file (named after its address), so it can be shown
 * later without the network. An image already cached is not fetched again.
 */
public final class ImageLoader {
    private ImageLoader() {
    }

    public static void load(Context context, String url, File dir, final ImageCallback callback) {
        if (TextUtils.isEmpty(url) || dir == null) {
            deliver(callback, null);
            return;
        }
        final File file = new File(dir, Integer.toHexString(url.hashCode()));
        if (file.isFile() && file.length() > 0) {
            deliver(callback, file);
            return;
        }
        final File part = new File(dir, file.getName() + "." + UUID.randomUUID() + ".part");
        new FileDownloader(url, part, new FileDownloader.FileDownloaderListener() {
            @Override
            public void onDownloadProgress(FileDownloader downloader, int progress) {
            }

            @Override
            public void onDownloadComplete(FileDownloader downloader) {
                if (part.renameTo(file)) {
                    deliver(callback, file);
                } else {
                    part.delete();
                    deliver(callback, null);
                }
            }

            @Override
            public void onDownloadError(FileDownloader downloader, Exception e) {
                // a partial file must not count as cached next time
                part.delete();
                deliver(callback, null);
            }
        }).start();
    }

    private static void deliver(final ImageCallback callback, final File file) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(new ImageResult(file));
            }
        });
    }
}
