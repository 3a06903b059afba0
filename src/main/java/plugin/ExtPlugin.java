/*
 * Serves the hybrid page's "Ext" actions and keeps state in fields between calls. Base64 image
 * data arrives in chunks that collect in shareImageBuffer until a finish call moves them to
 * shareImageData. A storage permission request then follows, and its answer in onPermissionResult
 * decodes the data and writes it to a file on a background thread. setAutoPlay records an
 * AutoPlayState, startWindowPlay clears it, and onDestroy replays it. Unrecognised actions return
 * false.
 */
package plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import app.callback.ResultCallback;
import app.common.AppNavigator;
import app.common.AppRouter;
import app.common.AppUtils;
import app.common.ScreenshotShare;
import app.io.IoUtils;
import app.ui3.AppConfig2;
import app.ui3.RegChannelManager;
import app.ui3.ResourceIds2;
import app.ui3.SecretConfig;
import app.ui3.SensitiveTextMasker;

import com.velrodor.common.UPAlertActivity;
import com.velrodor.common.share.UPImageShareActivity;
import com.velrodor.base.utils.ThreadUtils;

import android.util.Pair;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

import velrodor.hybrid.BasePlugin;
import ui.web.BaseWebView;

public class ExtPlugin extends BasePlugin {

    /**
     * Non-null only between a begin (status 1) and a finish (status 3); chunks that arrive while
     * it is null are dropped.
     */
    private StringBuilder shareImageBuffer;
    /**
     * Holds the assembled base64 text until the permission answer consumes it; a successful share
     * leaves it set.
     */
    private String shareImageData;
    /**
     * Supplies the view that screenshotToShare captures.
     */
    private BaseWebView host;
    /**
     * Changed only by setForbidPushInterrupts and read through isForbidPushInterrupts.
     */
    private boolean forbidPushInterrupts = false;

    public ExtPlugin(BaseWebView host) {
        super("Ext");
        this.host = host;
    }

