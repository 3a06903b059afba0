/*
 * Streams one URL into a file on a background thread, keeping state and progress in volatile
 * fields that any thread may read. start marks the download as running and spawns a thread that
 * runs download. download copies 8 KB chunks and, each time the whole percent changes, hands it to
 * post, which forwards it to the listener through the main-looper handler. cancel only changes the
 * state: the copy loop checks it before each write, and every posted runnable checks it again on
 * the main thread. Failures, including non-2xx answers, end in STATE_ERROR and are reported with
 * the last progress.
 */
package download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL into a file on its own thread; progress (0-100), completion and errors are
 * handed to the listener on the main thread. A cancelled download tells the listener nothing more.
 */
public class FileDownloader {
    public static final int STATE_IDLE = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_COMPLETE = 2;
    /**
     * STATE_FINISHED, STATE_COMPLETED, STATE_FAILED and STATE_CANCELED share the values of
     * STATE_COMPLETE, STATE_ERROR and STATE_CANCELLED, so a test against either name matches the
     * same state.
     */
    public static final int STATE_FINISHED = STATE_COMPLETE;
    public static final int STATE_ERROR = 3;
    public static final int STATE_CANCELLED = 4;
    public static final int STATE_COMPLETED = STATE_COMPLETE;
    public static final int STATE_FAILED = STATE_ERROR;
    public static final int STATE_CANCELED = STATE_CANCELLED;

    public interface FileDownloaderListener {
        void onDownloadProgress(FileDownloader downloader, int progress);

        void onDownloadComplete(FileDownloader downloader);

        void onDownloadError(FileDownloader downloader, Exception e);
    }

    private final String url;
    private final File file;
    private final FileDownloaderListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because the worker thread writes state and progress while the main thread and
     * callers read them.
     */
    private volatile int state = STATE_IDLE;
    private volatile int progress;

    public FileDownloader(String url, File file, FileDownloaderListener listener) {
        this.url = url;
        this.file = file;
        this.listener = listener;
    }

    public String getUrl() {
        return url;
    }

    public File getFile() {
        return file;
    }

    public int getState() {
        return state;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Ignored while a download is running. After completion, an error or a cancel it starts over
     * at 0, and FileOutputStream rewrites the file from its start.
     */
    public void start() {
        if (state == STATE_DOWNLOADING) {
            return;
        }
        state = STATE_DOWNLOADING;
        progress = 0;
        new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }, "FileDownloader").start();
    }

    /**
     * Has an effect only while downloading, and it does not close the connection. The worker sees
     * the new state at its next chunk, so a read that blocks can still run until the 30 s read
     * timeout.
     */
    public void cancel() {
        if (state == STATE_DOWNLOADING) {
            state = STATE_CANCELLED;
        }
    }

    private void download() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15 * 1000);
            connection.setReadTimeout(30 * 1000);
            int code = connection.getResponseCode();
            // Turning a non-2xx code into an exception sends it down the same error path as a
            // network failure.
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code);
            }
            // getContentLength returns -1 when the length is unknown. Percent then stays 0 until
            // the completion step posts 100.
            long total = connection.getContentLength();
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            long done = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    if (state == STATE_CANCELLED) {
                        return;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    // Long arithmetic keeps done * 100 from overflowing. Example: total 20000 and
                    // done 8192 give 819200 / 20000 = 40.
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    // Posts only when the integer percent changes, so there are at most about 100
                    // progress events however many chunks arrive.
                    if (percent != progress) {
                        progress = percent;
                        post(percent, null, false);
                    }
                }
            }
            // A cancel that comes after the last read still suppresses the completion event.
            if (state == STATE_CANCELLED) {
                return;
            }
            progress = 100;
            state = STATE_COMPLETE;
            post(100, null, true);
        } catch (Exception e) {
            // An exception thrown while cancelled is dropped silently, so a cancelled download
            // reports nothing.
            if (state != STATE_CANCELLED) {
                state = STATE_ERROR;
                post(progress, e, false);
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void post(final int percent, final Exception error, final boolean complete) {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Catches events posted before cancel but run after it, so the listener hears
                // nothing once cancel has taken effect.
                if (state == STATE_CANCELLED) {
                    return;
                }
                if (error != null) {
                    listener.onDownloadError(FileDownloader.this, error);
                } else if (complete) {
                    listener.onDownloadComplete(FileDownloader.this);
                } else {
                    listener.onDownloadProgress(FileDownloader.this, percent);
                }
            }
        });
    }
}
