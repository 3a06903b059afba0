/*
 * Gates entry into a chat screen. onCreate checks login, network, the deep-link query parameters
 * and the IM exception state, and finishes with a toast at the first failure. On the first resume,
 * checkGroupRight asks GroupApi for the user's right in groupId. With access and IM connect stage
 * 4 it calls enterChat at once; otherwise it sets waitingForConnect and posts waitTimeoutTask for
 * 15 seconds. Whichever comes first, a matching connection-status broadcast or the timeout, ends
 * the wait: it either opens the chat or finishes with an error, and the main-looper handler and
 * the two boolean flags are the state these paths share.
 */
package com.velrodor.sdk.advisor.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import advisor.im.ImConnManager;
import advisor.im.LayoutRes;

import app.chat.util.ImLog;
import app.group.GroupApi;
import app.live2.GroupRightInfo;
import app.io.Logger2;
import app.device.ServiceHub;

import user.UserManager;

import account.UserInfo2;

import app.toast.ToastUtil;

import com.velrodor.base.utils.NetworkUtil;

public class AdvisorAuthActivity extends AdvisorBaseActivity {
    /**
     * type stays -1 unless the "type" query parameter is all digits, and onCreate lets only 1 or 3
     * through.
     */
    private int type = -1;
    private String targetId;
    /**
     * For type 1 the group is the target itself; for type 3 it comes from its own "groupId" query
     * parameter.
     */
    private String groupId;
    private Handler handler;
    /**
     * True only between posting waitTimeoutTask and the first matching broadcast or the timeout;
     * each of those clears it before acting, so only one of them opens the chat or shows the
     * error.
     */
    private boolean waitingForConnect = false;
    private boolean rightsChecked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing user or an empty uid opens login and closes this screen before any other
        // check.
        UserInfo2 userInfo = UserManager.getUser(this);
        if (userInfo == null || TextUtils.isEmpty(userInfo.uid)) {
            ServiceHub.openLogin(this);
            finish();
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.makeText(this, "没有检测到网络，请检查您的网络设置后重试", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        Intent intent = getIntent();
        if (intent != null) {
            Uri data = intent.getData();
            if (data != null) {
                String typeValue = data.getQueryParameter("type");
                // isDigitsOnly keeps parseInt from failing on input such as "abc" or "-1"; such a
                // value leaves type at -1, which the type check below rejects.
                if (!TextUtils.isEmpty(typeValue) && TextUtils.isDigitsOnly(typeValue)) {
                    this.type = Integer.parseInt(typeValue);
                }
                this.targetId = data.getQueryParameter("targetId");
                // Example: "?type=3&targetId=a&groupId=g" gives groupId g, while
                // "?type=1&targetId=a" gives groupId a.
                if (this.type == 3) {
                    this.groupId = data.getQueryParameter("groupId");
                } else if (this.type == 1) {
                    this.groupId = this.targetId;
                }
            }
        }
        ImLog.logDebug("[AdvisorAuthActivity]init params, mType=" + type
                + ", mTargetId=" + targetId + ", mGroupId=" + groupId);
        if (this.type != 3 && this.type != 1) {
            ToastUtil.makeText(this, "不支持的会话类型", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // This runs after the type check, so a type 3 link without groupId ends here with the
        // parameter-error toast.
        if (TextUtils.isEmpty(this.targetId) || TextUtils.isEmpty(this.groupId)) {
            ToastUtil.makeText(this, "参数错误", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Exception states 1 and 2 each end the screen with their own message; any other value
        // lets setup continue.
        int exceptionState = ImConnManager.getInstance(this).getExceptionState();
        if (exceptionState == 1) {
            ToastUtil.makeText(this, "被踢，请重新登录", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        if (exceptionState == 2) {
            ToastUtil.makeText(this, "账号被禁，请联系客服", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        setContentView(LayoutRes.advisorAuth);
        // Every callback on this handler is removed in onDestroy, which cancels a pending
        // waitTimeoutTask.
        this.handler = new Handler(Looper.getMainLooper());

        // Connection-status broadcasts reach onReceiveBroadcast, which acts only while
        // waitingForConnect is set.
        registerBroadcastActions("com.velrodor.advisor.ACTION_IM_CONN_STATUS_CHANGED");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The rights check runs on the first resume, and again only after a result was dropped.
        if (!this.rightsChecked) {
            this.rightsChecked = true;
            checkGroupRight();
        }
    }

    @Override
    protected void onDestroy() {
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onReceiveBroadcast(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.velrodor.advisor.ACTION_IM_CONN_STATUS_CHANGED".equals(action)) {
            // The stage is read from ImConnManager, not from the intent; only the error code is
            // taken from the extras.
            int connStage = ImConnManager.queryConnectStage(this);
            if (connStage == 2) {
                if (this.waitingForConnect) {
                    this.waitingForConnect = false;
                    ImLog.logDebug("[AdvisorAuthActivity]receive status ---> req token error, mType=" + type
                            + ", mTargetId=" + targetId + ", mGroupId=" + groupId);
                    this.handler.removeCallbacks(this.waitTimeoutTask);
                    ToastUtil.makeText(this, "圈子连接失败，请稍候再试 : 请求token失败", Toast.LENGTH_SHORT).show();
                    finish();
                }
            } else if (connStage == 4) {
                if (this.waitingForConnect) {
                    this.waitingForConnect = false;
                    ImLog.logDebug("[AdvisorAuthActivity]receive status ---> success, mType=" + type
                            + ", mTargetId=" + targetId + ", mGroupId=" + groupId);
                    this.handler.removeCallbacks(this.waitTimeoutTask);
                    enterChat();
                    finish();
                }
            } else if (connStage == 5) {
                if (this.waitingForConnect) {
                    this.waitingForConnect = false;
                    // error_code defaults to 0, and 0 selects the toast that shows no code.
                    int errCode = intent.getIntExtra("error_code", 0);
                    ImLog.logDebug("[AdvisorAuthActivity]receive status ---> sdk error, mType=" + type
                            + ", mTargetId=" + targetId + ", mGroupId=" + groupId + ", errCode=" + errCode);
                    this.handler.removeCallbacks(this.waitTimeoutTask);
                    if (errCode != 0) {
                        ToastUtil.makeText(this, "圈子连接失败，请稍候再试 : " + errCode, Toast.LENGTH_SHORT).show();
                    } else {
                        ToastUtil.makeText(this, "圈子连接失败，请稍候再试", Toast.LENGTH_SHORT).show();
                    }
                    finish();
                }
            }
        }
    }

    private void checkGroupRight() {
        // The request is asynchronous, so the callback can arrive after the user has left the
        // screen.
        GroupApi.getGroupRightByApp(this, this.groupId, new GroupApi.Callback() {
            @Override
            public void onResult(GroupApi.Result2 result) {
                // A result that arrives while the screen is not resumed is dropped. rightsChecked
                // is cleared so the next resume sends the request again.
                if (!resumed) {
                    rightsChecked = false;
                    return;
                }
                if (result.isSuccess()) {
                    GroupRightInfo rightInfo = result.getGroupRight();
                    // A successful call without right info is handled like a failed one: error
                    // toast and finish.
                    if (rightInfo == null) {
                        ImLog.logDebug("[AdvisorAuthActivity]getGroupRight result is null, mType=" + type
                                + ", mTargetId=" + targetId + ", mGroupId=" + groupId);
                        ToastUtil.makeText(AdvisorAuthActivity.this, "获取权限失败", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        String vId = ServiceHub.getDeviceToken(AdvisorAuthActivity.this);
                        ImLog.logDebug("[AdvisorAuthActivity]getGroupRight success, mType=" + type
                                + ", mTargetId=" + targetId + ", mGroupId=" + groupId
                                + ", vid=" + rightInfo.vid + ", localChannel=" + vId);
                        // 1.vid不匹配
                        if (!TextUtils.isEmpty(rightInfo.vid) && !rightInfo.vid.equals(vId)) {
                            ServiceHub.handleOpen(AdvisorAuthActivity.this, "AdvisorAuthActivity",
                                    "group vid different from local,group=" + groupId + ",vid="
                                            + rightInfo.vid + ",local vid=" + vId);
                            ServiceHub.bindAlias(AdvisorAuthActivity.this, rightInfo.vid, rightInfo.vname);
                            finish();
                            return;
                        }
                        // Access is granted when rightStatus is 1. For type 3 it is also granted
                        // when buyStatus is 2, whatever rightStatus is.
                        if (rightInfo.rightStatus == 1 || (type == 3 && rightInfo.buyStatus == 2)) {
                            // 有权限
                            int connStage = ImConnManager.queryConnectStage(AdvisorAuthActivity.this);
                            // Already at stage 4: open the chat now. Any other stage starts the
                            // broadcast-or-timeout wait.
                            if (connStage == 4) {
                                ImLog.logDebug("[AdvisorAuthActivity]getGroupRight ok, mType=" + type
                                        + ", mTargetId=" + targetId + ", mGroupId=" + groupId);
                                enterChat();
                                finish();
                            } else {
                                ImLog.logDebug("[AdvisorAuthActivity]getGroupRight connect status error ... wait, mType=" + type
                                        + ", mTargetId=" + targetId + ", mGroupId=" + groupId + ", connStatus=" + connStage);
                                waitingForConnect = true;
                                // 15 * 1000L is 15000 ms. The flag is set before posting so that a
                                // broadcast arriving in between is still acted on.
                                handler.postDelayed(waitTimeoutTask, 15 * 1000L);
                            }
                        } else {
                            // 没有权限
                            if (!TextUtils.isEmpty(rightInfo.url)) {
                                ServiceHub.openUrl(AdvisorAuthActivity.this, rightInfo.url);
                            } else {
                                ToastUtil.makeText(AdvisorAuthActivity.this, "对不起，您没有这个圈子的权限", Toast.LENGTH_SHORT).show();
                            }
                            finish();
                        }
                    }
                } else {
                    ImLog.logDebug("[AdvisorAuthActivity]getGroupRight failed, mType=" + type
                            + ", mTargetId=" + targetId + ", mGroupId=" + groupId);
                    ToastUtil.makeText(AdvisorAuthActivity.this, "获取权限失败", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
    }

    /**
     * targetId is passed for both types, and groupId only for type 3. Any other type starts
     * nothing, but onCreate lets only 1 and 3 through.
     */
    private void enterChat() {
        if (this.type == 1) {
            Intent intent = new Intent(this, AdvisorGroupChatActivity.class);
            intent.putExtra("targetId", this.targetId);
            startActivity(intent);
        } else if (this.type == 3) {
            Intent intent = new Intent(this, AdvisorPrivateChatWrapActivity.class);
            intent.putExtra("targetId", this.targetId);
            intent.putExtra("groupId", this.groupId);
            startActivity(intent);
        }
    }

    /**
     * Runs 15 seconds after a wait starts, unless a broadcast removed it or onDestroy cleared the
     * handler.
     */
    private final Runnable waitTimeoutTask = new Runnable() {
        @Override
        public void run() {
            // The destroyed check stops a late run from starting activities or toasting for a
            // closed screen.
            if (!destroyed) {
                waitingForConnect = false;
                // The stage is queried once more, so a stage 4 reached without an acted-on
                // broadcast still opens the chat.
                int connStage = ImConnManager.queryConnectStage(AdvisorAuthActivity.this);
                ImLog.logDebug("[AdvisorAuthActivity]wait end, mType=" + type
                        + ", mTargetId=" + targetId + ", mGroupId=" + groupId
                        + ", connStatus=" + connStage);
                if (connStage == 4) {
                    enterChat();
                } else {
                    ToastUtil.makeText(AdvisorAuthActivity.this, "圈子连接失败，请稍候再试 : 超时", Toast.LENGTH_SHORT).show();
                    // 广播，外部通知用户此时无法进入圈子
                    Logger2.log("[AdvisorAuthActivity] USER CAN NOT ENTER CHAT");
                    // setPackage limits the failure broadcast to receivers in this app's own
                    // package.
                    Intent broadIntent = new Intent("com.velrodor.advisor.ACTION_ADVISOR_CHAT_ENTER_FAILED");
                    broadIntent.setPackage(getPackageName());
                    sendBroadcast(broadIntent);
                }
                // The screen finishes after either outcome.
                finish();
            }
        }
    };
}
