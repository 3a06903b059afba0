/*
 * Launches video-recording screens and returns their results to the caller as a string map. Each
 * of the three builders collects settings through chained setters, and `start(callback)` runs the
 * launch on the UI thread. The launch registers a one-shot listener under a fresh callback id,
 * then requests storage, camera and audio permissions. Once they are granted, it starts an
 * activity by class name and passes every setting and the id as Intent extras.
 * `TchatVideoRecordAutoBuilder` does not launch anything itself: it copies its settings into a
 * `VideoRecordAutoBuilder` with fixed aliYun values. `VideoRecordSelfBuilder` first validates its
 * input and reports failures through the same callback.
 */
package com.jalvirex.fxc.open.base.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import com.android.thinkive.framework.ThinkiveInitializer;
import com.android.thinkive.framework.message.TkCallbackManager;
import com.android.thinkive.framework.util.FlowNoGenerater;
import com.android.thinkive.framework.util.Log;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvirex.framework.support.grand.IPermissionCallback;
import com.jalvirex.framework.support.grand.TKPermission;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds only static factories and nested types; each factory call returns a new builder, so no
 * settings are shared between launches.
 */
public class TKPluginHelper {

    private static final String TAG = "TKPluginHelper";

    /**
     * Returns a fresh builder bound to the given activity; nothing is checked until start is
     * called.
     */
    public static TchatVideoRecordAutoBuilder tchatVideoRecordAuto(Activity activity) {
        return new TchatVideoRecordAutoBuilder(activity);
    }

    /**
     * Returns a fresh builder whose start opens the smart video activity directly.
     */
    public static VideoRecordAutoBuilder videoRecordAuto(Activity activity) {
        return new VideoRecordAutoBuilder(activity);
    }

    /**
     * Returns a fresh builder for a plain recording screen where a given text is read aloud, with
     * duration limits.
     */
    public static VideoRecordSelfBuilder videoRecordSelf(Activity activity) {
        return new VideoRecordSelfBuilder(activity);
    }

    /**
     * Receives either the JSON result sent back by the recording activity, flattened into a string
     * map, or a local error map holding error_no and error_info.
     */
    public interface IRecordVideoCallback {
        void onVideoResult(Map<String, String> map);
    }

    /**
     * Keeps more settings than it forwards. Only the fields passed along in startVideoActivity
     * reach the recording screen; the room, login, video address and size values are stored but
     * not read by the shown code.
     */
    public static class TchatVideoRecordAutoBuilder {
        private final Activity mActivity;
        private IRecordVideoCallback resultCallback;
        private String roomId;
        private String roomName;
        private String roomPwd;
        private String resultType;
        private String questionJson;
        private String url;
        private String prepareWords;
        private String endWords;
        private String videoIp;
        private int videoPort;
        private int videoWidth;
        private int videoHeight;
        private String mainColor;
        private String loginName;
        private String loginPwd;
        private String faceDetectFuncNo;
        private String faceDetectCompositeFuncNo;
        private int faceDetectInterval;
        private int maxFailureCountPerFaceDetect;
        private int maxFailureCountPerFaceCompare;
        private int totalFaceDetectFailureCount;
        private int totalFaceCompareFailureCount;
        private int totalNoVoiceFailureCount;
        private int totalWrongAnswerFailureCount;
        private String uploadTipString;

        /** 双录鉴权 **/
        private String authorization;

        /**
         * The activity is used both to hop to the UI thread and as the starting context of the
         * forwarded builder.
         */
        public TchatVideoRecordAutoBuilder(Activity activity) {
            this.mActivity = activity;
        }

