/*
 * Shows the current user's stored private-chat records for one counterpart key as a
 * pull-to-refresh list. Records are read from ChatHistoryStore each time loadData runs. loadData
 * runs on pull-down, on refresh() while the page is resumed, and on loadData(1). initView must run
 * before any load, because it creates the adapter and finds the views that the show methods switch
 * between. ChatItemHolder binds each row, and a click marks that chat read in the store and opens
 * its url when one is set.
 */
package advisor.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshRecyclerView;
import com.velrodor.sdk.advisor.widget.AdvisorEmptyView;

import java.util.ArrayList;
import java.util.List;

import app.live2.EnterGroupInfo;
import app.chat.util.AppUtils;
import app.chat.util.DateFormatter;
import advisor.ui.BaseRefreshFragment;
import advisor.im.DrawableIds;
import advisor.im.LayoutRes;
import advisor.im.ResourceIds;
import advisor.storage.ChatHistoryStore;
import app.device.ServiceHub;

/**
 * 私聊：历史消息列表
 */
public class PrivateChatFragment extends BaseRefreshFragment {

    private int roomType;
    private String sessionKey;
    private String userKey;
    private String teacherId;
    private EnterGroupInfo chatInfo;
    private String cacheKey;

    private UPPullToRefreshRecyclerView refreshLayout;
    private AdvisorEmptyView emptyView;
    private View progressView;
    private RecyclerView recyclerView;
    private ChatRecordAdapter adapter;

    @Override
    public void onPauseWork() {
    }

    /**
     * Values are stored straight into fields; userKey later picks which stored chats loadData
     * reads as the second lookup key.
     */
    public static PrivateChatFragment newInstance(int roomType, String sessionKey, String userKey, String cacheKey, String teacherId, EnterGroupInfo chatInfo) {
        PrivateChatFragment fragment = new PrivateChatFragment();
        fragment.roomType = roomType;
        fragment.sessionKey = sessionKey;
        fragment.userKey = userKey;
        fragment.cacheKey = cacheKey;
        fragment.teacherId = teacherId;
        fragment.chatInfo = chatInfo;
        return fragment;
    }

    /**
     * Replaces the adapter content with the store's list for the pair (current user id, userKey),
     * then picks the view state from the resulting count. A null or empty list ends in the empty
     * state, because setItems clears before adding.
     */
    private void loadData() {
        Context context = getContext();
        adapter.setItems(ChatHistoryStore.getInstance(context).getChats(AppUtils.getCurrentUserId(context), userKey));
        if (adapter.getItemCount() == 0) {
            showEmptyState();
        } else {
            showList();
        }
    }

    /**
     * Hides both the empty view and the progress view so that only the list is on screen.
     */
    private void showList() {
        refreshLayout.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
    }

    private void showEmptyState() {
        refreshLayout.setVisibility(View.GONE);
        emptyView.showType(AdvisorEmptyView.UPEmptyType.UPEmptyTypeData);
        progressView.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutResId() {
        return LayoutRes.fragment_private_chat;
    }

    @Override
    public String getEmptyText(Context context) {
        return "私聊";
    }

    @Override
    public void initView(View view) {
        Context context = getContext();
        refreshLayout = (UPPullToRefreshRecyclerView) view.findViewById(ResourceIds.refresh_list);
        emptyView = (AdvisorEmptyView) view.findViewById(ResourceIds.empty_view);
        progressView = view.findViewById(ResourceIds.progress_view);

        // Only pull-down is enabled, which is why onPullUpToRefresh is left empty.
        refreshLayout.setMode(UPPullToRefreshBase.Mode.PULL_FROM_START);
        refreshLayout.setOnRefreshListener(new UPPullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullUpToRefresh(UPPullToRefreshBase base) {
            }

            @Override
            public void onPullDownToRefresh(UPPullToRefreshBase base) {
                // loadData reads the store and returns before the next line, so the refresh
                // indicator can be completed right after it.
                loadData();
                refreshLayout.onRefreshComplete();
            }
        });

        recyclerView = refreshLayout.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        // The adapter is created here, so loadData depends on initView having run first.
        recyclerView.setAdapter(adapter = new ChatRecordAdapter());
    }

