/*
 * Gates entry into the FendaRenActivity chat screen for a group named in the launching URI.
 * onCreate checks the login, network, URI parameters and account status, and finishes early if any
 * check fails. On the first onResume it asks DataApi for the group right. If the user has the
 * right and IM is already connected, the chat opens at once. If IM is not yet connected, a 15
 * second wait starts, and either the connection-status broadcast or waitEndTask ends it. Without
 * the right, the user is sent to a platform alert or a jump URL. Each outcome ends with finish().
 */
package com.velrodor.advisor;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.velrodor.advisor.activity.FendaRenActivity;
import com.velrodor.common.UPAlertActivity;

import data.DataApi;
import data.DataCallback;
import data.DataResult;

import events.EventLogger;

import config.Logger;

import im.IMManager;
import im.IMStrings;

import login.LoginRouter;

import model.GroupRight;

import platform.ChannelUtil;
import platform.UrlNavigator;

import stat.ChannelStat;

import com.velrodor.base.utils.NetworkUtil;

import tracelog.TraceLogger;

import user.UserHelper;

import account.UserInfo;

import widget.ToastHelper;

public class AdvisorAuthActivity extends com.velrodor.common.BaseActivity {
    private Handler handler;
    /**
     * Stays at -1 unless the URI holds a numeric type; only 1 and 3 pass onCreate.
     */
    private int type = -1;
    private String targetId;
    private String title;
    /**
     * Derived by parseIntentParams: with type 3 it comes from the URI, with type 1 it is a copy of
     * targetId.
     */
    private String groupId;

    /**
     * True only between a successful right check that found IM not connected and the first of
     * status broadcast 2, 4 or 5 or the timeout. It keeps the receiver from acting outside that
     * window or acting twice.
     */
    private boolean waitingForConnect = false;
    /**
     * Set once the asynchronous right query has been started, so a later onResume does not query
     * again.
     */
    private boolean groupRightChecked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UserInfo userInfo = UserHelper.getUser(this);
        // A missing user or an empty uid sends the user to login and closes this screen without
        // parsing anything.
        if (userInfo == null || TextUtils.isEmpty(userInfo.uid)) {
            LoginRouter.startLogin(this);
            finish();
            return;
        }

