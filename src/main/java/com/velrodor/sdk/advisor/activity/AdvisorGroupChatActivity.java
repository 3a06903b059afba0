package com.velrodor.sdk.advisor.activity;

import advisor.chat.FendaRenFragment;
import advisor.chat.GroupChatFragment;
import advisor.chat.PrivateChatFragment;
import advisor.chat.TeacherMessageFragment;

import advisor.im.DrawableIds;
import advisor.im.LayoutRes;
import advisor.im.PushSettings;
import advisor.im.ResourceIds;
import advisor.im.StringRes;

import advisor.storage.ChatHistoryStore;

import advisor.ui.BaseRefreshFragment;
import advisor.ui.ConfirmDialog;

import fendaren.MessageBatcher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;

import app.chat.util.AppUtils;
import app.chat.util.ChatUrlBuilder;
import app.chat.util.ImLog;
import app.chat.util.MessageHelper;
import app.device.ServiceHub;
import app.group.GroupApi;
import app.live2.EnterGroupInfo;
import app.live2.GroupExtraItem;
import app.message4.ExtraMessage;
import app.message4.MessageInfo;
import androidx.activity.result.contract.ActivityResultContract;
import app.taf.DeviceInfo;
import account.UserInfo;
import user.UserManager;
import com.velrodor.base.utils.ThreadUtils;
import app.toast.ToastUtil;
import app.whitelist.WhitelistManager;

import com.velrodor.sdk.advisor.AdvisorGroupDialogAgent;
import com.velrodor.sdk.advisor.widget.AdvisorEmptyView;
import com.velrodor.sdk.advisor.widget.AdvisorFragmentTabHost;

import im.sdk.ImManager;
import im.sdk.MessageFilter;
import im.sdk.MessageReceiveListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import velrodor.hybrid.HybridFragment;

/**
 * 圈子聊天详情
 *
 */
public class AdvisorGroupChatActivity extends AdvisorBaseActivity implements View.OnClickListener {
    private AdvisorGroupDialogAgent dialogAgent;
    private ActivityResultLauncher<Void> settingLauncher;

    private int chatType = 1;
    private String targetId;
    private String groupId;


    private boolean pendingRefresh = false;
    private boolean dialogShown = false; // 确保本次Activity内大弹窗只显示一次


    private TextView titleView;
    private View contentView;
    private AdvisorEmptyView emptyView;
    private View loadingView;

    private View tabContainer;
    private AdvisorFragmentTabHost tabHost;
    private View serviceEntryView;
    private ChatTabAdapter tabAdapter;

    private EnterGroupInfo groupInfo;
    private String groupName;
    private String groupNameCopy;
    private String peerId;