    public void refresh() {
        // Calls made while the page is not resumed are dropped; the chats are read again on the
        // next loadData(1).
        if (isPageResumed()) {
            loadData();
        }
    }

    @Override
    public void loadData(int state) {
        // Only state 1 reloads; any other state is ignored.
        if (state == 1) {
            loadData();
        }
    }

    /**
     * The click listener is registered once per row view, so it acts on whichever record was bound
     * last through bind.
     */
    private static class ChatItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView avatarView;
        private TextView nameView;
        private TextView timeView;
        private TextView contentView;
        private TextView badgeView;
        private ChatHistoryStore.ChatRecord chat;

        ChatItemHolder(View view) {
            super(view);

            avatarView = (ImageView) view.findViewById(ResourceIds.chat_avatar);
            nameView = (TextView) view.findViewById(ResourceIds.chat_name);
            timeView = (TextView) view.findViewById(ResourceIds.chat_time);
            contentView = (TextView) view.findViewById(ResourceIds.chat_content);
            badgeView = (TextView) view.findViewById(ResourceIds.chat_badge);

            view.setOnClickListener(this);
        }

        void bind(ChatHistoryStore.ChatRecord chat) {
            this.chat = chat;
            Context context = itemView.getContext();
            int placeholder = DrawableIds.default_avatar;
            // A null record shows "--" in each text field and hides the badge, so a recycled row
            // never keeps old values.
            if (chat == null) {
                avatarView.setImageResource(placeholder);
                nameView.setText("--");
                timeView.setText("--");
                contentView.setText("--");
                badgeView.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(chat.avatar)) {
                    // The default avatar serves as both the loading placeholder and the error
                    // image.
                    app.imageload.ImageRequestBuilder.loadUrl(context, chat.avatar).error(placeholder).placeholder(placeholder).into(avatarView);
                } else {
                    avatarView.setImageResource(placeholder);
                }
                // The name is shown as name followed by the uid in brackets, e.g. userName "Ann"
                // and userUid 42 give "Ann(42)".
                nameView.setText(chat.userName + "(" + chat.userUid + ")");
                // A time of zero or less counts as unknown and shows "--" instead of a relative
                // time.
                if (chat.time <= 0) {
                    timeView.setText("--");
                } else {
                    timeView.setText(DateFormatter.formatRelativeTime(context, chat.time));
                }
                contentView.setText(TextUtils.isEmpty(chat.newMsg) ? "--" : chat.newMsg);
                // The badge appears only for a positive count, e.g. 3 shows "3"; zero or negative
                // hides it.
                if (chat.unReadCount > 0) {
                    badgeView.setText(String.valueOf(chat.unReadCount));
                    badgeView.setVisibility(View.VISIBLE);
                } else {
                    badgeView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onClick(View view) {
            Context context = view.getContext();
            // chat is null when the row was bound to a null record, and then a click does nothing.
            if (chat != null) {
                // Only the store is updated; the badge on screen changes on the next loadData,
                // since the adapter is not notified here.
                ChatHistoryStore.getInstance(context).markChatAsReadForTarget(chat.uid, chat.targetId, chat.groupId);
                ServiceHub.reportError(context, chat.uid, chat.targetId, chat.groupId);
                if (!TextUtils.isEmpty(chat.url)) {
                    ServiceHub.openUrl(context, chat.url);
                }
            }
        }
    }

    /**
     * Keeps its own list. setItems replaces that list wholesale and notifies the whole data set.
     */
    public static class ChatRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<ChatHistoryStore.ChatRecord> chats = new ArrayList<>();

        public void setItems(List<ChatHistoryStore.ChatRecord> chats) {
            this.chats.clear();
            // Null or empty input leaves the list empty after the clear.
            if (chats != null && !chats.isEmpty()) {
                this.chats.addAll(chats);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return this.chats.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever creates ChatItemHolder.
            ChatItemHolder itemHolder = (ChatItemHolder) holder;
            itemHolder.bind(this.chats.get(position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false, so the RecyclerView attaches the row itself.
            return new ChatItemHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_private_chat, parent, false));
        }
    }
}
