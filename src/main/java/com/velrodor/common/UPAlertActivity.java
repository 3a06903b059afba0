/*
 * Shows a two-button alert whose content depends on the integer "type" extra of the launching
 * intent. onCreate finishes at once unless the type is positive, then inflates the layout, builds
 * AlertParams for type 1 or 2 and fills the views. Each button runs its ButtonClickListener, and
 * the activity finishes unless that listener returns true. Type 2's confirm button starts a
 * channel switch, and a ChannelSwitchCallback later hides the loading dialog and finishes the
 * activity through uiHandler.
 */
package com.velrodor.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.common.AppNavigator;

import common.R;

public class UPAlertActivity extends BaseActivity implements View.OnClickListener {
    private static final String KEY_PLATFORM_CHANNEL = "platformChannel";
    private static final String KEY_PLATFORM_NAME = "platformName";
    private static final String KEY_TYPE = "type";
    /**
     * Stays -1 until readRequestType runs, and also when the intent lacks the extra.
     */
    private int requestType = -1;
    private TextView titleView;
    private TextView messageView;
    private TextView leftButton;
    private TextView rightButton;

    /**
     * Null for positive types other than 1 and 2, and every reader handles that case.
     */
    private AlertParams dialogParams;

    /**
     * Created in onCreate on the main looper. ChannelSwitchCallback posts the delayed finish step
     * to it.
     */
    Handler uiHandler;

    /**
     * An empty title or left text hides that view. The message and the right button always show,
     * with "--" when there is no text. For example, an unknown type shows only "--" text and a
     * right button that just closes.
     */
    private void updateViews() {
        String title = dialogParams == null ? null : dialogParams.title;
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }

        String message = dialogParams == null ? null : dialogParams.message;
        messageView.setText(TextUtils.isEmpty(message) ? "--" : message);

        String leftText = dialogParams == null ? null : dialogParams.leftText;
        if (TextUtils.isEmpty(leftText)) {
            leftButton.setVisibility(View.GONE);
        } else {
            leftButton.setText(leftText);
            leftButton.setVisibility(View.VISIBLE);
        }
        String rightText = dialogParams == null ? null : dialogParams.rightText;
        rightButton.setText(TextUtils.isEmpty(rightText) ? "--" : rightText);
    }

    /**
     * Returns false when the extra is missing or is 0 or below.
     */
    private boolean readRequestType() {
        Intent data = getIntent();
        if (data != null) {
            requestType = data.getIntExtra(KEY_TYPE, -1);
        }
        return requestType > 0;
    }

    /**
     * Type 1 uses string resources, and its right listener navigates via AppNavigator and returns
     * false, so the activity also closes. Type 2 reads the channel and display name from the
     * intent and puts the name in the message when present. Its right listener returns true, so
     * the activity stays open while the switch runs. Neither type sets a left listener, so the
     * left button just closes.
     */
    private void buildDialogParams(Intent data) {
        if (requestType == 1) {
            dialogParams = new AlertParams(this, R.string.up_alert_title, R.string.up_alert_message, R.string.up_alert_cancel,
                    R.string.up_alert_confirm, null, new ButtonClickListener() {
                @Override
                public boolean onClick(View target) {
                    AppNavigator.navigate(UPAlertActivity.this);
                    return false;
                }
            });
        } else if (requestType == 2) {
            // 切换到消息所在圈子版本
            final String channel = data == null ? null : data.getStringExtra(KEY_PLATFORM_CHANNEL);
            final String name = data == null ? null : data.getStringExtra(KEY_PLATFORM_NAME);
            dialogParams = new AlertParams("提示", TextUtils.isEmpty(name) ? "此消息所在圈子版本非当前版本，是否立即切换到消息所在圈子版本?" : "此消息所在圈子版本为\"" + name + "\"，是否立即切换到\"" + name + "\"版本?",
                    "暂不切换", "立即切换", null, new ButtonClickListener() {
                @Override
                public boolean onClick(View target) {
                    switchToPlatformChannel(channel, name);
                    return true;
                }
            });
        }
    }

    private void switchToPlatformChannel(String channel, String name) {
        // ChannelSwitchCallback dismisses this loading dialog on both outcomes unless the activity
        // is destroyed.
        showLoadingDialog();
        ChannelSwitchCallback callback = new ChannelSwitchCallback(this, channel);
        VersionSwitcher.switchVersion(this, channel, name, callback);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left) {
            // A null params object or listener, or a listener returning false, finishes the
            // activity. Only a true return keeps it open.
            if (dialogParams == null || dialogParams.leftListener == null || !dialogParams.leftListener.onClick(v)) {
                finish();
            }
        } else if (id == R.id.right) {
            if (dialogParams == null || dialogParams.rightListener == null || !dialogParams.rightListener.onClick(v)) {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Checked before setContentView, so an invalid request never inflates or binds views.
        if (!readRequestType()) {
            finish();
            return;
        }

        setContentView(R.layout.up_common_alert_dialog_layout);
        titleView = (TextView) findViewById(R.id.title);
        messageView = (TextView) findViewById(R.id.message);
        leftButton = (TextView) findViewById(R.id.left);
        rightButton = (TextView) findViewById(R.id.right);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        buildDialogParams(getIntent());

        // Created in onCreate, so it exists before any click can start a switch whose callback
        // posts to it.
        uiHandler = new Handler(Looper.getMainLooper());

        updateViews();
    }

    private interface ButtonClickListener {

        /**
         * 响应按钮点击。
         *
         * @param target 点击的按钮
         * @return 返回false将会导致按钮点击后对话框关闭；返回true将会阻止默认行为，对话框不会关闭。
         */
        boolean onClick(View target);
    }

    /**
     * Holds the texts and the two listeners for one alert. The resource constructor resolves its
     * strings and delegates to the plain one.
     */
    private static class AlertParams {
        String title;
        String message;
        String leftText;
        String rightText;
        ButtonClickListener leftListener;
        ButtonClickListener rightListener;

        AlertParams(Context context, int titleResId, int messageResId, int leftTextResId, int rightTextResId,
                    ButtonClickListener leftListener, ButtonClickListener rightListener) {
            this(context.getString(titleResId), context.getString(messageResId), context.getString(leftTextResId),
                    context.getString(rightTextResId), leftListener, rightListener);
        }

        AlertParams(String title, String message, String leftText, String rightText,
                    ButtonClickListener leftListener, ButtonClickListener rightListener) {
            this.title = title;
            this.message = message;
            this.leftText = leftText;
            this.rightText = rightText;
            this.leftListener = leftListener;
            this.rightListener = rightListener;
        }
    }
}
