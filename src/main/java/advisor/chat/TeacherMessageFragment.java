/*
 * Shows a room's message stream limited to the teacher and the group assistants, with pull-down
 * paging back in time and a user-chosen filter. History comes from GroupHistoryLoader.loadHistory,
 * keyed by room, session, the user id list, a lower time bound and the filter mode. Live messages
 * arrive as onEvent through ListenerRegistry, registered in onCreate and removed in onDestroy.
 * Both feed a ChatListAdapter whose filter rule reads filterMode each time it runs, so a new mode
 * re-filters the loaded items without a reload. Live messages that arrive while the page is not
 * resumed are added at once, but the redraw waits for the next loadData(1) through pendingRefresh.
 */
package advisor.chat;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshRecyclerView;
import com.velrodor.sdk.advisor.AdvisorVoicePlayAgent;
import com.velrodor.sdk.advisor.util.FendaRenUtil;
import com.velrodor.sdk.advisor.widget.AdvisorEmptyView;

import java.util.ArrayList;
import java.util.List;

import app.filter.FilterConfigStore;
import app.filter.FilterPopupView;
import flag.FlagUtils;
import app.chat.util.AppUtils;
import advisor.ui.BaseRefreshFragment;
import advisor.im.LayoutRes;
import advisor.im.ResourceIds;
import advisor.chat.list.ChatListAdapter;
import fendaren.GroupHistoryLoader;
import fendaren.ListenerRegistry;
import fendaren.MessageBatcher;
import app.toast.ToastUtil;
import app.message3.ImMessageStatus;
import app.message4.MessageInfo;
import app.message4.ReferenceMessage2;
import app.filter2.Filter;
import app.filter2.FilterUtils;
import app.live2.EnterGroupInfo;

/**
 * 老师：只看老师子界面
 */
public class TeacherMessageFragment extends BaseRefreshFragment implements ListenerRegistry.ResultListener {

    private int roomId;
    private String sessionKey;
    private String userKey;
    private String teacherId;
    private MessageBatcher messageListener;
    /**
     * Lower time bound passed to every history load; 0 means no bound, and it is set from
     * chatInfo.msgHistory for users that are not privileged.
     */
    private long lastTimestamp;
    private EnterGroupInfo chatInfo;
    /**
     * Bit flags read through FlagUtils; they drive both the adapter filter rule and the selected
     * state of filterButton.
     */
    private int filterMode;
    private List<String> userIds;
    private String cacheKey;
    private AdvisorVoicePlayAgent voicePlayAgent;

    private UPPullToRefreshRecyclerView refreshLayout;
    private AdvisorEmptyView emptyView;
    private View progressView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ChatListAdapter adapter;
    private ImageView filterButton;
    /**
     * Set when a live message is added while the page is not resumed; loadData(1) consumes it and
     * clears it.
     */
    private boolean pendingRefresh = false;

    /**
     * A message belongs to this page only when its conversationId is one of userIds; a null
     * message or an empty id is rejected.
     */
    private boolean isTeacherMessage(MessageInfo msg) {
        return msg != null && !TextUtils.isEmpty(msg.conversationId) && userIds.contains(msg.conversationId);
    }

    /**
     * userIds is built once here: teacherId first, then each non-empty key of
     * chatInfo.groupAssistant. For example, teacher "t1" with assistant keys "a1" and "" gives
     * ["t1", "a1"].
     */
    public static TeacherMessageFragment newInstance(int roomId, String sessionKey, String userKey, String cacheKey, String teacherId, MessageBatcher messageListener, EnterGroupInfo chatInfo) {
        TeacherMessageFragment fragment = new TeacherMessageFragment();
        fragment.roomId = roomId;
        fragment.sessionKey = sessionKey;
        fragment.userKey = userKey;
        fragment.cacheKey = cacheKey;
        fragment.teacherId = teacherId;
        fragment.messageListener = messageListener;
        fragment.chatInfo = chatInfo;
        List<String> userIds = new ArrayList<>();
        userIds.add(teacherId);
        if (chatInfo != null && chatInfo.groupAssistant != null && !chatInfo.groupAssistant.isEmpty()) {
            for (String userId : chatInfo.groupAssistant.keySet()) {
                if (!TextUtils.isEmpty(userId)) {
                    userIds.add(userId);
                }
            }
        }
        fragment.userIds = userIds;
        return fragment;
    }

