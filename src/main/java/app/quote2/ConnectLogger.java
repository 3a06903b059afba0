/*
 * Static facade that sends connection and request outcomes to one StatisticsReporter built by
 * init. Every log method checks the shared instance first, so calls made before init do nothing
 * and raise no error. Connection events are keyed by "domain:port", and request events by the
 * server IP plus the request's category and function name.
 */
package app.quote2;

import android.app.Application;
import android.content.Context;

import app.stat.taf.StatisticsReporter;
import com.velrodor.sdk.market.internal.MarketRequest;
import app.util.AppContext;

public class ConnectLogger {

    /**
     * Set once by init and read without locking by the log methods. Stays null until init has run.
     */
    private static ConnectLogger instance;

    private final StatisticsReporter reporter;

    private ConnectLogger(Context context) {
        this.reporter = new StatisticsReporter(context);
    }

    public static void logConnectState(String domain, int port, boolean success) {
        if (instance != null) {
            // Success maps to result code 0 and failure to -1. For example, ("host", 80, false)
            // reports target "host:80" with code -1.
            instance.reporter.reportResult("M", domain + ":" + port, "connect", "", 0, success ? 0 : -1);
        }
    }

    public static void logConnectFailure(String domain, int port) {
        if (instance != null) {
            instance.reporter.report("M", domain + ":" + port, "connect", "", 0);
        }
    }

    /**
     * Uses double-checked creation, so only the first call builds the reporter and later calls are
     * ignored. The Application is looked up before the check, and the reporter is given that
     * application context rather than the caller's context.
     */
    public static void init(Context context) {
        Application appCtx = AppContext.getApplication(context);
        if (instance == null) {
            synchronized (ConnectLogger.class) {
                if (instance == null) {
                    instance = new ConnectLogger(appCtx);
                }
            }
        }
    }

    public static void logRequest(String ip, MarketRequest request, int code) {
        // Skipped entirely when the request or its rpcRequest is null, because category, function
        // name and request id all come from them.
        if (instance != null && request != null && request.rpcRequest != null) {
            instance.reporter.reportResult("M", ip, request.rpcRequest.getCategory(), request.rpcRequest.getFuncName(), request.requestId, code);
        }
    }

    public static void logRequestFailure(String ip, MarketRequest request) {
        if (instance != null && request != null && request.rpcRequest != null) {
            instance.reporter.report("M", ip, request.rpcRequest.getCategory(), request.rpcRequest.getFuncName(), request.requestId);
        }
    }
}
