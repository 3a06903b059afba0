/*
 * Shows a paged, pull-to-refresh list of push messages for one message type (and optional sub
 * type) taken from the launching URI, closing at once when the type is missing or not positive.
 * Pages are fetched through MessageHelper.queryMessageList: pull-down, sync notices, login changes
 * and retry all reload page 0 and replace the list, while pull-up appends the next page. Work that
 * arrives while the activity is not resumed is turned into pendingRefresh or pendingLoginRefresh
 * flags, which onResume consumes. Four show* methods switch between list, empty, loading, error
 * and login-prompt views and always hide the help button.
 */
package com.velrodor.message.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshRecyclerView;
import com.velrodor.message.MessageSyncAgent;
import com.velrodor.message.widget.MessageEmptyView;

import account.UserInfo2;

import app.divider.DividerItemDecoration;

import app.imageload.ImageRequestBuilder;

import bean.MessageItem;

import push.message.MessageHelper;
import push.message.MessageListener;
import push.message.MessageState;

import java.util.ArrayList;
import java.util.List;

import app.callback2.MessageDrawables;
import app.callback2.MessageIds;
import app.callback2.MessageLayouts;
import messageres.MessageStrings;

import app.callbacks.EventBridge;

import app.message.TimeTextFormatter;

import com.velrodor.common.widget.AlertDialogWrapper;
import app.toast.ToastUtil;

import user.UserManager;

public class MessageListActivity extends BaseMessageActivity implements View.OnClickListener {
    private TextView titleView;
    private TextView helpButton;
    private UPPullToRefreshRecyclerView refreshView;
    private MessageEmptyView emptyView;
    private ProgressBar progressBar;
    private MessageAdapter adapter;
    private LinearLayoutManager layoutManager;
    private MessageSyncAgent syncAgent;

    /**
     * Stays -1 unless the URI carries a digits-only "type"; any value not above 0 makes onCreate
     * finish before a layout is set.
     */
    private int messageType = -1;
    /**
     * Normalised to "" when the URI gives "0", "null" or nothing, so queries never send those
     * values.
     */
    private String subType;
    /**
     * Set when a sync finishes while paused; onResume then reloads page 0 scrolled to the top.
     */
    private boolean pendingRefresh = false;
    /**
     * Set when the login state changes while paused; onResume then reloads with the spinner shown.
     */
    private boolean pendingLoginRefresh = false;

    /**
     * Zero-based page of the latest request; pull-up increments it before asking and a failed
     * append steps it back.
     */
    private int pageIndex = 0;
    private final int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = getIntent();
        if (i != null) {
            Uri data = i.getData();
            if (data != null) {
                String mt = data.getQueryParameter("type");
                // A value such as "3" is parsed; "abc" or "" leaves messageType at -1, which
                // finishes the activity below.
                if (!TextUtils.isEmpty(mt) && TextUtils.isDigitsOnly(mt)) {
                    messageType = Integer.parseInt(mt);
                }
                subType = data.getQueryParameter("subType");
                if ("0".equals(subType) || "null".equals(subType)) {
                    subType = "";
                } else if (subType == null) {
                    subType = "";
                }
            }
        }
        if (messageType <= 0) {
            finish();
            return;
        }
        setContentView(MessageLayouts.activityMessageList);

        // 标题
        findViewById(MessageIds.back).setOnClickListener(this);
        titleView = (TextView) findViewById(MessageIds.title);
        helpButton = (TextView) findViewById(MessageIds.help);
        helpButton.setOnClickListener(this);

        // 消息列表
        refreshView = (UPPullToRefreshRecyclerView) findViewById(MessageIds.list);
        progressBar = (ProgressBar) findViewById(MessageIds.progress);
        emptyView = (MessageEmptyView) findViewById(MessageIds.emptyView);

        refreshView.setMode(UPPullToRefreshBase.Mode.BOTH);
        refreshView.setOnRefreshListener(new UPPullToRefreshBase.OnRefreshListener() {

            @Override
            public void onPullDownToRefresh(UPPullToRefreshBase pullToRefreshBase) {
                // A pull-down always restarts from page 0 and replaces the list rather than
                // appending.
                pageIndex = 0;
                loadMessages(pageIndex, pageSize, false);
                if (syncAgent != null) {
                    syncAgent.syncIfResumed();
                }
            }

            @Override
            public void onPullUpToRefresh(UPPullToRefreshBase pullToRefreshBase) {
                // Pre-increment: with pageIndex 1, the request is for page 2 and pageIndex becomes
                // 2 before the reply arrives.
                loadMessages(++pageIndex, pageSize, true);
            }
        });
        refreshView.setEmptyView(emptyView);

