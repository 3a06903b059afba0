/*
 * Shows the messages of one conversation (chatType plus targetId), limited to a single objectName,
 * in a pull-to-refresh list. newInstance fills the fields, initView builds the list and works out
 * startTime, and loadData with trigger 1 fetches the newest page of up to 20 messages. Pulling
 * down prepends up to 20 more, positioned by the adapter's first message time. Live messages come
 * through ListenerRegistry, registered in onCreate and unregistered in onDestroy, into onEvent. A
 * matching message redraws the list at once when the page is resumed, or sets needRefresh so the
 * next loadData redraws it. Every non-empty fetched batch, and every first-page result, is also
 * passed to messageCallback.enqueue.
 */
package advisor.chat;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import advisor.chat.list.ChatListAdapter;

import advisor.im.LayoutRes;

import advisor.im.ResourceIds;

import advisor.ui.BaseRefreshFragment;

import fendaren.FendaRenDataManager;

import fendaren.ListenerRegistry;

import fendaren.MessageBatcher;

import app.live2.EnterGroupInfo;

import app.message3.ImMessageStatus;

import app.message4.MessageInfo;

import app.chat.util.AppUtils;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshRecyclerView;
import com.velrodor.sdk.advisor.AdvisorVoicePlayAgent;
import com.velrodor.sdk.advisor.util.FendaRenUtil;
import com.velrodor.sdk.advisor.widget.AdvisorEmptyView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.toast.ToastUtil;

public class FendaRenFragment extends BaseRefreshFragment implements ListenerRegistry.ResultListener {
    private int chatType;
    private String objectName;
    private String targetId;
    private UPPullToRefreshRecyclerView refreshView;
    private AdvisorEmptyView emptyView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ChatListAdapter adapter;
    private View loadingView;
    private MessageBatcher messageCallback;
    private EnterGroupInfo chatInfo;
    /**
     * Lower time bound passed to every fetch: 0 unless chatInfo limits history to msgHistory days
     * for a user AppUtils.isPrivilegedUser rejects.
     */
    private long startTime;
    private String sourceId;
    private String title;
    /**
     * Set when a live message arrives while the page is not resumed; loadData(1) consumes it and
     * clears it on every call.
     */
    private boolean needRefresh = false;
    private String userName;
    private String extraInfo;
    private AdvisorVoicePlayAgent voicePlayAgent;

    /**
     * A null message never matches; TextUtils.equals treats two nulls as equal, so a null
     * objectName matches messages whose objectName is also null.
     */
    private boolean isCurrentMessage(MessageInfo messageInfo) {
        return messageInfo != null && TextUtils.equals(objectName, messageInfo.objectName);
    }

    /**
     * messageCallback must not be null, because both load callbacks call enqueue on it without a
     * check.
     */
    public static FendaRenFragment newInstance(String title, int chatType, String uid, String objectName, String sourceId, String extraInfo, String userName, MessageBatcher messageCallback, EnterGroupInfo chatInfo) {
        FendaRenFragment fragment = new FendaRenFragment();
        fragment.title = title;
        fragment.chatType = chatType;
        fragment.targetId = uid;
        fragment.objectName = objectName;
        fragment.sourceId = sourceId;
        fragment.extraInfo = extraInfo;
        fragment.userName = userName;
        fragment.messageCallback = messageCallback;
        fragment.chatInfo = chatInfo;
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return LayoutRes.fendaRen;
    }

    /**
     * A non-empty title wins. Otherwise the label comes from a fixed table of known objectName
     * values: "RC:ImgMsg", for example, picks its own label. Any other value, including null,
     * gives "-".
     */
    @Override
    public String getEmptyText(Context context) {
        if (!TextUtils.isEmpty(title)) {
            return title;
        }
        if ("RC:TxtMsg".equals(objectName)) {
            return "文本";
        } else if ("RC:ImgMsg".equals(objectName)) {
            return "图片";
        } else if ("RC:FileMsg".equals(objectName)) {
            return "文件";
        } else if ("RC:ReferenceMsg".equals(objectName)) {
            return "引用";
        }
        return "-";
    }