    /**
     * direction 0 is a first load that replaces the list and scrolls to the bottom. A positive
     * value, the oldest message time on pull-down, prepends an older page. A negative value would
     * also replace the list, but without the scroll.
     */
    private void loadMessages(long direction) {
        GroupHistoryLoader.loadHistory(getContext(), roomId, sessionKey, userIds, lastTimestamp, filterMode, direction, adapter.getRules(), new GroupHistoryLoader.HistoryCallback() {
            @Override
            public void onLoaded(GroupHistoryLoader.HistoryResult result) {
                // The callback can arrive after the page stops being resumed. The result is then
                // dropped and only the refresh state is completed.
                if (!isPageResumed()) {
                    refreshLayout.onRefreshComplete();
                    return;
                }
                Context context = getContext();
                if (result.isSuccess()) {
                    List<MessageInfo> messages = result.getMessages();
                    // The "no more messages" toast is shown only when paging back returns nothing.
                    if ((messages == null || messages.isEmpty()) && direction > 0) {
                        ToastUtil.makeText(context, "没有更多消息了！", Toast.LENGTH_SHORT).show();
                    }
                    if (direction > 0) {
                        adapter.prependMessages(messages);
                    } else {
                        adapter.setMessages(messages);
                    }
                    if (adapter.getItemCount() == 0) {
                        showEmptyState();
                    } else {
                        showList();
                        // 首次加载 滚动到最底部
                        if (direction == 0) {
                            // Posted so that the scroll runs after the new items are laid out; the
                            // resumed check is repeated because the runnable runs later.
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isPageResumed()) {
                                        return;
                                    }
                                    scrollToBottom(false);
                                }
                            });
                        }
                    }
                    // Each successful batch, including prepended history, is passed on to
                    // messageListener.
                    messageListener.enqueue(messages);
                } else {
                    if (direction > 0) {
                        ToastUtil.makeText(context, "拉取历史消息列表失败:" + result.getCode(), Toast.LENGTH_SHORT).show();
                    } else {
                        ToastUtil.makeText(context, "首次拉取消息列表失败:" + result.getCode(), Toast.LENGTH_SHORT).show();
                    }
                    // A failed load keeps any list already shown; only an empty adapter switches
                    // to the network error view.
                    if (adapter.getItemCount() == 0) {
                        showNetworkError();
                    }
                }
                // Reached on both success and failure, so the pull-down indicator always stops
                // once the page is resumed.
                refreshLayout.onRefreshComplete();
            }
        });
    }

    /**
     * Does nothing on an empty adapter, which avoids scrolling to position -1.
     */
    private void scrollToBottom(boolean animated) {
        if (adapter.getItemCount() > 0) {
            if (animated) {
                recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
            } else {
                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
            }
        }
    }

    private void showList() {
        refreshLayout.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
        filterButton.setVisibility(View.VISIBLE);
    }

    private void showEmptyState() {
        refreshLayout.setVisibility(View.GONE);
        emptyView.showType(AdvisorEmptyView.UPEmptyType.UPEmptyTypeData);
        progressView.setVisibility(View.GONE);
        filterButton.setVisibility(View.GONE);
    }

    private void showNetworkError() {
        refreshLayout.setVisibility(View.GONE);
        // The retry action shows the progress view and then repeats a first load with direction 0.
        emptyView.showTypeWithText(AdvisorEmptyView.UPEmptyType.UPEmptyTypeNetwork, null, null, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoading();
                loadMessages(0);
            }
        });
        progressView.setVisibility(View.GONE);
        filterButton.setVisibility(View.GONE);
    }

    private void showLoading() {
        refreshLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        filterButton.setVisibility(View.GONE);
    }

    // 根据当前可视区域，还原当前滑动位置
    private void restoreScrollPosition() {
        // The target id is taken from the old visible items at the first visible position before
        // refreshItems rebuilds them. It is then looked up again in the rebuilt list. An empty id
        // or an index of -1 leaves the scroll position as it is.
        String id = FilterUtils.findNextTarget(adapter.getVisibleItems(), layoutManager.findFirstVisibleItemPosition(), adapter.getRules());
        adapter.refreshItems();
        if (!TextUtils.isEmpty(id)) {
            int index = FilterUtils.indexOfTarget(adapter.getVisibleItems(), id);
            if (index >= 0) {
                layoutManager.scrollToPositionWithOffset(index, 0);
            }
        }
    }

    /**
     * Scrolls to the bottom only when findLastVisibleItemPosition() is at least itemCount - 2. With 20 items, that means 18
     * or more.
     */
    private void onDataChanged() {
        // The whole data set is notified first, and the visibility check that follows uses the
        // layout positions from before the new item is laid out.
        adapter.notifyDataSetChanged();
        if (layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 2) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (!isPageResumed()) {
                        return;
                    }
                    scrollToBottom(false);
                }
            });
        }
    }

    /**
     * Redraws only while the page is resumed; the context argument is not read.
     */
    public void refreshIfAttached(Context context) {
        if (isPageResumed()) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The adapter is null before initView, so updates that arrive early are skipped.
     */
    public void onMessageUpdated(MessageInfo msg) {
        if (isTeacherMessage(msg)) {
            ChatListAdapter localAdapter = adapter;
            if (localAdapter != null) {
                localAdapter.updateMessage(msg);
            }
        }
    }

    /**
     * Clears the time bound to 0, then for a room with msgHistory above 0 and a user that is not
     * privileged sets it to FendaRenUtil.getDaysAgoStartMillis for that many days. This is the
     * same rule initView applies.
     */
    public void resetLastTime(Context context) {
        lastTimestamp = 0;
        if (chatInfo != null && chatInfo.msgHistory > 0 && !AppUtils.isPrivilegedUser(context, chatInfo.userType, teacherId)) {
            lastTimestamp = FendaRenUtil.getDaysAgoStartMillis(context, chatInfo.msgHistory);
        }
    }

    /**
     * The view state is updated even while paused; only the redraw and the scroll check are
     * deferred through pendingRefresh.
     */
    public void onNewMessage(MessageInfo msg) {
        if (isTeacherMessage(msg)) {
            ChatListAdapter localAdapter = adapter;
            if (localAdapter != null) {
                localAdapter.addMessage(msg, false);
                if (localAdapter.getItemCount() == 0) {
                    showEmptyState();
                } else {
                    showList();
                }
                if (isPageResumed()) {
                    onDataChanged();
                } else {
                    pendingRefresh = true;
                }
            }
        }
    }

    @Override
    public void onPauseWork() {
    }

    @Override
    public void onEvent(int roomId, String sessionKey, MessageInfo msg) {
        // Events for other rooms or sessions are ignored; TextUtils.equals also counts two null
        // session keys as equal.
        if (roomId == this.roomId && TextUtils.equals(sessionKey, this.sessionKey)) {
            onNewMessage(msg);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before initView, so events can arrive while adapter is still null;
        // the null check in onNewMessage covers that case.
        ListenerRegistry.register(this);
    }

    @Override
    public void onDestroy() {
        // The voice agent is detached from the lifecycle before the listener is removed and the
        // base class tears down.
        if (voicePlayAgent != null) {
            getLifecycle().removeObserver(voicePlayAgent);
            voicePlayAgent = null;
        }

        ListenerRegistry.unregister(this);
        super.onDestroy();
    }

    @Override
    public int getLayoutResId() {
        return LayoutRes.fragment_teacher_message;
    }

    @Override
    public String getEmptyText(Context context) {
        return "只看老师";
    }

    @Override
    public void initView(View view) {
        Context context = getContext();
        // The stored mode for userKey is read before the filter rule and filterButton use it.
        filterMode = FilterConfigStore.getFilterConfig(context, userKey);

        refreshLayout = (UPPullToRefreshRecyclerView) view.findViewById(ResourceIds.refresh_list);
        emptyView = (AdvisorEmptyView) view.findViewById(ResourceIds.empty_view);
        progressView = view.findViewById(ResourceIds.progress_view);

        refreshLayout.setMode(UPPullToRefreshBase.Mode.PULL_FROM_START);
        refreshLayout.setOnRefreshListener(new UPPullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullUpToRefresh(UPPullToRefreshBase base) {
            }

            @Override
            public void onPullDownToRefresh(UPPullToRefreshBase base) {
                // Passes the oldest loaded message time as direction, so a positive time pages
                // backwards; a value of 0 would run a first-load replace instead.
                loadMessages(adapter.getFirstMessageTime());
            }
        });

        voicePlayAgent = new AdvisorVoicePlayAgent(context);
        getLifecycle().addObserver(voicePlayAgent);
        recyclerView = refreshLayout.getRefreshableView();
        recyclerView.setLayoutManager(layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        adapter = new ChatListAdapter(context, roomId, sessionKey, userKey, chatInfo);
        adapter.setVoicePlayAgent(voicePlayAgent);
        // The rule reads filterMode each time it runs. When hasBitOne holds, messages whose
        // conversationId is a groupAssistant key are hidden. When hasBitTwo holds, messages whose
        // payload is a ReferenceMessage2 are hidden.
        adapter.addRule(new Filter() {
            @Override
            public boolean shouldFilter(MessageInfo msg) {
                if (FlagUtils.hasBitOne(filterMode)) {
                    if (!TextUtils.isEmpty(msg.conversationId) && chatInfo != null && chatInfo.groupAssistant != null && chatInfo.groupAssistant.containsKey(msg.conversationId)) {
                        return true;
                    }
                }
                if (FlagUtils.hasBitTwo(filterMode)) {
                    if (msg.message instanceof ReferenceMessage2) {
                        return true;
                    }
                }
                return false;
            }
        });
        adapter.setItemClickListener(new ChatListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View itemView, ImMessageStatus status) {
            }
        });
        adapter.setFragmentManager(getChildFragmentManager());
        recyclerView.setAdapter(adapter);

        filterButton = (ImageView) view.findViewById(ResourceIds.filter_button);
        // Selected while either filter bit is set, so the button shows whether any filtering is
        // active.
        filterButton.setSelected(FlagUtils.hasBitOneOrTwo(filterMode));
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FilterPopupView.showPopup(getContext(), filterButton, filterMode, new FilterPopupView.FilterResultListener() {
                    @Override
                    public void onResult(int mode) {
                        // The new mode is kept in memory and saved for userKey. The items are then
                        // re-filtered with the scroll position restored. The list is shown even
                        // when filtering leaves it empty, and a toast prompts the user to pull for
                        // older data.
                        filterMode = mode;
                        filterButton.setSelected(FlagUtils.hasBitOneOrTwo(filterMode));
                        FilterConfigStore.saveFilterConfig(getContext(), userKey, mode);
                        showLoading();
                        restoreScrollPosition();
                        showList();
                        if (adapter.getItemCount() == 0) {
                            ToastUtil.makeText(getContext(), "过滤之后当前页面无数据，请下拉加载更多数据", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        // Sets the starting time bound by the same rule as resetLastTime; the field is still 0 at
        // this point.
        if (chatInfo != null && chatInfo.msgHistory > 0 && !AppUtils.isPrivilegedUser(context, chatInfo.userType, teacherId)) {
            lastTimestamp = FendaRenUtil.getDaysAgoStartMillis(context, chatInfo.msgHistory);
        }
    }

    @Override
    public void loadData(int state) {
        if (state == 1) {
            // An empty adapter starts a first load. A pending live message triggers a redraw and
            // the bottom-scroll check. Otherwise the adapter is only notified. pendingRefresh is
            // cleared in every case, including when the adapter was empty.
            boolean hasData = true;
            if (adapter.getItemCount() == 0) {
                loadMessages(0);
            } else if (pendingRefresh) {
                onDataChanged();
            } else {
                hasData = false;
            }
            pendingRefresh = false;
            if (!hasData) {
                adapter.notifyDataSetChanged();
            }
        }
    }

}
