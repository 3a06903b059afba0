/*
 * Turns an HttpRequest into an HttpResponse over HttpURLConnection and never throws. Any exception
 * becomes a response with code -1 and the error. The static execute and enqueue run the shared
 * INSTANCE's blocking execute on a cached thread pool. execute re-posts the answer to the main
 * looper, while enqueue calls back on the worker. Every send first passes the address through the
 * static UrlRewriter, then appends query parameters, copies headers, writes any JSON body and
 * reads the whole answer into memory.
 */
package http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends HttpRequests over HttpURLConnection: at once (execute), or on a worker thread with the
 * answer handed to the main thread (execute with a callback) or to the worker thread (enqueue).
 */
public class HttpClient {

    public interface HttpCallback {
        void onResponse(HttpResponse response);
    }

    /**
     * Gives another address for a request, or null to keep it.
     */
    public interface UrlRewriter {
        String rewrite(String url);
    }

    /**
     * The static execute and enqueue always use this instance, so its redirect and retry settings
     * govern them.
     */
    private static final HttpClient INSTANCE = new HttpClient();
    /**
     * A cached pool creates threads as needed, so requests sent together do not queue behind one
     * another.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Static and volatile: a rewriter set from any thread applies to every later send.
     */
    private static volatile UrlRewriter urlRewriter;

    private volatile boolean followRedirects = true;
    private volatile boolean retryOnFailure = true;

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    public static void setUrlRewriter(UrlRewriter rewriter) {
        urlRewriter = rewriter;
    }

    public void setFollowRedirects(boolean followRedirects) {
        this.followRedirects = followRedirects;
    }

    public void setRetryOnFailure(boolean retryOnFailure) {
        this.retryOnFailure = retryOnFailure;
    }

    /**
     * The answer is handed to the callback on the main thread.
     */
    public static void execute(final HttpRequest request, final HttpCallback callback) {
        // Created per call. Only the response delivery goes through it; the request itself runs on
        // the pool.
        final Handler handler = new Handler(Looper.getMainLooper());
        enqueue(request, new HttpCallback() {
            @Override
            public void onResponse(final HttpResponse response) {
                // With a null callback the request is still sent, and its answer is discarded.
                if (callback != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(response);
                        }
                    });
                }
            }
        });
    }

    /**
     * The answer is handed to the callback on the worker thread.
     */
    public static void enqueue(final HttpRequest request, final HttpCallback callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                HttpResponse response = INSTANCE.execute(request);
                if (callback != null) {
                    callback.onResponse(response);
                }
            }
        });
    }

    /**
     * Blocks until the answer; a failure that is no answer is tried once more unless
     * setRetryOnFailure(false).
     */
    public HttpResponse execute(HttpRequest request) {
        // Retries only when send caught an exception (code -1). HTTP error statuses such as 404 or
        // 500 come back as they are. A request is sent at most twice, and a POST body is written
        // again on the retry.
        HttpResponse response = send(request);
        if (response.getCode() < 0 && retryOnFailure) {
            response = send(request);
        }
        return response;
    }

    private HttpResponse send(HttpRequest request) {
        HttpURLConnection connection = null;
        try {
            String url = request.url;
            // Read once into a local so a rewriter replaced midway does not change this call.
            UrlRewriter rewriter = urlRewriter;
            if (rewriter != null) {
                String rewritten = rewriter.rewrite(url);
                if (rewritten != null) {
                    url = rewritten;
                }
            }
            // Query parameters are appended to the rewritten address, so a rewriter sees the
            // address without them.
            connection = (HttpURLConnection) new URL(request.fullUrl(url)).openConnection();
            connection.setRequestMethod(request.method);
            connection.setConnectTimeout(request.timeout);
            connection.setReadTimeout(request.timeout);
            connection.setInstanceFollowRedirects(followRedirects);
            for (Map.Entry<String, String> e : request.headers.entrySet()) {
                connection.setRequestProperty(e.getKey(), e.getValue());
            }
            if (request.body != null) {
                connection.setDoOutput(true);
                // Set after the caller's headers, so it replaces any Content-Type they added.
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(request.body.content.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            int code = connection.getResponseCode();
            // Bodies of 4xx and 5xx answers come from the error stream. When that is null, data is
            // an empty array.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    bytes.write(buffer, 0, n);
                }
                in.close();
            }
            // Data here is never null, even for an empty body. Only the failure path below gives
            // null data.
            return new HttpResponse(code, bytes.toByteArray(), null);
        } catch (Exception e) {
            return new HttpResponse(-1, null, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