        /**
         * 转交给 VideoRecordAutoBuilder 启动智能双录，阿里云参数使用默认值
         */
        private void startVideoActivity() {

            // This forwards the question JSON, url, prepare and end words, main color, upload tip,
            // face detection settings, failure limits, resultType and authorization. The aliYun
            // key, token and url are fixed here and
            // cannot be set through this builder.
            videoRecordAuto(mActivity).questionJson(questionJson)
                    .aliYunKey("default")
                    .aliYunToken("default")
                    .aliYunUrl("wss://video.example/ws/v1")
                    .url(url)
                    .prepareWords(prepareWords)
                    .endWords(endWords)
                    .mainColor(mainColor)
                    .uploadTipString(uploadTipString)

                    .faceDetectFuncNo(faceDetectFuncNo)
                    .faceDetectCompositeFuncNo(faceDetectCompositeFuncNo)
                    .faceDetectInterval(faceDetectInterval)
                    .maxFailureCountPerFaceDetect(maxFailureCountPerFaceDetect)

                    .maxFailureCountPerFaceCompare(maxFailureCountPerFaceCompare)
                    .totalFaceDetectFailureCount(totalFaceDetectFailureCount)
                    .totalFaceCompareFailureCount(totalFaceCompareFailureCount)
                    .totalNoVoiceFailureCount(totalNoVoiceFailureCount)
                    .totalWrongAnswerFailureCount(totalWrongAnswerFailureCount)

                    .resultType(resultType)
                    .authorization(authorization)
                    .start(resultCallback);
        }

        /**
         * Each setter overwrites its field and returns this, so calls can be chained in any order
         * before start; an unset int stays 0 and an unset String stays null.
         */
        public TchatVideoRecordAutoBuilder authorization(String authorization) {
            this.authorization = authorization;
            return this;
        }

        public TchatVideoRecordAutoBuilder endWords(String endWords) {
            this.endWords = endWords;
            return this;
        }

        public TchatVideoRecordAutoBuilder faceDetectCompositeFuncNo(String faceDetectCompositeFuncNo) {
            this.faceDetectCompositeFuncNo = faceDetectCompositeFuncNo;
            return this;
        }

        public TchatVideoRecordAutoBuilder faceDetectFuncNo(String faceDetectFuncNo) {
            this.faceDetectFuncNo = faceDetectFuncNo;
            return this;
        }

        public TchatVideoRecordAutoBuilder faceDetectInterval(int faceDetectInterval) {
            this.faceDetectInterval = faceDetectInterval;
            return this;
        }

        public TchatVideoRecordAutoBuilder loginName(String loginName) {
            this.loginName = loginName;
            return this;
        }

        public TchatVideoRecordAutoBuilder loginPwd(String loginPwd) {
            this.loginPwd = loginPwd;
            return this;
        }

        public TchatVideoRecordAutoBuilder mainColor(String mainColor) {
            this.mainColor = mainColor;
            return this;
        }

        public TchatVideoRecordAutoBuilder maxFailureCountPerFaceCompare(int maxFailureCountPerFaceCompare) {
            this.maxFailureCountPerFaceCompare = maxFailureCountPerFaceCompare;
            return this;
        }

        public TchatVideoRecordAutoBuilder maxFailureCountPerFaceDetect(int maxFailureCountPerFaceDetect) {
            this.maxFailureCountPerFaceDetect = maxFailureCountPerFaceDetect;
            return this;
        }

        public TchatVideoRecordAutoBuilder prepareWords(String prepareWords) {
            this.prepareWords = prepareWords;
            return this;
        }

        public TchatVideoRecordAutoBuilder questionJson(String questionJson) {
            this.questionJson = questionJson;
            return this;
        }

        public TchatVideoRecordAutoBuilder resultType(String resultType) {
            this.resultType = resultType;
            return this;
        }

        public TchatVideoRecordAutoBuilder roomId(String roomId) {
            this.roomId = roomId;
            return this;
        }

        public TchatVideoRecordAutoBuilder roomName(String roomName) {
            this.roomName = roomName;
            return this;
        }

        public TchatVideoRecordAutoBuilder roomPwd(String roomPwd) {
            this.roomPwd = roomPwd;
            return this;
        }

