/*
 * Hosts one chat conversation as a pull-to-refresh message list with an input panel, a per-message
 * menu for auditing and blocking, and a floating entry that asks the host activity to switch tabs.
 * Messages arrive by three routes: the first resumed loadData fetches either the newest page or
 * the page around topicId, pull gestures prepend older history or append later replies, and
 * ListenerRegistry pushes live messages through onEvent. A positive topicId (hasTopic) switches
 * the page into an anchored topic mode that can pull in both directions and does not merge live
 * pushes. Network callbacks that arrive while the page is not resumed are mostly dropped, and work
 * requested while paused is parked in pendingRefresh, pendingInputShow and pendingMessages until
 * the next loadData. Unread counts are cleared through syncSession when the user reaches the
 * bottom, after a fresh first load, and on destroy.
 */
package advisor.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshRecyclerView;
import com.velrodor.sdk.advisor.AdvisorVoicePlayAgent;
import com.velrodor.sdk.advisor.activity.AdvisorGroupChatActivity;
import com.velrodor.sdk.advisor.util.FendaRenUtil;
import com.velrodor.sdk.advisor.view.FendaRenInputView;
import com.velrodor.sdk.advisor.widget.AdvisorEmptyView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import advisor.GroupMessageSendFragment;
import advisor.im.LayoutRes;
import advisor.im.PushSettings;
import advisor.im.ResColor;
import advisor.im.ResourceIds;
import advisor.chat.list.ChatListAdapter;
import advisor.ui.BaseRefreshFragment;
import advisor.ui.ConfirmDialog;
import fendaren.FendaRenDataManager;
import fendaren.ChatMessageSender;
import fendaren.ListenerRegistry;
import fendaren.MessageBatcher;
import app.advisor.popup.AdvisorMessagePopup;
import app.chat.util.AppUtils;
import app.device.ServiceHub;
import app.filter2.Filter;
import app.group.GroupApi;
import app.live2.EnterGroupInfo;
import app.message4.MessageInfo;
import app.message3.ImMessageStatus;
import app.wordsfilter.CommentFilter;
import app.compat.ResourceUtils;
import app.toast.ToastUtil;

/**
 * 圈子聊天页面：消息列表、输入框及消息审核、拉黑操作
 */
public class GroupChatFragment extends BaseRefreshFragment implements View.OnClickListener, ListenerRegistry.ResultListener {
    /**
     * Compared against 1 and 3 across the class: 1 enables the history-window limit and the
     * private-chat entry, 3 adds a group filter rule and, with 1, clears unread on destroy.
     * onEvent also uses it to ignore pushes meant for other chats.
     */
    private int chatType;
    private String chatId;
    private String groupId;
    /**
     * When positive the fragment runs in topic mode: it loads messages around this value,
     * highlights it for two seconds, allows pull-up, hides the private entry and no longer merges
     * live pushes.
     */
    private long topicId;
    private String sourceTag;
    private String userId;
    private EnterGroupInfo groupInfo;
    /**
     * Lower bound passed to every history query. It stays 0 unless the group limits history for
     * non-privileged users, in which case it is the start of the day msgHistory days back as
     * computed by FendaRenUtil.
     */
    private long historyTime;

    private UPPullToRefreshRecyclerView refreshView;
    private AdvisorEmptyView emptyView;
    private View loadingView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ChatListAdapter adapter;
    private View newMessageTip;
    private TextView newMessageText;
    private View chatEntryView;
    private FendaRenInputView inputView;
    private ImageView scrollTopButton;
    /**
     * Set by newInstance and may be null; each loaded page and each flushed batch of
     * pendingMessages is enqueued on it when present.
     */
    private MessageBatcher messageListener;
    private AdvisorVoicePlayAgent voicePlayAgent;

    /**
     * Ids of users blocked in this group. loadBlacklist replaces it, onBlacklistChanged and
     * setUserBlocked edit it, and every change is pushed to the adapter through setMentionNames;
     * the message menu also reads it.
     */
    private List<String> blockedUsers = new ArrayList<>();
    /**
     * Accumulates the entries returned by CommentFilter across all loads and is never cleared, so
     * a later result overwrites an earlier value for the same key. The audit menu reads it when
     * deciding whether a message counts as sensitive.
     */
    private Map<String, String> userNames = new HashMap<>();

    private boolean blacklistLoaded = false;
    /**
     * Set when a live message arrives while paused, so the next loadData runs refreshMessages
     * (scroll or new-message tip, plus the pending flush) instead of a plain redraw.
     */
    private boolean pendingRefresh = false;
    /**
     * Set when showInputPanel is called while paused; loadData then refreshes the entry visibility
     * and the speak state.
     */
    private boolean pendingInputShow = false;
    /**
     * Running sum of every dy from onScrolled; it goes negative as the list moves toward older
     * rows and is reset only by the scroll button.
     */
    private int scrollOffset = 0;
    /**
     * Live messages already added to the adapter whose name lookup and batching are deferred to
     * the next refreshMessages, which empties it.
     */
    private List<MessageInfo> pendingMessages = new ArrayList<>();

