/*
 * Shows a chat history screen that hosts a GroupChatFragment built from intent extras: type,
 * targetId, groupId, an EnterGroupInfo config and a start time. System recreation is refused:
 * onSaveInstanceState sets a flag, and onCreate finishes when it sees that flag. While the screen
 * is alive, an IM message listener and a message filter hand each message to the UI thread. Group
 * messages for this target are added to the fragment. Notices either change chatConfig through
 * handleGroupCommand or are queued in the fragment. Login-state and IM-logout broadcasts finish
 * the screen, and onDestroy removes both IM listeners.
 */
package com.velrodor.sdk.advisor.activity;

import advisor.chat.GroupChatFragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import advisor.im.LayoutRes;
import advisor.im.PushSettings;
import advisor.im.ResourceIds;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.chat.util.AppUtils;
import com.velrodor.base.utils.ThreadUtils;
import app.live2.EnterGroupInfo;
import app.message4.BaseMessage;
import app.message4.ExtraMessage;
import app.message4.MessageInfo;

import im.sdk.ImManager;
import im.sdk.MessageFilter;
import im.sdk.MessageReceiveListener;

import org.json.JSONObject;

import user.UserManager;

import app.toast.ToastUtil;

import app.whitelist.WhitelistManager;

public class FendaRenHistoryActivity extends AdvisorBaseActivity implements View.OnClickListener {
    private int type = -1;
    private String targetId;
    private String groupId;
    /**
     * Handed to GroupChatFragment.newInstance and changed in place by handleGroupCommand when
     * group settings change.
     */
    private EnterGroupInfo chatConfig;
    /**
     * A value of 0 is treated as missing and fails the parameter check.
     */
    private long startTime;
    private String title;
    /**
     * Taken from chatConfig.tgUpName. It is used for the whitelist check and the privileged-user
     * check.
     */
    private String privateTargetId;

    private TextView titleView;

    private MessageFilter connStatusListener;
    private MessageReceiveListener messageListener;
    private GroupChatFragment chatFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // pullBySystem is set only by onSaveInstanceState, so any recreated instance closes at
        // once instead of rebuilding from saved state.
        if (savedInstanceState != null && savedInstanceState.getBoolean("pullBySystem", false)) {
            finish();
            return;
        }
        Intent intent = getIntent();
        if (intent != null) {
            this.type = intent.getIntExtra("type", -1);
            this.targetId = intent.getStringExtra("targetId");
            // For type 1 the group is the target; for any other type, the separate groupId extra
            // is required.
            if (this.type == 1) {
                this.groupId = this.targetId;
            } else {
                this.groupId = intent.getStringExtra("groupId");
            }
            this.chatConfig = intent.getParcelableExtra("data");
            this.startTime = intent.getLongExtra("startTime", 0L);
        }
        // All five values must be present. For example, type 3 without a groupId extra ends here.
        if (this.type == -1 || TextUtils.isEmpty(this.targetId) || TextUtils.isEmpty(this.groupId) ||
                this.chatConfig == null || this.startTime == 0) {
            ToastUtil.makeText(this, "参数错误", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        this.title = this.chatConfig.groupName;
        this.privateTargetId = this.chatConfig.tgUpName;

        setStatusBarColor(0xFF247BE3);
        setContentView(LayoutRes.fendaRenHistory);

        findViewById(ResourceIds.backButton).setOnClickListener(this);
        this.titleView = findViewById(ResourceIds.titleText);
        // An empty group name shows "--".
        this.titleView.setText(TextUtils.isEmpty(this.chatConfig.groupName) ? "--" : this.chatConfig.groupName);

        showChatFragment(this.chatConfig);

        // 私聊禁止截屏录屏
        if (!PushSettings.pushAllowed && !PushSettings.pushRestricted && !TextUtils.isEmpty(this.privateTargetId)) {
            checkScreenCapture(this.privateTargetId);
        }
        // chatFragment is assigned before the listeners are registered, though every use of it
        // still null-checks it.
        registerStatusListener();
        registerMessageListener();
        registerBroadcastActions("USER_LOGIN_STATE_CHANGE_ACTION", "com.velrodor.advisor.ACTION_IM_LOGOUT");
    }

    private void showChatFragment(EnterGroupInfo data) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction tran = fm.beginTransaction();
        this.chatFragment = GroupChatFragment.newInstance(this.type, this.targetId, this.groupId, startTime, this.title, this.privateTargetId, null, data);
        tran.replace(ResourceIds.fragmentContainer, this.chatFragment);
        // commitAllowingStateLoss does not throw if the activity state has already been saved.
        tran.commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterStatusListener();
        unregisterMessageListener();
    }