        if (!NetworkUtil.isAvailable(this)) {
            ToastHelper.makeTextRes(this, IMStrings.networkError, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        parseIntentParams(getIntent());
        Logger.log("[AdvisorAuthActivity]init params, mType=" + type + ", mTargetId=" + targetId + ", mGroupId=" + groupId);
        // For example, a URI with type=3 but no groupId leaves groupId empty, so the activity
        // closes here.
        if (type == -1 || TextUtils.isEmpty(targetId) || TextUtils.isEmpty(groupId)) {
            finish();
            return;
        }
        if (type != 3 && type != 1) {
            finish();
            return;
        }

        // 1: kicked out, 2: account banned
        int accountStatus = IMManager.getInstance(this).getUserStatus();
        if (accountStatus == 1) {
            ToastHelper.makeText(this, "被踢，请重新登录", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        if (accountStatus == 2) {
            ToastHelper.makeText(this, "账号被禁，请联系客服", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // The handler is created only after every check has passed, so onDestroy must allow for it
        // being null after an early finish.
        handler = new Handler(Looper.getMainLooper());
        // The receiver is registered here, before onResume can start checkGroupRight, so no status
        // change during the wait is missed.
        enableLocalReceiver();
        addReceiverAction("com.velrodor.advisor.ACTION_IM_CONN_STATUS_CHANGED");
    }

    @Override
    protected void onDestroy() {
        // Drops a pending waitEndTask so the timeout never runs against a destroyed activity.
        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!groupRightChecked) {
            checkGroupRight();
            groupRightChecked = true;
        }
    }

    @Override
    public void onReceiveBroadcast(Context context, Intent intent) {
        if ("com.velrodor.advisor.ACTION_IM_CONN_STATUS_CHANGED".equals(intent.getAction())) {
            // 2: token request failed, 4: connected, 5: sdk error
            int status = IMManager.getConnectionStatus(this);
            // The status is read from IMManager when the broadcast arrives, not from the intent;
            // any status other than 2, 4 or 5 is ignored and the wait goes on.
            if (status == 2) {
                if (waitingForConnect) {
                    waitingForConnect = false;
                    Logger.log("[AdvisorAuthActivity]receive status ---> req token error"
                            + ", mType=" + type + ", mTargetId=" + targetId + ", mGroupId=" + groupId);
                    // Cancelling the timeout here stops waitEndTask from opening the chat or
                    // calling finish a second time.
                    handler.removeCallbacks(waitEndTask);
                    ToastHelper.makeText(this,
                            "圈子连接失败，请稍候再试 : 请求token失败", Toast.LENGTH_SHORT).show();
                    finish();
                }
            } else if (status == 4) {
                if (waitingForConnect) {
                    waitingForConnect = false;
                    Logger.log("[AdvisorAuthActivity]receive status ---> success"
                            + ", mType=" + type + ", mTargetId=" + targetId + ", mGroupId=" + groupId);
                    handler.removeCallbacks(waitEndTask);
                    startFendaRen();
                    finish();
                }
            } else if (status == 5) {
                if (waitingForConnect) {
                    waitingForConnect = false;
                    // An error_code of 0, or no extra at all, gives the message without a code.
                    int errCode = intent.getIntExtra("error_code", 0);
                    Logger.log("[AdvisorAuthActivity]receive status ---> sdk error"
                            + ", mType=" + type + ", mTargetId=" + targetId + ", mGroupId=" + groupId
                            + ", errCode=" + errCode);
                    handler.removeCallbacks(waitEndTask);
                    if (errCode != 0) {
                        ToastHelper.makeText(this,
                                "圈子连接失败，请稍候再试 : " + errCode, Toast.LENGTH_SHORT).show();
                    } else {
                        ToastHelper.makeText(this,
                                "圈子连接失败，请稍候再试", Toast.LENGTH_SHORT).show();
                    }
                    finish();
                }
            }
        }
    }

    private void startFendaRen() {
        // Passes on the parsed type, targetId and groupId; title is added only when the URI gave
        // one.
        Intent chatIntent = new Intent(this, FendaRenActivity.class);
        chatIntent.putExtra("type", type);
        chatIntent.putExtra("targetId", targetId);
        chatIntent.putExtra("groupId", groupId);
        if (!TextUtils.isEmpty(title)) {
            chatIntent.putExtra("title", title);
        }
        startActivity(chatIntent);
    }

    private void openPlatformAlert(Context context, String vid, String platform) {
        // Opens the alert screen in mode 2 with the group's channel and platform name.
        Intent intent = new Intent(context, UPAlertActivity.class);
        intent.putExtra("type", 2);
        intent.putExtra("platformChannel", vid);
        intent.putExtra("platformName", platform);
        context.startActivity(intent);
    }

    /**
     * Reads every parameter from the query of the intent's data URI; with no intent or no URI, all
     * fields keep their defaults and onCreate finishes.
     */
    private void parseIntentParams(Intent intent) {
        if (intent == null) {
            return;
        }
        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }

        String sType = uri.getQueryParameter("type");
        // Values that are not digits only, such as "-1" or "abc", leave type at -1.
        if (!TextUtils.isEmpty(sType) && TextUtils.isDigitsOnly(sType)) {
            type = Integer.parseInt(sType);
        }
        targetId = uri.getQueryParameter("targetId");
        title = uri.getQueryParameter("title");

        // For example, "?type=1&targetId=abc" gives groupId "abc", while
        // "?type=3&targetId=abc&groupId=g9" gives "g9".
        if (type == 3) {
            groupId = uri.getQueryParameter("groupId");
        } else if (type == 1) {
            groupId = targetId;
        }
    }

    private void checkGroupRight() {
        DataApi.getGroupRight(this, groupId, new DataCallback<GroupRight>() {
            @Override
            public void onResult(DataResult<GroupRight> result) {
                // alive is checked before any UI work, so a result that arrives after the activity
                // has gone shows no toast and starts nothing.
                if (!alive) {
                    return;
                }

                if (result.isSuccess()) {
                    GroupRight right = result.getData();
                    if (right == null) {
                        Logger.log("[AdvisorAuthActivity]getGroupRight result is null"
                                + ", mType=" + type + ", mTargetId=" + targetId + ", mGroupId=" + groupId);
                        ToastHelper.makeText(AdvisorAuthActivity.this, "获取权限失败", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        // A rightFlag of 1 leads toward the chat; any other value is handled as
                        // having no right.
                        if (right.rightFlag == 1) {
                            int connectStatus = IMManager.getConnectionStatus(AdvisorAuthActivity.this);
                            // 4: connected
                            if (connectStatus == 4) {
                                Logger.log("[AdvisorAuthActivity]getGroupRight ok"
                                        + ", mType=" + type + ", mTargetId=" + targetId + ", mGroupId=" + groupId);
                                startFendaRen();
                                finish();
                            } else {
                                Logger.log("[AdvisorAuthActivity]getGroupRight connect status error ... wait"
                                        + ", mType=" + type + ", mTargetId=" + targetId + ", mGroupId=" + groupId);
                                waitingForConnect = true;
                                // 15 * 1000 = 15000 ms. Until then the status broadcast may end
                                // the wait, and the activity stays open meanwhile.
                                handler.postDelayed(waitEndTask, 15 * 1000);
                            }
                        } else {
                            String localChannel = ChannelUtil.getLocalChannel(AdvisorAuthActivity.this);
                            String vid = right.vid;
                            Logger.log("[AdvisorAuthActivity]getGroupRight no rights"
                                    + ", mType=" + type + ", mTargetId=" + targetId + ", mGroupId=" + groupId
                                    + ", vid=" + vid + ", localChannel=" + localChannel);
                            // The channel statistic is recorded before the branch, so it is kept
                            // for both the alert path and the jump path.
                            ChannelStat.record(AdvisorAuthActivity.this, vid, localChannel);

                            // If the group's vid is "a" and the local channel is "b", the platform
                            // alert opens. An empty vid, or one equal to the local channel, falls
                            // through to jumpUrl, and that is skipped when the URL is empty.
                            if (!TextUtils.isEmpty(vid) && !vid.equals(localChannel)) {
                                EventLogger.log(AdvisorAuthActivity.this, "AdvisorAuthActivity",
                                        "group vid different from local,group=" + groupId + ",vid=" + vid + ",local vid=" + localChannel,
                                        null);
                                openPlatformAlert(AdvisorAuthActivity.this,
                                        vid, right.platformName);
                            } else {
                                if (!TextUtils.isEmpty(right.jumpUrl)) {
                                    UrlNavigator.navigate(AdvisorAuthActivity.this, right.jumpUrl);
                                }
                            }
                            finish();
                        }
                    }
                } else {
                    Logger.log("[AdvisorAuthActivity]getGroupRight failed"
                            + ", mType=" + type + ", mTargetId=" + targetId + ", mGroupId=" + groupId);
                    ToastHelper.makeText(AdvisorAuthActivity.this, "获取权限失败", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
    }

    /**
     * Runs once the 15 second wait ends without a 2, 4 or 5 status broadcast having cancelled it.
     */
    private final Runnable waitEndTask = new Runnable() {
        @Override
        public void run() {
            // destroyed is checked so that a late run does nothing once the activity has been torn
            // down.
            if (destroyed) {
                return;
            }

            waitingForConnect = false;
            // Checks the status once more, since the connection may have come up without this
            // activity acting on a broadcast.
            int status = IMManager.getConnectionStatus(AdvisorAuthActivity.this);
            Logger.log("[AdvisorAuthActivity]wait end"
                    + ", mType=" + type + ", mTargetId=" + targetId + ", mGroupId=" + groupId
                    + ", connStatus=" + status);
            // 4: connected
            if (status == 4) {
                startFendaRen();
            } else {
                ToastHelper.makeText(AdvisorAuthActivity.this,
                        "圈子连接失败，请稍候再试 : 超时", Toast.LENGTH_SHORT).show();
                TraceLogger.print("[AdvisorAuthActivity] USER CAN NOT ENTER CHAT");
                Intent fendaRenFailIntent = new Intent("com.velrodor.advisor.ACTION_ADVISOR_CHAT_ENTER_FAILED");
                // setPackage limits the failure broadcast to receivers in this app's own package.
                fendaRenFailIntent.setPackage(AdvisorAuthActivity.this.getPackageName());
                AdvisorAuthActivity.this.sendBroadcast(fendaRenFailIntent);
            }
            finish();
        }
    };
}
