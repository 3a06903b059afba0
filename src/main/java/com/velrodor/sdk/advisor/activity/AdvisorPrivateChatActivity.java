/*
 * Opens a chat screen for one target inside one group, using the intent extras targetId, groupId
 * and a parcelled EnterGroupInfo, and it finishes at once if any of these is missing or if it is
 * being recreated from saved state. onCreate wires the views and a single-tab host, creates the
 * group dialog agent and a MessageBatcher, registers an IM message filter, a receive listener and
 * three broadcast actions, then calls bindGroup to fill the title and hand the group data to a
 * GroupChatFragment. IM callbacks are posted through ThreadUtils and reach that fragment only when
 * their conversationType is 3 and their targetId matches. Filter callbacks go to addPendingMessage
 * and listener callbacks go to onMessageAdded. onDestroy pauses the batcher and removes both IM
 * hooks.
 */
package com.velrodor.sdk.advisor.activity;

import advisor.chat.GroupChatFragment;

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

import androidx.fragment.app.Fragment;

import com.velrodor.sdk.advisor.AdvisorGroupDialogAgent;
import com.velrodor.sdk.advisor.widget.AdvisorEmptyView;
import com.velrodor.sdk.advisor.widget.AdvisorFragmentTabHost;

import java.util.ArrayList;
import java.util.List;

import advisor.im.DrawableIds;
import advisor.im.LayoutRes;
import advisor.im.PushSettings;
import advisor.im.ResourceIds;

import advisor.ui.BaseRefreshFragment;

import fendaren.MessageBatcher;

import app.live2.EnterGroupInfo;
import app.message4.ExtraMessage;
import app.message4.MessageInfo;
import app.whitelist.WhitelistManager;

import im.sdk.ImManager;
import im.sdk.MessageFilter;
import im.sdk.MessageReceiveListener;

import user.UserManager;

import account.UserInfo2;

import app.toast.ToastUtil;

import com.velrodor.base.utils.ThreadUtils;

/**
 * 私聊界面
 */
public class AdvisorPrivateChatActivity extends AdvisorBaseActivity implements View.OnClickListener {
    private TextView titleView;
    private View loadingView;
    private AdvisorEmptyView emptyView;
    private View errorView;
    private View tabContainer;
    private AdvisorFragmentTabHost tabHost;
    private ChatTabAdapter tabAdapter;
    private String targetId;
    private String groupId;
    private EnterGroupInfo groupData;

    private String chatTitle;
    private String groupName;
    private String upName;
    /**
     * Passed to GroupChatFragment.newInstance; both message handlers compare conversationType
     * against the same literal 3.
     */
    private int chatType = 3;
    private GroupChatFragment chatFragment;
    /**
     * Created in onCreate for groupId, handed to the fragment in showChatFragment, and paused in
     * onDestroy; it stays null when onCreate finishes early.
     */
    private MessageBatcher chatSession;

    private AdvisorGroupDialogAgent groupDialogAgent;

    /**
     * Both hooks are null until registered; the register methods check for null so each hook is
     * added at most once, and the unregister methods reset them to null.
     */
    private MessageFilter messageInterceptor;
    private MessageReceiveListener messageListener;

    /**
     * Requires groupData to be non-null, which onCreate checks. chatTitle is set only for a
     * non-empty group name: groupName "A" gives "[私聊]A", while an empty name leaves chatTitle null
     * so updateTitle shows "--".
     */
    private void bindGroup() {
        if (!TextUtils.isEmpty(groupData.groupName)) {
            chatTitle = "[私聊]" + groupData.groupName;
        }
        groupName = groupData.groupName;
        upName = groupData.tgUpName;
        updateTitle();
        showContent();
        groupDialogAgent.showTip(this, groupData);
        showChatFragment(groupData);
        // The whitelist lookup runs only when both PushSettings flags are false and upName is
        // non-empty; in every other case the window keeps no secure flag.
        if (!PushSettings.pushAllowed && !PushSettings.pushRestricted && !TextUtils.isEmpty(upName)) {
            applySecureFlag(upName);
        }
    }

    /**
     * Each call builds a fresh one-element array, so the tab host only ever holds the current chat
     * fragment at index 0, which is then selected.
     */
    private void showChatFragment(EnterGroupInfo groupInfo) {
        List<Fragment> fragments = new ArrayList<>();
        chatFragment = GroupChatFragment.newInstance(chatType, targetId, groupId, 0L, groupName, upName, chatSession, groupData);
        fragments.add(chatFragment);
        tabAdapter.setFragments(fragments.toArray(new Fragment[0]));
        tabHost.selectTab(0, false);
    }