    /**
     * Registered in onCreate because the Activity Result API needs registration before the
     * fragment is started; the launcher is handed to the input view, which starts the picker.
     */
    private ActivityResultLauncher<Integer> imagePickerLauncher;
    /**
     * Maintained by the global layout listener. While true, a tap on a list row only hides the
     * keyboard instead of opening the message menu.
     */
    private boolean keyboardVisible = false;
    private View decorView;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * Fields are assigned directly on the new instance, so this must be the way the fragment is
     * created; initView, loadData and the callbacks all read these values.
     */
    public static GroupChatFragment newInstance(int chatType, String chatId, String groupId, long topicId, String sourceTag, String userId, MessageBatcher messageListener, EnterGroupInfo enterGroupInfo) {
        GroupChatFragment fragment = new GroupChatFragment();
        fragment.chatType = chatType;
        fragment.chatId = chatId;
        fragment.groupId = groupId;
        fragment.topicId = topicId;
        fragment.sourceTag = sourceTag;
        fragment.userId = userId;
        fragment.messageListener = messageListener;
        fragment.groupInfo = enterGroupInfo;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run here, before the fragment starts, or registerForActivityResult would fail at
        // runtime.
        registerImagePicker();
        // The registry delivers events for every chat; onEvent filters by chatType and chatId. The
        // matching unregister is in onDestroy.
        ListenerRegistry.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        // The keyboard listener lives with the view and is removed in onDestroyView, so the
        // window's decor view never keeps calling back into a fragment without a view.
        addLayoutListener();
        return root;
    }

