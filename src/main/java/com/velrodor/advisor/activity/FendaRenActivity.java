/*
 * Runs a conversation screen for either a group (type 1) or a type 3 conversation linked to a
 * group id, both taken from the launching intent. onCreate checks the intent, wires the views and
 * tab host, registers IM receive and status listeners and local broadcasts, then calls enterGroup.
 * The GroupInfo that enterGroup returns is kept in mGroupInfo and drives the title, the service
 * and setting buttons, the screenshot flag and which tabs are built. IM events are posted to the
 * UI thread, filtered to this targetId, and either applied as group-config commands that change
 * mGroupInfo or passed on to the chat, host and file fragments. onDestroy releases the notifier
 * and removes both listeners.
 */
package com.velrodor.advisor.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.fragment.app.Fragment;

import com.velrodor.advisor.AdvisorVoicePlayAgent;
import com.velrodor.common.BaseActivity;
import com.velrodor.common.widget.UPDialog;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.common.widget.UPFragmentTabHost;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import account.UserInfo;
import api.ApiCallback;
import api.ApiResponse;
import api.GroupApi;
import bean.GroupInfo;
import bean.GroupTab;
import config.ConfigCallback;
import config.ConfigResult;
import config.ScreenshotConfig;
import fragment.AdvisorChatFragment;
import fragment.AdvisorFileFragment;
import fragment.AdvisorHostFragment;
import helper.AdvisorLog;
import helper.GroupHelper;
import im.IMManager;
import im.MessageReceiveListener;
import im.MessageStatusListener;
import model.CommandMessage;
import model.Message;
import model.MessageContent;
import notification.MessageNotifier;
import popup.AdvisorMorePopup;
import resource.Colors;
import resource.Ids;
import resource.Layouts;
import resource.Strings;
import router.LoginRouter;
import thread.UiThread;
import toast.UPToast;
import user.UserManager;
import utils.AppEnv;
import utils.TabTitleProvider;
import utils.UPBaseFragment;
import utils.UrlNavigator;
import web.UPWebFragment;
import wechat.WechatBinder;

