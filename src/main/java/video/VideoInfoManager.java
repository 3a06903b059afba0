/*
 * Fetches playback signing info for a media file through one process-wide instance. fetchVideoInfo
 * checks both ids and posts them as a JSON body to the player-sign endpoint. The parsed result
 * goes to the callback on the main thread. Missing ids or a JSON build error skip the request and
 * report a default result whose code is -1.
 */
package video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import app.util.AppContext;
import http.HttpClient;
import http.HttpRequest;
import http.HttpResponse;
import http.JsonBody;
import app.ui3.UrlConstants;

import org.json.JSONObject;

public class VideoInfoManager {
    private static volatile VideoInfoManager instance;
    private Context context;
    private Handler handler;

    /**
     * Stores whatever AppContext.get returns for the passed context, and binds the handler to the
     * main looper for delivering results.
     */
    private VideoInfoManager(Context context) {
        this.context = AppContext.get(context);
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Double-checked locking on the volatile field builds one instance. The context passed on any
     * later call is ignored.
     */
    public static VideoInfoManager getInstance(Context context) {
        if (instance == null) {
            synchronized (VideoInfoManager.class) {
                if (instance == null) {
                    instance = new VideoInfoManager(context);
                }
            }
        }
        return instance;
    }

    public static void fetchVideoInfo(Context context, String audioVideoType,
                                      String fileId, VideoInfoCallback callback) {
        getInstance(context).requestVideoInfo(audioVideoType, fileId, callback);
    }

    private void requestVideoInfo(String audioVideoType, String fileId, VideoInfoCallback callback) {
        // These early results call the callback directly on the calling thread, not through the
        // handler.
        if (TextUtils.isEmpty(audioVideoType) || TextUtils.isEmpty(fileId)) {
            if (callback != null) {
                callback.onResult(new VideoInfo());
            }
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("audioVideoType", audioVideoType);
            json.put("fileId", fileId);
        } catch (Exception e) {
            if (callback != null) {
                callback.onResult(new VideoInfo());
            }
            return;
        }
        HttpRequest req = HttpRequest.post(UrlConstants.playerSignUrl, new JsonBody(json));
        HttpClient.enqueue(req, new HttpClient.HttpCallback() {
            @Override
            public void onResponse(HttpResponse resp) {
                VideoInfo videoInfo = new VideoInfo();
                // A null or failed response still reaches the callback, carrying the default code
                // of -1 and empty fields.
                if (resp != null && resp.isSuccessful()) {
                    // code becomes 0 on any successful HTTP status, and goes back to -1 when the
                    // body then fails to parse.
                    videoInfo.code = 0;
                    videoInfo.parseResponse(resp);
                }
                if (callback != null) {
                    // Posting through the handler runs the callback on the main looper, whatever
                    // thread onResponse runs on.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(videoInfo);
                        }
                    });
                }
            }
        });
    }

    public interface VideoInfoCallback {
        void onResult(VideoInfo videoInfo);
    }

    /**
     * Result holder: code stays -1 unless a successful response arrives, and isSuccess is true
     * only for 0.
     */
    public static class VideoInfo {
        public int code = -1;
        public int appId;
        public String fileId;
        public String psign;

        public boolean isSuccess() {
            return this.code == 0;
        }

        /**
         * Reads appId, fileId and psign from the data object. A missing data object or missing
         * keys leave defaults without touching code: optInt gives 0 and optString gives an empty
         * string. An empty body leaves every field as it was.
         */
        public void parseResponse(HttpResponse resp) {
            String jsonStr = resp.getBody();
            if (!TextUtils.isEmpty(jsonStr)) {
                // the body carries the playback signature, so only its size is logged
                Log.i("VideoInfo", "response length: " + jsonStr.length());
                try {
                    JSONObject data = new JSONObject(jsonStr).optJSONObject("data");
                    if (data != null) {
                        this.appId = data.optInt("appId");
                        this.fileId = data.optString("fileId");
                        this.psign = data.optString("psign");
                    }
                } catch (Exception ignored) {
                    this.code = -1;
                }
            }
        }
    }
}
