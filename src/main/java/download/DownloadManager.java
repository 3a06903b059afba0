/*
 * Runs at most one FileDownloader per URL and keeps a static map from each URL to an entry holding
 * its temp file, target file, name, callback and last progress. Each download writes to the target
 * path plus _temp, and the temp file is renamed onto the target when the downloader reports
 * completion; an error deletes the temp file. A second request for a running URL starts nothing
 * and only takes over the callback. Both completion and error remove the URL from the map.
 */
package download;

import android.text.TextUtils;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadManager {

    private static final ConcurrentHashMap<String, DownloadEntry> tasks = new ConcurrentHashMap<>();

    public static void download(String url, final File targetFile, final String name, DownloadCallback callback) {
        // Rejected requests get onFailed but never onStart.
        if (TextUtils.isEmpty(url) || targetFile == null) {
            if (callback != null) {
                callback.onFailed(new Exception("url is empty or file == null"));
            }
            return;
        }
        if (callback != null) {
            // onStart fires before the duplicate check, so a caller joining a running download
            // also gets it.
            callback.onStart();
        }
        DownloadEntry entry = tasks.get(url);
        // The new callback replaces the old one, which gets no further events, and the last known
        // progress is replayed at once.
        if (entry != null) {
            entry.callback = callback;
            if (callback != null) {
                callback.onProgress(entry.progress);
            }
            return;
        }
        final File tempFile = new File(targetFile.getAbsolutePath() + "_temp");
        // A temp file left from an earlier run is removed so the new download starts from an empty
        // file.
        if (tempFile.exists()) {
            tempFile.delete();
        }
        final FileDownloader task = new FileDownloader(url, tempFile, new FileDownloader.FileDownloaderListener() {
            @Override
            public void onDownloadProgress(FileDownloader task, int progress) {
                String key = task.getUrl();
                DownloadEntry entry = tasks.get(key);
                // Repeated equal progress values are not forwarded.
                if (entry != null && entry.progress != progress) {
                    entry.progress = progress;
                    if (entry.callback != null) {
                        entry.callback.onProgress(progress);
                    }
                }
            }

            @Override
            public void onDownloadComplete(FileDownloader task) {
                String key = task.getUrl();
                DownloadEntry entry = tasks.get(key);
                if (entry != null) {
                    final File tf = entry.tempFile;
                    final File tfile = entry.targetFile;
                    final String name = entry.name;
                    // Any existing target is deleted first so the rename can put the temp file in
                    // its place.
                    if (tfile.exists()) {
                        tfile.delete();
                    }
                    if (tf.renameTo(tfile)) {
                        if (entry.callback != null) {
                            entry.callback.onSuccess(tfile, name);
                        }
                    } else {
                        if (entry.callback != null) {
                            entry.callback.onFailed(new Exception("renameTo error"));
                        }
                    }
                }
                // Removed even when no entry was found, so the URL can be downloaded again
                // afterwards.
                tasks.remove(key);
            }

            @Override
            public void onDownloadError(FileDownloader task, Exception e) {
                String key = task.getUrl();
                DownloadEntry entry = tasks.get(key);
                if (entry != null) {
                    final File tf = entry.tempFile;
                    if (tf.exists()) {
                        tf.delete();
                    }
                    if (entry.callback != null) {
                        entry.callback.onFailed(e);
                    }
                }
                tasks.remove(key);
            }
        });
        // Registered before start so callbacks from the run can find the entry by URL.
        tasks.put(url, new DownloadEntry(task, tempFile, targetFile, name, callback));
        task.start();
    }

    public static DownloadEntry getTask(String url) {
        if (!TextUtils.isEmpty(url)) {
            return tasks.get(url);
        }
        return null;
    }

    /**
     * Only detaches the callback: the download keeps running, its entry stays until it ends, and a
     * later download call for the same URL reattaches a callback.
     */
    public static void cancel(String url) {
        if (!TextUtils.isEmpty(url)) {
            DownloadEntry entry = tasks.get(url);
            if (entry != null) {
                entry.callback = null;
            }
        }
    }

    public static class DownloadEntry {
        public FileDownloader task;
        public File tempFile;
        public File targetFile;
        public String name;
        public DownloadCallback callback;
        public int progress;

        public DownloadEntry(FileDownloader task, File temp, File target, String name, DownloadCallback callback) {
            this.task = task;
            this.tempFile = temp;
            this.targetFile = target;
            this.name = name;
            this.callback = callback;
        }
    }

    public interface DownloadCallback {

        void onStart();

        void onProgress(int progress);

        void onSuccess(File file, String name);

        void onFailed(Exception e);
    }
}
