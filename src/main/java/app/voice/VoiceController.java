/*
 * Runs voice-message recording driven by JSON arguments and returns an uploaded audio URL and
 * duration through a callback. addRecordView must run first, because it creates the recording view
 * that startRecording, sendRecording, setRecordPosition and reset act on. A finished recording
 * goes to uploadAudio, and the upload result goes to the callback under callbackKey. The active
 * flag, set by activate and cleared by reset, gates every result, so late results after a reset
 * are dropped.
 */
package app.voice;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import fendaren.ChatMessageSender;

import app.chat.util.PermissionHelper;
import app.common.PermissionUtils;

import com.velrodor.common.widget.CustomDialog;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import com.velrodor.base.utils.ScreenUtils;

public class VoiceController {
    private CustomDialog loadingDialog;
    private Context context;
    private FrameLayout container;
    private VoiceCallback callback;
    private String callbackKey;
    /**
     * Starts false, so results are ignored until activate is called.
     */
    private boolean active = false;
    private VoiceRecordView recordView;

    public interface VoiceCallback {
        void onSuccess(String callback, JSONObject data);

        void onError(String callback, String error);
    }

    public VoiceController(Context context, FrameLayout container) {
        this.context = context;
        this.container = container;
    }

    /**
     * Without microphone permission, the explanation dialog is shown only when the context is an
     * Activity, but the error callback fires either way and recording never starts.
     */
    public void startRecording(JSONObject args) {
        String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO};
        if (!PermissionUtils.hasPermissions(context, permissions)) {
            if (context instanceof Activity) {
                String business = args.optString("business");
                // A missing or empty "business" field falls back to a generic phrase in the dialog
                // text.
                if (TextUtils.isEmpty(business)) {
                    business = "该功能";
                }
                String message = "　　" + business + "需要使用到麦克风权限，如果您不授权此权限，就无法使用语音消息发送功能。授权后您可以在设置页面-系统权限管理页面中进行权限管理。";
                PermissionHelper.showPermissionDialog((Activity) context, "权限申请说明", message, permissions);
            }
            if (callback != null) {
                callback.onError(callbackKey, "没有权限");
            }
            return;
        }
        if (recordView != null) {
            recordView.startRecording();
        }
    }

    /**
     * Stopping with dispatch true makes the view report its result, which then reaches the
     * listener in addRecordView.
     */
    public void sendRecording(JSONObject args) {
        if (recordView != null) {
            recordView.stopRecording(true);
        }
    }

    public void addRecordView() {
        recordView = new VoiceRecordView(context);
        recordView.setVisibility(View.GONE);
        // Code 0 with an existing file starts the upload; any other code forwards extra, which is
        // null for a recording the user cancelled.
        recordView.setActionListener(new VoiceRecordView.RecordListener() {
            @Override
            public void onResult(int code, String extra, File file) {
                if (!active) {
                    return;
                }
                if (code == 0) {
                    if (file != null && file.exists()) {
                        uploadAudio(file);
                    }
                } else if (callback != null) {
                    callback.onError(callbackKey, extra);
                }
            }
        });
        // Fills the container; the view stays hidden until it starts recording.
        container.addView(recordView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Missing "sx" or "sy" default to -1 before conversion; the view compares the converted values
     * against on-screen coordinates of its icon.
     */
    public void setRecordPosition(JSONObject position) {
        int x = position.optInt("sx", -1);
        int y = position.optInt("sy", -1);
        x = ScreenUtils.toPx(x);
        y = ScreenUtils.toPx(y);
        if (recordView != null) {
            recordView.updateCancelState(x, y);
        }
    }

    private void showLoading(Context context) {
        if (loadingDialog == null) {
            loadingDialog = new CustomDialog(context);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * The dialog is dropped after dismissal, so the next showLoading builds a fresh one.
     */
    private void dismissLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

    private void uploadAudio(File file) {
        showLoading(context);
        ChatMessageSender.uploadVoice(context, file, new ChatMessageSender.VoiceDurationCallback() {
            @Override
            public void onVoiceReady(int code, String fileUrl, int duration) {
                // active is checked again here because reset may run while the upload is in
                // progress; reset has already closed the loading dialog in that case.
                if (!active) {
                    return;
                }
                dismissLoading();
                if (code != 0 || TextUtils.isEmpty(fileUrl)) {
                    if (callback != null) {
                        callback.onError(callbackKey, "上传语音文件失败");
                    }
                } else if (callback != null) {
                    JSONObject data = new JSONObject();
                    try {
                        data.put("fileUrl", fileUrl);
                        data.put("duration", duration);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callback.onSuccess(callbackKey, data);
                }
            }
        });
    }

    /**
     * Stops without dispatch, so an abandoned recording produces no callback.
     */
    public void reset() {
        active = false;
        dismissLoading();
        if (recordView != null) {
            recordView.stopRecording(false);
        }
    }

    public void activate() {
        active = true;
    }

    public void setCallbackKey(String callbackKey) {
        this.callbackKey = callbackKey;
    }

    public void setCallback(VoiceCallback callback) {
        this.callback = callback;
    }
}
