/*
 * Sends one formatted log line per call to a remote reporting API and returns the outcome on the
 * main thread. A lazily created singleton holds the context, a main-looper Handler and the API
 * client. reportLog is the entry point: it prefixes the message with user, channel and time, and
 * sendLog wraps it in a request whose header carries device and user fields. The response becomes
 * a ReportResult whose code stays -1 unless the server reports success.
 */
package app.log2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.velrodor.taf.protocol.Comm.HLogHeader;
import com.velrodor.taf.protocol.Comm.ReportLogReq;
import com.velrodor.taf.protocol.Comm.ReportLogApi;
import com.velrodor.taf.protocol.Comm.ReportLogApi.ReportLogResult;

import java.util.Date;

import app.taf.DeviceInfo;
import net.Request;
import net.Response;
import net.ResponseCallback;
import user.UserManager;
import account.UserInfo2;
import app.util.AppContext;
import app.util.DateFormats;

public class LogReporter {

    private Context context;
    /**
     * Bound to the main looper, so network results reach ReportCallback on the UI thread whatever
     * thread the response arrives on.
     */
    private Handler mainHandler;
    private ReportLogApi reportClient;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile LogReporter instance;


    private LogReporter(Context c) {
        context = AppContext.getAppContext(c);
        mainHandler = new Handler(Looper.getMainLooper());
        reportClient = new ReportLogApi(c, "app_log");
    }

    /**
     * Built fresh for each request, so the user name reflects whoever is signed in at send time,
     * not at construction.
     */
    private HLogHeader buildLogHeader() {
        HLogHeader header = new HLogHeader();
        header.sGuid = DeviceInfo.getGuid(context);
        header.sXua = DeviceInfo.getXua(context);
        header.sUser = getUserName(context);
        header.sTeamId = "";
        header.url = "";
        header.bus = "teach_android";
        return header;
    }

    private void notifyCallback(final ReportCallback callback, final ReportResult result) {
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(result);
                }
            });
        }
    }

    private static String formatTimestamp() {
        return DateFormats.DEFAULT_FORMAT.format(new Date(System.currentTimeMillis()));
    }

    private static String buildLogPrefix(Context c) {
        return "[GNN][Android][" + getUserName(c) + "][" + DeviceInfo.getChannel(c) + "]" + formatTimestamp();
    }

    /**
     * Falls back to "-" when there is no user info or its name is empty, so the prefix and header
     * never hold null.
     */
    private static String getUserName(Context c) {
        UserInfo2 info = UserManager.getUserInfo(c);
        if (info != null && !TextUtils.isEmpty(info.userName)) {
            return info.userName;
        }
        return "-";
    }

    /**
     * Only the first call's context is used; later calls return the same instance and ignore their
     * argument.
     */
    public static LogReporter getInstance(Context c) {
        if (instance == null) {
            synchronized (LogReporter.class) {
                if (instance == null) {
                    instance = new LogReporter(c);
                }
            }
        }
        return instance;
    }

    public static void reportLog(Context c, String module, String msg, ReportCallback callback) {
        LogReporter reporter = getInstance(c);
        // The logged line is the prefix, then the module in brackets, then msg; a null module or
        // msg appears as the text "null".
        reporter.sendLog(LogReporter.buildLogPrefix(c) + "[" + module + "]" + msg, callback);
    }

    private void sendLog(String log, final ReportCallback callback) {
        if (TextUtils.isEmpty(log)) {
            if (callback != null) {
                // This path calls back synchronously on the caller's thread with the default code
                // -1, unlike the network path.
                callback.onResult(new ReportResult());
            }
            return;
        }

        ReportLogReq req = new ReportLogReq();
        req.header = buildLogHeader();
        req.log = log;

        Request<ReportLogResult> request = reportClient.reportToFile(req);
        request.enqueue(new ResponseCallback<ReportLogResult>() {
            @Override
            public void onResponse(Request<ReportLogResult> result, Response<ReportLogResult> response) {
                ReportResult result2 = new ReportResult();
                // A missing response, a failed call, a missing body or a nonzero ret leaves code
                // at -1; only ret 0 sets code 0.
                if (response != null && response.isSuccess() && response.data != null && response.data.ret == 0) {
                    result2.setCode(0);
                    if (response.data.rsp != null) {
                        result2.setMessage(response.data.rsp.message);
                    }
                }
                notifyCallback(callback, result2);
            }
        });
    }

    public static class ReportResult {
        private String message;
        private int code = -1;

        public void setMessage(String message) {
            this.message = message;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMessage() {
            return message;
        }

        public int getCode() {
            return code;
        }
    }

    public interface ReportCallback {
        void onResult(ReportResult result);
    }
}