    /* 拦截此Activity的系统恢复 */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This marker is what makes a recreated instance finish in onCreate.
        outState.putBoolean("pullBySystem", true);
    }

    @Override
    public void onReceiveBroadcast(Context context, Intent intent) {
        String action = intent.getAction();
        if ("USER_LOGIN_STATE_CHANGE_ACTION".equals(action)) {
            // Only a logout, meaning no current user, finishes the screen; other login-state
            // changes are ignored.
            if (UserManager.getUser(this) == null) {
                ToastUtil.makeText(context, "账号退出", Toast.LENGTH_SHORT).show();
                finish();
            }
        } else if ("com.velrodor.advisor.ACTION_IM_LOGOUT".equals(action)) {
            // The reason extra is optional, and the toast drops it when it is empty.
            String reason = intent.getStringExtra("reason");
            if (!TextUtils.isEmpty(reason)) {
                ToastUtil.makeText(context, "圈子服务退出 : " + reason, Toast.LENGTH_SHORT).show();
            } else {
                ToastUtil.makeText(context, "圈子服务退出", Toast.LENGTH_SHORT).show();
            }
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == ResourceIds.backButton) {
            this.finish();
        }
    }

    /**
     * Only conversation type 1 messages whose targetId matches this screen reach the fragment.
     */
    private void handleIncomingMessage(MessageInfo msg) {
        if (msg.conversationType == 1) {
            if (TextUtils.equals(this.targetId, msg.targetId)) {
                if (this.chatFragment != null) {
                    this.chatFragment.onMessageAdded(msg);
                }
            }
        } else if (msg.conversationType == 3) {
            TextUtils.equals(this.privateTargetId, msg.targetId);
        }
    }

    /**
     * Matching type 1 notices are routed by content: an ExtraMessage is a group command, and
     * anything else is queued through addPendingMessage.
     */
    private void handleIncomingNotice(MessageInfo msg) {
        if (msg.conversationType == 1) {
            if (TextUtils.equals(this.targetId, msg.targetId)) {
                BaseMessage baseMessage = msg.content;
                if (baseMessage instanceof ExtraMessage) {
                    ExtraMessage extra = (ExtraMessage) baseMessage;
                    handleGroupCommand(extra);
                } else {
                    if (this.chatFragment != null) {
                        this.chatFragment.addPendingMessage(msg);
                    }
                }
            }

        } else if (msg.conversationType == 3) {
            if (TextUtils.equals(this.privateTargetId, msg.targetId)) {
                boolean isExtra = msg.content instanceof ExtraMessage;
            }
        }
    }

    /**
     * extraValue holds JSON. Example: {"prop":"banPublicSay","value":1} with banPublicSay at 0
     * sets it to 1 and calls showInputPanel, while the same value again changes nothing. A missing
     * "value" reads as 0, and unknown props or actions are ignored.
     */
    private void handleGroupCommand(ExtraMessage extra) {
        String action = extra.extraKey;
        // A malformed extraValue throws JSONException into the catch below, and the command is
        // dropped.
        try {
            if ("setGroupConfig".equals(action)) {
                if (TextUtils.isEmpty(extra.extraValue)) {
                    return;
                }
                JSONObject jsonObject = new JSONObject(extra.extraValue);
                String key = jsonObject.optString("prop");
                int value = jsonObject.optInt("value");
                if (TextUtils.equals(key, "banPrivateSay")) {
                    if (this.chatConfig != null && this.chatConfig.banPrivateSay != value) {
                        this.chatConfig.banPrivateSay = value;
                    }
                } else if (TextUtils.equals(key, "banPublicSay")) {
                    if (this.chatConfig != null && this.chatConfig.banPublicSay != value) {
                        this.chatConfig.banPublicSay = value;
                        if (this.chatFragment != null) {
                            this.chatFragment.showInputPanel();
                        }
                    }
                } else if (TextUtils.equals(key, "showUserCount")) {
                    if (this.chatConfig != null && this.chatConfig.showUserCount != value) {
                        this.chatConfig.showUserCount = value;
                    }
                } else if (TextUtils.equals(key, "msgCheck")) {
                    if (this.chatConfig != null && this.chatConfig.msgCheck != value) {
                        this.chatConfig.msgCheck = value;
                    }
                } else if (TextUtils.equals(key, "msgPush")) {
                    if (this.chatConfig != null && this.chatConfig.msgPush != value) {
                        this.chatConfig.msgPush = value;
                    }
                } else if (TextUtils.equals(key, "msgHistory")) {
                    if (this.chatConfig != null && this.chatConfig.msgHistory != value) {
                        this.chatConfig.msgHistory = value;
                        // Only msgHistory, banPublicSay and downloadable changes call back into
                        // the fragment; the other settings just update chatConfig.
                        if (this.chatFragment != null) {
                            this.chatFragment.initHistoryTime(this);
                        }
                    }
                } else if (TextUtils.equals(key, "servicePush")) {
                    if (this.chatConfig != null && this.chatConfig.servicePush != value) {
                        this.chatConfig.servicePush = value;
                    }
                } else if (TextUtils.equals(key, "downloadable")) {
                    if (this.chatConfig != null && this.chatConfig.downloadable != value) {
                        this.chatConfig.downloadable = value;
                        if (this.chatFragment != null) {
                            this.chatFragment.refreshAdapter(this);
                        }
                    }
                }
            } else if ("setGroupUserGag".equals(action)) {
                if (TextUtils.isEmpty(extra.extraValue)) {
                    return;
                }
                JSONObject jsonObject = new JSONObject(extra.extraValue);
                String upName = jsonObject.optString("upName");
                int value = jsonObject.optInt("value");
                // isGag changes only when the command names the current user.
                if (TextUtils.equals(upName, AppUtils.getCurrentUserId(this))) {
                    if (this.chatConfig != null) {
                        if (this.chatConfig.isGag != value) {
                            this.chatConfig.isGag = value;
                        }
                    }
                }
                // The blacklist change is forwarded for any upName, but only when the current user
                // counts as privileged.
                if (this.chatConfig != null && AppUtils.isPrivilegedUser(this, this.chatConfig.userType, privateTargetId)) {
                    if (this.chatFragment != null) {
                        this.chatFragment.onBlacklistChanged(upName, value);
                    }
                }
            }
        } catch (Exception e) {
            // malformed command data is ignored
        }
    }

    /**
     * The null guard means repeated calls add the listener once; unregisterMessageListener clears
     * the field so it can be added again.
     */
    private void registerMessageListener() {
        if (this.messageListener == null) {
            this.messageListener = new MessageReceiveListener() {

                @Override
                public void onMessage(final MessageInfo message) {
                    // Each message goes through ThreadUtils.runOnUiThread before handling, and
                    // null messages are skipped there.
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (message != null) {
                                handleIncomingMessage(message);
                            }
                        }
                    });
                }
            };
            ImManager.getInstance(this).addMessageReceiveListener(this.messageListener);
        }
    }

    private void registerStatusListener() {
        if (this.connStatusListener == null) {
            this.connStatusListener = new MessageFilter() {
                @Override
                public boolean accept(final MessageInfo message, int index, boolean flag) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (message != null) {
                                handleIncomingNotice(message);
                            }
                        }
                    });
                    return true;
                }
            };
            ImManager.getInstance(this).addMessageFilter(this.connStatusListener);
        }
    }

    /**
     * A failed lookup keeps forbidCapture true. A successful one forbids capture only when the
     * target is not in the whitelist.
     */
    private void checkScreenCapture(String targetId) {
        WhitelistManager.checkWhitelist(this, targetId, new WhitelistManager.WhitelistCallback() {
            @Override
            public void onResult(WhitelistManager.WhitelistResult result) {
                // A result that arrives after destroy is dropped, so the window is not touched.
                if (destroyed) {
                    return;
                }
                boolean forbidCapture = true;
                if (result.isSuccess()) {
                    forbidCapture = !result.isExists();
                }
                // 禁止截屏录屏
                if (forbidCapture) {
                    // FLAG_SECURE blocks screenshots and screen recording of this window.
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                }
            }
        });
    }

    /**
     * The field is cleared so a later registration adds a fresh listener.
     */
    private void unregisterMessageListener() {
        if (this.messageListener != null) {
            ImManager.getInstance(this).removeMessageReceiveListener(this.messageListener);
            this.messageListener = null;
        }
    }

    /**
     * Same pattern as unregisterMessageListener, applied to the message filter.
     */
    private void unregisterStatusListener() {
        if (this.connStatusListener != null) {
            ImManager.getInstance(this).removeMessageFilter(this.connStatusListener);
            this.connStatusListener = null;
        }
    }
}
