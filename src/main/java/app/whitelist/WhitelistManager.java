/*
 * Asks a remote whitelist service whether an id is listed for the current user, through a lazily
 * created singleton that holds one WhitelistApi client. checkWhitelist builds a request with a
 * header of user and device fields, sends it asynchronously, and turns the reply into a
 * WhitelistResult. The result is handed to the callback through ThreadUtils.execute. A reply that
 * is missing, unsuccessful or without data leaves the result in its failure state.
 */
package app.whitelist;

import android.content.Context;

import com.velrodor.taf.protocol.TP.CheckWhitelistExistReq;
import com.velrodor.taf.protocol.TP.HHeaderInfo;
import com.velrodor.taf.protocol.TP.WhitelistApi;

import app.chat.util.AppUtils;

import app.taf.DeviceInfo;

import rpc.Request;
import rpc.Response;
import rpc.ResponseCallback;

import app.util.AppContext;
import com.velrodor.base.utils.ThreadUtils;

public class WhitelistManager {

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile WhitelistManager instance;

    private WhitelistApi client;

    private WhitelistManager(Context context) {
        // The client is created once, from the context given to the first getInstance call; later
        // contexts are used only for request fields.
        this.client = new WhitelistApi(context, "tp_group");
    }

    public interface WhitelistCallback {
        void onResult(WhitelistResult result);
    }

    /**
     * A null callback drops the result; otherwise onResult runs through ThreadUtils.execute
     * instead of directly on the thread that delivered the response.
     */
    private void notifyResult(final WhitelistCallback callback, final WhitelistResult result) {
        if (callback != null) {
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(result);
                }
            });
        }
    }

    public static void checkWhitelist(Context context, String tgId, WhitelistCallback callback) {
        getInstance(context).requestCheck(context, tgId, callback);
    }

    private HHeaderInfo buildHeader(Context context) {
        HHeaderInfo header = new HHeaderInfo();
        header.sUser = AppUtils.getCurrentUserId(context);
        header.sTeamId = DeviceInfo.getTeamId(context);
        header.sXua = DeviceInfo.getXua(context);
        header.vGuid = DeviceInfo.getVGuid(context);
        return header;
    }

    private static WhitelistManager getInstance(Context context) {
        // The first check skips the lock once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from each building one.
        if (instance == null) {
            synchronized (WhitelistManager.class) {
                if (instance == null) {
                    instance = new WhitelistManager(AppContext.get(context));
                }
            }
        }
        return instance;
    }

    public void requestCheck(Context context, String tgId, WhitelistCallback callback) {
        CheckWhitelistExistReq req = new CheckWhitelistExistReq();
        // The user id from AppUtils goes both into the header and into req.uid.
        req.header = buildHeader(context);
        req.uid = AppUtils.getCurrentUserId(context);
        req.tgId = tgId;
        client.checkWhitelistExist(req).enqueue(new ResponseCallback<WhitelistApi.CheckWhitelistExistResult>() {
            @Override
            public void onResponse(Request<WhitelistApi.CheckWhitelistExistResult> request, Response<WhitelistApi.CheckWhitelistExistResult> response) {
                WhitelistResult result = new WhitelistResult();
                // Only when the response, its success flag, its data and data.response are all
                // present does the result get code 0 and the server's existFlag; otherwise the
                // default failure code and exists false are kept.
                if (response != null && response.isSuccess() && response.data != null) {
                    if (response.data.response != null) {
                        result.setCode(0);
                        result.setExists(response.data.response.existFlag);
                    }
                }
                // The callback is notified on every response, success or not, so callers must
                // check isSuccess() before trusting isExists().
                notifyResult(callback, result);
            }
        });
    }

    /**
     * Holds the outcome of one check: code 0 means the server answered, and only then does exists
     * reflect its flag.
     */
    public static class WhitelistResult {

        private int code;

        private boolean exists;

        public WhitelistResult() {
            // stays non-zero (failure) unless a valid response arrives
            this.code = -90001;
        }

        public boolean isExists() {
            return exists;
        }

        public boolean isSuccess() {
            return this.code == 0;
        }

        public void setExists(boolean exists) {
            this.exists = exists;
        }

        public void setCode(int code) {
            this.code = code;
        }
    }
}