    private GroupChatFragment groupMessageFragment;
    private TeacherMessageFragment noticeMessageFragment;
    private HybridFragment richWebFragment;
    private HybridFragment assistantWebFragment;
    private PrivateChatFragment memberMessageFragment;
    private GroupChatFragment privateMessageFragment;
    private FendaRenFragment fileMessageFragment;
    private MessageBatcher chatSession;
    private MessageFilter messageListener;
    private MessageReceiveListener connectionListener;
    private ChatHistoryStore.DataChangeListener unreadListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.getBoolean("pullBySystem", false)) {
            finish();
            return;
        }
        Intent intent = getIntent();
        if (intent != null) {
            targetId = intent.getStringExtra("targetId");
            groupId = targetId;
        }
        if (TextUtils.isEmpty(targetId) || TextUtils.isEmpty(groupId)) {
            ToastUtil.makeText(this, "", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        registerSettingLauncher();
        setStatusBarColor(0xFF247BE3);
        setContentView(LayoutRes.activityGroupChat);

        findViewById(ResourceIds.backButton).setOnClickListener(this);
        titleView = findViewById(ResourceIds.titleView);
        findViewById(ResourceIds.settingsButton).setOnClickListener(this);
        findViewById(ResourceIds.searchButton).setOnClickListener(this);

        contentView = findViewById(ResourceIds.contentView);
        emptyView = findViewById(ResourceIds.emptyView);
        loadingView = findViewById(ResourceIds.loadingView);

        tabContainer = contentView.findViewById(ResourceIds.tabContainer);
        tabHost = tabContainer.findViewById(ResourceIds.tabHost);
        serviceEntryView = tabContainer.findViewById(ResourceIds.serviceEntry);
        serviceEntryView.setOnClickListener(this);
        tabHost.setup(getSupportFragmentManager(), ResourceIds.tabContent);
        tabHost.setTabAdapter(tabAdapter = new ChatTabAdapter());
        tabHost.setIndicatorImages(DrawableIds.tabIndicatorLeft, DrawableIds.tabIndicatorRight);
        tabHost.setOnTabChangedListener(new AdvisorFragmentTabHost.OnTabChangedListener() {
            @Override
            public void onTabChanged(int position, boolean isReselect) {
                onTabSelected(position);
            }
        });
        dialogAgent = new AdvisorGroupDialogAgent(groupId, getSupportFragmentManager());
        addLifecycleObserver(dialogAgent);

        chatSession = new MessageBatcher(this, groupId);
        registerMessageListener();
        registerConnectionListener();
        registerUnreadListener();
        registerBroadcastActions("USER_LOGIN_STATE_CHANGE_ACTION", "USER_INFO_CHANGE_ACTION", "com.velrodor.advisor.ACTION_IM_LOGOUT");
        enterGroup();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (chatSession != null) {
            chatSession.pause();
        }
        unregisterMessageListener();
        unregisterConnectionListener();
        unregisterUnreadListener();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

        if (pendingRefresh) {
            showLoadingView();
            enterGroup();
            pendingRefresh = false;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("pullBySystem", true);
    }

    @Override
    public void onReceiveBroadcast(Context context, Intent intent) {
        String action = intent.getAction();
        if ("USER_LOGIN_STATE_CHANGE_ACTION".equals(action) || "USER_INFO_CHANGE_ACTION".equals(action)) {
            if (UserManager.getCurrentUser(this) == null) {
                ToastUtil.makeText(context, "", Toast.LENGTH_SHORT).show();
                finish();
            } else if ("USER_INFO_CHANGE_ACTION".equals(action)) {
                if (groupInfo != null) {
                    dialogAgent.showTipWithRisk(AdvisorGroupChatActivity.this, groupInfo, true);
                }
            }
        } else if ("com.velrodor.advisor.ACTION_IM_LOGOUT".equals(action)) {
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
        if (v.getId() == ResourceIds.backButton) {
            finish();
        } else if (v.getId() == ResourceIds.serviceEntry) {
            openGroupH5();
        } else if (v.getId() == ResourceIds.settingsButton) {
            openGroupSettingsH5();
        } else if (v.getId() == ResourceIds.searchButton) {
            openSearch();
        }
    }

    private void enterGroup() {
        GroupApi.enterGroupByApp(this, groupId, new GroupApi.Callback() {
            @Override
            public void onResult(final GroupApi.Result2 result) {
                if (destroyed) {
                    return;
                }
                final AdvisorGroupChatActivity activity = AdvisorGroupChatActivity.this;
                if (result.isSuccess()) {
                    EnterGroupInfo groupInfo = result.getGroup();
                    if (groupInfo == null) {
                        // groupInfo为null，认为进入圈子失败，显示数据错误提示
                        showError("交易圈信息为空");
                        ImLog.logDebug("[AdvisorGroupChatActivity]enterGroup success null");
                    } else {
                        if (!TextUtils.isEmpty(groupInfo.groupName)) {
                            groupName = groupInfo.groupName; // 和前一个页面上的圈名不一致时，以新的圈名为准
                        }
                        AdvisorGroupChatActivity.this.groupInfo = groupInfo;
                        AdvisorGroupChatActivity.this.groupNameCopy = groupInfo.groupName;
                        AdvisorGroupChatActivity.this.peerId = groupInfo.tgUpName;

                        refreshTitle();
                        refreshServiceEntry();
                        showContent();
                        showTabContainer(groupInfo);
                        if (!dialogShown) {
                            dialogAgent.showTipWithRisk(activity, groupInfo, true);
                            dialogShown = true;
                        }
                        setupTabs(groupInfo);

                        if (!PushSettings.pushAllowed && !PushSettings.pushRestricted) {
                            if (!TextUtils.isEmpty(peerId)) {
                                applyScreenFlag(peerId);
                            }
                        }
                        if (chatType == 1) {
                            if (AppUtils.isNotPrivileged(AdvisorGroupChatActivity.this, groupInfo.userType, peerId)) {
                                MessageHelper.sendCustomMessage(activity, chatType, targetId, peerId, groupInfo);
                            }
                        }
                        ImLog.logDebug("[AdvisorGroupChatActivity]enterGroup success banPublicSay=" + groupInfo.banPublicSay +
                                ",banPrivateSay=" + groupInfo.banPrivateSay + ",groupWelcome=" + groupInfo.groupWelcome +
                                ",privateMsgPush=" + groupInfo.privateMsgPush);
                    }
                } else {
                    int errCode = result.getRet();
                    String errMsg = result.getMessage();

                    activity.showError(AdvisorGroupChatActivity.this.getString(StringRes.enterGroupError, errCode, TextUtils.isEmpty(errMsg) ? "--" : errMsg));
                    ImLog.logDebug("[AdvisorGroupChatActivity]enterGroup fail errCode=" + errCode + ",errMsg=" + errMsg);
                }
            }
        });
    }

    private void applyScreenFlag(final String tgUpName) {
        WhitelistManager.checkWhitelist(AdvisorGroupChatActivity.this, tgUpName, new WhitelistManager.WhitelistCallback() {
            @Override
            public void onResult(WhitelistManager.WhitelistResult result) {
                if (destroyed) {
                    return;
                }
                boolean whitelisted = result.isSuccess() && result.isExists();
                if (!whitelisted) {
                    AdvisorGroupChatActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                }
            }
        });
    }

    private void showBindWechatDialog() {
        ConfirmDialog dlg = new ConfirmDialog(this);
        dlg.setTitle("");
        dlg.setMessage("当前账号未绑定微信，为了不影响正常消息接收，请关联微信！");
        dlg.setPositiveButton("取消", null);
        dlg.setNegativeButton("去关联", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                ServiceHub.runAction(AdvisorGroupChatActivity.this, new ServiceHub.Completion() {
                    @Override
                    public void complete() {
                        dismissLoading();
                    }

                    @Override
                    public boolean isCancelled() {
                        return resumed;
                    }
                });
            }
        });
        dlg.show();
    }

    private void showContent() {
        contentView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    private void showError(String message) {
        contentView.setVisibility(View.GONE);
        emptyView.showTypeWithText(AdvisorEmptyView.UPEmptyType.UPEmptyTypeNetwork, message, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingView();
                enterGroup();
            }
        });
        loadingView.setVisibility(View.GONE);
    }

    private void showLoadingView() {
        contentView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void registerConnectionListener() {
        if (connectionListener == null) {
            connectionListener = new MessageReceiveListener() {
                @Override
                public void onMessage(final MessageInfo message) {
                    ThreadUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            if (message != null) {
                                onMessageReceived(message);
                            }
                        }
                    });
                }
            };
            ImManager.getInstance(this).addMessageReceiveListener(connectionListener);
        }
    }

    private void unregisterConnectionListener() {
        if (connectionListener != null) {
            ImManager.getInstance(this).removeMessageReceiveListener(connectionListener);
            connectionListener = null;
        }
    }

    private void registerMessageListener() {
        if (messageListener == null) {
            messageListener = new MessageFilter() {
                @Override
                public boolean accept(final MessageInfo message, int type, boolean status) {
                    ThreadUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            if (message != null) {
                                onMessageEvent(message);
                            }
                        }
                    });
                    return true;
                }
            };
            ImManager.getInstance(this).addMessageFilter(messageListener);
        }
    }

    private void unregisterMessageListener() {
        if (messageListener != null) {
            ImManager.getInstance(this).removeMessageFilter(messageListener);
            messageListener = null;
        }
    }

    private void registerUnreadListener() {
        if (unreadListener == null) {
            unreadListener = new ChatHistoryStore.DataChangeListener() {
                @Override
                public void onDataChanged() {
                    ThreadUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!destroyed) {
                                // tab指示点
                                refreshCurrentTabUnread();
                                // 私信消息列表
                                if (memberMessageFragment != null) {
                                    memberMessageFragment.refresh();
                                }
                            }
                        }
                    });
                }
            };
            ChatHistoryStore.addListener(unreadListener);
        }
    }

    private void unregisterUnreadListener() {
        if (unreadListener != null) {
            ChatHistoryStore.removeListener(unreadListener);
            unreadListener = null;
        }
    }

    private void registerSettingLauncher() {
        settingLauncher = registerForActivityResult(new ActivityResultContract<Void, Boolean>() {
            @Override
            public Intent createIntent(Context context, Void input) {
                Intent intent = new Intent(context, FendaRenSettingActivity.class);
                intent.putExtra("title", groupName);
                intent.putExtra("group_id", groupId);
                if (groupInfo != null) {
                    intent.putExtra("group", groupInfo.banPublicSay != 1);
                    intent.putExtra("count", groupInfo.showUserCount == 1);
                    intent.putExtra("private", groupInfo.banPrivateSay != 1);
                }
                return intent;
            }

            @Override
            public Boolean parseResult(int code, Intent data) {
                return code == RESULT_OK && data != null ? data.getBooleanExtra("setting_change", false) : null;
            }
        }, new ActivityResultCallback<Boolean>() {
            @Override
            public void onActivityResult(Boolean settingChange) {
                if (settingChange != null) {
                    settingChange.booleanValue();
                }
            }
        });
    }

    private void refreshTitle() {
        String titleText = groupName;
        if (TextUtils.isEmpty(titleText)) {
            titleText = "--";
        }

        if (groupInfo != null && (groupInfo.showUserCount == 1 || AppUtils.isPrivilegedUser(this, groupInfo.userType, peerId))) {
            int count = groupInfo.userCount;
            if (count > 0) {
                titleText += "(" + count + ")";
                titleView.setText(titleText);
                return;
            }
        }
        titleView.setText(titleText);
    }

    private void showTabContainer(EnterGroupInfo groupInfo) {
        tabContainer.setVisibility(View.VISIBLE);
    }

    private void refreshServiceEntry() {
        if (groupInfo != null && groupInfo.servicePush == 1) {
            serviceEntryView.setVisibility(View.VISIBLE);
        } else {
            serviceEntryView.setVisibility(View.GONE);
        }
    }

    private void openSearch() {
        if (groupInfo != null) {
            Intent intent = new Intent(this, AdvisorSearchActivity.class);
            intent.putExtra("type", chatType);
            intent.putExtra("targetId", targetId);
            intent.putExtra("data", groupInfo);
            startActivity(intent);
        }
    }

    private void openGroupH5() {
        UserInfo currentUser = UserManager.getLoginUser(this);
        if (currentUser == null) {
            ServiceHub.openLogin(this);
        } else {
            if (!TextUtils.isEmpty(currentUser.openId)) {
                if (groupInfo != null && !TextUtils.isEmpty(groupInfo.serviceUrl)) {
                    ServiceHub.openUrl(this, groupInfo.serviceUrl);
                }
            } else {
                showBindWechatDialog();
            }
        }
    }

    private void openGroupSettingsH5() {
        String h5Url = "https://cdn.app.example/grouph5/prod/index.html#/setting/index";
        if (DeviceInfo.isTestEnv(this)) {
            h5Url = "https://cdn.app.example/grouph5test/test/index.html#/setting/index";
        }

        StringBuilder sb = new StringBuilder();
        sb.append(h5Url);
        sb.append("?");
        sb.append("groupId=" + groupId);
        sb.append("&");
        sb.append("envId=" + ServiceHub.getDeviceVersion(this));
        String url = sb.toString();

        ServiceHub.openUrl(this, url);
    }

    private void handleCommandMessage(ExtraMessage extraMessage) {
        if ("setGroupConfig".equals(extraMessage.extraKey)) {
            if (!TextUtils.isEmpty(extraMessage.extraValue)) {
                try {
                    JSONObject json = new JSONObject(extraMessage.extraValue);
                    String prop = json.optString("prop");
                    int value = json.optInt("value");

                    if ("banPrivateSay".equals(prop)) { // 是否禁止班主任私信
                        if (groupInfo != null) {
                            if (groupInfo.banPrivateSay != value) {
                                groupInfo.banPrivateSay = value;
                                if (isResumed()) {
                                    showLoadingView();
                                    enterGroup();
                                } else {
                                    pendingRefresh = true;
                                }
                            }
                        }
                    } else if ("banPublicSay".equals(prop)) { // 是否禁止班主任群发
                        if (groupInfo != null) {
                            if (groupInfo.banPublicSay != value) {
                                groupInfo.banPublicSay = value;
                                if (groupMessageFragment != null) {
                                    groupMessageFragment.showInputPanel();
                                }
                            }
                        }
                    } else if ("showUserCount".equals(prop)) { // 是否显示在线人数
                        if (groupInfo != null) {
                            if (groupInfo.showUserCount != value) {
                                groupInfo.showUserCount = value;
                                refreshTitle();
                            }
                        }
                    } else if ("msgCheck".equals(prop)) { // 消息是否开启审核
                        if (groupInfo != null) {
                            if (groupInfo.msgCheck != value) {
                                groupInfo.msgCheck = value;
                            }
                        }
                    } else if ("msgPush".equals(prop)) { // 是否发送消息（开启群发/群静音）
                        if (groupInfo != null) {
                            if (groupInfo.msgPush != value) {
                                groupInfo.msgPush = value;
                            }
                        }
                    } else if ("msgHistory".equals(prop)) { // 是否允许加载历史信息
                        if (groupInfo != null) {
                            if (groupInfo.msgHistory != value) {
                                groupInfo.msgHistory = value;
                                if (groupMessageFragment != null) {
                                    groupMessageFragment.initHistoryTime(AdvisorGroupChatActivity.this);
                                }
                                if (noticeMessageFragment != null) {
                                    noticeMessageFragment.resetLastTime(AdvisorGroupChatActivity.this);
                                }
                                if (fileMessageFragment != null) {
                                    fileMessageFragment.initStartTime(AdvisorGroupChatActivity.this);
                                }
                            }
                        }
                    } else if ("servicePush".equals(prop)) { // 是否开启服务号推送
                        if (groupInfo != null) {
                            if (groupInfo.servicePush != value) {
                                groupInfo.servicePush = value;
                                refreshServiceEntry(); // 若开启关闭，更新webview入口显示
                            }
                        }
                    } else if ("downloadable".equals(prop)) { // 是否允许下载
                        if (groupInfo != null) {
                            if (groupInfo.downloadable != value) {
                                groupInfo.downloadable = value;
                                if (groupMessageFragment != null) {
                                    groupMessageFragment.refreshAdapter(AdvisorGroupChatActivity.this);
                                }
                                if (noticeMessageFragment != null) {
                                    noticeMessageFragment.refreshIfAttached(AdvisorGroupChatActivity.this);
                                }
                                if (fileMessageFragment != null) {
                                    fileMessageFragment.refreshMessages(AdvisorGroupChatActivity.this);
                                }
                            }
                        }
                    }
                } catch (Exception ignore) {
                }
            }
        } else if ("setGroupUserGag".equals(extraMessage.extraKey)) { // 禁言
            if (!TextUtils.isEmpty(extraMessage.extraValue)) {
                try {
                    JSONObject json = new JSONObject(extraMessage.extraValue);
                    String upName = json.optString("upName");
                    int value = json.optInt("value");
                    // 针对当前用户
                    if (TextUtils.equals(upName, AppUtils.getCurrentUserId(this))) {
                        if (groupInfo != null) {
                            if (groupInfo.isGag != value) {
                                groupInfo.isGag = value;
                            }
                        }
                    }
                    // 针对更多人
                    if (groupInfo != null && AppUtils.isPrivilegedUser(this, groupInfo.userType, peerId)) {
                        if (groupMessageFragment != null) {
                            groupMessageFragment.onBlacklistChanged(upName, value);
                        }
                    }
                } catch (Exception ignore) {
                }
            }
        } else if ("setPrivatePush".equals(extraMessage.extraKey)) { // 班主任私信推送开启状态变化
            if (!TextUtils.isEmpty(extraMessage.extraValue)) {
                try {
                    JSONObject json = new JSONObject(extraMessage.extraValue);
                    String upName = json.optString("upName");
                    int value = json.optInt("value");
                    // 此处不判断upName是不是当前用户
                    if (groupInfo != null) {
                        if (groupInfo.privateMsgPush != value) {
                            groupInfo.privateMsgPush = value;
                        }
                    }
                } catch (Exception ignore) {
                }
            }
        }
    }

    private void refreshCurrentTabUnread() {
        if (tabHost != null) {
            // 检测当前tab位置，更新已读状态
            String userId = AppUtils.getCurrentUserId(this);
            Fragment f = tabHost.getSelectFragment();
            if (f == richWebFragment) {
                ChatHistoryStore.getInstance(this).markGroupAsRead(userId, groupId, false);
                ServiceHub.reportClick(this, userId,  peerId, groupId);
            } else if (f == assistantWebFragment) {
                ChatHistoryStore.getInstance(this).markGroupAsRead("assistant_" + peerId, groupId, false);
                ServiceHub.reportEvent(this, userId, peerId, groupId);
            } else if (f == privateMessageFragment) {
                ChatHistoryStore.getInstance(this).markChatAsReadAndNotify(userId, peerId, groupId, false);
                ServiceHub.reportError(this, userId, peerId, groupId);
            }
        }
        if (tabAdapter != null) {
            tabAdapter.refreshTabTitle(this);
        }
    }

    private void onTabSelected(int position) {
        // tab点击事件
        if (richWebFragment != null || assistantWebFragment != null || privateMessageFragment != null) {
            Fragment[] fs = tabAdapter.getFragments();
            if (fs != null && position >= 0 && position < fs.length) {
                Fragment f = fs[position]; // 检测用户点击的tab，更新已读状态
                String userId = AppUtils.getCurrentUserId(this);
                if (f == richWebFragment) {
                    ChatHistoryStore.getInstance(this).markGroupAsRead(userId, groupId, false);
                    ServiceHub.reportClick(this, userId, peerId, groupId);
                } else if (f == assistantWebFragment) {
                    ChatHistoryStore.getInstance(this).markGroupAsRead("assistant_" + peerId, groupId, false);
                    ServiceHub.reportEvent(this, userId, peerId, groupId);
                } else if (f == privateMessageFragment) {
                    ChatHistoryStore.getInstance(this).markChatAsReadAndNotify(userId, peerId, groupId, false);
                    ServiceHub.reportError(this, userId, peerId, groupId);
                }
            }

        }
    }

    private boolean hasUnreadFrom(Context context, String groupId, String upName) {
        ChatHistoryStore store = ChatHistoryStore.getInstance(context);
        List<ChatHistoryStore.ChatRecord> records = store.getChats(AppUtils.getCurrentUserId(context), groupId);
        if (records != null && !records.isEmpty()) {
            for (ChatHistoryStore.ChatRecord record : records) {
                if (record != null) {
                    if (!TextUtils.equals(record.targetId, upName)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void setupTabs(EnterGroupInfo groupInfo) {
        groupMessageFragment = null;
        noticeMessageFragment = null;
        richWebFragment = null;
        assistantWebFragment = null;
        memberMessageFragment = null;
        privateMessageFragment = null;
        fileMessageFragment = null;
        Map<Fragment, String> tabTitleMap = new HashMap<>();
        List<Fragment> tabFragments = new ArrayList<>();
        // 检查是否配置了开启状态的群聊tab
        boolean hasOwnRight = false;
        if (groupInfo.groupOwnRightList != null && !groupInfo.groupOwnRightList.isEmpty()) {
            for (GroupExtraItem itemInfo : groupInfo.groupOwnRightList) {
                if (itemInfo != null && itemInfo.status == 1) {
                    if (itemInfo.type == 51) {
                        hasOwnRight = true;
                        break;
                    }
                }
            }
        }

        if (hasOwnRight) { // 动态tab
            if (groupInfo.groupOwnRightList != null && !groupInfo.groupOwnRightList.isEmpty()) {
                for (GroupExtraItem itemInfo : groupInfo.groupOwnRightList) {
                    if (itemInfo == null) {
                        continue;
                    }
                    if (itemInfo.status == 1) { // tab开启状态
                        if (itemInfo.type == 51) { // 群聊
                            tabFragments.add(groupMessageFragment = GroupChatFragment.newInstance(chatType, targetId, groupId, 0, groupNameCopy, peerId, chatSession, groupInfo));
                        } else if (itemInfo.type == 50) { // 班主任
                            tabFragments.add(noticeMessageFragment = TeacherMessageFragment.newInstance(chatType, targetId, groupId, groupNameCopy, peerId, chatSession, groupInfo));
                        } else if (itemInfo.type == 52) { // 私信(及占位)
                            if (!TextUtils.isEmpty(peerId)) {
                                if (AppUtils.isCurrentUser(this, peerId)) { // 是自己
                                    if (!TextUtils.isEmpty(groupInfo.privateChatUrl)) {
                                        richWebFragment = ServiceHub.resolveResource(groupInfo.privateChatUrl, "", false, false);
                                        tabFragments.add(richWebFragment);
                                        tabTitleMap.put(richWebFragment, "");
                                    }
                                } else if (AppUtils.isTypeTwo(groupInfo.userType)) { // 顾问
                                    if (!TextUtils.isEmpty(groupInfo.privateChatUrl)) {
                                        assistantWebFragment = ServiceHub.resolveResource(groupInfo.privateChatUrl, "", false, false);
                                        tabFragments.add(assistantWebFragment);
                                        tabTitleMap.put(assistantWebFragment, "");
                                    }
                                } else {
                                    // 未禁止班主任私信
                                    if (groupInfo.banPrivateSay == 0) {
                                        // 本地存在与其他人的会话时显示会话列表，否则直接显示私信
                                        if (hasUnreadFrom(this, groupId, peerId)) {
                                            tabFragments.add(memberMessageFragment = PrivateChatFragment.newInstance(chatType, targetId, groupId, groupNameCopy, peerId, groupInfo));
                                        } else {
                                            tabFragments.add(privateMessageFragment = GroupChatFragment.newInstance(3, peerId, groupId, 0, groupNameCopy, peerId, chatSession, groupInfo));
                                        }

                                    }
                                }
                            }
                        } else if (itemInfo.type == 4) { // 文件消息
                            tabFragments.add(fileMessageFragment = FendaRenFragment.newInstance(itemInfo.title, chatType, targetId, "RC:FileMsg", groupId, groupNameCopy, peerId, chatSession, groupInfo));
                        } else { // 其他常规webview tab
                            if (!TextUtils.isEmpty(itemInfo.url)) {
                                String title = TextUtils.isEmpty(itemInfo.title) ? "" : itemInfo.title;
                                HybridFragment f = ServiceHub.resolveResource(itemInfo.url, title, false, false);
                                tabFragments.add(f);
                                tabTitleMap.put(f, title);
                            }
                        }
                    }
                }
            }
        } else {
            // 先添加群聊和班主任
            tabFragments.add(groupMessageFragment = GroupChatFragment.newInstance(chatType, targetId, groupId, 0, groupNameCopy, peerId, chatSession, groupInfo));
            tabFragments.add(noticeMessageFragment = TeacherMessageFragment.newInstance(chatType, targetId, groupId, groupNameCopy, peerId, chatSession, groupInfo));
            if (!TextUtils.isEmpty(peerId)) {
                if (AppUtils.isCurrentUser(this, peerId)) { // 是自己
                    if (!TextUtils.isEmpty(groupInfo.privateChatUrl)) {
                        richWebFragment = ServiceHub.resolveResource(groupInfo.privateChatUrl, "", false, false);
                        tabFragments.add(richWebFragment);
                        tabTitleMap.put(richWebFragment, "");
                    }
                } else if (AppUtils.isTypeTwo(groupInfo.userType)) { // 顾问
                    if (!TextUtils.isEmpty(groupInfo.privateChatUrl)) {
                        assistantWebFragment = ServiceHub.resolveResource(groupInfo.privateChatUrl, "", false, false);
                        tabFragments.add(assistantWebFragment);
                        tabTitleMap.put(assistantWebFragment, "");
                    }
                } else {
                    // 未禁止班主任私信
                    if (groupInfo.banPrivateSay == 0) {
                        // 本地存在与其他人的会话时显示会话列表，否则直接显示私信
                        if (hasUnreadFrom(this, groupId, peerId)) {
                            tabFragments.add(memberMessageFragment = PrivateChatFragment.newInstance(chatType, targetId, groupId, groupNameCopy, peerId, groupInfo));
                        } else {
                            tabFragments.add(privateMessageFragment = GroupChatFragment.newInstance(3, peerId, groupId, 0, groupNameCopy, peerId, chatSession, groupInfo));
                        }

                    }
                }
            }
            // 再添加服务端配置的其他tab
            if (groupInfo.groupOwnRightList != null && !groupInfo.groupOwnRightList.isEmpty()) {
                for (GroupExtraItem itemInfo : groupInfo.groupOwnRightList) {
                    if (itemInfo != null) {
                        if (itemInfo.status == 1) { // tab开启状态
                            if (itemInfo.type == 4) { // 文件消息
                                tabFragments.add(fileMessageFragment = FendaRenFragment.newInstance(itemInfo.title, chatType, targetId, "RC:FileMsg", groupId, groupNameCopy, peerId, chatSession, groupInfo));
                            } else {
                                if (!TextUtils.isEmpty(itemInfo.url)) {
                                    String title = TextUtils.isEmpty(itemInfo.title) ? "" : itemInfo.title;
                                    HybridFragment f = ServiceHub.resolveResource(itemInfo.url, title, false, false);
                                    tabFragments.add(f);
                                    tabTitleMap.put(f, title);
                                }
                            }
                        }
                    }
                }
            }
        }
        tabAdapter.setFragments(tabFragments.toArray(new Fragment[0]), tabTitleMap);
        tabHost.selectTab(0, false);
    }

    private void onMessageReceived(MessageInfo messageInfo) {
        if (messageInfo.direction == 1) {
            if (TextUtils.equals(targetId, messageInfo.targetId)) {
                if (groupMessageFragment != null) {
                    groupMessageFragment.onMessageAdded(messageInfo);
                }
                if (noticeMessageFragment != null) {
                    noticeMessageFragment.onMessageUpdated(messageInfo);
                }
                if (fileMessageFragment != null) {
                    fileMessageFragment.addMessage(messageInfo);
                }
            }
        } else if (messageInfo.direction == 3) {
            if (TextUtils.equals(peerId, messageInfo.targetId)) {
                if (privateMessageFragment != null) {
                    privateMessageFragment.onMessageAdded(messageInfo);
                }
            }
        }
    }

    private void onMessageEvent(MessageInfo messageInfo) {
        // 此处处理各种指令消息
        if (messageInfo.direction == 1) {
            if (TextUtils.equals(targetId, messageInfo.targetId)) {
                if (messageInfo.message instanceof ExtraMessage) {
                    handleCommandMessage((ExtraMessage) messageInfo.message);
                } else {
                    if (groupMessageFragment != null) {
                        groupMessageFragment.addPendingMessage(messageInfo);
                    }
                    if (noticeMessageFragment != null) {
                        noticeMessageFragment.onNewMessage(messageInfo);
                    }
                    if (fileMessageFragment != null) {
                        fileMessageFragment.updateMessage(messageInfo);
                    }
                }
            }
        } else if (messageInfo.direction == 3) {
            if (TextUtils.equals(peerId, messageInfo.targetId)) {
                if (!(messageInfo.message instanceof ExtraMessage)) {
                    if (privateMessageFragment != null) {
                        privateMessageFragment.addPendingMessage(messageInfo);
                    }
                }
            }
        }
    }

    /**
     * 群聊tab(多页签)
     */
    private class ChatTabAdapter extends AdvisorFragmentTabHost.FragmentTabAdapter {
        private Fragment[] fragments;
        private Map<Fragment, String> fragmentTitles;
        private TextView titleText;

        void setFragments(Fragment[] fragments, Map<Fragment, String> fragmentTitles) {
            this.fragments = fragments;
            this.fragmentTitles = fragmentTitles;
            this.titleText = null;
            notifyDataChanged();
        }

        private String getFragmentTitle(Context context, Fragment fragment) {
            if (fragment instanceof BaseRefreshFragment) {
                return ((BaseRefreshFragment) fragment).getEmptyText(context);
            } else {
                if (fragment instanceof HybridFragment) {
                    if (fragmentTitles != null) {
                        return fragmentTitles.get(fragment);
                    }
                }
            }
            return null;
        }

        private void refreshTabTitle(Context context) {
            if (titleText != null) {
                String titleStr = "";
                int unreadCount = 0;
                if (memberMessageFragment != null) {
                    titleStr = memberMessageFragment.getEmptyText(context);
                    unreadCount = ChatHistoryStore.getInstance(context).getGroupUnreadCount(AppUtils.getCurrentUserId(context), groupId);
                } else if (privateMessageFragment != null) {
                    titleStr = privateMessageFragment.getEmptyText(context);
                    unreadCount = ChatHistoryStore.getInstance(context).getChatUnreadCount(AppUtils.getCurrentUserId(context), peerId, groupId);
                } else if (assistantWebFragment != null) {
                    titleStr = getFragmentTitle(context, assistantWebFragment);
                    unreadCount = ChatHistoryStore.getInstance(context).getGroupUnreadCount("assistant_" + peerId, groupId);
                } else if (richWebFragment != null) {
                    titleStr = getFragmentTitle(context, richWebFragment);
                    unreadCount = ChatHistoryStore.getInstance(context).getGroupUnreadCount(AppUtils.getCurrentUserId(context), groupId);
                }
                if (unreadCount <= 0) {
                    titleText.setText(titleStr);
                } else {
                    titleText.setText(titleStr + "(" + unreadCount + ")");
                }
            }
        }

        @Override
        public Fragment[] getFragments() {
            return fragments;
        }

        @Override
        public View createView(ViewGroup parent) {
            return LayoutInflater.from(parent.getContext()).inflate(LayoutRes.itemFragmentTab, parent, false);
        }

        @Override
        public void bindView(View view, int position, int selectFragmentIndex) {
            TextView textView = view.findViewById(ResourceIds.tabTitle);
            View indicatorView = view.findViewById(ResourceIds.tabIndicator);

            Context context = view.getContext();
            Fragment fragment = fragments[position];

            String title = getFragmentTitle(context, fragment);
            if (fragment == memberMessageFragment || fragment == privateMessageFragment || fragment == assistantWebFragment || fragment == richWebFragment) {
                this.titleText = textView;
                refreshTabTitle(context);
            } else {
                textView.setText(TextUtils.isEmpty(title) ? "--" : title);
            }
            if (position == selectFragmentIndex) {
                textView.setTextColor(0xFFFFFFFF);
                indicatorView.setVisibility(View.VISIBLE);
            } else {
                textView.setTextColor(0xCCFFFFFF);
                indicatorView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 切换到私信tab，没有私信tab时打开私信页面
     */
    public void selectActiveTab(Context context) {
        int index = -1;
        if (memberMessageFragment == null && privateMessageFragment == null && assistantWebFragment == null && richWebFragment == null) {
            ChatUrlBuilder.openChat(context, 3, peerId, groupId);
        } else {
            Fragment[] fs = tabAdapter.getFragments();
            if (fs != null && fs.length > 0) {
                for (int i = 0; i < fs.length; i++) {
                    if (memberMessageFragment == fs[i] || privateMessageFragment == fs[i] || assistantWebFragment == fs[i] || richWebFragment == fs[i]) {
                        index = i;
                        break;
                    }
                }
            }
            if (index >= 0) {
                tabHost.setSelectTabIndex(index);
            }
        }
    }
}
