/*
 * Turns a Request into one HTTP exchange and a Response. send does the whole call on the calling
 * thread: resolveUrl picks the address, the request builds and fills its packet, post sends the
 * encoded bytes, and the request decodes the answer; enqueue runs send on the client's pool and
 * posts the callback to the main thread. No failure escapes send; each becomes the Response's
 * error.
 */
package rpc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.velrodor.taf.wup.WupPacket;
import com.velrodor.taf.login.Address;
import com.velrodor.taf.wup.WupResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import app.taf.DeviceInfo;
import app.taf.TafConfigStore;


/**
 * Sends {@link Request}s as WUP packets in the body of an HTTP POST and decodes the packet that
 * comes back. A request goes to its own url when it has one, else to the address set by hand
 * (DeviceInfo's manual address), else to the one set by config, else to the configured address
 * that serves its servant.
 */
public class TafRequestClient {

    /**
     * Static, so ids keep rising across every client; the first request sent gets 1.
     */
    private static final AtomicInteger requestIds = new AtomicInteger(0);
    /**
     * Built on the main looper, so callbacks posted here run on the main thread whichever thread
     * called enqueue.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected final Context context;
    private final ExecutorService executor;

    protected TafRequestClient(Context context, int threads, final String name) {
        // Keeps the application context when there is one, so a long-lived client does not hold on
        // to an Activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // All pool threads share the one name and are daemons, so they do not keep the process
        // alive.
        this.executor = Executors.newFixedThreadPool(threads, r -> {
            Thread thread = new Thread(r, name);
            thread.setDaemon(true);
            return thread;
        });
    }

    public static TafRequestClient create(Context context, int threads, String name) {
        return new TafRequestClient(context, threads, name);
    }

    /** The address the request goes to; empty when there is none. */
    public String resolveUrl(Request<?> request) {
        String url = request.getUrl();
        if (TextUtils.isEmpty(url)) {
            url = DeviceInfo.getManualAddress(context);
        }
        if (TextUtils.isEmpty(url)) {
            url = DeviceInfo.getConfigAddress(context);
        }
        if (TextUtils.isEmpty(url)) {
            TafConfigStore config = new TafConfigStore(context);
            String servant = request.getServantName();
            // The servant name may be mapped to another first; the first configured address whose
            // servants list is null or contains that name wins.
            String mapped = config.getMapping().get(servant);
            servant = mapped != null ? mapped : servant;
            for (Address address : config.getAddresses()) {
                if (address.servants == null || Arrays.asList(address.servants).contains(servant)) {
                    url = address.address;
                    break;
                }
            }
        }
        if (!TextUtils.isEmpty(url) && !url.startsWith("http")) {
            url = "http://" + url;
        }
        return url;
    }

    public <T> Response<T> send(Request<T> request) {
        try {
            String url = resolveUrl(request);
            if (TextUtils.isEmpty(url)) {
                // With no address the call fails before any packet is built; the outer catch turns
                // this into an error Response.
                throw new IOException("no address for " + request.getServantName());
            }
            WupPacket packet = request.createPacket();
            // Set after createPacket, so it replaces any id the request's hooks set.
            packet.setRequestId(requestIds.incrementAndGet());
            byte[] answer = post(url, packet.encode());
            WupResponse result = new WupResponse();
            result.decode(answer);
            try {
                // A decode failure keeps the answer's packet next to the error, unlike the outer
                // catch, whose Response has neither data nor packet.
                return Response.create(request.readResponse(result), result);
            } catch (Throwable t) {
                // e.g. a compressed buffer (version 103 or 101): the caller gets the packet to
                // inflate and read again
                return new app.taf.Response<T>(null, result, t);
            }
        } catch (Throwable t) {
            return Response.error(t);
        }
    }

    /**
     * With a null callback the request is still sent and its Response dropped.
     */
    public <T> void enqueue(final Request<T> request, final ResponseCallback<T> callback) {
        executor.execute(() -> {
            final Response<T> response = send(request);
            if (callback != null) {
                mainHandler.post(() -> callback.onResponse(request, response));
            }
        });
    }

    private static byte[] post(String url, byte[] body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // A connect or read timeout surfaces as an IOException that send turns into an error
            // Response.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            try (OutputStream os = conn.getOutputStream()) {
                os.write(body);
            }
            // Any status but 200 fails the call without reading the body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " from " + url);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream is = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = is.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            return out.toByteArray();
        } finally {
            conn.disconnect();
        }
    }
}
