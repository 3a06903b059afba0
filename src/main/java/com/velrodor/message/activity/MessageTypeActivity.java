package com.velrodor.message.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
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
import com.velrodor.message.widget.MessageBadgeLayout;
import com.velrodor.message.widget.MessageEmptyView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.util.DateFormats;
import app.divider.DividerItemDecoration;
import app.imageload.ImageLoadCallback;
import app.imageload.ImageRequestBuilder;
import app.callbacks.EventBridge;
import app.callback2.MessageDrawables;
import app.callback2.MessageIds;
import app.callback2.MessageLayouts;
import app.callback2.ResultCallback;
import app.callback2.SyncTasks;
import push.message.MessageListener;
import push.message.MessageState;
import push.message.MessageState.NoticeInfo;
import bean.MessageItem;
import app.message.MessageListUtils;
import app.message.MessageNavigator;
import app.message.NoticeTimePrefs;
import app.message.TimeTextFormatter;
import app.toast.ToastUtil;
import user.UserManager;
import account.UserInfo2;

public class MessageTypeActivity extends BaseMessageActivity implements View.OnClickListener {
    private UPPullToRefreshRecyclerView refreshList;
    private MessageEmptyView emptyView;
    private ProgressBar progressBar;
    private ImageView markAllView;
    private View tipView;

    private MessageTypeAdapter adapter;
    private boolean loaded = false;
    private NoticeInfo pendingItem;
    private boolean needsReload = false;

