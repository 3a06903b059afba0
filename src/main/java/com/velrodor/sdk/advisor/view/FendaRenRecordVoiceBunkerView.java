/*
 * A press-and-hold record button. A touch down starts the separate recording overlay, moves update
 * its touch position, and an up or cancel stops it with true. The overlay's result comes back
 * through the listener set in setRecordVoiceView and reaches the VoiceRecordListener. The enabled
 * flag gates only that result delivery, and disableRecording also stops the overlay with false.
 * Recording starts only when RECORD_AUDIO is granted; otherwise an explanation dialog is shown.
 */
package com.velrodor.sdk.advisor.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import java.io.File;

import app.chat.util.PermissionHelper;

import app.toast.ToastUtil;

/**
 * 聊天录音碉堡(View)
 */
public class FendaRenRecordVoiceBunkerView extends AppCompatTextView {
    private FendaRenRecordVoiceView recordView;
    private VoiceRecordListener actionListener;
    /**
     * Results are dropped until enableRecording is called.
     */
    private boolean enabled = false;

    public interface VoiceRecordListener {

        void onRecordFinished(Context context, File voiceFile);
    }

    public FendaRenRecordVoiceBunkerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FendaRenRecordVoiceBunkerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void enableRecording() {
        enabled = true;
    }

    public void disableRecording() {
        enabled = false;
        if (recordView != null) {
            // Passes false here, while a finger lift passes true.
            recordView.stopRecording(false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Without the permission nothing starts here, but later move and up events in the
                // same gesture still reach the overlay.
                if (hasRecordPermission()) { // 当用户未授权的时候在手指按下时就获取权限
                    if (recordView != null) {
                        recordView.start();
                        recordView.updateTouchPosition(event.getRawX(), event.getRawY());
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (recordView != null) {
                    recordView.updateTouchPosition(event.getRawX(), event.getRawY());
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (recordView != null) {
                    recordView.stopRecording(true);
                }
                break;
            default:
        }
        // Returning true for every event keeps the move, up and cancel events of the gesture
        // coming to this view.
        return true;
    }

    public void setActionListener(VoiceRecordListener listener) {
        this.actionListener = listener;
    }

    public void setRecordVoiceView(FendaRenRecordVoiceView recordVoiceView) {
        this.recordView = recordVoiceView;
        if (this.recordView != null) {
            // Result 0 passes the file on only if it exists and a listener is set. Any other
            // result shows the overlay's message, if there is one, as a toast.
            this.recordView.setActionListener(new FendaRenRecordVoiceView.RecordResultListener() {
                @Override
                public void onResult(int result, String message, File voiceFile) {
                    if (!enabled) {
                        return;
                    }
                    Context context = getContext();
                    if (result == 0) {
                        if (voiceFile != null && voiceFile.exists() && actionListener != null) {
                            actionListener.onRecordFinished(context, voiceFile);
                        }
                    } else {
                        if (!TextUtils.isEmpty(message)) {
                            ToastUtil.makeText(context, message, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }
    }

    /**
     * 判断是否有录音的权限
     * @return 已授权返回true，否则提示并返回false
     */
    private boolean hasRecordPermission() {
        Context context = getContext();
        String[] perms = new String[]{Manifest.permission.RECORD_AUDIO};
        if (!PermissionHelper.hasPermissions(context, perms)) {
            // The permission dialog needs an Activity, so any other context only gets an error
            // toast.
            if (context instanceof Activity) {
                String message = "　　发送语音消息，需要使用到麦克风权限，如果您不授权此权限，就无法使用语音消息发送功能。授权后您可以在设置页面" +
                        "-系统权限管理页面中进行权限管理。";
                PermissionHelper.showPermissionDialog((Activity) context, "权限申请说明", message, perms);
            } else {
                ToastUtil.makeText(context, "上下文错误!", Toast.LENGTH_SHORT).show();
            }
            return false;
        }
        return true;
    }
}