    @Override
    public void onDestroyView() {
        removeLayoutListener();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Detaches the voice player that initView attached to this lifecycle and drops the
        // reference.
        if (voicePlayAgent != null) {
            getLifecycle().removeObserver(voicePlayAgent);
            voicePlayAgent = null;
        }
        // Leaving a chat of type 3 or 1 with a known id clears its unread count once more, so
        // messages seen on screen are not reported as unread.
        if ((chatType == 3 || chatType == 1) && !TextUtils.isEmpty(chatId)) {
            syncSession();
        }
        ListenerRegistry.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onPauseWork() {
        // Recording is disabled while paused; loadData re-enables it when the page becomes active
        // again.
        dismissDialog();
        if (inputView != null) {
            inputView.disableRecord();
        }
    }

    @Override
    public void onEvent(int chatType, String chatId, MessageInfo info) {
        // Pushes for any other chat are ignored.
        if (chatType != this.chatType || !TextUtils.equals(chatId, this.chatId)) {
            return;
        }
        // Outside topic mode the push is merged into the list. In topic mode it is not merged: a
        // resumed page replaces the list with a fresh first page of history (time 0), and a paused
        // page drops the push.
        if (!hasTopic()) {
            addPendingMessage(info);
            return;
        }
        if (isPageResumed()) {
            showLoading();
            loadHistoryMessages(0);
        }
    }

    @Override
    public int getLayoutResId() {
        return LayoutRes.chatFragmentLayout;
    }

    @Override
    public String getEmptyText(Context context) {
        // Empty-state label: chatType 1 uses the group wording, any other type the private
        // wording.
        return chatType == 1 ? "全部" : "私聊";
    }

    @Override
    public void initView(View rootView) {
        Context context = getContext();
        refreshView = rootView.findViewById(ResourceIds.chatRefreshList);
        emptyView = rootView.findViewById(ResourceIds.chatEmptyView);
        loadingView = rootView.findViewById(ResourceIds.chatLoadingView);

        // Topic mode allows both gestures so later replies can be pulled in below the anchor;
        // otherwise only pull-down for older history is offered.
        if (hasTopic()) {
            refreshView.setMode(UPPullToRefreshBase.Mode.BOTH);
        } else {
            refreshView.setMode(UPPullToRefreshBase.Mode.PULL_FROM_START);
        }
        refreshView.setOnRefreshListener(new UPPullToRefreshBase.OnRefreshListener() {
            @Override
            public void onPullUpToRefresh(UPPullToRefreshBase refreshView) {
                if (hasTopic()) {
                    // The adapter supplies the cursor for the next later page; a value of 0 or
                    // less means there is none, so the spinner is stopped at once instead of
                    // waiting for a request that never starts.
                    long oldest = adapter.getEarliestTime();
                    if (oldest > 0) {
                        loadTopicReplies(oldest);
                    } else {
                        GroupChatFragment.this.refreshView.onRefreshComplete();
                    }
                }
            }

            @Override
            public void onPullDownToRefresh(UPPullToRefreshBase refreshView) {
                // A positive cursor makes loadHistoryMessages treat the call as a load-more and
                // prepend the older page; without one the spinner is stopped immediately.
                long newest = adapter.getLatestTime();
                if (newest > 0) {
                    loadHistoryMessages(newest);
                } else {
                    GroupChatFragment.this.refreshView.onRefreshComplete();
                }
            }
        });

        voicePlayAgent = new AdvisorVoicePlayAgent(context);
        // As a lifecycle observer the voice player follows this fragment's lifecycle until
        // onDestroy removes it.
        getLifecycle().addObserver(voicePlayAgent);

        recyclerView = refreshView.getRefreshableView();
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new ChatListAdapter(context, chatType, chatId, groupId, groupInfo);
        adapter.setVoicePlayAgent(voicePlayAgent);
        // Topic mode uses the compact row style, and the row matching topicId is highlighted until
        // the delayed reset below.
        adapter.setCompactMode(hasTopic());
        adapter.setHighlightTime(topicId);
        // For chatType 3 the adapter drops null messages and messages that name a different
        // non-empty group. With groupId A, a message from group B is hidden while one with an
        // empty groupId is kept. The same rules travel with every history query through
        // adapter.getRules.
        if (chatType == 3) {
            adapter.addRule(new Filter() {
                @Override
                public boolean shouldFilter(MessageInfo msg) {
                    if (msg == null) return true;
                    return !TextUtils.isEmpty(msg.groupId) && !TextUtils.equals(msg.groupId, groupId);
                }
            });
        }
        adapter.setItemClickListener(new ChatListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, ImMessageStatus msg) {
                // With the keyboard open the first tap only closes it, so a user tapping to
                // dismiss the keyboard does not also open the menu.
                if (keyboardVisible) {
                    AppUtils.hideKeyboard(getActivity());
                    return;
                }
                if (msg != null) {
                    showMessageMenu(view, msg);
                }
            }
        });
        adapter.setFragmentManager(getChildFragmentManager());
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Bottom means the last visible position reaches the final row index.
                boolean atBottom = layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1;
                boolean tipVisible = newMessageTip.getVisibility() == View.VISIBLE;
                // Reaching the bottom while the new-message tip is shown counts as reading: unread
                // is cleared and the tip hidden.
                if (tipVisible && atBottom) {
                    syncSession();
                    newMessageTip.setVisibility(View.GONE);
                }
                scrollOffset += dy;
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Shows the button once the list has moved up by more than one list height
                    // since the last reset. With a height of 1000 and a total of -1500, 1500 >
                    // 1000 makes it visible; at -800 it stays hidden. Visibility changes only when
                    // scrolling stops.
                    if (-scrollOffset > recyclerView.getHeight()) {
                        scrollTopButton.setVisibility(View.VISIBLE);
                    } else {
                        scrollTopButton.setVisibility(View.GONE);
                    }
                }
            }
        });

        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the list closes the keyboard and emoji panel; returning false leaves
                // the event to the RecyclerView, so scrolling and row clicks still work.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    AppUtils.hideKeyboard(getActivity());
                    if (inputView != null) {
                        inputView.hideEmojiView();
                    }
                }
                return false;
            }
        });

        newMessageTip = rootView.findViewById(ResourceIds.newMessageTip);
        newMessageText = rootView.findViewById(ResourceIds.newMessageText);
        newMessageTip.setOnClickListener(this);

        inputView = rootView.findViewById(ResourceIds.chatInputView);
        // The input view sends on its own using these chat parameters and the image launcher
        // registered in onCreate.
        inputView.setChatParams(chatType, chatId, groupId, sourceTag, userId, groupInfo, imagePickerLauncher);
        inputView.setFragmentManager(getChildFragmentManager());
        inputView.setRecordVoiceView(rootView.findViewById(ResourceIds.recordVoiceView));
        inputView.setActionListener(new FendaRenInputView.ActionListener() {
            @Override
            public void onAction() {
                // After an input action the keyboard is closed, and the jump to the last row waits
                // 200 ms so it happens after the layout has settled. The resumed check is repeated
                // when the delayed task runs because the page may have left in between.
                AppUtils.hideKeyboard(getActivity());
                if (isPageResumed()) {
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isPageResumed()) {
                                scrollToBottom(false);
                            }
                        }
                    }, 200);
                }
            }
        });
        inputView.updateSpeakState(context);

        chatEntryView = rootView.findViewById(ResourceIds.privateChatEntry);
        chatEntryView.setOnClickListener(this);

        scrollTopButton = rootView.findViewById(ResourceIds.scrollBottomButton);
        scrollTopButton.setOnClickListener(this);
        updateEntryVisibility();

        // The topic highlight is shown for two seconds, then cleared; the redraw is skipped if the
        // page is no longer resumed, though the highlight is still reset.
        if (topicId > 0) {
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null) {
                        adapter.setHighlightTime(0);
                    }
                    if (isPageResumed()) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }, 2000);
        }

        // When PushSettings.pushRestricted is set, the group-send button is shown and opens
        // GroupMessageSendFragment through showReportDialog.
        if (PushSettings.pushRestricted) {
            View reportView = rootView.findViewById(ResourceIds.groupSendButton);
            reportView.setVisibility(View.VISIBLE);
            reportView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showReportDialog();
                }
            });
        }

        // Only chatType 1 with a positive msgHistory and a non-privileged user gets a history
        // lower bound; everyone else keeps 0, meaning no limit. initHistoryTime applies the same
        // rule.
        if (chatType == 1 && groupInfo != null && groupInfo.msgHistory > 0 && !AppUtils.isPrivilegedUser(context, groupInfo.userType, userId)) {
            historyTime = FendaRenUtil.getDaysAgoStartMillis(context, groupInfo.msgHistory);
        }
    }

    @Override
    public void loadData(int source) {
        // Only source 1 triggers work; every other source returns without loading or redrawing.
        if (source != 1) {
            return;
        }
        // Tracks whether any step below already causes a redraw; if none did, a plain
        // notifyDataSetChanged at the end refreshes the rows on return to the page.
        boolean loaded = false;
        // An empty adapter means nothing has been loaded yet: topic mode loads around topicId,
        // otherwise the newest page is fetched.
        if (adapter.getItemCount() == 0) {
            if (hasTopic()) {
                loadMessagesAround(topicId);
            } else {
                loadHistoryMessages(0);
            }
            loaded = true;
        } else if (pendingRefresh) {
            refreshMessages();
            loaded = true;
        }
        pendingRefresh = false;
        // The blacklist is fetched once per fragment instance; later changes arrive through
        // onBlacklistChanged and setUserBlocked.
        if (!blacklistLoaded) {
            loadBlacklist();
            blacklistLoaded = true;
            loaded = true;
        }
        if (inputView != null) {
            // Paired with disableRecord in onPauseWork.
            inputView.enableRecord();
        }
        // Applies the input-panel update that showInputPanel deferred while the page was paused.
        if (pendingInputShow) {
            updateEntryVisibility();
            if (inputView != null) {
                inputView.updateSpeakState(getContext());
            }
            pendingInputShow = false;
        }
        if (!loaded) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Redraws only when resumed; the context argument is not used.
     */
    public void refreshAdapter(Context context) {
        if (isPageResumed()) {
            adapter.notifyDataSetChanged();
        }
    }

    public void onMessageAdded(MessageInfo msg) {
        if (adapter != null) {
            // The count is taken before updateMessage, so the check below asks whether the user
            // was viewing the old last row. With 10 rows and last visible index 9, an added row
            // gives 9 == 10 - 1, so the list scrolls to show it. Prohibited messages never trigger
            // the scroll.
            int count = adapter.getItemCount();
            adapter.updateMessage(msg);
            if (!msg.prohibited) {
                boolean atBottom = layoutManager.findLastVisibleItemPosition() == count - 1;
                if (adapter.getItemCount() > 0 && atBottom) {
                    // Posted so the scroll runs after the adapter change has been laid out.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isPageResumed()) {
                                scrollToBottom(false);
                            }
                        }
                    });
                }
            }
        }
    }

    public void initHistoryTime(Context context) {
        // Resetting to 0 first means that if the conditions no longer hold, the limit is lifted
        // instead of keeping the old bound.
        historyTime = 0;
        if (chatType == 1 && groupInfo != null && groupInfo.msgHistory > 0 && !AppUtils.isPrivilegedUser(context, groupInfo.userType, userId)) {
            historyTime = FendaRenUtil.getDaysAgoStartMillis(context, groupInfo.msgHistory);
        }
    }

    public void addPendingMessage(MessageInfo msg) {
        // Topic mode never merges pushed messages here.
        if (hasTopic()) {
            return;
        }
        if (adapter != null) {
            adapter.addMessage(msg, false);
            // The message is shown now but its name lookup and batching wait in pendingMessages
            // until refreshMessages runs.
            pendingMessages.add(msg);
            if (adapter.getItemCount() == 0) {
                showEmptyState();
            } else {
                showList();
            }
            // A resumed page refreshes right away; a paused one only marks pendingRefresh for the
            // next loadData.
            if (isPageResumed()) {
                refreshMessages();
            } else {
                pendingRefresh = true;
            }
        }
    }

    public void showInputPanel() {
        // The speak state is refreshed now when resumed; otherwise the update is deferred through
        // pendingInputShow.
        if (isPageResumed()) {
            inputView.updateSpeakState(getContext());
        } else {
            pendingInputShow = true;
        }
    }

    public void onBlacklistChanged(String userId, int state) {
        // State 1 adds the user, without duplicates; any other value removes it.
        boolean added = state == 1;
        if (added) {
            if (!blockedUsers.contains(userId)) {
                blockedUsers.add(userId);
            }
        } else {
            blockedUsers.remove(userId);
        }
        if (adapter != null) {
            adapter.setMentionNames(blockedUsers);
        }
    }

    @Override
    public void onClick(View view) {
        Context context = getContext();
        if (view.getId() == ResourceIds.newMessageTip) {
            // The new-message tip acts only outside topic mode: it jumps to the last row, clears
            // unread and hides itself.
            if (!hasTopic()) {
                scrollToBottom(false);
                syncSession();
                newMessageTip.setVisibility(View.GONE);
            }
        } else if (view.getId() == ResourceIds.privateChatEntry) {
            String currentUserId = AppUtils.getCurrentUserId(context);
            // The entry refuses to open a chat with oneself; otherwise only an
            // AdvisorGroupChatActivity host is asked to switch tabs, and any other host does
            // nothing.
            if (TextUtils.equals(userId, currentUserId)) {
                ToastUtil.makeText(context, "不能和自己对话", Toast.LENGTH_SHORT).show();
            } else if (context instanceof AdvisorGroupChatActivity) {
                ((AdvisorGroupChatActivity) context).selectActiveTab(context);
            }
        } else if (view.getId() == ResourceIds.scrollBottomButton) {
            scrollToBottom(false);
            // Resetting the counter makes the button's next appearance depend on scrolling up from
            // the bottom again.
            scrollOffset = 0;
            scrollTopButton.setVisibility(View.GONE);
        }
    }

    private boolean hasTopic() {
        return topicId > 0;
    }

    private void showReportDialog() {
        GroupMessageSendFragment fragment = new GroupMessageSendFragment();
        // The send sheet receives the chat parameters and the adapter's last visible item.
        fragment.setSendParams(chatType, chatId, groupId, userId, groupInfo, adapter.getLastVisibleItem());
        fragment.show(getChildFragmentManager(), null);
    }

    private void updateEntryVisibility() {
        boolean visible;
        // The private entry is never shown in topic mode. Otherwise it needs chatType 1, group
        // info, a userId that is not the current user, a userType that is not type two, and
        // banPrivateSay equal to 0.
        if (hasTopic()) {
            visible = false;
        } else {
            Context context = getContext();
            visible = chatType == 1 && groupInfo != null && !AppUtils.isCurrentUser(context, userId)
                    && !AppUtils.isTypeTwo(groupInfo.userType) && groupInfo.banPrivateSay == 0;
        }
        chatEntryView.setVisibility(visible ? View.VISIBLE : View.GONE);
        // While the entry floats over the list, the rows end where it begins, so it covers none of their controls.
        recyclerView.setPaddingRelative(0, 0, visible ? chatEntryView.getLayoutParams().width : 0, 0);
    }

    private void syncSession() {
        // Called with a null callback, so the result of clearing the unread count is not observed
        // here.
        FendaRenDataManager.clearUnreadCount(getContext(), chatType, chatId, null);
    }

    private void registerImagePicker() {
        imagePickerLauncher = registerForActivityResult(new ActivityResultContract<Integer, File>() {
            @Override
            public Intent createIntent(Context context, Integer source) {
                // The Integer launched by the input view is passed as the picker source; the
                // intent itself comes from ServiceHub.
                return ServiceHub.createIntent(context, source, 960, 960);
            }

            @Override
            public File parseResult(int resultCode, Intent data) {
                Context context = getContext();
                // Only RESULT_OK with data and a resolvable file yields a file. OK with data but
                // no file shows a toast; a failed result shows ServiceHub's error text when there
                // is one. OK with null data, and every other path, returns null.
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        File file = ServiceHub.getIntentFile(data);
                        if (file != null) {
                            return file;
                        }
                        ToastUtil.makeText(context, "图片文件为空", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    String errorMsg = ServiceHub.getErrorMessage(data);
                    if (!TextUtils.isEmpty(errorMsg)) {
                        ToastUtil.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                }
                return null;
            }
        }, new ActivityResultCallback<File>() {
            @Override
            public void onActivityResult(File file) {
                // A null file, or an input view that is gone, means nothing is sent.
                if (file != null && inputView != null) {
                    inputView.sendImageFile(file);
                }
            }
        });
    }

    private void showMessageMenu(View view, ImMessageStatus msg) {
        // The popup receives the blocked list so it can report whether the sender is blocked; the
        // item's type picks the action: 4 audits, 2 blocks or unblocks, 1 quotes the message into
        // the input box, and any other type is ignored.
        AdvisorMessagePopup.show(getContext(), view, msg, groupId, userId,
                blockedUsers, groupInfo, chatType, new AdvisorMessagePopup.ItemClickListener() {
                    @Override
                    public void onItemClick(Context context, AdvisorMessagePopup.MenuItem item) {
                        switch (item.type) {
                            case 4:
                                if (item.message != null) {
                                    // The sensitive flag comes from FendaRenUtil.isFieldChanged
                                    // over the collected userNames map; it only changes the
                                    // wording and confirm label for a message that is currently
                                    // prohibited.
                                    boolean sensitive = FendaRenUtil.isFieldChanged(userNames, item.message);
                                    showAuditDialog(context, item.message, sensitive);
                                }
                                break;
                            case 2:
                                if (item.message != null) {
                                    showBlockDialog(context, item.message, item.blocked);
                                }
                                break;
                            case 1:
                                if (inputView != null) {
                                    inputView.setReferenceData(item.message);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    private void showAuditDialog(Context context, ImMessageStatus msg, boolean sensitive) {
        // Three wordings: prohibited and sensitive, prohibited, and not prohibited. The positive
        // button is the one that cancels with no listener, while the negative button confirms and
        // runs auditMessage.
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setTitle("操作确认");
        if (msg.prohibited) {
            if (sensitive) {
                dialog.setMessage("当前消息包含敏感词汇，请谨慎审核！");
            } else {
                dialog.setMessage("是否对该内容审核通过？操作后该内容对圈内所有人可见");
            }
        } else {
            dialog.setMessage("是否对该内容审核不通过？操作后该用户发送的内容仅用户和投顾可见，圈内其他用户看不见");
        }
        dialog.setPositiveColor(ResourceUtils.getColor(context, ResColor.cancelText));
        dialog.setPositiveButton("取消", null);
        dialog.setNegativeColor(ResourceUtils.getColor(context, ResColor.confirmText));
        String negativeText = "确认";
        if (msg.prohibited && sensitive) {
            negativeText = "审核通过";
        }
        dialog.setNegativeButton(negativeText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                auditMessage(msg);
            }
        });
        dialog.show();
    }

    private void showBlockDialog(Context context, ImMessageStatus msg, boolean blocked) {
        // A true blocked flag means the sender is currently blocked, so confirming unblocks; false
        // means confirming blocks.
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setTitle("操作确认");
        if (blocked) {
            dialog.setMessage("是否取消拉黑该用户？取消后该用户的发言对圈内所有人可见");
        } else {
            dialog.setMessage("是否拉黑该用户?拉黑后该用户发送的内容仅用户和投顾可见，圈内其他用户看不见");
        }
        dialog.setPositiveButton("取消", null);
        dialog.setNegativeColor(ResourceUtils.getColor(context, ResColor.confirmText));
        dialog.setNegativeButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context is read at click time from the fragment, not from the dialog.
                setUserBlocked(getContext(), groupId, msg.senderId, blocked);
            }
        });
        dialog.show();
    }

    private void auditMessage(ImMessageStatus msg) {
        // An empty uid cannot be sent to the server, so the action stops with a toast.
        if (TextUtils.isEmpty(msg.uid)) {
            ToastUtil.makeText(getContext(), "操作失败，消息id不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, String> extras = new HashMap<>();
        // The flag sent is the opposite of the current state: a prohibited message sends 0 and an
        // allowed one sends 1.
        if (msg.prohibited) {
            extras.put("verifyProhibit", "0");
        } else {
            extras.put("verifyProhibit", "1");
        }
        // Captured now because getContext returns null once the fragment is detached, and the
        // callback can run later.
        final Context requestContext = getContext();
        FendaRenDataManager.updateMessageExpansion(getContext(), extras, msg.uid, new FendaRenDataManager.ResultCallback() {
            @Override
            public void onResult(FendaRenDataManager.Result2 result) {
                Context context = requestContext;
                if (result.isSuccess()) {
                    // On success the local flag flips before the resume check, so the shared
                    // message object is updated even when the page is not visible. Example:
                    // prohibited true sends 0, becomes false, and setMsgStatus reports 1; the
                    // reverse reports 0. The status report needs a logged-in user and is sent
                    // without a callback.
                    msg.prohibited = !msg.prohibited;
                    String currentUserId = AppUtils.getCurrentUserId(context);
                    if (!TextUtils.isEmpty(currentUserId)) {
                        MessageInfo info = msg;
                        GroupApi.setMsgStatus(context, groupId, info.recordId, !info.prohibited ? 1 : 0, currentUserId, null);
                    }
                    // UI feedback, the redraw and both toasts, only when the page is still
                    // resumed.
                    if (!isPageResumed()) {
                        return;
                    }
                    adapter.notifyDataSetChanged();
                    ToastUtil.makeText(context, "操作成功", Toast.LENGTH_SHORT).show();
                } else if (isPageResumed()) {
                    ToastUtil.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void setUserBlocked(Context context, String groupId, String userId, boolean blocked) {
        // Without a logged-in user nothing is sent.
        String currentUserId = AppUtils.getCurrentUserId(context);
        if (TextUtils.isEmpty(currentUserId)) {
            return;
        }
        // The status sent is 0 to unblock an already blocked user and 1 to block.
        GroupApi.setGroupUserGag(context, groupId, userId, blocked ? 0 : 1, currentUserId, new GroupApi.Callback() {
            @Override
            public void onResult(GroupApi.Result2 result) {
                // A reply that arrives after the page stops being resumed is ignored, even on
                // success, so blockedUsers and the adapter are not updated then.
                if (!isPageResumed()) {
                    return;
                }
                if (result.isSuccess()) {
                    if (blocked) {
                        blockedUsers.remove(userId);
                    } else {
                        blockedUsers.add(userId);
                    }
                    adapter.setMentionNames(blockedUsers);
                    // The toast text is built from the optional cancel prefix, the action and the
                    // user id, with success or failure wording.
                    ToastUtil.makeText(getContext(), (blocked ? "取消" : "") + "拉黑用户" + userId + "成功", Toast.LENGTH_SHORT).show();
                } else {
                    ToastUtil.makeText(getContext(), (blocked ? "取消" : "") + "拉黑用户" + userId + "失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void addLayoutListener() {
        // Both fields are cleared first, so with no activity no listener exists and
        // removeLayoutListener has nothing to detach.
        decorView = null;
        layoutListener = null;
        Activity act = getActivity();
        if (act != null) {
            decorView = act.getWindow().getDecorView();
        }
        if (decorView != null) {
            layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Rect rect = new Rect();
                    decorView.getWindowVisibleDisplayFrame(rect);
                    // 可见区域低于窗口高度的80%时视为软键盘已弹出
                    float ratio = (rect.bottom - rect.top) * 1.0f / decorView.getHeight();
                    // Example: a decor height of 2000 with a visible frame of 1100 gives 0.55, so
                    // the keyboard counts as shown; a frame of 1900 gives 0.95, so hidden.
                    boolean visible = ratio < 0.8f;
                    // Acts only on a change of state, not on every layout pass.
                    if (keyboardVisible != visible) {
                        keyboardVisible = visible;
                        if (inputView != null) {
                            inputView.onKeyboardVisibilityChanged(getContext(), visible);
                        }
                        // When the keyboard has just opened for the message box, the list jumps to
                        // the last row after 200 ms so the newest messages stay above the
                        // keyboard.
                        if (visible && isPageResumed() && inputView.isInputFocused()) {
                            recyclerView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (isPageResumed()) {
                                        scrollToBottom(false);
                                    }
                                }
                            }, 200);
                        }
                    }
                }
            };
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    private void removeLayoutListener() {
        // Detaches from the same decor view that was observed, then clears both fields so a later
        // call is a no-op.
        if (decorView != null && layoutListener != null) {
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        decorView = null;
        layoutListener = null;
    }

    private void loadBlacklist() {
        GroupApi.queryUserGag(getContext(), groupId, new GroupApi.Callback() {
            @Override
            public void onResult(GroupApi.Result2 result) {
                // A reply that arrives after the page stops being resumed is dropped, even on
                // success.
                if (!isPageResumed()) {
                    return;
                }
                if (result.isSuccess()) {
                    // A successful reply replaces the whole list; a null name list leaves it
                    // empty, and a failed reply keeps the old list.
                    blockedUsers.clear();
                    List<String> names = result.getFriendNames();
                    if (names != null) {
                        blockedUsers.addAll(names);
                    }
                    adapter.setMentionNames(blockedUsers);
                }
            }
        });
    }

    private void loadHistoryMessages(long time) {
        // Time 0 loads the newest page and replaces the list; a positive time loads an older page
        // and prepends it. Both ask for 20 messages in mode 1, bounded below by historyTime.
        final boolean loadMore = time > 0;
        ChatMessageSender.sendWithRetry(getContext(), chatType, chatId, time, 1, 20, historyTime, true, adapter.getRules(), new FendaRenDataManager.ResultCallback() {
            @Override
            public void onResult(FendaRenDataManager.Result2 result) {
                if (!isPageResumed()) {
                    // Only a load-more started the pull spinner, so only that path has to stop it
                    // when the reply is dropped.
                    if (loadMore) {
                        refreshView.onRefreshComplete();
                    }
                    return;
                }
                Context context = getContext();
                if (result.isSuccess()) {
                    List<MessageInfo> messages = result.getMessages();
                    if (messages != null && !messages.isEmpty()) {
                        // The page is reversed in place, so the adapter, fetchUserNames and the
                        // batcher all see the reversed order.
                        Collections.reverse(messages);
                    }
                    if (loadMore) {
                        adapter.prependMessages(messages);
                    } else {
                        adapter.setMessages(messages);
                    }
                    // The reply's before time becomes the cursor for the next pull-down.
                    adapter.setLatestTime(result.getBeforeTime());
                    if (loadMore && !result.isHasMore()) {
                        ToastUtil.makeText(context, "没有更多历史消息了", Toast.LENGTH_SHORT).show();
                    }
                    if (adapter.getItemCount() == 0) {
                        showEmptyState();
                    } else {
                        showList();
                        // A fresh first page jumps to the last row after layout and clears unread;
                        // a load-more keeps the user's position among the older rows.
                        if (!loadMore) {
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (isPageResumed()) {
                                        scrollToBottom(false);
                                    }
                                }
                            });
                        }
                    }
                    fetchUserNames(messages);
                    if (messageListener != null) {
                        messageListener.enqueue(messages);
                    }
                    if (!loadMore) {
                        syncSession();
                    }
                } else {
                    // A failed load-more reports the error code; a failed first load with no rows
                    // shows the network error view, whose retry reloads the first page.
                    if (loadMore) {
                        ToastUtil.makeText(context, "拉取历史消息列表失败:" + result.getErrorCode(), Toast.LENGTH_SHORT).show();
                    }
                    if (adapter.getItemCount() == 0) {
                        showNetworkError();
                    } else {
                        showList();
                    }
                }
                if (loadMore) {
                    refreshView.onRefreshComplete();
                }
            }
        });
    }

    private void loadTopicReplies(long time) {
        // Loads up to 20 later messages in mode 2 from the given cursor and appends them below the
        // current rows.
        ChatMessageSender.sendWithRetry(getContext(), chatType, chatId, time, 2, 20, historyTime, true, adapter.getRules(), new FendaRenDataManager.ResultCallback() {
            @Override
            public void onResult(FendaRenDataManager.Result2 result) {
                if (!isPageResumed()) {
                    refreshView.onRefreshComplete();
                    return;
                }
                Context context = getContext();
                if (result.isSuccess()) {
                    List<MessageInfo> messages = result.getMessages();
                    adapter.appendMessages(messages);
                    // The reply's after time becomes the cursor for the next pull-up.
                    adapter.setEarliestTime(result.getAfterTime());
                    if (!result.isHasMore()) {
                        ToastUtil.makeText(context, "没有更多新消息了", Toast.LENGTH_SHORT).show();
                    }
                    if (adapter.getItemCount() == 0) {
                        showEmptyState();
                    } else {
                        showList();
                    }
                    fetchUserNames(messages);
                    if (messageListener != null) {
                        messageListener.enqueue(messages);
                    }
                } else {
                    ToastUtil.makeText(context, "拉取新消息列表失败:" + result.getErrorCode(), Toast.LENGTH_SHORT).show();
                }
                // The spinner is stopped on every path, success or failure.
                refreshView.onRefreshComplete();
            }
        });
    }

    private void fetchUserNames(List<MessageInfo> messages) {
        // No lookup for empty input, or unless group info is present and the user is privileged.
        if (messages == null || messages.isEmpty()) {
            return;
        }
        Context context = getContext();
        if (groupInfo == null || !AppUtils.isPrivilegedUser(context, groupInfo.userType, userId)) {
            return;
        }
        CommentFilter.filterComments(getContext(), messages, new CommentFilter.CommentFilterCallback() {
            @Override
            public void onResult(CommentFilter.CommentFilterResult result) {
                if (!isPageResumed()) {
                    return;
                }
                if (result.isSuccess()) {
                    Map<String, String> filtered = result.getFiltered();
                    if (filtered != null && !filtered.isEmpty()) {
                        // Results are merged into userNames, never replacing the map, and the
                        // whole map is handed to the adapter.
                        for (Map.Entry<String, String> item : filtered.entrySet()) {
                            if (item != null) {
                                userNames.put(item.getKey(), item.getValue());
                            }
                        }
                        if (adapter != null) {
                            adapter.setNameOverrides(userNames);
                        }
                    }
                }
            }
        });
    }

    private void loadMessagesAround(long time) {
        // Loads up to 20 messages surrounding the given time and sets both cursors, so pull-down
        // and pull-up continue from either side of the anchor.
        FendaRenDataManager.getSurroundMessageList(getContext(), chatType, chatId, time, 20, historyTime, adapter.getRules(), new FendaRenDataManager.ResultCallback() {
            @Override
            public void onResult(FendaRenDataManager.Result2 result) {
                if (!isPageResumed()) {
                    return;
                }
                Context context = getContext();
                if (result.isSuccess()) {
                    List<MessageInfo> messages = result.getMessages();
                    adapter.setMessages(messages);
                    adapter.setLatestTime(result.getBeforeTime());
                    adapter.setEarliestTime(result.getAfterTime());
                    if (adapter.getItemCount() == 0) {
                        showEmptyState();
                    } else {
                        showList();
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (isPageResumed()) {
                                    // After layout, the row matching the anchor is scrolled to the
                                    // top (offset 0); if it is not among the visible items the
                                    // list stays where it is.
                                    int index = FendaRenUtil.indexOfId(adapter.getVisibleItems(), time);
                                    if (index >= 0) {
                                        layoutManager.scrollToPositionWithOffset(index, 0);
                                    }
                                }
                            }
                        });
                    }
                    fetchUserNames(messages);
                    if (messageListener != null) {
                        messageListener.enqueue(messages);
                    }
                } else {
                    // Failure reports the error message; the network error view appears only when
                    // there are no rows to keep showing.
                    ToastUtil.makeText(context, "拉取消息列表失败:" + result.getErrorMsg(), Toast.LENGTH_SHORT).show();
                    if (adapter.getItemCount() == 0) {
                        showNetworkError();
                    }
                }
            }
        });
    }

    private void checkNewMessages() {
        FendaRenDataManager.getUnreadCount(getContext(), chatType, chatId, new FendaRenDataManager.ResultCallback() {
            @Override
            public void onResult(FendaRenDataManager.Result2 result) {
                if (!isPageResumed()) {
                    return;
                }
                // The tip is shown only for a positive count; this method never hides it.
                if (result.isSuccess() && result.getCount() > 0) {
                    newMessageText.setText(result.getCount() + "条新消息");
                    newMessageTip.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void refreshMessages() {
        adapter.notifyDataSetChanged();
        // A tolerance of two rows treats the user as at the bottom if they were on the old last
        // row before the new one arrived. With 30 rows and last visible index 28, 28 >= 28 scrolls
        // down and clears unread; at index 20 the unread count is fetched for the tip instead.
        boolean atBottom = layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 2;
        if (atBottom) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (isPageResumed()) {
                        scrollToBottom(false);
                    }
                }
            });
            syncSession();
        } else {
            checkNewMessages();
        }
        // The deferred name lookup and batching for pushed messages run here, then the list is
        // emptied.
        if (!pendingMessages.isEmpty()) {
            fetchUserNames(pendingMessages);
            if (messageListener != null) {
                messageListener.enqueue(pendingMessages);
            }
            pendingMessages.clear();
        }
    }

    private void scrollToBottom(boolean smooth) {
        // An empty list is left alone; every call in this class passes false, so the jump is never
        // animated.
        if (adapter.getItemCount() > 0) {
            if (smooth) {
                recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
            } else {
                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
            }
        }
    }

    private void showList() {
        // Shows the list and hides the empty and loading views.
        refreshView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    private void showLoading() {
        // Hides the list and the empty view while a full reload runs.
        refreshView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void showEmptyState() {
        // Replaces the list with the no-data state of the empty view.
        refreshView.setVisibility(View.GONE);
        emptyView.showType(AdvisorEmptyView.UPEmptyType.UPEmptyTypeData);
        loadingView.setVisibility(View.GONE);
    }

    private void showNetworkError() {
        refreshView.setVisibility(View.GONE);
        // The retry shows loading and reloads the newest page with time 0, the same path as a
        // first load outside topic mode.
        emptyView.showTypeWithText(AdvisorEmptyView.UPEmptyType.UPEmptyTypeNetwork, null, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                loadHistoryMessages(0);
            }
        });
        loadingView.setVisibility(View.GONE);
    }
}