    /**
     * 全部已读
     */
    private void markAllRead() {
        if (adapter.getItemCount() > 0) {
            List<NoticeInfo> items = adapter.getVisibleItems();
            if (!items.isEmpty()) {
                SyncTasks.syncAll(this, items, new MessageListener() {
                    @Override
                    public void onMessage(MessageState state) {
                        if (destroyed) {
                            return;
                        }
                        if (state.isEnabled()) {
                            EventBridge.dispatchEvent(MessageTypeActivity.this, MessageListUtils.getUserId(MessageTypeActivity.this));
                            loadMessages();
                        } else {
                            ToastUtil.makeText(MessageTypeActivity.this, "", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }
    }

    /**
     * 点击动态类型
     *
     * @param info {@link NoticeInfo}
     */
    private void openItem(Context context, NoticeInfo info) {
        SyncTasks.syncItem(context, info, null);
    }

    /**
     * 加载全部类型列表
     */
    private void loadTypeList() {
        UserInfo2 userInfo = UserManager.getUserInfo(this);
        if (userInfo == null) {
            showLoginPrompt();
            return;
        }
        SyncTasks.syncCachedItems(this, userInfo.getUid(), adapter.getAllItems(), new MessageListener() {
            @Override
            public void onMessage(MessageState state) {
                if (destroyed) return;
                if (state.isEnabled()) {
                    List<NoticeInfo> list = state.getTitle();
                    if (list != null && !list.isEmpty()) {
                        list = MessageListUtils.sortMessages(list);
                    }
                    adapter.setItems(list);
                    if (adapter.getItemCount() == 0) {
                        showEmpty();
                    } else {
                        showList();
                        setMarkAllEnabled(adapter.hasUnread());
                    }
                } else {
                    if (adapter.getItemCount() == 0) {
                        showNetworkError();
                    }
                }
            }
        });
    }

    /**
     * 加载消息动态列表
     */
    private void loadMessages() {
        UserInfo2 userInfo = UserManager.getUserInfo(this);
        if (userInfo == null) {
            showLoginPrompt();
            refreshList.onRefreshComplete();
            return;
        }
        SyncTasks.syncFull(this, userInfo.getUid(), EventBridge.queryText(this), new MessageListener() {
            @Override
            public void onMessage(MessageState state) {
                if (destroyed) return;
                if (state.isEnabled()) {
                    loaded = true;
                    List<NoticeInfo> list = state.getTitle();
                    if (list != null && !list.isEmpty()) {
                        list = MessageListUtils.sortMessages(list);
                    }
                    adapter.setItems(list);
                    if (adapter.getItemCount() == 0) {
                        showEmpty();
                    } else {
                        showList();
                        setMarkAllEnabled(adapter.hasUnread());
                    }
                } else {
                    if (adapter.getItemCount() == 0) {
                        showNetworkError();
                    }
                }
                refreshList.onRefreshComplete();
            }
        });
    }

    /**
     * 显示消息动态列表
     */
    private void showList() {
        refreshList.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * 显示无数据页面
     */
    private void showEmpty() {
        refreshList.setVisibility(View.VISIBLE);
        emptyView.showType(MessageEmptyView.UPEmptyType.UPEmptyTypeData);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * 显示网络错误页面
     */
    private void showNetworkError() {
        refreshList.setVisibility(View.VISIBLE);
        emptyView.showWithAction(MessageEmptyView.UPEmptyType.UPEmptyTypeNetwork, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                loadMessages();
            }
        });
        progressBar.setVisibility(View.GONE);
    }

    /**
     * 显示加载动画
     */
    private void showLoading() {
        refreshList.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * 显示登录提示
     */
    private void showLoginPrompt() {
        refreshList.setVisibility(View.VISIBLE);
        adapter.setItems(null);
        emptyView.show(MessageEmptyView.UPEmptyType.UPEmptyTypeData, "登录后可查看消息中心内容", "", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBridge.openLogin(MessageTypeActivity.this);
            }
        });
        progressBar.setVisibility(View.GONE);
    }

    /**
     * 设置全部已读按钮状态
     *
     * @param enabled 是否激活
     */
    private void setMarkAllEnabled(boolean enabled) {
        markAllView.setAlpha(enabled ? 1.0f : 0.3f);
        markAllView.setEnabled(enabled);
    }

    /**
     * 更新消息动态列表的"关闭通知提示"
     */
    private void updateTip() {
        boolean show = !MessageListUtils.isNotificationEnabled(this) && NoticeTimePrefs.getNoticeShowTime(this) <= DateFormats.startOfDay(new Date());
        if (show) {
            tipView.setVisibility(View.VISIBLE);
        } else {
            tipView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBroadcastReceived(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.velrodor.message.ACTION_MESSAGE_RECEIVE".equals(action)) {
            if (isActivityResumed()) {
                loadMessages();
            } else {
                loaded = false;
            }
        } else if ("USER_LOGIN_STATE_CHANGE_ACTION".equals(action)) {
            if (isActivityResumed()) {
                showLoading();
                loadMessages();
            } else {
                loaded = false;
            }
        } else if ("com.velrodor.message.DYNAMICS_TYPE_CHANGE_ACTION".equals(action)) {
            if (isActivityResumed()) {
                loadTypeList();
            } else {
                needsReload = true;
            }
        } else if ("com.velrodor.message.TYPE_INFO_CHANGE_ACTION".equals(action)) {
            if (isActivityResumed()) {
                loadTypeList();
            } else {
                needsReload = true;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == MessageIds.backButton) {
            finish();
        } else if (v.getId() == MessageIds.settingsButton) {
            MessageNavigator.openMessageSettings(this);
        } else if (v.getId() == MessageIds.markAllButton) {
            markAllRead();
        } else if (v.getId() == MessageIds.notificationTip) {
            MessageNavigator.openNotificationSettings(this);
        } else if (v.getId() == MessageIds.notificationTipClose) {
            NoticeTimePrefs.setNoticeShowTime(this, System.currentTimeMillis());
            tipView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(MessageLayouts.activityMessageType);

        findViewById(MessageIds.backButton).setOnClickListener(this);
        findViewById(MessageIds.settingsButton).setOnClickListener(this);

        markAllView = (ImageView) findViewById(MessageIds.markAllButton);
        markAllView.setOnClickListener(this);

        tipView = findViewById(MessageIds.notificationTip);
        tipView.setOnClickListener(this);
        tipView.findViewById(MessageIds.notificationTipClose).setOnClickListener(this);

        refreshList = (UPPullToRefreshRecyclerView) findViewById(MessageIds.typeList);
        emptyView = new MessageEmptyView(this);
        progressBar = (ProgressBar) findViewById(MessageIds.progressBar);

        refreshList.setEmptyView(emptyView);
        refreshList.setMode(UPPullToRefreshBase.Mode.PULL_FROM_START);
        refreshList.setOnRefreshListener(new UPPullToRefreshBase.OnRefreshListener() {
            @Override
            public void onPullDownToRefresh(UPPullToRefreshBase refreshView) {
                loadMessages();
            }

            @Override
            public void onPullUpToRefresh(UPPullToRefreshBase refreshView) {
            }
        });

        RecyclerView listView = refreshList.getRefreshableView();
        adapter = new MessageTypeAdapter();
        listView.addItemDecoration(new DividerItemDecoration(this, new DividerItemDecoration.ItemTypeResolver() {
            @Override
            public int resolveType(int adapterPosition) {
                if (adapterPosition == (adapter.getItemCount() - 1)) {
                    return 1;
                }
                String key1 = adapter.getItemKey(adapterPosition);
                String key2 = adapter.getItemKey(adapterPosition + 1);
                if (!TextUtils.equals(key1, key2)) {
                    return 2;
                }
                return 3;
            }
        }));
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(adapter);

        setMarkAllEnabled(false);

        registerActions("com.velrodor.message.ACTION_MESSAGE_RECEIVE",
                "USER_LOGIN_STATE_CHANGE_ACTION",
                "com.velrodor.message.DYNAMICS_TYPE_CHANGE_ACTION",
                "com.velrodor.message.TYPE_INFO_CHANGE_ACTION");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingItem != null) {
            openItem(this, pendingItem);
            pendingItem = null;
        }
        updateTip();
        if (!loaded) {
            showLoading();
            loadMessages();
        } else {
            if (needsReload) {
                loadTypeList();
            }
        }
        needsReload = false;
    }

    private class MessageTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<NoticeInfo> allItems = new ArrayList<>();
        private List<NoticeInfo> visibleItems = new ArrayList<>();

        public List<NoticeInfo> getVisibleItems() {
            return visibleItems;
        }

        public String getItemKey(int position) {
            if (position >= 0 && position < visibleItems.size()) {
                return visibleItems.get(position).source;
            }
            return null;
        }

        public List<NoticeInfo> getAllItems() {
            return allItems;
        }

        @Override
        public int getItemCount() {
            return visibleItems.size();
        }

        public boolean hasUnread() {
            if (!visibleItems.isEmpty()) {
                for (NoticeInfo item : visibleItems) {
                    if (item.level > 0) {
                        return true;
                    }
                }
            }
            return false;
        }

        public void setItems(List<NoticeInfo> items) {
            allItems.clear();
            visibleItems.clear();
            if (items != null && !items.isEmpty()) {
                for (NoticeInfo item : items) {
                    if (item != null) {
                        allItems.add(item);
                        if (item.enabled) {
                            visibleItems.add(item);
                        }
                    }
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MessageTypeViewHolder itemHolder = (MessageTypeViewHolder) holder;
            itemHolder.bind(visibleItems.get(position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(MessageLayouts.itemMessageType, parent, false);
            return new MessageTypeViewHolder(itemView);
        }
    }

    private class MessageTypeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView icon;
        private ImageView sideImage;
        private MessageBadgeLayout badge;
        private TextView titleText;
        private TextView timeText;
        private TextView subtitleText;

        private NoticeInfo item;

        MessageTypeViewHolder(View itemView) {
            super(itemView);

            badge = (MessageBadgeLayout) itemView.findViewById(MessageIds.badge);
            icon = (ImageView) itemView.findViewById(MessageIds.icon);
            sideImage = (ImageView) itemView.findViewById(MessageIds.sideImage);
            titleText = (TextView) itemView.findViewById(MessageIds.title);
            timeText = (TextView) itemView.findViewById(MessageIds.time);
            subtitleText = (TextView) itemView.findViewById(MessageIds.subtitle);

            itemView.setOnClickListener(this);
        }

        void bind(NoticeInfo item) {
            this.item = item;

            Context context = itemView.getContext();
            if (item == null) {
                badge.hideBadge();
                icon.setImageResource(MessageDrawables.defaultTypeIcon);
                sideImage.setVisibility(View.GONE);
                titleText.setText("--");
                timeText.setText(null);
                subtitleText.setText("--");
            } else {
                if (item.level == 0) {
                    badge.hideBadge();
                } else if (item.level > 99) {
                    badge.showText("99+");
                } else {
                    badge.showText(String.valueOf(item.level));
                }

                int placeholder = MessageDrawables.defaultTypeIcon;
                if (!TextUtils.isEmpty(item.iconUrl)) {
                    ImageRequestBuilder.loadUrl(context, item.iconUrl).error(placeholder).placeholder(placeholder).into(icon);
                } else {
                    icon.setImageResource(placeholder);
                }

                if (!TextUtils.isEmpty(item.tagUrl)) {
                    ImageRequestBuilder.loadUrl(context, item.tagUrl).setCallback(new ImageLoadCallback() {
                        @Override
                        public void onError() {
                            sideImage.setVisibility(View.GONE);
                        }

                        @Override
                        public void onSuccess() {
                            sideImage.setVisibility(View.VISIBLE);
                        }
                    }).into(sideImage);
                } else {
                    sideImage.setVisibility(View.GONE);
                }

                if (TextUtils.isEmpty(item.name)) {
                    titleText.setText("--");
                } else {
                    titleText.setText(Html.fromHtml(item.name));
                }

                MessageItem detail = item.item;
                if (detail != null && detail.sendTime != 0) {
                    timeText.setText(TimeTextFormatter.formatTime(context, detail.sendTime));
                } else {
                    timeText.setText(null);
                }

                MessageItem detailText = item.item;
                if (detailText != null && !TextUtils.isEmpty(detailText.desc)) {
                    subtitleText.setText(item.item.desc);
                } else {
                    subtitleText.setText(!TextUtils.isEmpty(item.summary) ? item.summary : "");
                }
            }
        }

        @Override
        public void onClick(View v) {
            if (item != null) {
                Context context = MessageTypeActivity.this;
                if (!TextUtils.isEmpty(item.url)) {
                    EventBridge.openUrl(context, item.url);
                } else {
                    MessageNavigator.openMessageList(context, item.type, item.code);
                }
                final NoticeInfo info = this.item;
                SyncTasks.syncItem(context, info, new ResultCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean result) {
                        if (destroyed) return;
                        if (result != null && result) {
                            EventBridge.dispatchEventData(MessageTypeActivity.this, MessageListUtils.getUserId(MessageTypeActivity.this), info.type, info.code);
                            loadMessages();
                        }
                    }
                });
                pendingItem = this.item;
            }
        }
    }
}