    /**
     * The null check covers messages that arrive before bindGroup has created the fragment,
     * because the listener is registered earlier in onCreate.
     */
    private void onGroupMessage(MessageInfo message) {
        if (message.conversationType == 3 && TextUtils.equals(targetId, message.targetId)) {
            if (chatFragment != null) {
                chatFragment.onMessageAdded(message);
            }
        }
    }

    /**
     * Applies the same conversation and target match as onGroupMessage, but messages whose content
     * is an ExtraMessage are dropped instead of being queued as pending.
     */
    private void onGroupNotify(MessageInfo message) {
        if (message.conversationType != 3 || !TextUtils.equals(targetId, message.targetId)) {
            return;
        }
        if (message.content instanceof ExtraMessage) {
            return;
        }
        if (chatFragment != null) {
            chatFragment.addPendingMessage(message);
        }
    }

    /**
     * The lookup is asynchronous, so the callback checks destroyed to avoid touching the window of
     * a finished screen. FLAG_SECURE is added unless the lookup both succeeded and reported a
     * match: success=false adds it, and so does success=true with exists=false.
     */
    private void applySecureFlag(String upName) {
        WhitelistManager.checkWhitelist(this, upName, new WhitelistManager.WhitelistCallback() {
            @Override
            public void onResult(WhitelistManager.WhitelistResult result) {
                if (destroyed) {
                    return;
                }
                // 未通过白名单校验时禁止截屏
                boolean exists = result.isSuccess() && result.isExists();
                if (!exists) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                }
            }
        });
    }

    /**
     * The view held in loadingView is the content_layout, so this reveals the chat content and
     * hides the empty and error views.
     */
    private void showContent() {
        loadingView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    private void updateTitle() {
        String title = chatTitle;
        title = TextUtils.isEmpty(title) ? "--" : title;
        titleView.setText(title);
    }

    /**
     * Each received message is posted through ThreadUtils.post before handling, and null messages
     * are dropped inside the posted runnable.
     */
    private void registerMessageListener() {
        if (messageListener == null) {
            messageListener = new MessageReceiveListener() {
                @Override
                public void onMessage(final MessageInfo message) {
                    ThreadUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            if (message != null) {
                                onGroupMessage(message);
                            }
                        }
                    });
                }
            };
            ImManager.getInstance(this).addMessageReceiveListener(messageListener);
        }
    }

    private void unregisterMessageListener() {
        if (messageListener != null) {
            ImManager.getInstance(this).removeMessageReceiveListener(messageListener);
            messageListener = null;
        }
    }

    /**
     * accept returns true synchronously for every message, before onGroupNotify runs; routing and
     * filtering happen later in the posted runnable.
     */
    private void registerInterceptor() {
        if (messageInterceptor == null) {
            messageInterceptor = new MessageFilter() {
                @Override
                public boolean accept(final MessageInfo message, int direction, boolean isOnLogin) {
                    ThreadUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            if (message != null) {
                                onGroupNotify(message);
                            }
                        }
                    });
                    return true;
                }
            };
            ImManager.getInstance(this).addMessageFilter(messageInterceptor);
        }
    }

    private void unregisterInterceptor() {
        if (messageInterceptor != null) {
            ImManager.getInstance(this).removeMessageFilter(messageInterceptor);
            messageInterceptor = null;
        }
    }

    /**
     * For a login-state or user-info change with no current user, it shows a toast and finishes. A
     * user-info change with a user present re-shows the group tip, and a login-state change with a
     * user present does nothing. An IM logout shows a toast with the reason, if one is given, and
     * always finishes.
     */
    @Override
    public void onReceiveBroadcast(Context context, Intent intent) {
        String action = intent.getAction();
        if ("USER_LOGIN_STATE_CHANGE_ACTION".equals(action) || "USER_INFO_CHANGE_ACTION".equals(action)) {
            UserInfo2 user = UserManager.getUserInfo(this);
            if (user == null) {
                ToastUtil.makeText(context, "账号退出", Toast.LENGTH_SHORT).show();
                finish();
            } else if ("USER_INFO_CHANGE_ACTION".equals(action)) {
                if (groupData != null) {
                    groupDialogAgent.showTip(this, groupData);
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
        int id = v.getId();
        if (id == ResourceIds.title_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 被系统回收后重建时直接关闭
        if (savedInstanceState != null && savedInstanceState.getBoolean("pullBySystem", false)) {
            // The return skips reading the extras and all registration; onDestroy still runs
            // safely because chatSession and both hooks stay null.
            finish();
            return;
        }
        Intent intent = getIntent();
        if (intent != null) {
            targetId = intent.getStringExtra("targetId");
            groupId = intent.getStringExtra("groupId");
            groupData = intent.getParcelableExtra("data");
        }
        // Any missing extra skips the whole setup branch, so views, adapter and hooks are never
        // created.
        if (TextUtils.isEmpty(targetId) || TextUtils.isEmpty(groupId) || groupData == null) {
            ToastUtil.makeText(this, "参数错误", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            setStatusBarColor(0xFF247BE3);
            setContentView(LayoutRes.advisor_private_chat_layout);
            findViewById(ResourceIds.title_back).setOnClickListener(this);
            titleView = findViewById(ResourceIds.title_text);
            loadingView = findViewById(ResourceIds.content_layout);
            emptyView = findViewById(ResourceIds.empty_view);
            errorView = findViewById(ResourceIds.error_view);

            // The tab host lives inside the content layout, so showContent's visibility change
            // also controls the tabs.
            tabContainer = loadingView.findViewById(ResourceIds.tab_container);
            tabHost = tabContainer.findViewById(ResourceIds.tab_host);
            tabHost.setup(getSupportFragmentManager(), ResourceIds.fragment_container);
            tabAdapter = new ChatTabAdapter();
            tabHost.setTabAdapter(tabAdapter);
            tabHost.setIndicatorImages(DrawableIds.chat_indicator_left, DrawableIds.chat_indicator_right);

            // The agent observes this activity's lifecycle and is reused by bindGroup and by the
            // user-info broadcast to show the group tip.
            groupDialogAgent = new AdvisorGroupDialogAgent(groupId, getSupportFragmentManager());
            addLifecycleObserver(groupDialogAgent);

            // The session must exist before bindGroup, because showChatFragment passes it to
            // newInstance.
            chatSession = new MessageBatcher(this, groupId);
            // Both hooks are registered before bindGroup creates the fragment, which is why the
            // handlers null-check chatFragment.
            registerInterceptor();
            registerMessageListener();
            registerBroadcastActions("USER_LOGIN_STATE_CHANGE_ACTION", "USER_INFO_CHANGE_ACTION", "com.velrodor.advisor.ACTION_IM_LOGOUT");

            bindGroup();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The marker is written on every state save and is read by onCreate to finish the screen
        // instead of rebuilding it.
        outState.putBoolean("pullBySystem", true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (chatSession != null) {
            chatSession.pause();
        }
        unregisterInterceptor();
        unregisterMessageListener();
    }

    /**
     * Holds the fragment array supplied by setFragments; getFragments returns null until that
     * first call.
     */
    private static class ChatTabAdapter extends AdvisorFragmentTabHost.FragmentTabAdapter {
        private Fragment[] fragments;

        @Override
        public Fragment[] getFragments() {
            return fragments;
        }

        @Override
        public View createView(ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return inflater.inflate(LayoutRes.tab_item_layout, parent, false);
        }

        /**
         * The title comes from BaseRefreshFragment.getEmptyText, with "--" when the fragment is of
         * another type or the text is empty. The selected tab gets opaque white text and a visible
         * indicator, while the others use the same white with alpha 0xCC and a hidden indicator.
         */
        @Override
        public void bindView(View view, int position, int selectedPosition) {
            TextView titleView = view.findViewById(ResourceIds.tab_title);
            View indicator = view.findViewById(ResourceIds.tab_indicator);

            Fragment fragment = fragments[position];
            String title = getFragmentTitle(view.getContext(), fragment);
            title = TextUtils.isEmpty(title) ? "--" : title;
            titleView.setText(title);
            if (position == selectedPosition) {
                titleView.setTextColor(0xFFFFFFFF);
                indicator.setVisibility(View.VISIBLE);
            } else {
                titleView.setTextColor(0xCCFFFFFF);
                indicator.setVisibility(View.GONE);
            }
        }

        /**
         * Replacing the array is followed by notifyDataChanged so the host rebinds its tabs.
         */
        void setFragments(Fragment[] fragments) {
            this.fragments = fragments;
            notifyDataChanged();
        }

        private String getFragmentTitle(Context context, Fragment fragment) {
            if (fragment instanceof BaseRefreshFragment) {
                return ((BaseRefreshFragment) fragment).getEmptyText(context);
            }
            return null;
        }
    }
}
