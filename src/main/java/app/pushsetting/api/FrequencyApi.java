/*
 * Reads and writes a user's push settings through the "push" servant and hands each answer to a
 * ResultCallback on the main thread. Each public method builds one request, enqueues it on
 * UserRequestFactory and, in its response callback, reduces the answer to a success flag plus
 * optional data before calling post. A call counts as successful only when the response succeeded,
 * carried data and that data's ret is 0. The class holds no state beyond the main-thread Handler,
 * so calls may be made in any order and from any thread.
 */
package app.pushsetting.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.velrodor.taf.protocol.Push.AllUserInfoRWReq;
import com.velrodor.taf.protocol.Push.UserRequestFactory;
import com.velrodor.taf.protocol.Push.UserTimeFreqReq;

import app.pushsetting.model.PushSettingData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import network.Request;
import network.Response;
import network.ResponseCallback;

/**
 * The user's push settings on the Push servant ("push"): the switch of each notice type
 * (userInfoReadWriteExt) and the push frequency (userTimeFreq).
 */
public final class FrequencyApi {

    /**
     * Bound to the main looper, so every ResultCallback runs on the UI thread, whichever thread
     * the network answer arrives on.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private FrequencyApi() {
    }

    /** Reads the user's switches; data holds one item per notice type the servant knows. */
    public static void fetchSettings(Context context, final String userId, final ResultCallback<PushSettingData> callback) {
        AllUserInfoRWReq req = new AllUserInfoRWReq();
        req.sUserId = userId;
        // iOp 0 is the read operation; saveSettings sends 1 on the same request type to write.
        req.iOp = 0;
        new UserRequestFactory(context, "push").allUserInfoRW(req).enqueue(new ResponseCallback<UserRequestFactory.AllUserInfoRWResult>() {
            @Override
            public void onResponse(Request<UserRequestFactory.AllUserInfoRWResult> request, Response<UserRequestFactory.AllUserInfoRWResult> response) {
                // Any of a failed response, missing data or a non-zero ret makes the whole call a
                // failure.
                boolean success = response.isSuccess() && response.data != null && response.data.ret == 0;
                List<PushSettingData> list = new ArrayList<>();
                // On failure or an empty answer the callback still gets a list, empty rather than
                // null.
                if (success && response.data.rsp != null && response.data.rsp.mSwitch != null) {
                    for (Map.Entry<Integer, Integer> e : response.data.rsp.mSwitch.entrySet()) {
                        PushSettingData item = new PushSettingData();
                        item.type = e.getKey();
                        item.userId = userId;
                        // Any non-zero switch value counts as on; for example a map {3=1, 7=0}
                        // gives type 3 enabled and type 7 disabled, in the map's iteration order.
                        item.enabled = e.getValue() != 0;
                        list.add(item);
                    }
                }
                post(callback, success, list);
            }
        });
    }

    /** Writes the given switches (all of one user). */
    public static void saveSettings(Context context, List<PushSettingData> items, final ResultCallback<Void> callback) {
        AllUserInfoRWReq req = new AllUserInfoRWReq();
        req.iOp = 1;
        req.mSwitch = new HashMap<>();
        // A duplicate type keeps the last item's value, and sUserId ends up as the last item's
        // userId; with an empty list, mSwitch is sent empty and sUserId is left unset.
        for (PushSettingData item : items) {
            req.sUserId = item.userId;
            req.mSwitch.put(item.type, item.enabled ? 1 : 0);
        }
        new UserRequestFactory(context, "push").allUserInfoRW(req).enqueue(new ResponseCallback<UserRequestFactory.AllUserInfoRWResult>() {
            @Override
            public void onResponse(Request<UserRequestFactory.AllUserInfoRWResult> request, Response<UserRequestFactory.AllUserInfoRWResult> response) {
                // Writes and frequency changes report only success, so data is null.
                post(callback, response.isSuccess() && response.data != null && response.data.ret == 0, null);
            }
        });
    }

    /** Sets the push frequency (seconds, 0 for every message) of one setting type. */
    public static void setFrequency(Context context, String userId, int op, int frequency, int settingType, final ResultCallback<Void> callback) {
        UserTimeFreqReq req = new UserTimeFreqReq();
        req.sUserId = userId;
        // op is sent unchanged; this class gives no table for its values.
        req.iOp = op;
        req.iFreq = frequency;
        req.iType = settingType;
        new UserRequestFactory(context, "push").userTimeFreq(req).enqueue(new ResponseCallback<UserRequestFactory.UserTimeFreqResult>() {
            @Override
            public void onResponse(Request<UserRequestFactory.UserTimeFreqResult> request, Response<UserRequestFactory.UserTimeFreqResult> response) {
                post(callback, response.isSuccess() && response.data != null && response.data.ret == 0, null);
            }
        });
    }

    /**
     * Does nothing when callback is null; otherwise success and data are captured and delivered
     * later on the main thread, never synchronously.
     */
    private static <T> void post(final ResultCallback<T> callback, final boolean success, final List<T> data) {
        if (callback == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(success, data);
            }
        });
    }
}
