/*
 * Downloads one URL into a _TEMP sibling of the target file on a shared pool of two threads, then
 * renames it onto the target. Progress, completion and errors reach the listener through a
 * main-looper Handler. As a result, listener methods and the status update run on the main thread,
 * while the transfer itself runs on a pool thread. The volatile state field is read by run()
 * before connecting and by the read loop before each chunk, so a cancelled state ends the transfer
 * and suppresses completion.
 */
package download;

import android.os.Handler;
import android.os.Looper;

import app.io.IoUtils;
import app.message3.ImMessageStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadTask implements Runnable {
    private static final ExecutorService executor = Executors.newFixedThreadPool(2);
    /**
     * Keyed by URL. start() ignores a URL that is already here, and the posted fail and complete
     * callbacks remove the entry, or fail and complete remove it at once without a listener.
     */
    private static ConcurrentHashMap<String, DownloadTask> tasks = new ConcurrentHashMap<>();
    private static int STATE_IDLE = 0, STATE_RUNNING = 1, STATE_CANCELLED = 2, STATE_FAILED = 3, STATE_DONE = 4;
    private volatile int state = STATE_IDLE;

    private String url;
    private File tempFile;
    private File targetFile;
    private ImMessageStatus status;
    private int progress = 0;
    private DownloadListener listener;

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The map entry stays until the posted runnable runs, so a start() for the same URL in the
     * meantime is ignored.
     */
    private void fail(final Exception e) {
        state = STATE_FAILED;
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    tasks.remove(url);
                    status.hasError = true;
                    listener.onError(url, e);
                }
            });
        } else {
            tasks.remove(url);
        }
    }

    private void complete() {
        state = STATE_DONE;
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    tasks.remove(url);
                    status.hasError = false;
                    listener.onComplete(url);
                }
            });
        } else {
            tasks.remove(url);
        }
    }

    /**
     * The percentage is now over total times 100, truncated: 4096 of 8192 bytes gives 50. An
     * unknown length (total 0 or below), or now above total, gives 0, which is never posted. Any
     * positive value is posted once per chunk, even when it has not changed.
     */
    private void updateProgress(int total, int now) {
        state = STATE_RUNNING;
        int progress = 0;
        if (total > 0 && now <= total) {
            progress = (int) ((float) now / (float) total * 100);
        }
        if (progress > 0 && listener != null) {
            final int value = progress;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    DownloadTask.this.progress = value;
                    listener.onProgress(url, DownloadTask.this.progress);
                }
            });
        }
    }

    public DownloadTask(ImMessageStatus status, String url, File file, DownloadListener listener) {
        this.status = status;
        this.url = url;
        // The temp file sits in the same directory as the target, so the final rename stays within
        // one directory.
        this.tempFile = new File(file.getParentFile(), file.getName() + "_TEMP");
        this.targetFile = file;
        this.listener = listener;
    }

    /**
     * A URL already in the map is ignored. Both files are deleted before queueing, so no earlier
     * partial or finished file survives.
     */
    public void start() {
        if (tasks.containsKey(url)) {
            return;
        }
        this.tempFile.delete();
        this.targetFile.delete();
        tasks.put(url, this);
        executor.submit(this);
        state = STATE_RUNNING;
    }

    @Override
    public void run() {

        if (state == STATE_CANCELLED) {
            return;
        }

        InputStream in = null;
        FileOutputStream out = null;

        try {
            HttpURLConnection connection;

            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            // Asks for an unencoded body so the bytes read match the Content-Length used for
            // progress.
            connection.setRequestProperty("Accept-Encoding", "identity");
            connection.setRequestProperty("Connection", "close");
            int responseCode = connection.getResponseCode();
            // -1 means the reply was not valid HTTP.
            if (responseCode == -1) {
                fail(new IOException("Could not get response code."));
                return;
            }
            in = connection.getInputStream();

            if (in == null) {

                fail(new IOException("Could not get data."));
                return;
            } else {

                int contentLength = connection.getContentLength();
                int now = 0;
                byte[] data = new byte[4096];
                out = new FileOutputStream(tempFile);

                // Reads in 4096-byte chunks until end of stream or until the state becomes
                // cancelled, and writes each chunk straight to the temp file.
                while (state != STATE_CANCELLED) {
                    int count = in.read(data);
                    if (count == -1) {
                        break;
                    }
                    now += count;
                    out.write(data, 0, count);
                    updateProgress(contentLength, now);
                }

                out.flush();
                out.close();
                tempFile.renameTo(targetFile);

                // Completion is reported only when the state is not cancelled.
                if (state != STATE_CANCELLED) {
                    complete();
                }
            }
        } catch (Exception e) {
            // Any failure, including an HTTP error status (which makes getInputStream throw),
            // deletes the partial temp file before reporting.
            tempFile.delete();
            fail(e);
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
        }
    }

    public interface DownloadListener {

        void onProgress(String url, int progress);

        void onError(String url, Exception e);

        void onComplete(String url);
    }
}