public class FendaRenActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Conversation type from the "type" extra. parseIntent accepts only 1 and 3. Type 1 gets the
     * more button, the tab container and several tabs, while type 3 gets a single chat tab.
     */
    private int mType;
    private String mTargetId;
    private String mTitle;
    /**
     * For type 1 this is the same value as mTargetId. For type 3 it comes from the separate
     * "groupId" extra.
     */
    private String mGroupId;
    private TextView mTitleView;
    private View mMoreView;
    private View mContentView;
    private UPEmptyView mEmptyView;
    private View mLoadingView;
    private View mTabContainer;
    private UPFragmentTabHost mTabHost;
    private View mServiceView;
    private View mSettingView;
    private ChatTabAdapter mTabAdapter;
    private AdvisorVoicePlayAgent mVoicePlayAgent;
    /**
     * Stays null until enterGroup succeeds, so every reader checks for null. handleCommand changes
     * its fields in place, and the same reference is given to the fragment factories and the more
     * popup.
     */
    private GroupInfo mGroupInfo;
    private String mGroupName;
    /**
     * Set from groupInfo.ownerId on a successful enterGroup. It feeds the manager checks and the
     * screenshot query.
     */
    private String mOwnerId;
    /**
     * The chat, host and file fragments stay null until initTabs creates them. Type 3 creates only
     * the chat fragment, and the file fragment exists only when a shown tab of type 4 is present.
     * All dispatch code checks each one for null.
     */
    private AdvisorChatFragment mChatFragment;
    private AdvisorHostFragment mHostFragment;
    private AdvisorFileFragment mFileFragment;
    private MessageNotifier mNotifier;
    private AdvisorMorePopup mMorePopup;
    /**
     * The two listeners are non-null only while registered with IMManager. The register and
     * unregister methods use that null state so that repeated calls have no effect.
     */
    private MessageReceiveListener mReceiveListener;
    private MessageStatusListener mStatusListener;
    private ActivityResultLauncher<Void> mSettingLauncher;
    private GroupHelper mGroupHelper = new GroupHelper();

    /**
     * Acts only for type 1, so type 3 keeps the layout's own visibility for these views. The
     * setting button appears only when GroupHelper.isManager accepts the role and owner. When no
     * member info is found for the group, the member info dialog is opened.
     */
    private void updateManageViews(GroupInfo groupInfo) {
        if (mType == 1) {
            mMoreView.setVisibility(View.VISIBLE);
            mTabContainer.setVisibility(View.VISIBLE);
            if (GroupHelper.isManager(this, groupInfo.role, mOwnerId)) {
                mSettingView.setVisibility(View.VISIBLE);
            } else {
                mSettingView.setVisibility(View.GONE);
            }
            if (mGroupHelper.getMemberInfo(this, groupInfo) == null) {
                GroupHelper.showMemberInfoDialog(this, mTargetId, getSupportFragmentManager());
            }
        }
    }

    /**
     * The service button is visible only when the type is 1, group info is loaded and servicePush
     * is 1. In every other case it is hidden. This runs after enterGroup succeeds and whenever a
     * servicePush command changes the value.
     */
    private void updateServiceView() {
        if (mType == 1) {
            GroupInfo groupInfo = this.mGroupInfo;
            if (groupInfo != null && groupInfo.servicePush == 1) {
                mServiceView.setVisibility(View.VISIBLE);
            } else {
                mServiceView.setVisibility(View.GONE);
            }
        } else {
            mServiceView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns false, after showing a toast, when the type is not 1 or 3 or when either id is
     * empty. onCreate then finishes before any view is set up. A null intent leaves mType at 0,
     * which fails the type check. For example, type=1 with targetId "g1" sets mGroupId to "g1" and
     * returns true. Type=3 with no "groupId" extra leaves mGroupId null and returns false.
     */
    private boolean parseIntent(Intent intent) {
        if (intent != null) {
            mType = intent.getIntExtra("type", -1);
            // Assigns the field and a local in one step. The type 1 branch below reuses the local
            // as the group id.
            String targetId = mTargetId = intent.getStringExtra("targetId");
            int type = mType;
            if (type == 3) {
                mGroupId = intent.getStringExtra("groupId");
            } else if (type == 1) {
                mGroupId = targetId;
            }
            mTitle = intent.getStringExtra("title");
        }
        int type = mType;
        if (type != 3 && type != 1) {
            UPToast.makeText(this, "\u4e0d\u63a5\u53d7\u7684\u4f1a\u8bdd\u7c7b\u578b", 0).show();
            return false;
        }
        // Both ids must be non-empty. For type 1 this reduces to a check on targetId alone.
        if (!TextUtils.isEmpty(mTargetId) && !TextUtils.isEmpty(mGroupId)) {
            return true;
        }
        UPToast.makeText(this, "TargetId\u6216\u8005GroupId\u4e3a\u7a7a", 0).show();
        return false;
    }

    /**
     * Queries the screenshot setting for mOwnerId. FLAG_SECURE is added when the query succeeds
     * with false and also when the query fails. The flag is only added here and never cleared.
     * enterGroup calls this only outside debug builds.
     */
    private void checkScreenshot() {
        ScreenshotConfig.query(this, mOwnerId, new ConfigCallback<Boolean>() {
            @Override
            public void onResult(ConfigResult<Boolean> result) {
                // The query result can arrive after the activity has been destroyed. In that case
                // the window is left untouched.
                if (FendaRenActivity.this.mIsDestroyed) {
                    return;
                }
                // FLAG_SECURE blocks screenshots unless explicitly allowed
                if (result.isSuccess()) {
                    if (!result.getData().booleanValue()) {
                        FendaRenActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                    }
                } else {
                    FendaRenActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                }
            }
        });
    }

    /**
     * With no user info it routes to login. A user with WeChat info opens the group's serviceUrl,
     * and only when that URL is non-empty. A user without WeChat info gets the bind dialog.
     */
    private void onServiceClick() {
        UserInfo userInfo = UserManager.getUserInfo(this);
        if (userInfo == null) {
            LoginRouter.gotoLogin(this);
        } else if (userInfo.getWechatInfo() != null) {
            GroupInfo groupInfo = this.mGroupInfo;
            if (groupInfo != null && !TextUtils.isEmpty(groupInfo.serviceUrl)) {
                UrlNavigator.open(this, this.mGroupInfo.serviceUrl);
            }
        } else {
            showBindWechatDialog();
        }
    }

    /**
     * Handles two command names. "setGroupConfig" carries JSON with "prop" and "value". optInt
     * yields 0 when "value" is missing. Each known prop writes mGroupInfo only when the value
     * differs, then refreshes whatever depends on it. Unknown props are ignored. For example,
     * {"prop":"showUserCount","value":1} with the current value 0 stores 1, and updateTitle then
     * appends the user count.
     */
    private void handleCommand(CommandMessage command) {
        if ("setGroupConfig".equals(command.name)) {
            if (!TextUtils.isEmpty(command.data)) {
                try {
                    // Malformed JSON throws here, and control skips to the catch below.
                    JSONObject object = new JSONObject(command.data);
                    String prop = object.optString("prop");
                    int value = object.optInt("value");
                    // The ban flags go only to the chat fragment. They are not written into
                    // mGroupInfo here, so the setting screen intent still reads the values from
                    // enterGroup.
                    if ("banPrivateSay".equals(prop)) {
                        AdvisorChatFragment chatFragment = this.mChatFragment;
                        if (chatFragment != null) {
                            chatFragment.setBanPrivateSay(value);
                        }
                    } else if ("banPublicSay".equals(prop)) {
                        AdvisorChatFragment chatFragment = this.mChatFragment;
                        if (chatFragment != null) {
                            chatFragment.setBanPublicSay(value);
                        }
                    } else if ("showUserCount".equals(prop)) {
                        GroupInfo groupInfo = this.mGroupInfo;
                        if (groupInfo != null && groupInfo.showUserCount != value) {
                            groupInfo.showUserCount = value;
                            updateTitle();
                        }
                    } else if ("msgCheck".equals(prop)) {
                        GroupInfo groupInfo = this.mGroupInfo;
                        if (groupInfo != null && groupInfo.msgCheck != value) {
                            groupInfo.msgCheck = value;
                        }
                    } else if ("msgPush".equals(prop)) {
                        GroupInfo groupInfo = this.mGroupInfo;
                        if (groupInfo != null && groupInfo.msgPush != value) {
                            groupInfo.msgPush = value;
                        }
                    } else if ("msgHistory".equals(prop)) {
                        // Changes to msgHistory and downloadable are broadcast to all three
                        // fragments, because each one renders the message list under those rules.
                        GroupInfo groupInfo = this.mGroupInfo;
                        if (groupInfo != null && groupInfo.msgHistory != value) {
                            groupInfo.msgHistory = value;
                            AdvisorChatFragment chatFragment = this.mChatFragment;
                            if (chatFragment != null) {
                                chatFragment.onMsgHistoryChanged(this);
                            }
                            AdvisorHostFragment hostFragment = this.mHostFragment;
                            if (hostFragment != null) {
                                hostFragment.onMsgHistoryChanged(this);
                            }
                            AdvisorFileFragment fileFragment = this.mFileFragment;
                            if (fileFragment != null) {
                                fileFragment.onMsgHistoryChanged(this);
                            }
                        }
                    } else if ("servicePush".equals(prop)) {
                        GroupInfo groupInfo = this.mGroupInfo;
                        if (groupInfo != null && groupInfo.servicePush != value) {
                            groupInfo.servicePush = value;
                            updateServiceView();
                        }
                    } else if ("downloadable".equals(prop)) {
                        GroupInfo groupInfo = this.mGroupInfo;
                        if (groupInfo != null && groupInfo.downloadable != value) {
                            groupInfo.downloadable = value;
                            AdvisorChatFragment chatFragment = this.mChatFragment;
                            if (chatFragment != null) {
                                chatFragment.onDownloadableChanged(this);
                            }
                            AdvisorHostFragment hostFragment = this.mHostFragment;
                            if (hostFragment != null) {
                                hostFragment.onDownloadableChanged(this);
                            }
                            AdvisorFileFragment fileFragment = this.mFileFragment;
                            if (fileFragment != null) {
                                fileFragment.onDownloadableChanged(this);
                            }
                        }
                    }
                } catch (Exception e) {
                    // malformed command data is ignored
                }
            }
        } else if ("setGroupUserGag".equals(command.name) && !TextUtils.isEmpty(command.data)) {
            // "setGroupUserGag" carries "upName" and "value". A missing upName reads as an empty
            // string and matches no user name.
            try {
                JSONObject object = new JSONObject(command.data);
                String userName = object.optString("upName");
                int value = object.optInt("value");
                // gagState is stored only when the command names the current user.
                if (TextUtils.equals(userName, GroupHelper.getUserName(this))) {
                    GroupInfo groupInfo = this.mGroupInfo;
                    if (groupInfo != null && groupInfo.gagState != value) {
                        groupInfo.gagState = value;
                    }
                }
                // Managers forward every gag change to the chat fragment, whichever user it
                // targets, so the chat can update that member's state.
                GroupInfo groupInfo = this.mGroupInfo;
                if (groupInfo != null && GroupHelper.isManager(this, groupInfo.role, mOwnerId)) {
                    AdvisorChatFragment chatFragment = this.mChatFragment;
                    if (chatFragment != null) {
                        chatFragment.onUserGagChanged(userName, value);
                    }
                }
            } catch (Exception e) {
                // malformed command data is ignored
            }
        }
    }

    /**
     * Builds the tab list in a fixed order: chat, then host, then the shown entries of
     * groupInfo.tabs in server order. A type 4 tab becomes the file fragment. Any other tab
     * becomes a web fragment, but only if it has a URL, with "--" as the title when none is given.
     * Tabs with show != 1, and non-file tabs without a URL, are skipped. If several type 4 tabs
     * are shown, mFileFragment keeps the last one. Type 3 gets only the chat tab.
     */
    private void initTabs(GroupInfo groupInfo) {
        List list = new ArrayList<>();
        int type = mType;
        if (type == 1) {
            list.add(mChatFragment = AdvisorChatFragment.newInstance(type, mTargetId, mGroupId, mGroupName, mOwnerId, mGroupInfo, mVoicePlayAgent));
            list.add(mHostFragment = AdvisorHostFragment.newInstance(mType, mTargetId, mGroupId, mGroupName, mOwnerId, mGroupInfo, mVoicePlayAgent));
            List<GroupTab> tabs = groupInfo.tabs;
            if (tabs != null && tabs.size() > 0) {
                for (GroupTab tab : groupInfo.tabs) {
                    if (tab != null && tab.show == 1) {
                        // type 4 is the file tab
                        if (tab.type == 4) {
                            list.add(mFileFragment = AdvisorFileFragment.newInstance(tab.title, mType, mTargetId, "RC:FileMsg", mGroupId, mGroupName, mOwnerId, mGroupInfo, mVoicePlayAgent));
                            continue;
                        }
                        if (!TextUtils.isEmpty(tab.url)) {
                            list.add(UPWebFragment.newInstance(tab.url, TextUtils.isEmpty(tab.title) ? "--" : tab.title, false, false));
                        }
                    }
                }
            }
        } else {
            list.add(mChatFragment = AdvisorChatFragment.newInstance(type, mTargetId, mGroupId, mGroupName, mOwnerId, mGroupInfo, mVoicePlayAgent));
        }
        // Replacing the adapter's array rebuilds the tab strip. Selecting index 0 then always
        // opens the chat tab first.
        mTabAdapter.setFragments((Fragment[]) list.toArray(new Fragment[0]));
        mTabHost.setCurrentTab(0, false);
    }

    /**
     * registerForActivityResult must run before the activity reaches STARTED, which is why
     * onCreate calls this early. createIntent passes the title and group id. When group info is
     * loaded, it also passes three booleans, two of them inverted: "group" is true when
     * banPublicSay != 1, "private" is true when banPrivateSay != 1, and "count" is true when
     * showUserCount == 1. For example, banPublicSay=1 gives group=false.
     */
    private void registerSettingLauncher() {
        mSettingLauncher = registerForActivityResult(new ActivityResultContract<Void, Boolean>() {
            @Override
            public Intent createIntent(Context context, Void input) {
                Intent intent = new Intent(context, FendaRenSettingActivity.class);
                intent.putExtra("title", FendaRenActivity.this.mTitle);
                intent.putExtra("group_id", FendaRenActivity.this.mGroupId);
                if (FendaRenActivity.this.mGroupInfo != null) {
                    intent.putExtra("group", FendaRenActivity.this.mGroupInfo.banPublicSay != 1);
                    intent.putExtra("count", FendaRenActivity.this.mGroupInfo.showUserCount == 1);
                    intent.putExtra("private", FendaRenActivity.this.mGroupInfo.banPrivateSay != 1);
                }
                return intent;
            }

            @Override
            public Boolean parseResult(int resultCode, Intent intent) {
                // Returns null unless the result is RESULT_OK with data. A missing
                // "setting_change" extra reads as false.
                if (resultCode == RESULT_OK && intent != null) {
                    return intent.getBooleanExtra("setting_change", false);
                }
                return null;
            }
        }, new ActivityResultCallback<Boolean>() {
            @Override
            public void onActivityResult(Boolean changed) {
                if (changed != null) {
                    changed.booleanValue();
                }
            }
        });
    }

    /**
     * Passes a status change to every existing fragment, but only for conversation type 1 or 3 and
     * only when the targetId matches this screen. Events for other conversations are dropped.
     */
    private void handleMessageStatus(Message message) {
        int conversationType = message.conversationType;
        if ((conversationType == 1 || conversationType == 3) && TextUtils.equals(mTargetId, message.targetId)) {
            AdvisorChatFragment chatFragment = this.mChatFragment;
            if (chatFragment != null) {
                chatFragment.onMessageStatusChanged(message);
            }
            AdvisorHostFragment hostFragment = this.mHostFragment;
            if (hostFragment != null) {
                hostFragment.onMessageStatusChanged(message);
            }
            AdvisorFileFragment fileFragment = this.mFileFragment;
            if (fileFragment != null) {
                fileFragment.onMessageStatusChanged(message);
            }
        }
    }

    /**
     * Uses the same conversation filter as handleMessageStatus. Command messages are applied only
     * for type 1, so commands arriving in a type 3 conversation are dropped. Other content goes to
     * every existing fragment. The notifier hears only messages not sent by the current user.
     */
    private void handleMessageReceived(Message message) {
        int conversationType = message.conversationType;
        if ((conversationType == 3 || conversationType == 1) && TextUtils.equals(mTargetId, message.targetId)) {
            MessageContent content = message.content;
            if (content instanceof CommandMessage) {
                if (message.conversationType == 1) {
                    handleCommand((CommandMessage) content);
                }
            } else {
                AdvisorChatFragment chatFragment = this.mChatFragment;
                if (chatFragment != null) {
                    chatFragment.onMessageReceived(message);
                }
                AdvisorHostFragment hostFragment = this.mHostFragment;
                if (hostFragment != null) {
                    hostFragment.onMessageReceived(message);
                }
                AdvisorFileFragment fileFragment = this.mFileFragment;
                if (fileFragment != null) {
                    fileFragment.onMessageReceived(message);
                }
                if (!message.isSelf) {
                    mNotifier.onNewMessage(message);
                }
            }
        }
    }

    /**
     * Adds the status listener once. Each callback is posted to UiThread so that fragment and view
     * updates happen there.
     */
    private void registerStatusListener() {
        if (mStatusListener == null) {
            mStatusListener = new MessageStatusListener() {
                @Override
                public void onStatusChanged(Message message) {
                    UiThread.post(new Runnable() {
                        @Override
                        public void run() {
                            Message current = message;
                            if (current != null) {
                                FendaRenActivity.this.handleMessageStatus(current);
                            }
                        }
                    });
                }
            };
            IMManager.getInstance(this).addStatusListener(mStatusListener);
        }
    }

    private void registerReceiveListener() {
        if (mReceiveListener == null) {
            mReceiveListener = new MessageReceiveListener() {
                @Override
                public boolean onReceived(Message message, int left, boolean offline) {
                    UiThread.post(new Runnable() {
                        @Override
                        public void run() {
                            Message current = message;
                            if (current != null) {
                                FendaRenActivity.this.handleMessageReceived(current);
                            }
                        }
                    });
                    // Returns true for every message, including ones for other conversations.
                    return true;
                }
            };
            IMManager.getInstance(this).addReceiveListener(mReceiveListener);
        }
    }

    /**
     * Requests the group and handles three outcomes. A successful call with no data, and a failed
     * call, both show a toast and the error view with retry. A successful call with data stores
     * the group fields. It then replaces the title only when the name is non-empty: type 3 formats
     * the name with Strings.groupTitle, and type 1 uses the name as is. It then refreshes the
     * title, the service button, the visible panel, the manage views and the tabs, in that order.
     */
    private void enterGroup() {
        GroupApi.enterGroup(this, mGroupId, new ApiCallback<GroupInfo>() {
            @Override
            public void onResponse(ApiResponse<GroupInfo> response) {
                // The response can come back after the activity is destroyed. Touching views or
                // fragments at that point is skipped.
                if (FendaRenActivity.this.mIsDestroyed) {
                    return;
                }
                if (response.isSuccess()) {
                    GroupInfo groupInfo = response.getData();
                    if (groupInfo == null) {
                        UPToast.makeText(FendaRenActivity.this, "\u4ea4\u6613\u5708\u4fe1\u606f\u4e3a\u7a7a", 0).show();
                        FendaRenActivity.this.showError();
                        AdvisorLog.log("[FendaRenActivity]enterGroup success null");
                    } else {
                        FendaRenActivity.this.mGroupInfo = groupInfo;
                        FendaRenActivity.this.mGroupName = groupInfo.name;
                        FendaRenActivity.this.mOwnerId = groupInfo.ownerId;
                        if (!TextUtils.isEmpty(groupInfo.name)) {
                            if (FendaRenActivity.this.mType == 3) {
                                FendaRenActivity activity = FendaRenActivity.this;
                                activity.mTitle = activity.getString(Strings.groupTitle, groupInfo.name);
                            } else if (FendaRenActivity.this.mType == 1) {
                                FendaRenActivity.this.mTitle = groupInfo.name;
                            }
                        }
                        FendaRenActivity.this.updateTitle();
                        FendaRenActivity.this.updateServiceView();
                        // The content view is shown before updateManageViews, which may open the
                        // member info dialog, and before initTabs fills the tab host.
                        FendaRenActivity.this.showContent();
                        FendaRenActivity.this.updateManageViews(groupInfo);
                        FendaRenActivity.this.initTabs(groupInfo);
                        if (!AppEnv.isDebug) {
                            FendaRenActivity.this.checkScreenshot();
                        }
                        AdvisorLog.log("[FendaRenActivity]enterGroup success banPublicSay=" + groupInfo.banPublicSay + ",banPrivateSay="
                                + groupInfo.banPrivateSay + ",showUserCount=" + groupInfo.showUserCount);
                    }
                } else {
                    int errorCode = response.getErrorCode();
                    String errorMessage = response.getErrorMessage();
                    Context context = FendaRenActivity.this;
                    // The failure toast is formatted from the error code and the message, with
                    // "--" used when the message is empty.
                    UPToast.makeText(context, context.getString(Strings.enterGroupFail, Integer.valueOf(errorCode), TextUtils.isEmpty(errorMessage) ? "--" : errorMessage), 0)
                            .show();
                    FendaRenActivity.this.showError();
                    AdvisorLog.log("[FendaRenActivity]enterGroup fail errCode=" + errorCode + ",errMsg=" + errorMessage);
                }
            }
        });
    }

    /**
     * The positive button shows a loading dialog and starts WechatBinder.bind. The callback
     * reports the activity's paused state as its cancel signal and hides the loading dialog in
     * onFinish. The negative button only closes the dialog.
     */
    private void showBindWechatDialog() {
        UPDialog dialog = new UPDialog(this);
        dialog.setTitle("\u63d0\u793a");
        dialog.setMessage("\u5f53\u524d\u8d26\u53f7\u672a\u7ed1\u5b9a\u5fae\u4fe1\uff0c\u4e3a\u4e86\u4e0d\u5f71\u54cd\u6b63\u5e38\u6d88\u606f\u63a5\u6536\uff0c\u8bf7\u5173\u8054\u5fae\u4fe1\uff01");
        dialog.setNegativeButton("\u53d6\u6d88", null);
        dialog.setPositiveButton("\u53bb\u5173\u8054", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FendaRenActivity.this.showLoadingDialog();
                WechatBinder.bind(FendaRenActivity.this, new WechatBinder.Callback() {
                    @Override
                    public boolean isCancelled() {
                        return FendaRenActivity.this.mIsPaused;
                    }

                    @Override
                    public void onFinish() {
                        FendaRenActivity.this.hideLoadingDialog();
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * The content, empty and loading panels are switched so that exactly one of them is visible.
     */
    private void showContent() {
        mContentView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
    }

    /**
     * The empty view's click handler is the retry path. It shows loading and calls enterGroup
     * again, and a later success builds the tabs at that point.
     */
    private void showError() {
        mContentView.setVisibility(View.GONE);
        mEmptyView.show(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, null, null, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FendaRenActivity.this.showLoading();
                FendaRenActivity.this.enterGroup();
            }
        });
        mLoadingView.setVisibility(View.GONE);
    }

    private void showLoading() {
        mContentView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);
    }

    /**
     * The popup is built on the first click with the group values held at that moment. init is not
     * called again, so later changes to the name or group info do not reach it. Later clicks only
     * toggle it.
     */
    private void toggleMorePopup(View view) {
        if (mMorePopup == null) {
            (mMorePopup = new AdvisorMorePopup(this)).init(this, mTargetId, mGroupName, mGroupId, mGroupInfo);
        }
        if (mMorePopup.isShowing()) {
            mMorePopup.dismiss();
        } else {
            mMorePopup.show(view);
        }
    }

    /**
     * Clears the field after removal, so a second call, or a call when nothing was registered,
     * does nothing.
     */
    private void unregisterStatusListener() {
        if (mStatusListener != null) {
            IMManager.getInstance(this).removeStatusListener(mStatusListener);
            mStatusListener = null;
        }
    }

    private void unregisterReceiveListener() {
        if (mReceiveListener != null) {
            IMManager.getInstance(this).removeReceiveListener(mReceiveListener);
            mReceiveListener = null;
        }
    }

    /**
     * Falls back to "--" when the title is empty. Only type 1 appends the count, and only when
     * showUserCount is 1 and userCount is positive. For example, title "Alpha" with userCount 25
     * shows "Alpha(25)", while userCount 0 shows "Alpha". onCreate calls this before group info
     * exists, so the first display is the intent title.
     */
    private void updateTitle() {
        String title = mTitle;
        if (TextUtils.isEmpty(title)) {
            title = "--";
        }
        int type = mType;
        if (type == 3) {
            mTitleView.setText(title);
        } else if (type == 1) {
            GroupInfo groupInfo = this.mGroupInfo;
            if (groupInfo != null && groupInfo.showUserCount == 1 && groupInfo.userCount > 0) {
                mTitleView.setText(title + "(" + this.mGroupInfo.userCount + ")");
            } else {
                mTitleView.setText(title);
            }
        }
    }

    /**
     * Public entry point that passes a message to the host fragment through addMessage and to the
     * file fragment through onMessageReceived. The chat fragment is not called here.
     */
    public void addMessage(Message message) {
        AdvisorHostFragment hostFragment = this.mHostFragment;
        if (hostFragment != null) {
            hostFragment.addMessage(message);
        }
        AdvisorFileFragment fileFragment = this.mFileFragment;
        if (fileFragment != null) {
            fileFragment.onMessageReceived(message);
        }
    }

    /**
     * Dispatches by view id. The setting button launches the result contract with a null input,
     * because its input type is Void.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == Ids.back) {
            finish();
        } else if (view.getId() == Ids.more) {
            toggleMorePopup(view);
        } else if (view.getId() == Ids.service) {
            onServiceClick();
        } else if (view.getId() == Ids.setting) {
            mSettingLauncher.launch(null);
        }
    }

    /**
     * Order matters here. parseIntent runs first, so a bad intent finishes before any
     * registration. mTitleView must be assigned before updateTitle. mNotifier is created before
     * the receive listener, because handleMessageReceived calls it without a null check. Listeners
     * are registered before enterGroup, so messages that arrive before the tabs exist find no
     * fragments and are not replayed.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (!parseIntent(getIntent())) {
            finish();
            return;
        }
        registerSettingLauncher();
        // Status bar color passed as a packed ARGB int.
        setStatusBarColor(-14386205);
        setContentView(Layouts.activityChat);
        findViewById(Ids.back).setOnClickListener(this);
        mTitleView = (TextView) findViewById(Ids.title);
        (mMoreView = findViewById(Ids.more)).setOnClickListener(this);
        updateTitle();
        mContentView = findViewById(Ids.content);
        mEmptyView = (UPEmptyView) findViewById(Ids.empty);
        mLoadingView = findViewById(Ids.loading);
        // The tab host sits inside the tab container, which in turn sits inside the content view.
        // The service and setting buttons are also looked up inside the tab container.
        mTabHost = (UPFragmentTabHost) (mTabContainer = mContentView.findViewById(Ids.tabContainer)).findViewById(Ids.tabHost);
        (mServiceView = mTabContainer.findViewById(Ids.service)).setOnClickListener(this);
        (mSettingView = mTabContainer.findViewById(Ids.setting)).setOnClickListener(this);
        mTabHost.setup(getSupportFragmentManager(), Ids.fragmentContainer);
        mTabHost.setTabAdapter(mTabAdapter = new ChatTabAdapter());
        mTabHost.setTabColors(Colors.tabSelected, Colors.tabNormal);
        // One voice play agent is tied to the activity lifecycle, and every fragment receives that
        // same agent.
        addLifecycleAgent(mVoicePlayAgent = new AdvisorVoicePlayAgent(this));
        mNotifier = new MessageNotifier(this);
        registerReceiveListener();
        registerStatusListener();
        registerLocalActions("USER_LOGIN_STATE_CHANGE_ACTION", "USER_INFO_CHANGE_ACTION", "com.velrodor.advisor.ACTION_IM_LOGOUT");
        enterGroup();
    }

    /**
     * When parseIntent failed, the notifier and both listeners are still null. The null checks and
     * the guarded unregister methods then do nothing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mNotifier != null) {
            mNotifier.release();
        }
        unregisterReceiveListener();
        unregisterStatusListener();
    }

    /**
     * A login-state or user-info broadcast finishes the screen once no user is logged in. For a
     * user-info change with a user still logged in, it calls getMemberInfo again and discards the
     * result. An IM logout shows a toast, with the reason appended when one is given, and then
     * finishes. Any other action is ignored.
     */
    @Override
    public void onLocalReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!"USER_LOGIN_STATE_CHANGE_ACTION".equals(action) && !"USER_INFO_CHANGE_ACTION".equals(action)) {
            if ("com.velrodor.advisor.ACTION_IM_LOGOUT".equals(action)) {
                String reason = intent.getStringExtra("reason");
                if (!TextUtils.isEmpty(reason)) {
                    UPToast.makeText(this, "\u5708\u5b50\u670d\u52a1\u9000\u51fa : " + reason, 0).show();
                } else {
                    UPToast.makeText(this, "\u5708\u5b50\u670d\u52a1\u9000\u51fa", 0).show();
                }
                finish();
            }
        } else {
            if (UserManager.getLoginUser(this) == null) {
                finish();
                return;
            }
            if ("USER_INFO_CHANGE_ACTION".equals(action)) {
                mGroupHelper.getMemberInfo(context, mGroupInfo);
            }
        }
    }

    /**
     * Supplies the tab host with the fragment array and tab views. A tab's title comes from
     * TabTitleProvider first, then from UPBaseFragment, and shows "--" when neither yields text.
     */
    private static class ChatTabAdapter extends UPFragmentTabHost.TabAdapter {
        /**
         * Null until initTabs calls setFragments. bindTabView indexes into it by position.
         */
        private Fragment[] mFragments;

        private String getTabTitle(Context context, Fragment fragment) {
            if (fragment instanceof TabTitleProvider) {
                return ((TabTitleProvider) fragment).getTabTitle(context);
            }
            if (fragment instanceof UPBaseFragment) {
                return ((UPBaseFragment) fragment).getFragmentTitle(context);
            }
            return null;
        }

        @Override
        public Fragment[] getFragments() {
            return mFragments;
        }

        @Override
        public View createTabView(ViewGroup group) {
            return LayoutInflater.from(group.getContext()).inflate(Layouts.tabItem, group, false);
        }

        @Override
        public void bindTabView(View view, int position, int selectedPosition) {
            TextView titleView = (TextView) view.findViewById(Ids.tabTitle);
            View indicatorView = view.findViewById(Ids.tabIndicator);
            String title = getTabTitle(view.getContext(), mFragments[position]);
            titleView.setText(TextUtils.isEmpty(title) ? "--" : title);
            // Selected and unselected tabs differ in text color and indicator visibility. Both
            // colors are set on every bind, because the tab views are rebound whenever the
            // selection changes.
            if (position == selectedPosition) {
                // Only the selected tab shows its indicator.
                titleView.setTextColor(Color.WHITE);
                indicatorView.setVisibility(View.VISIBLE);
            } else {
                titleView.setTextColor(-855638017);
                indicatorView.setVisibility(View.GONE);
            }
        }

        /**
         * Replaces the whole array and calls notifyDataSetChanged so that the tab host can rebuild
         * its tab views.
         */
        void setFragments(Fragment[] fragments) {
            mFragments = fragments;
            notifyDataSetChanged();
        }
    }
}