    @Override
    public boolean execute(final String callbackId, String action, JSONObject args) throws JSONException {
        Log.d("Ext", "callbackId : " + callbackId + " action: " + action);
        Log.d("Ext", "args : " + args.toString());
        if (TextUtils.equals(action, "getInstallTime")) {
            if (!TextUtils.isEmpty(callbackId)) {
                try {
                    JSONObject response = new JSONObject();
                    response.put("ret", AppConfig2.getInstallTime(context));
                    sendSuccess(callbackId, response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (TextUtils.equals(action, "screenLight")) {
            // Keeping the screen on needs an Activity, so the call is silently ignored in any
            // other context or when "value" is absent.
            if (context instanceof Activity && args.has("value")) {
                AppUtils.keepScreenOn((Activity) context, args.getBoolean("value"));
            }
        } else if (TextUtils.equals(action, "setAutoPlay")) {
            // Any switch other than "1", including a missing one, drops the stored state. "1"
            // replaces it whole, which resets progress to 0.
            String switchValue = args.optString("switch", "0");
            if ("1".equals(switchValue)) {
                autoPlay = new AutoPlayState();
                autoPlay.url = args.optString("url");
                autoPlay.videoUrl = args.optString("videoUrl");
                autoPlay.type = args.optString("type");
                autoPlay.fileId = args.optString("fileId");
                // endTime 0 means no expiry, because tryAutoPlay only checks the clock when
                // endTime > 0.
                autoPlay.endTime = args.optLong("endTime", 0);
            } else {
                autoPlay = null;
            }
        } else if (TextUtils.equals(action, "updateVideoProgress")) {
            // Progress updates are dropped until setAutoPlay has been called with switch "1".
            if (args.has("progress") && autoPlay != null) {
                autoPlay.progress = args.optInt("progress");
            }
        } else if (TextUtils.equals(action, "startWindowPlay")) {
            String url = args.optString("h5Url");
            String videoUrl = args.optString("videoUrl");
            String type = args.optString("type");
            String fileId = args.optString("fileId");
            // startTime becomes the starting progress; optInt gives 0 when it is absent.
            int progress = args.optInt("startTime");
            long endTime = args.optLong("endTime");
            boolean hasPermission = true;
            if (!TextUtils.isEmpty(url)) {
                // With overlay permission, videoUrl takes precedence over type plus fileId. If
                // neither is present nothing starts, yet auto-play is still cleared and ret is 0.
                if (AppNavigator.hasOverlayPermission(context)) {
                    if (!TextUtils.isEmpty(videoUrl)) {
                        AppRouter.startWindowVideo(context, url, videoUrl, progress, endTime);
                    } else if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(fileId)) {
                        AppRouter.startWindowVideoFile(context, url, type, fileId, progress);
                    }
                    clearAutoPlay();
                } else {
                    // Without overlay permission an alert activity of type 1 opens instead, and
                    // the reply carries ret -1.
                    hasPermission = false;
                    Intent intent = new Intent(context, UPAlertActivity.class);
                    intent.putExtra("type", 1);
                    context.startActivity(intent);
                }
            } else {
                // An empty h5Url also reports -1, but no alert is shown.
                hasPermission = false;
            }
            try {
                JSONObject response = new JSONObject();
                response.put("ret", hasPermission ? 0 : -1);
                // This reply is sent even when callbackId is empty.
                sendSuccess(callbackId, response);
            } catch (Exception e) {
                sendError(callbackId, e.getMessage());
            }
        } else if (TextUtils.equals(action, "stopWindowPlay")) {
            AppRouter.stopWindowVideo(context);
        } else if (TextUtils.equals(action, "isHideStockName")) {
            if (!TextUtils.isEmpty(callbackId)) {
                try {
                    JSONObject response = new JSONObject();
                    // ret is 1 in liveMode and 0 otherwise; style passes joinStarStatus through
                    // unchanged.
                    response.put("ret", SecretConfig.liveMode ? 1 : 0);
                    response.put("style", SecretConfig.joinStarStatus);
                    sendSuccess(callbackId, response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (TextUtils.equals(action, "shareImage")) {
            // Image data arrives in chunks: 1 = begin, 2 = append, 3 = finish
            int status = args.optInt("status", 0);
            // Example: the calls 1, 2 "ab", 2 "cd", 3 leave shareImageData as "abcd". A new status
            // 1 discards any earlier image.
            if (status == 1) {
                shareImageData = null;
                shareImageBuffer = new StringBuilder();
            } else if (status == 2) {
                if (shareImageBuffer != null) {
                    String data = args.optString("data");
                    // Empty chunks are skipped.
                    if (!TextUtils.isEmpty(data)) {
                        shareImageBuffer.append(data);
                    }
                }
            } else if (status == 3) {
                // A finish without a begin leaves the previous shareImageData in place, so a
                // repeated status 3 shares the last image again.
                if (shareImageBuffer != null) {
                    shareImageData = shareImageBuffer.toString();
                    shareImageBuffer = null;
                }
                if (!TextUtils.isEmpty(shareImageData)) {
                    // Request code 0x01 routes the answer to the matching branch of
                    // onPermissionResult; the file is only written after that answer.
                    requestPermissions(callbackId, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 0x01);
                }
            }
        } else if (TextUtils.equals(action, "getRegChannel")) {
            if (!TextUtils.isEmpty(callbackId)) {
                try {
                    JSONObject response = new JSONObject();
                    response.put("regChannel", RegChannelManager.getChannel(context));
                    sendSuccess(callbackId, response);
                } catch (Exception e) {
                    sendError(callbackId, e.getMessage());
                }
            }
        } else if (TextUtils.equals(action, "screenshotToShare")) {
            // result.first reports success and result.second carries the error text. Either reply
            // is sent only when callbackId is non-empty.
            ScreenshotShare.shareWebViewImage(context, (WebView) host.getView(), new ResultCallback<Pair<Boolean, String>>() {
                @Override
                public void onResult(Pair<Boolean, String> result) {
                    if (result.first) {
                        if (!TextUtils.isEmpty(callbackId)) {
                            sendSuccess(callbackId, null);
                        }
                    } else {
                        if (!TextUtils.isEmpty(callbackId)) {
                            sendError(callbackId, result.second);
                        }
                    }
                }
            });
        } else if (TextUtils.equals(action, "getTSYBContent")) {
            // Outside liveMode no reply is sent at all.
            if (SecretConfig.liveMode) {
                String content = args.optString("tsybContent");
                if (!TextUtils.isEmpty(callbackId)) {
                    try {
                        // While no rules are loaded, the call starts an async load and returns the
                        // text unmasked. Calls made after the rules arrive get masked text.
                        if (SensitiveTextMasker.getInstance(context).getRules().isEmpty()) {
                            SensitiveTextMasker.getInstance(context).loadRulesAsync();
                        } else {
                            content = SensitiveTextMasker.getInstance(context).maskText(content);
                        }
                        JSONObject response = new JSONObject();
                        response.put("replaceContent", content);
                        sendSuccess(callbackId, response);
                    } catch (Exception e) {
                        sendError(callbackId, e.getMessage());
                    }
                }
            }
        } else if (TextUtils.equals(action, "shareTSTC")) {
            // Missing fields arrive as 0 or an empty string. The preview opens only when
            // callbackId is non-empty, and no reply is ever sent.
            int setCode = args.optInt("setCode");
            String code = args.optString("code");
            String name = args.optString("name");
            int tradeDate = args.optInt("tradeDate");
            int tradeTime = args.optInt("tradeTime");
            if (!TextUtils.isEmpty(callbackId)) {
                AppRouter.openSharePreview(context, code, name, setCode, tradeDate, tradeTime, 3, true);
            }
        } else if (TextUtils.equals(action, "setForbidPushInterrupts")) {
            if (args.has("switch")) {
                // Only "1" turns the flag on and any other value turns it off. Without a "switch"
                // key the flag stays unchanged.
                forbidPushInterrupts = "1".equals(args.optString("switch", ""));
            }
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void onPermissionResult(final String callbackId, int code, boolean isSuccess) throws JSONException {
        // Only request code 0x01 is handled; answers with other codes are ignored.
        if (code == 0x01) {
            if (isSuccess) {
                if (!TextUtils.isEmpty(shareImageData)) {
                    // The local copy lets the background task keep this string even if a new begin
                    // or a failure cleanup changes the field later.
                    final String data = shareImageData;
                    runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            FileOutputStream os = null;
                            try {
                                byte[] bitmapDecodeBytes = Base64.decode(data, Base64.DEFAULT);
                                // Uses a fixed file name in the external cache directory, so each
                                // share overwrites the previous image.
                                File f = new File(context.getExternalCacheDir(), "temp_image.png");
                                if (f.exists()) {
                                    f.delete();
                                }
                                os = new FileOutputStream(f);
                                // Base64.decode throws IllegalArgumentException on malformed
                                // input, which the catch below turns into an error reply.
                                IoUtils.copy(new ByteArrayInputStream(bitmapDecodeBytes), os);
                                Intent intent = new Intent(context, UPImageShareActivity.class);
                                intent.putExtra("path", f.getAbsolutePath());
                                context.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                                sendError(callbackId, "share image failed");
                                // After a failure both fields are cleared on the main thread, unless
                                // a new share has begun, so a retry needs a fresh begin. Success
                                // leaves shareImageData set.
                                ThreadUtils.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // This is a reference comparison, so cleanup happens only
                                        // when the field still holds this exact string, not a
                                        // newer one.
                                        if (shareImageData == data) {
                                            shareImageData = null;
                                            shareImageBuffer = null;
                                        }
                                    }
                                });
                            } finally {
                                // Runs on both paths; os is still null if the failure happened
                                // before the stream was opened.
                                IoUtils.closeQuietly(os);
                            }
                        }
                    });
                }
            } else {
                // On denial the user sees a toast and the page gets an error, while shareImageData
                // is kept for a later finish.
                Toast.makeText(context, ResourceIds2.storagePermissionDenied, Toast.LENGTH_SHORT).show();
                sendError(callbackId, "no permission");
            }
        }
    }

    @Override
    public void onDestroy() {
        // A pending auto-play starts when the plugin is destroyed and is then dropped, so it runs
        // at most once per stored state.
        if (autoPlay != null) {
            autoPlay.tryAutoPlay(context);
            autoPlay = null;
        }
    }

    private AutoPlayState autoPlay = null;

    public void clearAutoPlay() {
        if (autoPlay != null) {
            autoPlay = null;
        }
    }

    public boolean isForbidPushInterrupts() {
        return forbidPushInterrupts;
    }

    /**
     * Holds what the page asked to keep playing in a floating window after it closes.
     */
    private static class AutoPlayState {
        String url;
        String videoUrl;
        String type;
        String fileId;
        int progress;
        long endTime;

        /**
         * The alert shows only when AppConfig2.isPastThreeDays is true for "VideoWindow". The
         * current time is then saved under the same key, which holds off repeats until that check
         * passes again.
         */
        private void showPendingAlert(Context context) {
            if (AppConfig2.isPastThreeDays(context, "VideoWindow")) {
                Intent intent = new Intent(context, UPAlertActivity.class);
                intent.putExtra("type", 1);
                context.startActivity(intent);
                AppConfig2.saveCurrentTimeAs(context, "VideoWindow");
            }
        }

        public void tryAutoPlay(Context context) {
            // Example: with endTime 1000 and a current time of 1500, nothing plays.
            if (endTime > 0 && System.currentTimeMillis() >= endTime) {
                return;
            }
            // Playing needs the small-window auto-play setting and a url. Without overlay
            // permission, the throttled alert is shown instead.
            if (AppConfig2.isSmallWindowAutoPlay(context) && !TextUtils.isEmpty(url)) {
                if (AppNavigator.hasOverlayPermission(context)) {
                    if (!TextUtils.isEmpty(videoUrl)) {
                        AppRouter.startWindowVideo(context, url, videoUrl, progress, endTime);
                    } else if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(fileId)) {
                        AppRouter.startWindowVideoFile(context, url, type, fileId, progress);
                    }
                } else {
                    showPendingAlert(context);
                }
            }
        }
    }

}