        RecyclerView rv = refreshView.getRefreshableView();
        layoutManager = new LinearLayoutManager(this);
        rv.setLayoutManager(layoutManager);
        adapter = new MessageAdapter();
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, new DividerItemDecoration.ItemTypeResolver() {
            @Override
            public int resolveType(int i) {
                // 最后一项使用不同的分割线类型
                return (i == adapter.getItemCount() - 1) ? 1 : 3;
            }
        });
        rv.addItemDecoration(itemDecoration);
        rv.setAdapter(adapter);

        syncAgent = new MessageSyncAgent(this, messageType, subType);
        syncAgent.setSyncListener(new MessageSyncAgent.OnMessageSyncListener() {
            @Override
            public void onMessagesSynced() {
                // Reloading only while resumed keeps UI updates from running in the background;
                // otherwise the flag defers it to onResume.
                if (isResumed()) {
                    layoutManager.scrollToPosition(0);
                    pageIndex = 0;
                    loadMessages(pageIndex, pageSize, false);
                } else {
                    pendingRefresh = true;
                }
            }
        });
        // Registers the sync agent with the base activity before any load begins.
        addObserver(syncAgent);

        loadTitle();
        pageIndex = 0;
        loadMessages(pageIndex, pageSize, false);

        // 监听登录
        registerActions("USER_LOGIN_STATE_CHANGE_ACTION");
    }

    /**
     * Without a logged-in user no query is sent: the list is cleared, the login prompt shown and
     * any pull gesture ended. With a user, results either replace the list (append false) or are
     * added after it (append true).
     */
    private void loadMessages(final int page, int pageSize, final boolean append) {
        UserInfo2 userInfo = UserManager.getUserInfo(this);
        if (userInfo == null) {
            showLoginPrompt();
            refreshView.onRefreshComplete();
            return;
        }
        MessageHelper.queryMessageList(this, userInfo.getUid(), messageType, subType, page, pageSize, new MessageListener() {
            @Override
            public void onMessage(MessageState state) {
                // A pull-up that failed or is dropped steps the index back so that page is asked for again.
                if (append && pageIndex == page && (!isResumed() || !state.isEnabled())) {
                    pageIndex = page - 1;
                }
                if (!isResumed()) {
                    // Results that arrive while the activity is not resumed are dropped without
                    // touching the list.
                    return;
                }

                if (state.isEnabled()) {
                    List<MessageItem> items = state.getList();
                    if (append) {
                        if (items != null && !items.isEmpty()) {
                            adapter.addItems(items);
                        } else {
                            // An empty appended page leaves the list as it was and only shows a
                            // toast.
                            ToastUtil.makeText(MessageListActivity.this, MessageStrings.noMoreData, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        adapter.setItems(items);
                    }
                    // The count after the update chooses the view, so a reload returning no items
                    // shows the empty state.
                    if (adapter.getItemCount() == 0) {
                        showEmptyState();
                    } else {
                        showListState();
                    }
                } else if (adapter.getItemCount() == 0) {
                    // 加载失败
                    showNetworkError();
                }
                refreshView.onRefreshComplete();
            }
        });
    }

    /**
     * Cancel is given no listener and confirm an empty one, so the dialog shows the help text and
     * no button starts any further action here.
     */
    private void showHelpDialog() {
        final AlertDialogWrapper builder = new AlertDialogWrapper(this);
        builder.setMessage(getString(MessageStrings.helpMessage));
        builder.setNegativeButton(getString(MessageStrings.cancel), null);
        builder.setPositiveButton(getString(MessageStrings.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        builder.show();
    }

    private void loadTitle() {
        // The reply is applied only if the activity is resumed when it arrives; otherwise the
        // title is left as it was.
        MessageHelper.getColumn(this, messageType, new MessageListener() {
            @Override
            public void onMessage(MessageState state) {
                if (!isResumed()) {
                    return;
                }
                if (state.isEnabled()) {
                    MessageState.NoticeInfo noticeInfo = state.getNotice();
                    String name = noticeInfo == null ? null : noticeInfo.name;
                    // A missing notice or an empty name both show "--".
                    titleView.setText(TextUtils.isEmpty(name) ? "--" : name);
                }
            }
        });
    }

    private void showListState() {
        refreshView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        helpButton.setVisibility(View.GONE);
    }

    private void showEmptyState() {
        refreshView.setVisibility(View.VISIBLE);
        // The empty view is shown through showType rather than a visibility call, in the
        // data-empty style.
        emptyView.showType(MessageEmptyView.UPEmptyType.UPEmptyTypeData);
        progressBar.setVisibility(View.GONE);
        helpButton.setVisibility(View.GONE);
    }

    private void showLoading() {
        refreshView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        helpButton.setVisibility(View.GONE);
    }

    private void showNetworkError() {
        refreshView.setVisibility(View.VISIBLE);
        // Retry shows the spinner and reloads page 0 from scratch, dropping any earlier paging.
        emptyView.showWithAction(MessageEmptyView.UPEmptyType.UPEmptyTypeNetwork, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                pageIndex = 0;
                loadMessages(pageIndex, pageSize, false);
            }
        });
        progressBar.setVisibility(View.GONE);
        helpButton.setVisibility(View.GONE);
    }

    private void showLoginPrompt() {
        refreshView.setVisibility(View.VISIBLE);
        // Clearing the adapter keeps no earlier user's messages visible behind the prompt.
        adapter.setItems(null);
        emptyView.show(MessageEmptyView.UPEmptyType.UPEmptyTypeData, "登录后可查看消息中心内容", "去登录", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBridge.openLogin(MessageListActivity.this);
            }
        });
        progressBar.setVisibility(View.GONE);
        helpButton.setVisibility(View.GONE);
    }

    // 监听登录
    @Override
    public void onBroadcastReceived(final Context context, final Intent intent) {
        final String action = intent.getAction();
        // login
        if ("USER_LOGIN_STATE_CHANGE_ACTION".equals(action)) {
            // A login change always reloads from page 0 with the spinner; when paused the reload
            // waits for onResume.
            if (isResumed()) {
                showLoading();
                pageIndex = 0;
                loadMessages(pageIndex, pageSize, false);
            } else {
                pendingLoginRefresh = true;
            }
        }
    }

    private class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<MessageItem> items = new ArrayList<MessageItem>();

        public MessageAdapter() {
        }

        /**
         * A null list is ignored; otherwise the new items go after the existing ones and the whole
         * list is redrawn.
         */
        public void addItems(List<MessageItem> messageItems) {
            if (messageItems != null) {
                items.addAll(messageItems);
                notifyDataSetChanged();
            }
        }

        /**
         * Always clears first, so a null list leaves the adapter empty.
         */
        public void setItems(List<MessageItem> messageItems) {
            items.clear();
            if (messageItems != null) {
                items.addAll(messageItems);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            // The cast holds because onCreateViewHolder only ever creates MessageViewHolder.
            MessageViewHolder holder = (MessageViewHolder) viewHolder;
            MessageItem item = items.get(i);
            holder.bindItem(item);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            View v = inflater.inflate(MessageLayouts.itemMessageList, viewGroup, false);
            return new MessageViewHolder(v);
        }
    }

    private class MessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView imageView;
        private TextView nameView;
        private TextView timeView;
        private TextView tagView;
        private TextView contentView;
        /**
         * Bound item, kept so the row click can read its url.
         */
        private MessageItem item;

        MessageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(MessageIds.image);
            nameView = (TextView) itemView.findViewById(MessageIds.title);
            contentView = (TextView) itemView.findViewById(MessageIds.content);
            tagView = (TextView) itemView.findViewById(MessageIds.tag);
            timeView = (TextView) itemView.findViewById(MessageIds.time);
            itemView.setOnClickListener(this);
        }

        /**
         * Holders are reused across rows, so each field sets its visibility in both branches;
         * otherwise a row could show the icon or text of an earlier item. A null item hides every
         * part and clears the time.
         */
        public void bindItem(MessageItem item) {
            this.item = item;
            final Context context = itemView.getContext();
            if (item == null) {
                imageView.setVisibility(View.GONE);
                nameView.setVisibility(View.GONE);
                contentView.setVisibility(View.GONE);
                tagView.setVisibility(View.GONE);
                timeView.setText(null);
            } else {
                if (TextUtils.isEmpty(item.icon)) {
                    imageView.setVisibility(View.GONE);
                } else {
                    imageView.setVisibility(View.VISIBLE);
                    // The default drawable is shown while loading and when loading fails.
                    ImageRequestBuilder.loadUrl(context, item.icon)
                            .error(MessageDrawables.defaultImage)
                            .placeholder(MessageDrawables.defaultImage)
                            .into(imageView);
                }
                if (TextUtils.isEmpty(item.title)) {
                    nameView.setVisibility(View.GONE);
                } else {
                    nameView.setVisibility(View.VISIBLE);
                    nameView.setText(item.title);
                }
                if (TextUtils.isEmpty(item.desc)) {
                    contentView.setVisibility(View.GONE);
                } else {
                    contentView.setVisibility(View.VISIBLE);
                    contentView.setText(item.desc);
                }
                if (TextUtils.isEmpty(item.category)) {
                    tagView.setVisibility(View.GONE);
                } else {
                    tagView.setVisibility(View.VISIBLE);
                    tagView.setText(item.category);
                }
                // A sendTime of 0 is treated as no time and leaves the label blank rather than
                // formatting it.
                if (item.sendTime == 0) {
                    timeView.setText(null);
                } else {
                    timeView.setText(TimeTextFormatter.formatTime(context, item.sendTime));
                }
            }
        }

        @Override
        public void onClick(View v) {
            // Rows with no item or no url do nothing when tapped.
            if (item == null || TextUtils.isEmpty(item.url)) {
                return;
            }
            EventBridge.openUrl(MessageListActivity.this, item.url);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == MessageIds.back) {
            finish();
        } else if (view.getId() == MessageIds.help) {
            showHelpDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // pendingRefresh is checked first, so when both flags are set only one reload runs,
        // scrolled to the top without the spinner.
        if (pendingRefresh) {
            layoutManager.scrollToPosition(0);
            pageIndex = 0;
            loadMessages(pageIndex, pageSize, false);
        } else if (pendingLoginRefresh) {
            showLoading();
            pageIndex = 0;
            loadMessages(pageIndex, pageSize, false);
        }
        // Both flags are cleared after every resume, whichever branch ran, so a deferred reload
        // happens at most once.
        pendingRefresh = false;
        pendingLoginRefresh = false;
    }
}