        /**
         * Throws IllegalStateException for a null callback before storing anything. Unlike
         * VideoRecordSelfBuilder, no field values are validated here.
         */
        public void start(IRecordVideoCallback callback) {
            if (callback == null) {
                throw new IllegalStateException("callback == null");
            }
            // Stored before the thread hop, so the forwarded start call, which may run later on
            // the UI thread, sees the caller's callback.
            this.resultCallback = callback;
            // Compares the main looper's thread with the current one; when they differ, the launch
            // is queued with runOnUiThread and start returns before anything has happened.
            if (Looper.getMainLooper().getThread() != Thread.currentThread()) {

                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startVideoActivity();
                    }
                });
            } else {
                startVideoActivity();
            }
        }

        /**
         * Setter: stores the value and returns this builder for chaining.
         */
        public TchatVideoRecordAutoBuilder totalFaceCompareFailureCount(int totalFaceCompareFailureCount) {
            this.totalFaceCompareFailureCount = totalFaceCompareFailureCount;
            return this;
        }

        /**
         * Setter: stores the value and returns this builder for chaining.
         */
        public TchatVideoRecordAutoBuilder totalFaceDetectFailureCount(int totalFaceDetectFailureCount) {
            this.totalFaceDetectFailureCount = totalFaceDetectFailureCount;
            return this;
        }

        /**
         * Setter: stores the value and returns this builder for chaining.
         */
        public TchatVideoRecordAutoBuilder totalNoVoiceFailureCount(int totalNoVoiceFailureCount) {
            this.totalNoVoiceFailureCount = totalNoVoiceFailureCount;
            return this;
        }

        /**
         * Setter: stores the value and returns this builder for chaining.
         */
        public TchatVideoRecordAutoBuilder totalWrongAnswerFailureCount(int totalWrongAnswerFailureCount) {
            this.totalWrongAnswerFailureCount = totalWrongAnswerFailureCount;
            return this;
        }

        /**
         * Setter: stores the value and returns this builder for chaining.
         */
        public TchatVideoRecordAutoBuilder uploadTipString(String uploadTipString) {
            this.uploadTipString = uploadTipString;
            return this;
        }

        /**
         * Setter: stores the value and returns this builder for chaining.
         */
        public TchatVideoRecordAutoBuilder url(String url) {
            this.url = url;
            return this;
        }

        /**
         * Setter: stores the value and returns this builder for chaining.
         */
        public TchatVideoRecordAutoBuilder videoHeight(int videoHeight) {
            this.videoHeight = videoHeight;
            return this;
        }

        /**
         * Setter: stores the value and returns this builder for chaining.
         */
        public TchatVideoRecordAutoBuilder videoIp(String videoIp) {
            this.videoIp = videoIp;
            return this;
        }

        /**
         * Setter: stores the value and returns this builder for chaining.
         */
        public TchatVideoRecordAutoBuilder videoPort(int videoPort) {
            this.videoPort = videoPort;
            return this;
        }

        /**
         * Setter: stores the value and returns this builder for chaining.
         */
        public TchatVideoRecordAutoBuilder videoWidth(int videoWidth) {
            this.videoWidth = videoWidth;
            return this;
        }
    }

    /**
     * Builds the launch of the smart video activity. Its fields become Intent extras under keys
     * equal to the field names, except videoWidth and videoHeight, which are stored but not put
     * into the Intent.
     */
    public static class VideoRecordAutoBuilder {
        private final Activity mActivity;
        private IRecordVideoCallback resultCallback;
        private String resultType;
        private String questionJson;
        private String url;
        private String prepareWords;
        private String endWords;
        private int videoWidth;
        private int videoHeight;
        private String mainColor;
        private String faceDetectFuncNo;
        private String faceDetectCompositeFuncNo;
        private int faceDetectInterval;
        private int maxFailureCountPerFaceDetect;
        private int maxFailureCountPerFaceCompare;
        private int totalFaceDetectFailureCount;
        private int totalFaceCompareFailureCount;
        private int totalNoVoiceFailureCount;
        private int totalWrongAnswerFailureCount;
        private String uploadTipString;

        /** 双录鉴权 **/
        private String authorization;

        /**
         * The aliYun token, key and url are passed to the activity unchanged. When the launch
         * comes through TchatVideoRecordAutoBuilder, they hold the fixed values set there.
         */
        private String aliYunToken;
        private String aliYunKey;
        private String aliYunUrl;

        public VideoRecordAutoBuilder(Activity activity) {
            this.mActivity = activity;
        }

        /**
         * Called on the UI thread by start. The order matters: the callback id is registered
         * before the permission request, so the id already exists when the launched activity
         * reports back, and it is removed again if permission is denied.
         */
        private void startVideoActivity() {

            // The generated flow number is turned into a String by concatenation, since the
            // callback manager and the Intent extra both key on this text.
            final String callbackId = "" + FlowNoGenerater.getInstance().generaterFlowNo();
            // The anonymous listener keeps a reference to this builder, so the fields and
            // resultCallback read at result time are the builder's current values.
            TkCallbackManager.getInstance().register(callbackId, new TkCallbackManager.OnCallbackListener() {
                @Override
                public void onCallback(Object o, Map map) {
                    // Unregistering first makes the listener one-shot: a second result under the
                    // same id finds nothing, whatever type the first result had.
                    TkCallbackManager.getInstance().unRegister(callbackId);

                    Log.d("onCallback >> " + o);
                    // Only a JSONObject result reaches the caller. Any other object is logged and
                    // dropped, and the caller's callback is not invoked.
                    if (o instanceof JSONObject) {
                        if (resultCallback != null) {
                            // Converts through the JSON text into a Map<String, String> with Gson,
                            // so the caller gets plain keys and values instead of the JSONObject.
                            Map<String, String> hashMap = (Map<String, String>) new Gson().fromJson(o.toString(), new TypeToken<Map<String, String>>() {
                            }.getType());
                            resultCallback.onVideoResult(hashMap);
                        }
                    }
                }
            });


            // All three permissions are requested together; denial of any of them takes the
            // onDenied path and no activity is started.
            TKPermission.with(mActivity)
                    .permissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"
                            , "android.permission.CAMERA"
                            , "android.permission.RECORD_AUDIO"})
                    .request(new IPermissionCallback() {
                        @Override
                        public void onDenied(List<String> deniedPermissions) {
                            // Removes the listener that was registered for a launch that will now
                            // never happen, so the id does not stay in the manager.
                            TkCallbackManager.getInstance().unRegister(callbackId);

                            // Fills the %s slot of the tip text and shows it through Common.tips.
                            // The caller's IRecordVideoCallback is not told about the denial.
                            String formatTips = String.format(Locale.getDefault(), "%s权限已被禁用，无法打开视频功能", "");
                            Common.tips(mActivity, formatTips);
                        }

                        @Override
                        public void onGrant() {
                            // The launch is posted to the framework's handler rather than run
                            // inline, so the activity starts after the permission callback has
                            // returned.
                            ThinkiveInitializer.getInstance().getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent();
                                    // The target is named by a string, so a wrong or missing class
                                    // is only found at run time when startActivity runs, not at
                                    // compile time.
                                    intent.setClassName(mActivity, "com.jalvirex.onewayvideo.SmartVideoActivity");
                                    intent.putExtra("questionJson", questionJson);
                                    intent.putExtra("uploadTipString", uploadTipString);
                                    intent.putExtra("url", url);
                                    intent.putExtra("prepareWords", prepareWords);
                                    intent.putExtra("endWords", endWords);
                                    intent.putExtra("resultType", resultType);
                                    intent.putExtra("aliYunToken", aliYunToken);
                                    intent.putExtra("aliYunKey", aliYunKey);
                                    intent.putExtra("aliYunUrl", aliYunUrl);
                                    intent.putExtra("faceDetectFuncNo", faceDetectFuncNo);
                                    intent.putExtra("faceDetectCompositeFuncNo", faceDetectCompositeFuncNo);
                                    // The int settings are put as int extras; unset ones arrive as
                                    // 0.
                                    intent.putExtra("faceDetectInterval", faceDetectInterval);

                                    intent.putExtra("uploadTipString", uploadTipString);

                                    // The per-attempt and total failure limits are forwarded as
                                    // they were given; the builder applies no range or ordering
                                    // check between them.
                                    intent.putExtra("maxFailureCountPerFaceDetect", maxFailureCountPerFaceDetect);
                                    intent.putExtra("maxFailureCountPerFaceCompare", maxFailureCountPerFaceCompare);
                                    intent.putExtra("totalFaceDetectFailureCount", totalFaceDetectFailureCount);
                                    intent.putExtra("totalFaceCompareFailureCount", totalFaceCompareFailureCount);
                                    intent.putExtra("totalNoVoiceFailureCount", totalNoVoiceFailureCount);
                                    intent.putExtra("totalWrongAnswerFailureCount", totalWrongAnswerFailureCount);

                                    intent.putExtra("mainColor", mainColor);

                                    // Lets the recording activity send its result back through
                                    // TkCallbackManager under the id registered above.
                                    intent.putExtra("callbackId", callbackId);
                                    // 双录鉴权
                                    intent.putExtra("authorization", authorization);

                                    // Starts the screen from the builder's activity; the result
                                    // arrives later through the registered listener, not as a
                                    // return value.
                                    mActivity.startActivity(intent);
                                }
                            });
                        }

                        @Override
                        public void needShowRationale(List<String> deniedPermissions) {

                        }
                    });
        }

        /**
         * Setter: stores the value and returns this builder for chaining.
         */
        public VideoRecordAutoBuilder aliYunKey(String aliYunKey) {
            this.aliYunKey = aliYunKey;
            return this;
        }

        /**
         * Setter: stores the value and returns this builder for chaining.
         */
        public VideoRecordAutoBuilder aliYunToken(String aliYunToken) {
            this.aliYunToken = aliYunToken;
            return this;
        }

        /**
         * Setter: stores the value and returns this builder for chaining.
         */
        public VideoRecordAutoBuilder aliYunUrl(String aliYunUrl) {
            this.aliYunUrl = aliYunUrl;
            return this;
        }

        /**
         * Setter: stores the value and returns this builder for chaining.
         */
        public VideoRecordAutoBuilder authorization(String authorization) {
            this.authorization = authorization;
            return this;
        }


        /**
         * Setter: stores the value and returns this builder for chaining.
         */
        public VideoRecordAutoBuilder endWords(String endWords) {
            this.endWords = endWords;
            return this;
        }

        /**
         * Setter: stores the value and returns this builder for chaining.
         */
        public VideoRecordAutoBuilder faceDetectCompositeFuncNo(String faceDetectCompositeFuncNo) {
            this.faceDetectCompositeFuncNo = faceDetectCompositeFuncNo;
            return this;
        }

        /**
         * Setter: stores the value and returns this builder for chaining.
         */
        public VideoRecordAutoBuilder faceDetectFuncNo(String faceDetectFuncNo) {
            this.faceDetectFuncNo = faceDetectFuncNo;
            return this;
        }

        /**
         * Setter: stores the value and returns this builder for chaining.
         */
        public VideoRecordAutoBuilder faceDetectInterval(int faceDetectInterval) {
            this.faceDetectInterval = faceDetectInterval;
            return this;
        }

        /**
         * Setter: stores the value and returns this builder for chaining.
         */
        public VideoRecordAutoBuilder mainColor(String mainColor) {
            this.mainColor = mainColor;
            return this;
        }

        /**
         * Setter: stores the value and returns this builder for chaining.
         */
        public VideoRecordAutoBuilder maxFailureCountPerFaceCompare(int maxFailureCountPerFaceCompare) {
            this.maxFailureCountPerFaceCompare = maxFailureCountPerFaceCompare;
            return this;
        }

        /**
         * Setter: stores the value and returns this builder for chaining.
         */
        public VideoRecordAutoBuilder maxFailureCountPerFaceDetect(int maxFailureCountPerFaceDetect) {
            this.maxFailureCountPerFaceDetect = maxFailureCountPerFaceDetect;
            return this;
        }

        /**
         * Setter: stores the value and returns this builder for chaining.
         */
        public VideoRecordAutoBuilder prepareWords(String prepareWords) {
            this.prepareWords = prepareWords;
            return this;
        }

        /**
         * Setter: stores the value and returns this builder for chaining.
         */
        public VideoRecordAutoBuilder questionJson(String questionJson) {
            this.questionJson = questionJson;
            return this;
        }

        /**
         * Setter: stores the value and returns this builder for chaining.
         */
        public VideoRecordAutoBuilder resultType(String resultType) {
            this.resultType = resultType;
            return this;
        }

        /**
         * Rejects a null callback with IllegalStateException, stores it for the result listener,
         * and then runs startVideoActivity on the UI thread, either now or after a runOnUiThread
         * hop.
         */
        public void start(IRecordVideoCallback callback) {
            if (callback == null) {
                throw new IllegalStateException("callback == null");
            }
            this.resultCallback = callback;
            // When called from a worker thread, start returns at once and the registration and
            // permission request happen later on the main thread.
            if (Looper.getMainLooper().getThread() != Thread.currentThread()) {

                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startVideoActivity();
                    }
                });
            } else {
                startVideoActivity();
            }
        }

        /**
         * Setter: stores the value and returns this builder for chaining.
         */
        public VideoRecordAutoBuilder totalFaceCompareFailureCount(int totalFaceCompareFailureCount) {
            this.totalFaceCompareFailureCount = totalFaceCompareFailureCount;
            return this;
        }

        /**
         * Setter: stores the value and returns this builder for chaining.
         */
        public VideoRecordAutoBuilder totalFaceDetectFailureCount(int totalFaceDetectFailureCount) {
            this.totalFaceDetectFailureCount = totalFaceDetectFailureCount;
            return this;
        }

        /**
         * Setter: stores the value and returns this builder for chaining.
         */
        public VideoRecordAutoBuilder totalNoVoiceFailureCount(int totalNoVoiceFailureCount) {
            this.totalNoVoiceFailureCount = totalNoVoiceFailureCount;
            return this;
        }

        /**
         * Setter: stores the value and returns this builder for chaining.
         */
        public VideoRecordAutoBuilder totalWrongAnswerFailureCount(int totalWrongAnswerFailureCount) {
            this.totalWrongAnswerFailureCount = totalWrongAnswerFailureCount;
            return this;
        }

        /**
         * Setter: stores the value and returns this builder for chaining.
         */
        public VideoRecordAutoBuilder uploadTipString(String uploadTipString) {
            this.uploadTipString = uploadTipString;
            return this;
        }

        /**
         * Setter: stores the value and returns this builder for chaining.
         */
        public VideoRecordAutoBuilder url(String url) {
            this.url = url;
            return this;
        }

        /**
         * Setter: stores the value and returns this builder for chaining.
         */
        public VideoRecordAutoBuilder videoHeight(int videoHeight) {
            this.videoHeight = videoHeight;
            return this;
        }

        /**
         * Setter: stores the value and returns this builder for chaining.
         */
        public VideoRecordAutoBuilder videoWidth(int videoWidth) {
            this.videoWidth = videoWidth;
            return this;
        }
    }

    /**
     * Builds the launch of a recording screen where the user reads readString aloud. It follows
     * the same register, permission and launch path as VideoRecordAutoBuilder, but start validates
     * input first.
     */
    public static class VideoRecordSelfBuilder {
        private final Activity mActivity;
        /**
         * The defaults of 10 and 20 pass the check in start, which only requires shortestTime to
         * be at least 5 (the error text gives the unit as seconds). longestTime is forwarded as
         * set and is not compared with shortestTime.
         */
        private int shortestTime = 10;
        private int longestTime = 20;
        private String readString;
        private int videoWidth;
        private int videoHeight;
        private String resultType;
        private IRecordVideoCallback resultCallback;
        private String tipHeadString;
        /** 双录鉴权 **/
        private String authorization;

        public VideoRecordSelfBuilder(Activity activity) {
            this.mActivity = activity;
        }

        /**
         * Same sequence as the auto builder: register a one-shot listener under a fresh id,
         * request the three permissions, and on grant post the Intent launch to the framework
         * handler.
         */
        private void startVideoActivity() {

            final String callbackId = "" + FlowNoGenerater.getInstance().generaterFlowNo();
            TkCallbackManager.getInstance().register(callbackId, new TkCallbackManager.OnCallbackListener() {
                @Override
                public void onCallback(Object o, Map map) {
                    // Removed before the result is inspected, so each launch delivers at most one
                    // result to the caller.
                    TkCallbackManager.getInstance().unRegister(callbackId);

                    Log.d("onCallback >> " + o);
                    // A non-JSONObject result is logged and dropped without calling
                    // resultCallback.
                    if (o instanceof JSONObject) {
                        if (resultCallback != null) {
                            // Flattens the returned JSON into a Map<String, String> with Gson
                            // before handing it to the caller.
                            Map<String, String> hashMap = (Map<String, String>) new Gson().fromJson(o.toString(), new TypeToken<Map<String, String>>() {
                            }.getType());
                            resultCallback.onVideoResult(hashMap);
                        }
                    }
                }
            });

            // Denial of any of these three permissions ends the launch in onDenied.
            TKPermission.with(mActivity)
                    .permissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"
                            , "android.permission.CAMERA"
                            , "android.permission.RECORD_AUDIO"})
                    .request(new IPermissionCallback() {
                        @Override
                        public void onDenied(List<String> deniedPermissions) {
                            // Drops the registration, since no activity will report under this id.
                            TkCallbackManager.getInstance().unRegister(callbackId);

                            // Only a tip is shown; resultCallback receives nothing on denial.
                            String formatTips = String.format(Locale.getDefault(), "%s权限已被禁用，无法打开视频功能", "");
                            Common.tips(mActivity, formatTips);
                        }

                        @Override
                        public void onGrant() {
                            // Posting defers the startActivity call until after the permission
                            // callback has returned.
                            ThinkiveInitializer.getInstance().getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent();
                                    // Target class resolved by name at run time against the
                                    // builder's activity.
                                    intent.setClassName(mActivity, "com.jalvirex.mobile.account.activitys.RecordVideoActivity");
                                    // Both durations travel as int extras, so the screen receives
                                    // the defaults 20 and 10 when the setters were never called.
                                    intent.putExtra("longestTime", longestTime);
                                    intent.putExtra("shortestTime", shortestTime);
                                    intent.putExtra("readString", readString);
                                    intent.putExtra("videoWidth", videoWidth);
                                    intent.putExtra("videoHeight", videoHeight);
                                    intent.putExtra("tipHeadString", tipHeadString);
                                    // 双录鉴权
                                    intent.putExtra("authorization", authorization);

                                    // Carries the registered id so the screen's result is routed
                                    // back to the listener above.
                                    intent.putExtra("callbackId", callbackId);
                                    intent.putExtra("resultType", resultType);

                                    // The result comes back later through TkCallbackManager, not
                                    // from this call.
                                    mActivity.startActivity(intent);
                                }
                            });
                        }

                        @Override
                        public void needShowRationale(List<String> deniedPermissions) {

                        }
                    });
        }

        /**
         * Setter: stores the value and returns this builder for chaining.
         */
        public VideoRecordSelfBuilder authorization(String authorization) {
            this.authorization = authorization;
            return this;
        }

        /**
         * Setter: stores the value and returns this builder for chaining.
         */
        public VideoRecordSelfBuilder longestTime(int longestTime) {
            this.longestTime = longestTime;
            return this;
        }

        /**
         * Setter: stores the value and returns this builder for chaining.
         */
        public VideoRecordSelfBuilder readString(String readString) {
            this.readString = readString;
            return this;
        }

        /**
         * Setter: stores the value and returns this builder for chaining.
         */
        public VideoRecordSelfBuilder resultType(String resultType) {
            this.resultType = resultType;
            return this;
        }

        /**
         * Setter: stores the value and returns this builder for chaining.
         */
        public VideoRecordSelfBuilder shortestTime(int shortestTime) {
            this.shortestTime = shortestTime;
            return this;
        }

        /**
         * Validation errors are delivered synchronously on the calling thread, before any thread
         * hop, registration or permission request, so the caller's callback may run before start
         * returns.
         */
        public void start(IRecordVideoCallback callback) {
            if (callback == null) {
                throw new IllegalStateException("callback == null");
            }
            this.resultCallback = callback;
            // Checked first. For example, shortestTime 3 yields error_no -600301 and readString is
            // never looked at, while shortestTime 5 passes on to the next check.
            if (shortestTime < 5) {
                Map<String, String> map = new HashMap<>();
                map.put("error_no", "-600301");
                map.put("error_info", "最小录制时长不能小于5秒");
                resultCallback.onVideoResult(map);
            } else {
                // TextUtils.isEmpty treats both null and "" as empty. With valid durations but no
                // readString set, the callback gets error_no -600303 and no activity starts.
                if (TextUtils.isEmpty(readString)) {
                    Map<String, String> map = new HashMap<>();
                    map.put("error_no", "-600303");
                    map.put("error_info", "朗读语不能为空");
                    resultCallback.onVideoResult(map);
                } else {
                    // Only input that passes both checks reaches the launch, on the UI thread.
                    if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                startVideoActivity();
                            }
                        });
                    } else {
                        startVideoActivity();
                    }
                }
            }
        }

        /**
         * Setter: stores the value and returns this builder for chaining.
         */
        public VideoRecordSelfBuilder tipHeadString(String tipHeadString) {
            this.tipHeadString = tipHeadString;
            return this;
        }

        /**
         * Setter: stores the value and returns this builder for chaining.
         */
        public VideoRecordSelfBuilder videoHeight(int videoHeight) {
            this.videoHeight = videoHeight;
            return this;
        }

        /**
         * Setter: stores the value and returns this builder for chaining.
         */
        public VideoRecordSelfBuilder videoWidth(int videoWidth) {
            this.videoWidth = videoWidth;
            return this;
        }
    }
}
