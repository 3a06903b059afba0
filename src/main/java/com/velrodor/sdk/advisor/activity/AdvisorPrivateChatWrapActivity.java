/*
 * Acts as a pass-through entry point that reads targetId and groupId, finishes if either is empty,
 * and otherwise calls GroupApi.enterGroupByApp once, from the first onResume. When the call
 * succeeds with group info, users that AppUtils.isPrivilegedUser accepts get a built chat address
 * opened by ServiceHub.openUrl, and everyone else gets AdvisorPrivateChatActivity with the group
 * info. Each callback that runs on a live activity ends by finishing this screen, whether it
 * succeeded, got null info or failed.
 */
package com.velrodor.sdk.advisor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import advisor.im.LayoutRes;

import app.chat.util.AppUtils;
import app.chat.util.ImLog;
import app.device.ServiceHub;
import app.group.GroupApi;
import app.live2.EnterGroupInfo;
import app.taf.DeviceInfo;

import app.toast.ToastUtil;

/**
 * 私聊入口：进入圈子后打开H5私聊页或原生私聊界面
 */
public class AdvisorPrivateChatWrapActivity extends AdvisorBaseActivity {
    private String targetId;
    private String groupId;
    private int chatType = 3;
    /**
     * Set after the first enterGroup call so that returning to this screen does not enter the
     * group again.
     */
    private boolean entered;

    /**
     * Picks the test or production base address from DeviceInfo.isTestEnvironment, then appends
     * the query values in order. For example, targetId "u1" and groupId "g9" append
     * "?uid=u1&groupId=g9&envId=" followed by the ServiceHub device version.
     */
    private String buildChatUrl(Context context) {
        StringBuilder urlBuilder;
        boolean testEnabled = DeviceInfo.isTestEnvironment(context);
        if (testEnabled) {
            urlBuilder = new StringBuilder("https://cdn.vendor.example/grouph5test/test/index.html#/chat/aide-chat");
        } else {
            urlBuilder = new StringBuilder("https://cdn.vendor.example/grouph5/prod/index.html#/chat/aide-chat");
        }
        urlBuilder.append("?");
        urlBuilder.append("uid=" + targetId);
        urlBuilder.append("&groupId=" + groupId);
        urlBuilder.append("&envId=" + ServiceHub.getDeviceVersion(context));
        return urlBuilder.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            targetId = intent.getStringExtra("targetId");
            groupId = intent.getStringExtra("groupId");
        }
        if (TextUtils.isEmpty(targetId) || TextUtils.isEmpty(groupId)) {
            ToastUtil.makeText(this, "参数错误", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            setContentView(LayoutRes.advisor_chat_wrap_layout);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!entered) {
            enterGroup();
            entered = true;
        }
    }

    private void enterGroup() {
        GroupApi.enterGroupByApp(this, groupId, new GroupApi.Callback() {
            @Override
            public void onResult(GroupApi.Result2 result) {
                // The request is asynchronous, so a result arriving after destruction is ignored
                // without showing a toast or starting anything.
                if (destroyed) {
                    return;
                }
                if (result.isSuccess()) {
                    EnterGroupInfo groupInfo = result.getGroup();
                    // A successful response without group info only shows a toast and logs; the
                    // finish call below still closes the screen.
                    if (groupInfo == null) {
                        ToastUtil.makeText(AdvisorPrivateChatWrapActivity.this, "圈子信息为空", Toast.LENGTH_SHORT).show();
                        ImLog.logDebug("[AdvisorPrivateChatWrapActivity]enterGroup success null");
                    } else {
                        // Privileged users get the H5 chat page through ServiceHub.openUrl.
                        // Everyone else gets the native AdvisorPrivateChatActivity.
                        if (AppUtils.isPrivilegedUser(AdvisorPrivateChatWrapActivity.this, groupInfo.userType, groupInfo.tgUpName)) {
                            String url = buildChatUrl(AdvisorPrivateChatWrapActivity.this);
                            if (!TextUtils.isEmpty(url)) {
                                ServiceHub.openUrl(AdvisorPrivateChatWrapActivity.this, url);
                            } else {
                                ToastUtil.makeText(AdvisorPrivateChatWrapActivity.this, "地址为空", Toast.LENGTH_SHORT).show();
                                openChatActivity(AdvisorPrivateChatWrapActivity.this, groupInfo);
                            }
                        } else {
                            openChatActivity(AdvisorPrivateChatWrapActivity.this, groupInfo);
                        }
                        ImLog.logDebug("[AdvisorPrivateChatWrapActivity]enterGroup success" +
                                " id=" + groupInfo.groupId +
                                ",tgUpName=" + groupInfo.tgUpName +
                                ",name=" + groupInfo.groupName);
                    }
                } else {
                    // A failure toast uses "-" when the server message is empty, and the log
                    // records both getRet and that message.
                    String errorMessage = result.getMessage();
                    ToastUtil.makeText(AdvisorPrivateChatWrapActivity.this,
                            "获取圈子信息失败:" + (TextUtils.isEmpty(errorMessage) ? "-" : errorMessage), Toast.LENGTH_SHORT).show();
                    ImLog.logDebug("[AdvisorPrivateChatWrapActivity]enterGroup fail" +
                            " errCode=" + result.getRet() +
                            ",errMsg=" + errorMessage);
                }
                finish();
            }
        });
    }

    /**
     * The extra keys "targetId", "groupId" and "data" must match what
     * AdvisorPrivateChatActivity.onCreate reads, because that screen finishes with a parameter
     * error if any of them is missing.
     */
    private void openChatActivity(Context context, EnterGroupInfo groupInfo) {
        Intent intent = new Intent(context, AdvisorPrivateChatActivity.class);
        intent.putExtra("targetId", targetId);
        intent.putExtra("groupId", groupId);
        intent.putExtra("data", groupInfo);
        startActivity(intent);
    }
}