    @Override
    public void initView(View rootView) {
        Context context = getContext();
        refreshView = (UPPullToRefreshRecyclerView) rootView.findViewById(ResourceIds.chatRefreshView);
        emptyView = (AdvisorEmptyView) rootView.findViewById(ResourceIds.chatEmptyView);
        loadingView = (View) rootView.findViewById(ResourceIds.chatLoadingView);
        // Only pull-down is enabled and it loads older history; the pull-up callback is left
        // empty.
        refreshView.setMode(UPPullToRefreshBase.Mode.PULL_FROM_START);
        refreshView.setOnRefreshListener(new UPPullToRefreshBase.OnRefreshListener() {
            @Override
            public void onPullDownToRefresh(UPPullToRefreshBase uPPullBase) {
                loadMoreMessages();
            }

            @Override
            public void onPullUpToRefresh(UPPullToRefreshBase uPPullBase) {
            }
        });
        voicePlayAgent = new AdvisorVoicePlayAgent(context);
        // Observing the lifecycle lets the voice agent follow this fragment's states; onDestroy
        // removes the observer and drops the reference.
        getLifecycle().addObserver(voicePlayAgent);
        // The RecyclerView is the inner view owned by the pull-to-refresh wrapper, so the adapter
        // and layout manager are set on it, not on refreshView.
        recyclerView = (RecyclerView) refreshView.getRefreshableView();
        layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ChatListAdapter(context, chatType, targetId, sourceId, chatInfo);
        adapter.setVoicePlayAgent(voicePlayAgent);
        adapter.setItemClickListener(new ChatListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View itemView, ImMessageStatus item) {

            }
        });
        adapter.setFragmentManager(getChildFragmentManager());
        recyclerView.setAdapter(adapter);
        // Same rule as initStartTime: a positive msgHistory for a non-privileged user moves
        // startTime to FendaRenUtil.getDaysAgoStartMillis; otherwise startTime keeps its current
        // value.
        if (chatInfo != null && chatInfo.msgHistory > 0 && !AppUtils.isPrivilegedUser(context, chatInfo.userType, userName)) {
            startTime = FendaRenUtil.getDaysAgoStartMillis(context, chatInfo.msgHistory);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy limits onEvent calls to the span between
        // those two lifecycle callbacks.
        ListenerRegistry.register(this);
    }

    @Override
    public void onDestroy() {
        if (voicePlayAgent != null) {
            getLifecycle().removeObserver(voicePlayAgent);
            voicePlayAgent = null;
        }
        ListenerRegistry.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onPauseWork() {
    }

    /**
     * Only triggerMode 1 does any work. An empty adapter starts the first fetch; otherwise a
     * pending needRefresh redraws and may follow the bottom, and without it the list is just
     * redrawn.
     */
    @Override
    public void loadData(int triggerMode) {
        if (triggerMode == 1) {
            if (adapter.getItemCount() == 0) {
                loadLatestMessages();
            } else if (needRefresh) {
                refreshAdapter();
            } else {
                adapter.notifyDataSetChanged();
            }
            needRefresh = false;
        }
    }

    /**
     * Fetches up to 20 messages of this objectName, bounded by startTime, passing 0 where
     * loadMoreMessages passes the first shown message's time. The result replaces the adapter's
     * content, and the list jumps to the last item.
     */
    private void loadLatestMessages() {
        List<String> objectNames = new ArrayList<>();
        objectNames.add(objectName);
        FendaRenDataManager.getMessageListByCategory(getContext(), chatType, targetId, objectNames, 0, 20, startTime, new FendaRenDataManager.ResultCallback() {
            @Override
            public void onResult(FendaRenDataManager.Result2 result) {
                // 判断页面已经退出时无需做任何处理
                if (!isPageResumed()) {
                    return;
                }
                if (result.isSuccess()) {
                    List<MessageInfo> messageList = result.getMessages();
                    if (messageList != null && !messageList.isEmpty()) {
                        // Reversing puts the batch in display order before it reaches the adapter;
                        // a null or empty list is passed on unchanged.
                        Collections.reverse(messageList);
                    }
                    adapter.setMessages(messageList);
                    if (adapter.getItemCount() == 0) {
                        showEmptyView();
                    } else {
                        showList();
                        // Posted so the scroll runs after the RecyclerView has taken in the new
                        // data, not during this callback.
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollToBottom(false);
                            }
                        });
                    }
                    // Called even when the batch is empty or null.
                    messageCallback.enqueue(messageList);
                } else {
                    // A failed fetch shows the retry view only if nothing is displayed; with items
                    // already shown the failure is silent.
                    if (adapter.getItemCount() == 0) {
                        showNetworkError();
                    }
                }
            }
        });
    }

    /**
     * Uses the top item's time from adapter.getFirstMessageTime() as the fetch position, with the
     * same page size of 20 and the same startTime bound. The reversed batch is inserted above the
     * current items.
     */
    private void loadMoreMessages() {
        List<String> objectNames = new ArrayList<>();
        objectNames.add(objectName);
        FendaRenDataManager.getMessageListByCategory(getContext(), chatType, targetId, objectNames, adapter.getFirstMessageTime(), 20, startTime, new FendaRenDataManager.ResultCallback() {
            @Override
            public void onResult(FendaRenDataManager.Result2 result) {
                // 判断页面已经退出时无需做任何处理
                if (!isPageResumed()) {
                    refreshView.onRefreshComplete();
                    return;
                }
                if (result.isSuccess()) {
                    List<MessageInfo> messageList = result.getMessages();
                    if (messageList != null && !messageList.isEmpty()) {
                        Collections.reverse(messageList);
                        adapter.prependMessages(messageList);
                        messageCallback.enqueue(messageList);
                    } else {
                        // An empty or null batch is neither prepended nor enqueued; only a toast
                        // is shown.
                        ToastUtil.makeText(getContext(), "没有更多消息了", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // The toast shows the error code from the result; the current list is kept as
                    // it is.
                    ToastUtil.makeText(getContext(), "拉取历史消息列表失败:" + result.getErrorCode(), Toast.LENGTH_SHORT).show();
                }
                // Reached on both success and failure; the early return above completes the
                // refresh itself when the page is no longer resumed.
                refreshView.onRefreshComplete();
            }
        });
    }

    /**
     * isPerformance chooses an animated scroll over an instant jump. Both aim at index count - 1,
     * and an empty list does nothing. For example, with 12 items the target is index 11.
     */
    private void scrollToBottom(boolean isPerformance) {
        if (adapter.getItemCount() > 0) {
            if (isPerformance) {
                recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
            } else {
                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
            }
        }
    }

    /**
     * The show methods switch between list, empty or error view, and loading view by hiding the
     * other two.
     */
    private void showList() {
        refreshView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    private void showEmptyView() {
        refreshView.setVisibility(View.GONE);
        emptyView.showType(AdvisorEmptyView.UPEmptyType.UPEmptyTypeData);
        loadingView.setVisibility(View.GONE);
    }

    private void showNetworkError() {
        refreshView.setVisibility(View.GONE);
        // The retry click shows the loading view and repeats the first-page fetch, which then
        // replaces it with the list, the empty view or this error again.
        emptyView.showTypeWithText(AdvisorEmptyView.UPEmptyType.UPEmptyTypeNetwork, null, null, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoading();
                loadLatestMessages();
            }
        });
        loadingView.setVisibility(View.GONE);
    }

    private void showLoading() {
        refreshView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Redraws everything, then keeps following new messages only if the user was already at or
     * near the end.
     */
    private void refreshAdapter() {
        adapter.notifyDataSetChanged();
        // 判断列表滚动到倒数第二个item就自动滚动
        if (layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 2) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again because the page may have paused between posting and running.
                    if (isPageResumed()) {
                        scrollToBottom(false);
                    }
                }
            });
        }
    }

    /**
     * Redraws only while resumed; unlike updateMessage, a paused page does not set needRefresh
     * here.
     */
    public void refreshMessages(Context context) {
        if (isPageResumed()) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Hands a matching message to adapter.updateMessage without changing the view state or
     * needRefresh; before initView creates the adapter it does nothing.
     */
    public void addMessage(MessageInfo messageInfo) {
        if (isCurrentMessage(messageInfo)) {
            if (adapter != null) {
                adapter.updateMessage(messageInfo);
            }
        }
    }

    /**
     * Resets to 0 first, so a history limit that no longer applies is lifted; the new value takes
     * effect on the next fetch.
     */
    public void initStartTime(Context context) {
        startTime = 0;
        if (chatInfo != null && chatInfo.msgHistory > 0 && !AppUtils.isPrivilegedUser(context, chatInfo.userType, userName)) {
            startTime = FendaRenUtil.getDaysAgoStartMillis(context, chatInfo.msgHistory);
        }
    }

    @Override
    public void onEvent(int chatType, String targetId, MessageInfo messageInfo) {
        if (this.chatType == chatType && TextUtils.equals(targetId, this.targetId)) {
            updateMessage(messageInfo);
        }
    }

    /**
     * After adapter.addMessage(…, false) the view switches between the empty view and the list by
     * the new count. It then redraws now if the page is resumed, or sets needRefresh so
     * loadData(1) redraws later.
     */
    public void updateMessage(MessageInfo messageInfo) {
        if (isCurrentMessage(messageInfo)) {
            if (adapter != null) {
                adapter.addMessage(messageInfo, false);
                if (adapter.getItemCount() == 0) {
                    showEmptyView();
                } else {
                    showList();
                }
                if (isPageResumed()) {
                    refreshAdapter();
                } else {
                    needRefresh = true;
                }
            }
        }
    }
}
