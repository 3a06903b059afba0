/*
 * Backs a scrolling chat list with two parallel lists. messages keeps every non-null message
 * received, in order. visibleItems holds an ImMessageStatus for each message that no rule in rules
 * filters out, and only visibleItems drives item count, view types and binding. Messages enter
 * through setMessages, prependMessages, appendMessages and addMessage, while updateMessage and
 * refreshItems rebuild visibleItems from messages. onCreateViewHolder picks a BaseMessageHolder
 * subclass from the status errorCode and hands it the adapter's creation-time settings, and
 * onBindViewHolder pushes highlight time, mention names and name overrides before each bind
 * through the shared helpers in BaseMessageHolder.
 */
package advisor.chat.list;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.device.ServiceHub;
import app.filter2.Filter;
import app.filter2.FilterUtils;
import app.filter2.SelfFilter;
import app.chat.util.AppUtils;
import app.chat.util.DateFormatter;
import app.imageload.ImageRequestBuilder;
import app.live2.AdvisorInfo;
import app.live2.EnterGroupInfo;
import app.message3.ImMessageStatus;
import app.message4.MessageInfo;
import advisor.AdvisorInfoDialog;
import advisor.im.ChatDimenIds;
import advisor.im.DimenCache;
import advisor.im.DrawableIds;
import advisor.im.LayoutRes;
import advisor.ui.AttachAwareAdapter;
import advisor.ui.TagSpanDrawable;
import span.CenteredImageSpan;

import com.velrodor.sdk.advisor.AdvisorVoicePlayAgent;
import com.velrodor.sdk.advisor.util.FendaRenUtil;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天消息列表适配器类
 */
public class ChatListAdapter extends AttachAwareAdapter {
    /**
     * 聊天列表模式
     */
    private int mode;
    /**
     * 用户名
     */
    private String userName;
    /**
     * 聊天信息session id
     */
    private String sessionId;
    /**
     * 圈子信息
     */
    private EnterGroupInfo advisorGroup;
    /**
     * 高亮显示的时间
     */
    private long highlightTime;
    /**
     * 是否使用紧凑模式
     */
    private boolean compactMode;
    /**
     * 聊天上下文
     */
    private Context context;
    /**
     * 消息过滤器列表
     */
    private List<Filter> rules = new ArrayList<>();
    /**
     * 消息列表
     */
    private List<MessageInfo> messages = new ArrayList<>();
    /**
     * 拟显示消息状态列表
     */
    private List<ImMessageStatus> visibleItems = new ArrayList<>();
    /**
     * 最早消息时间
     */
    private long earliestTime;
    /**
     * 最新消息时间
     */
    private long latestTime;
    /**
     * 片断管理器
     */
    private FragmentManager fragmentManager;
    /**
     * 语音播放代理对象
     */
    private AdvisorVoicePlayAgent voicePlayAgent;
    /**
     * 被艾特用户昵称列表
     */
    private List<String> mentionNames = new ArrayList<>();
    /**
     * 昵称重写表
     */
    private Map<String, String> nameOverrides = new HashMap<>();
    /**
     * 消息长按回调监听器
     */
    private ItemClickListener itemClickListener;

    /**
     * 构造函数
     *
     * @param c         聊天上下文
     * @param mode      打开页面模式
     * @param userName  顾问名
     * @param sessionId 聊天信息session id
     * @param info      圈子信息
     */
    public ChatListAdapter(Context c, int mode, String userName, String sessionId, EnterGroupInfo info) {
        this.context = c;
        this.mode = mode;
        this.userName = userName;
        this.sessionId = sessionId;
        this.advisorGroup = info;
        // Every rule list starts with a SelfFilter built from the same context and group info;
        // addRule only appends after it.
        rules.add(new SelfFilter(c, info));
    }

    /**
     * 设置消息最后刷新时间, 只接受大于0的值
     *
     * @param updateTime 消息最后刷新时间
     */
    public void setLatestTime(long updateTime) {
        // Zero or negative times are ignored, so the last positive value stays; the value is only
        // stored for callers and is never derived from the messages.
        if (updateTime > 0) {
            this.latestTime = updateTime;
        }
    }

    /**
     * 设置是否使用紧凑模式
     *
     * @param mode 是否紧凑模式
     */
    public void setCompactMode(boolean mode) {
        // Read only in onCreateViewHolder, where it becomes each holder's showTime, so a change
        // reaches holders created after it, not ones already created.
        this.compactMode = mode;
    }

    /**
     * 设置当前用户的昵称重写表
     *
     * @param map 昵称重写表
     */
    public void setNameOverrides(Map<String, String> map) {
        // The map is cleared and refilled in place rather than replaced, because onBindViewHolder
        // hands this same instance to every holder; a null or empty map leaves no overrides.
        nameOverrides.clear();
        if (map != null && !map.isEmpty()) {
            nameOverrides.putAll(map);
        }
        // A full refresh makes rows already on screen rebind and pick up the new names.
        notifyDataSetChanged();
    }

    /**
     * 设置拟高亮显示的时间
     *
     * @param time 拟高亮显示的时间
     */
    public void setHighlightTime(long time) {
        // No notification follows, so rows take the new value at their next bind, where bindItem
        // compares it with each item's receivedTime.
        highlightTime = time;
    }

    /**
     * 设置语音播放代理对象
     *
     * @param agent 代理对象
     */
    public void setVoicePlayAgent(AdvisorVoicePlayAgent agent) {
        // Read only in onCreateViewHolder, so it must be set before holders are created to reach
        // them; the same holds for the fragment manager and the item click listener.
        this.voicePlayAgent = agent;
    }

    /**
     * 更新消息内容
     *
     * @param message 消息内容
     */
    public void updateMessage(MessageInfo message) {
        // A null message returns before visibleItems is cleared, so the list stays as it was.
        if (message == null) {
            return;
        }
        // 更新visibleItems消息列表
        visibleItems.clear();
        // The given message is never inserted. Every stored message whose senderId and
        // receivedTime both match takes its isListened value, and the visible list is then rebuilt
        // from all stored messages under the current rules.
        String userId = AppUtils.getCurrentUserId(context);
        for (MessageInfo item : messages) {
            if (item != null) {
                // 当前消息是对话中已有的消息, 设置已播放标记
                if (TextUtils.equals(message.senderId, item.senderId)
                        && message.receivedTime == item.receivedTime) {
                    item.isListened = message.isListened;
                }
                // 如果当前消息没有被消息规则过滤掉, 需要添加到消息状态列表中
                if (!FilterUtils.isFiltered(item, rules)) {
                    visibleItems.add(new ImMessageStatus(context, item, userId));
                }
            }
        }
        // The rebuild may change any row, since rules can differ from the last build, so a full
        // refresh is sent rather than a single-row change.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Counts only unfiltered messages, so messages may hold more entries than there are rows.
        return visibleItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The status errorCode doubles as the view type that onCreateViewHolder switches on.
        return visibleItems.get(position).errorCode;
    }

    /**
     * 添加消息过滤器
     *
     * @param rule 消息过滤器
     */
    public void addRule(Filter rule) {
        // Existing rows are not refiltered; the new rule applies to messages added later and to
        // the next updateMessage, refreshItems or setMessages.
        rules.add(rule);
    }

    /**
     * 列表前面添加历史消息列表
     */
    public void prependMessages(List<MessageInfo> items) {
        // Null or empty input changes nothing and sends no notification.
        if (items == null || items.isEmpty()) {
            return;
        }
        // 转换接收到的消息为状态消息列表
        List<MessageInfo> newMessages = new ArrayList<>();
        // Items are collected first and inserted as one block so they keep their input order ahead
        // of the existing entries; inserting them one by one at index 0 would reverse them.
        List<ImMessageStatus> newVisibleItems = new ArrayList<>();
        String userId = AppUtils.getCurrentUserId(context);
        for (MessageInfo item : items) {
            if (item != null) {
                newMessages.add(item);
                if (!FilterUtils.isFiltered(item, rules)) {
                    newVisibleItems.add(new ImMessageStatus(context, item, userId));
                }
            }
        }
        // 添加历史消息到消息列表前
        if (!newMessages.isEmpty()) {
            // Every non-null item joins messages, including filtered ones, so a later refreshItems
            // can show them if the rules list changes.
            messages.addAll(0, newMessages);
        }
        if (!newVisibleItems.isEmpty()) {
            visibleItems.addAll(0, newVisibleItems);
            // A range insert at the top keeps existing rows in place; for example, 5 history items
            // of which 3 pass the rules become rows 0 to 2, and the old rows move down by 3.
            notifyItemRangeInserted(0, newVisibleItems.size());
        }
    }

    /**
     * 列表后面添加消息列表
     */
    public void appendMessages(List<MessageInfo> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        // 转换接收到的消息为状态消息列表
        List<ImMessageStatus> newVisibleItems = new ArrayList<>();
        String userId = AppUtils.getCurrentUserId(context);
        for (MessageInfo item : items) {
            if (item != null) {
                // Unlike prependMessages, messages grow item by item here, which already keeps the
                // input order at the tail.
                messages.add(item);
                if (!FilterUtils.isFiltered(item, rules)) {
                    newVisibleItems.add(new ImMessageStatus(context, item, userId));
                }
            }
        }
        // 添加消息到消息列表末尾
        if (!newVisibleItems.isEmpty()) {
            visibleItems.addAll(newVisibleItems);
            // A full refresh is sent only when at least one row was added; when every new item is
            // filtered out, messages still grow but no notification goes out.
            notifyDataSetChanged();
        }
    }

    /**
     * 添加消息
     *
     * @param info   消息
     * @param notify 是否需要通知更新列表
     */
    public void addMessage(MessageInfo info, boolean notify) {
        // A null message is ignored entirely, including the notification.
        if (info != null) {
            // 把消息添加到列表中
            messages.add(info);
            if (!FilterUtils.isFiltered(info, rules)) {
                visibleItems.add(new ImMessageStatus(context, info, AppUtils.getCurrentUserId(context)));
            }
            // With notify false no notification is sent here, so the caller must notify after its
            // batch or the list view lags behind visibleItems.
            if (notify) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * 获得可显示的所有消息的状态列表
     *
     * @return 可显示的消息的状态列表
     */
    public List<ImMessageStatus> getVisibleItems() {
        // Returns the live list itself, so changes made through it bypass the adapter's
        // notifications.
        return visibleItems;
    }

    /**
     * 获得当前消息过滤规则列表
     *
     * @return 当前消息过滤规则列表
     */
    public List<Filter> getRules() {
        // The live rules list; rules added or removed through it take effect at the next rebuild,
        // such as refreshItems.
        return rules;
    }

    /**
     * 获得当前列表中最后一条可显示消息
     *
     * @return 可显示消息, 如果没有可显示消息返回null
     */
    public ImMessageStatus getLastVisibleItem() {
        if (!visibleItems.isEmpty()) {
            // This is the last visible row, which differs from the last stored message when that
            // message was filtered out.
            return visibleItems.get(visibleItems.size() - 1);
        }
        return null;
    }

    /**
     * 获得第一条消息的时间
     *
     * @return 第一条消息时间
     */
    public long getEarliestTime() {
        // Returns the value given to setEarliestTime, which stays 0 until a positive one arrives;
        // getFirstMessageTime instead reads the stored messages.
        return earliestTime;
    }

    /**
     * 查找下一条需要回复的消息
     *
     * @param anchor 基准消息状态
     * @return 需要回复的消息状态
     */
    public ImMessageStatus findNextItem(ImMessageStatus anchor) {
        if (anchor != null) {
            // 如果getItemCount()为0说明是空列表
            if (getItemCount() == 0) {
                return null;
            }
            // indexOf compares with equals, so an anchor kept from before a rebuild finds its row
            // only if equals matches the rebuilt status object.
            int idx = visibleItems.indexOf(anchor);
            // -1显示没有该节点, 如果是最后一个节点也返回null
            if (idx == -1 || idx == getItemCount() - 1) {
                return null;
            }
            // Scans forward from the row after the anchor and returns the first that needsReply;
            // with 5 rows and the anchor at index 1, rows 2, 3 and 4 are checked in order, and
            // null comes back if none of them needs a reply.
            for (int index = idx + 1; index < getItemCount(); index++) {
                ImMessageStatus item = visibleItems.get(index);
                if (item != null && item.needsReply()) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * 获得最后一条消息的时间
     *
     * @return 最后一条消息时间
     */
    public long getLatestTime() {
        return latestTime;
    }

    /**
     * 获得最早消息时间
     *
     * @return 最早消息时间
     */
    public long getFirstMessageTime() {
        if (!messages.isEmpty()) {
            // messages never holds null because every adding method skips null items, so the first
            // entry is read directly; that message may be filtered out of view.
            return messages.get(0).receivedTime;
        }
        return 0L;
    }

    @Override
    public void onBindViewHolder(AttachAwareViewHolder holder, int position) {
        // 每次重新绑定数据之前需要先设置一次基本信息
        BaseMessageHolder baseHolder = (BaseMessageHolder) holder;
        // Holders are recycled across rows, so these per-bind values are pushed on every bind; the
        // mention list and override map are the adapter's own instances, which their setters
        // refill in place.
        baseHolder.setHighlightTime(highlightTime);
        baseHolder.setMentionNames(mentionNames);
        baseHolder.setDisplayNames(nameOverrides);
        baseHolder.bindItem(visibleItems.get(position));
    }

    @Override
    public AttachAwareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        BaseMessageHolder holder = null;
        // viewType is the errorCode from getItemViewType. Codes 1 and 8 inflate their layout
        // directly, the other codes up to 23 go through FendaRenUtil helpers, and 22 and 23 also
        // pass referenceContent as a second layout.
        if (viewType == 1) {
            holder = new TextMessageHolder(inflater.inflate(LayoutRes.textMessage, parent, false));
        } else if (viewType == 2) {
            holder = new ChatStockHolder(FendaRenUtil.inflateLeftItemSimple(inflater, parent, LayoutRes.chatStock, false));
        } else if (viewType == 3) {
            holder = new ChatStockSelfHolder(FendaRenUtil.inflateRightItemSimple(inflater, parent, LayoutRes.chatStockSelf, false));
        } else if (viewType == 4) {
            holder = new ImagePreviewHolder(FendaRenUtil.inflateLeftItemSimple(inflater, parent, LayoutRes.imagePreview, false));
        } else if (viewType == 5) {
            holder = new ImagePreviewCompactHolder(FendaRenUtil.inflateRightItemSimple(inflater, parent, LayoutRes.imagePreviewCompact, false));
        } else if (viewType == 6) {
            holder = new TagMessageHolder(FendaRenUtil.inflateLeftItemSimple(inflater, parent, LayoutRes.tagMessage, false));
        } else if (viewType == 7) {
            holder = new AdvisorTagHolder(FendaRenUtil.inflateRightItemSimple(inflater, parent, LayoutRes.advisorTag, false));
        } else if (viewType == 8) {
            holder = new RedPacketReplyHolder(inflater.inflate(LayoutRes.redPacketReply, parent, false));
        } else if (viewType == 9) {
            holder = new SimpleMessageHolder(FendaRenUtil.inflateRightItemSimple(inflater, parent, LayoutRes.simpleMessage, false));
        } else if (viewType == 10) {
            holder = new LinkHolder(FendaRenUtil.inflateLeftItemSimple(inflater, parent, LayoutRes.link, false));
        } else if (viewType == 11) {
            holder = new LinkSelfHolder(FendaRenUtil.inflateRightItemSimple(inflater, parent, LayoutRes.linkSelf, false));
        } else if (viewType == 12) {
            holder = new RichTextHolder(FendaRenUtil.inflateLeftItemSimple(inflater, parent, LayoutRes.richText, false));
        } else if (viewType == 13) {
            holder = new RichTextSelfHolder(FendaRenUtil.inflateRightItemSimple(inflater, parent, LayoutRes.richTextSelf, false));
        } else if (viewType == 14) {
            holder = new ChatVoiceHolder(FendaRenUtil.inflateLeftItemSimple(inflater, parent, LayoutRes.chatVoice, false));
        } else if (viewType == 15) {
            holder = new ChatVoiceSelfHolder(FendaRenUtil.inflateRightItemSimple(inflater, parent, LayoutRes.chatVoiceSelf, false));
        } else if (viewType == 16) {
            holder = new ChatTextHolder(FendaRenUtil.inflateLeftItemSimple(inflater, parent, LayoutRes.chatText, false));
        } else if (viewType == 17) {
            holder = new RenewCardHolder(FendaRenUtil.inflateRightItemSimple(inflater, parent, LayoutRes.renewCard, false));
        } else if (viewType == 18) {
            holder = new AdvisorFileHolder(FendaRenUtil.inflateLeftItemSimple(inflater, parent, LayoutRes.advisorFile, false));
        } else if (viewType == 19) {
            holder = new AdvisorDocumentHolder(FendaRenUtil.inflateRightItemSimple(inflater, parent, LayoutRes.advisorDocument, false));
        } else if (viewType == 20) {
            holder = new MediaDownloadHolder(FendaRenUtil.inflateLeftItemSimple(inflater, parent, LayoutRes.mediaDownload, false));
        } else if (viewType == 21) {
            holder = new MediaDownloadCompactHolder(FendaRenUtil.inflateRightItemSimple(inflater, parent, LayoutRes.mediaDownloadCompact, false));
        } else if (viewType == 22) {
            holder = new ReferenceHolder(FendaRenUtil.inflateLeftItem(inflater, parent, LayoutRes.reference,
                    LayoutRes.referenceContent, false));
        } else if (viewType == 23) {
            holder = new ReferenceSelfHolder(FendaRenUtil.inflateRightItem(inflater, parent, LayoutRes.referenceSelf,
                    LayoutRes.referenceContent, false));
        }
        // Any code outside 1 to 23, such as 0, falls back to a text holder, so a holder is always
        // returned.
        if (holder == null) {
            // 默认为文本消息
            holder = new TextMessageHolder(inflater.inflate(LayoutRes.textMessage, parent, false));
        }
        // These settings are applied only at creation and are not refreshed on bind, so the holder
        // keeps them for every row it is recycled into.
        holder.setMode(mode);
        holder.setUserName(userName);
        holder.setSessionId(sessionId);
        holder.setAdvisorGroup(advisorGroup);
        // showTime takes the adapter's compactMode value.
        holder.setShowTime(compactMode);
        holder.setItemClickListener(itemClickListener);
        holder.setAdapter(this);
        holder.setFragmentManager(fragmentManager);
        holder.setVoicePlayAgent(voicePlayAgent);
        return holder;
    }

    /**
     * 按规则刷新消息列表
     */
    public void refreshItems() {
        // Rebuilds every row from all stored messages under the current rules, creating new status
        // objects in place of the old ones; this is the way to apply a rules change to rows
        // already shown.
        visibleItems.clear();
        String userId = AppUtils.getCurrentUserId(context);
        for (MessageInfo item : messages) {
            if (item != null && !FilterUtils.isFiltered(item, rules)) {
                visibleItems.add(new ImMessageStatus(context, item, userId));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 设置消息点击监听器
     *
     * @param listener 监听器
     */
    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * 设置消息
     *
     * @param items 消息列表
     */
    public void setMessages(List<MessageInfo> items) {
        // Both lists are replaced; null or empty input leaves the list empty and still sends a
        // refresh so old rows disappear.
        messages.clear();
        visibleItems.clear();
        if (items != null && !items.isEmpty()) {
            String userId = AppUtils.getCurrentUserId(context);
            for (MessageInfo item : items) {
                if (item != null) {
                    messages.add(item);
                    if (!FilterUtils.isFiltered(item, rules)) {
                        visibleItems.add(new ImMessageStatus(context, item, userId));
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 设置片断管理器
     *
     * @param manager 片断管理器
     */
    public void setFragmentManager(FragmentManager manager) {
        this.fragmentManager = manager;
    }

    /**
     * 设置被艾特用户列表
     *
     * @param names 被艾特用户昵称列表
     */
    public void setMentionNames(List<String> names) {
        // Cleared and refilled in place because holders keep a reference to this list; null clears
        // all mentions.
        mentionNames.clear();
        if (names != null) {
            mentionNames.addAll(names);
        }
        notifyDataSetChanged();
    }

    /**
     * 设置消息第一条消息的时间
     *
     * @param updateTime 第一条消息时间
     */
    public void setEarliestTime(long updateTime) {
        // Same rule as setLatestTime: a non-positive value leaves the earlier value.
        if (updateTime > 0) {
            this.earliestTime = updateTime;
        }
    }

    /**
     * 消息点击监听器
     */
    public interface ItemClickListener {
        /**
         * 消息被点击的回调函数
         *
         * @param view 被点击的View对象
         * @param item 被点击的消息状态对象
         */
        void onItemClick(View view, ImMessageStatus item);
    }

    /**
     * 消息体显示控件基本类
     */
    public static abstract class BaseMessageHolder extends AttachAwareViewHolder {
        /**
         * 是否显示消息时间
         */
        public boolean showTime;
        /**
         * 是否禁用点击
         */
        public boolean clickDisabled = false;
        /**
         * 是否要高亮显示的时间
         */
        public long highlightTime;
        /**
         * 当前列表使用的ChatListAdapter对象
         */
        public ChatListAdapter adapter;
        /**
         * 当前消息对象
         */
        public ImMessageStatus boundItem;
        /**
         * 被艾特的用户名字列表
         */
        public List<String> mentionNames;
        /**
         * 圈主ID
         */
        public String ownerAccountId;
        /**
         * 圈子信息
         */
        public EnterGroupInfo advisorGroup;
        /**
         * 当前用户角色
         */
        public int roleLevel;
        /**
         * 当前用户名
         */
        public String userName;
        /**
         * 当前会话 Session ID
         */
        public String sessionId;
        /**
         * 消息项目点击监听器
         */
        public ItemClickListener itemClickListener;
        /**
         * 用户展示名重写表
         */
        public Map<String, String> displayNames;
        /**
         * 圈子成员列表
         */
        public Map<String, AdvisorInfo> memberMap;
        /**
         * 所在聊天列表的模式
         */
        public int mode;
        /**
         * 所在聊天列表的片断管理器
         */
        public FragmentManager fragmentManager;
        /**
         * 语音播放代理对象
         */
        public AdvisorVoicePlayAgent voicePlayAgent;
        /**
         * 当前项目对应的View
         */
        private View primaryView;
        /**
         * 当前项目中选中对应的View
         */
        private View selectionView;
        /**
         * 缓存的链接点击处理对象
         */
        private MovementMethod movementMethod;

        /**
         * Both ids come from overridable methods called during construction, so subclass overrides
         * run before the subclass's own fields are set and must not depend on them; 0 from either
         * method skips the lookup and leaves that view null.
         */
        public BaseMessageHolder(View itemView) {
            super(itemView);
            int layoutResId = getLayoutResId();
            if (layoutResId != 0) {
                primaryView = itemView.findViewById(layoutResId);
            }
            int resId = getExtraResId();
            if (resId != 0) {
                // selectionView is the only view bindItem paints for highlighting; without an
                // extra id no highlight is ever shown.
                selectionView = itemView.findViewById(resId);
            }
        }

        /**
         * 设置消息监听器
         *
         * @param listener 监听器
         */
        public void setItemClickListener(ItemClickListener listener) {
            itemClickListener = listener;
        }

        /**
         * 设置是否显示消息时间
         *
         * @param show 是否显示
         */
        public void setShowTime(boolean show) {
            showTime = show;
        }

        /**
         * 设置昵称重写表
         *
         * @param overrides 重写表
         */
        public void setDisplayNames(Map<String, String> overrides) {
            displayNames = overrides;
        }

        /**
         * 设置拟高亮显示的时间
         *
         * @param time 拟高亮显示的时间
         */
        public void setHighlightTime(long time) {
            highlightTime = time;
        }

        /**
         * 设置当前用户名
         *
         * @param name 当前用户名
         */
        public void setUserName(String name) {
            userName = name;
        }

        /**
         * 使用App大小设置类型控制文字字号
         *
         * @param c        上下文
         * @param textView 文字显示控件
         */
        public void applyTextSize(Context c, TextView textView) {
            // 默认为正常字号
            int textSize = DimenCache.getToolBarHeight(c);
            // getToolBarHeight gives the default size. The channel "small" switches to
            // getNavBarHeight and "big" to getTabBarHeight, while "normal" or any other string
            // keeps the default.
            String channel = ServiceHub.getChannelOrNormal(c);
            if ("small".equals(channel)) {
                // 如果是小号字号
                textSize = DimenCache.getNavBarHeight(c);
            } else if ("normal".equals(channel)) {
                // 如果是正常字号, 不需要转换字号, textSize已经是正常字号了
            } else if ("big".equals(channel)) {
                // 如果是大号字号
                textSize = DimenCache.getTabBarHeight(c);
            }
            // The unit is pixels, so the DimenCache value is applied as is, without density or
            // user font scaling.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

        /**
         * 显示时间文字
         */
        public void bindTime(Context c, TextView timeView, ImMessageStatus item) {
            // A null item or a non-positive receivedTime shows the placeholder instead of a
            // formatted date.
            if (item != null && item.receivedTime > 0) {
                timeView.setText(DateFormatter.formatDateTime(item.receivedTime));
            } else {
                timeView.setText("--");
            }
        }

        /**
         * 显示聊天内容
         */
        public void bindText(Context c, TextView contentView, ImMessageStatus item) {
            // contentView shows only the risk tip and is hidden when there is none, including for
            // a null item.
            if (item != null && !TextUtils.isEmpty(item.riskTip)) {
                contentView.setText(item.riskTip);
                contentView.setVisibility(View.VISIBLE);
            } else {
                contentView.setVisibility(View.GONE);
            }
        }

        public void setMode(int m) {
            this.mode = m;
        }

        /**
         * 有权限且消息带标记时显示标识图标
         */
        public void bindPinnedVisibility(Context c, View pinnedView, ImMessageStatus item) {
            // Both the privilege check and the item's isListened flag must hold; any other case
            // hides the view, so a recycled row never keeps an old flag.
            if (AppUtils.isPrivilegedUser(c, roleLevel, ownerAccountId) && item != null && item.isListened) {
                pinnedView.setVisibility(View.VISIBLE);
            } else {
                pinnedView.setVisibility(View.GONE);
            }
        }

        /**
         * 设置语音播放代理对象
         *
         * @param agent 代理对象
         */
        public void setVoicePlayAgent(AdvisorVoicePlayAgent agent) {
            this.voicePlayAgent = agent;
        }

        /**
         * 绑定数据
         *
         * @param item 消息对象
         */
        public void bindItem(ImMessageStatus item) {
            boundItem = item;
            // 按高亮时间设置选中背景色
            if (selectionView != null) {
                // Recomputed on every bind, so a recycled row loses the highlight when its new
                // item differs. The item's receivedTime must exactly equal a positive
                // highlightTime, and 0 turns highlighting off.
                applySelectedBackground(selectionView, highlightTime > 0 && item != null && item.receivedTime == highlightTime);
            }
        }

        /**
         * 获得样式布局文件的资源id
         *
         * @return 资源id
         */
        public int getLayoutResId() {
            return 0;
        }

        /**
         * 获得选中时使用的布局资源id
         *
         * @return 资源id
         */
        public int getExtraResId() {
            return 0;
        }

        /**
         * 返回用于显示的点击事件处理对象, 主要用于处理点击事件
         *
         * @return movementMethod对象
         */
        public MovementMethod getMovementMethod() {
            // Built once per holder and then cached. The local variable on the next line shadows
            // the field and holds the shared LinkMovementMethod instance being wrapped.
            if (movementMethod == null) {
                // 通过代理包装LinkMovementMethod
                MovementMethod movementMethod = LinkMovementMethod.getInstance();
                LinkClickHandler.LinkClickMarker clickInterceptor = new LinkClickHandler.LinkClickMarker();
                LinkClickHandler invocationHandler = new LinkClickHandler(movementMethod, clickInterceptor);
                ClassLoader classLoader = LinkClickHandler.LinkClickMarker.class.getClassLoader();
                // The proxy implements the interfaces of LinkClickMarker and routes every call to
                // LinkClickHandler, which holds the wrapped method and the marker; the cast
                // succeeds only if those interfaces include MovementMethod.
                this.movementMethod = (MovementMethod) Proxy.newProxyInstance(classLoader,
                        LinkClickHandler.LinkClickMarker.class.getInterfaces(), invocationHandler);
            }
            return movementMethod;
        }

        /**
         * 用于显示点击处理事件逻辑的聊天列表适配器对象
         *
         * @param adapter 聊天列表适配器对象
         */
        public void setAdapter(ChatListAdapter adapter) {
            this.adapter = adapter;
        }

        /**
         * 绑定头像
         */
        public void bindAvatar(Context c, ImageView avatarView, ImMessageStatus item) {
            // Mode 3 with an assistant id shows the assistant's avatar, any other case the
            // sender's; an empty url or a null item shows the default drawable.
            String avatarUrl = null;
            if (item != null) {
                if (mode == 3 && !TextUtils.isEmpty(item.assistantId)) {
                    // 模式3且带助理ID时使用助理头像
                    avatarUrl = item.assistantAvatar;
                } else {
                    avatarUrl = item.avatarUrl;
                }
            }
            if (TextUtils.isEmpty(avatarUrl)) {
                avatarView.setImageResource(DrawableIds.defaultAvatar);
            } else {
                // The default drawable also stands in while loading and after a failed load.
                ImageRequestBuilder.loadUrl(c, avatarUrl)
                        .placeholder(DrawableIds.defaultAvatar).error(DrawableIds.defaultAvatar)
                        .into(avatarView);
            }
            // 设置头像点击效果
            if (!clickDisabled && item != null) {
                // Branches are tried in order: mode 3 assistant, then a sender equal to the group
                // owner, then userType 2. Every path sets or clears the listener, because a
                // recycled avatar view would otherwise keep the previous row's action.
                final boolean assistantFlag = mode == 3 && !TextUtils.isEmpty(item.assistantId);
                if (assistantFlag) {
                    // Copied into finals so the click uses this bind's assistant data.
                    final String aid = item.assistantId;
                    final String assistantAvatar = item.assistantAvatar;
                    avatarView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AdvisorInfoDialog.showAssistantInfo(aid, assistantAvatar, advisorGroup, item, showTime,
                                    fragmentManager);
                        }
                    });
                } else if (TextUtils.equals(item.conversationId, ownerAccountId)) {
                    avatarView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AdvisorInfoDialog.showAdvisorInfo(ownerAccountId, advisorGroup, item, showTime,
                                    fragmentManager);
                        }
                    });
                } else if (item.userType == 2) {
                    // A userType 2 sender is shown through the assistant dialog, with
                    // conversationId and avatarUrl standing in for the assistant fields.
                    final String senderId = item.conversationId;
                    final String senderAvatar = item.avatarUrl;
                    avatarView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AdvisorInfoDialog.showAssistantInfo(senderId, senderAvatar, advisorGroup, item, showTime,
                                    fragmentManager);
                        }
                    });
                } else {
                    avatarView.setOnClickListener(null);
                }
            } else {
                // Disabled clicks or a null item clear the listener.
                avatarView.setOnClickListener(null);
            }
        }

        /**
         * 对外设置显示片断管理器
         *
         * @param manager 片断管理器
         */
        public void setFragmentManager(FragmentManager manager) {
            this.fragmentManager = manager;
        }

        /**
         * 设置被艾特列表
         *
         * @param names 用户名列表
         */
        public void setMentionNames(List<String> names) {
            mentionNames = names;
        }

        /**
         * 显示用户被艾特的标识
         */
        public void bindMentionVisibility(Context c, View mentionView, ImMessageStatus item) {
            // Shown only to a privileged role, for a sender whose account is in the mention list
            // and whose message is held for review (prohibited).
            if (AppUtils.isPrivilegedUser(c, roleLevel, ownerAccountId)
                    && item != null && mentionNames != null && mentionNames.contains(item.conversationId)
                    && item.prohibited) {
                mentionView.setVisibility(View.VISIBLE);
            } else {
                mentionView.setVisibility(View.GONE);
            }
        }

        /**
         * 对外设置显示圈子信息
         *
         * @param g 圈子信息
         */
        public void setAdvisorGroup(EnterGroupInfo g) {
            // A null group replaces only advisorGroup, while ownerAccountId, roleLevel and
            // memberMap keep their earlier values for the privilege and tag checks.
            advisorGroup = g;
            if (g != null) {
                ownerAccountId = g.tgUpName;
                roleLevel = g.userType;
                memberMap = g.groupAssistant;
            }
        }

        /**
         * 设置聊天信息session ID
         *
         * @param id session ID
         */
        public void setSessionId(String id) {
            sessionId = id;
        }

        /**
         * 设置是否禁用头像点击
         *
         * @param disabled 是否禁用
         */
        public void setClickDisabled(boolean disabled) {
            clickDisabled = disabled;
        }

        /**
         * 显示对方姓名和助理身份的标签
         *
         * @param c                 上下文
         * @param textView          姓名和标签的显示控件
         * @param item              消息
         * @param showTagOnLeftSide 标签显示在左侧
         */
        public void bindNameTag(Context c, TextView textView, ImMessageStatus item, boolean showTagOnLeftSide) {
            String tag = null;
            String name = null;
            // tagBgColor keeps this default unless the name matches a memberMap entry; the group
            // owner's tag also uses the default.
            int tagBgColor = -680163;
            if (item != null) {
                // In mode 3 with an assistant id, the name is the assistant's, falling back to the
                // id. A tag appears only when that id is a memberMap key, using the member's title
                // or a fixed label when the title is empty.
                if (mode == 3 && !TextUtils.isEmpty(item.assistantId)) {
                    // 模式3且带助理ID时使用助理名称
                    name = !TextUtils.isEmpty(item.assistantName) ? item.assistantName : item.assistantId;
                    if (memberMap != null && memberMap.containsKey(item.assistantId)) {
                        AdvisorInfo info = memberMap.get(item.assistantId);
                        if (info != null && !TextUtils.isEmpty(info.title)) {
                            tag = info.title;
                        } else {
                            tag = "\u52a9\u7406";
                        }
                        tagBgColor = -14645505;
                    }
                } else {
                    // Otherwise the sender's userName is used. The owner check runs before
                    // memberMap, so an owner who is also listed as a member gets the owner label
                    // and the default color.
                    name = item.userName;
                    if (!TextUtils.isEmpty(item.conversationId)) {
                        if (TextUtils.equals(ownerAccountId, item.conversationId)) {
                            tag = "\u5708\u4e3b";
                        } else if (memberMap != null && memberMap.containsKey(item.conversationId)) {
                            AdvisorInfo info = memberMap.get(item.conversationId);
                            if (info != null && !TextUtils.isEmpty(info.title)) {
                                tag = info.title;
                            } else {
                                tag = "\u52a9\u7406";
                            }
                            tagBgColor = -14645505;
                        }
                    }
                }
            }
            // An empty name shows the placeholder, and without a tag the plain name is set and no
            // drawable is built.
            if (TextUtils.isEmpty(name)) {
                name = "--";
            }
            if (TextUtils.isEmpty(tag)) {
                textView.setText(name);
            } else {
                Resources res = c.getResources();
                int textSize = res.getDimensionPixelSize(ChatDimenIds.tagTextSize);
                int textPadding = res.getDimensionPixelSize(ChatDimenIds.tagPadding);
                int textHeight = res.getDimensionPixelSize(ChatDimenIds.tagHeight);
                int textRadius = res.getDimensionPixelSize(ChatDimenIds.tagRadius);
                TagSpanDrawable drawable = AppUtils.buildIconDrawable(tag, textSize,
                                                                      textPadding, textHeight, tagBgColor,
                                                                      -1, textRadius);
                SpannableString spannableString;
                if (showTagOnLeftSide) {
                    // One placeholder character is reserved for the tag image and a space
                    // separates it from the name; for the name "Li" the text is "0 Li" and the
                    // span covers index 0 to 1.
                    spannableString = new SpannableString("0 " + name);
                    CenteredImageSpan contentSpan = new CenteredImageSpan(drawable);
                    spannableString.setSpan(contentSpan, 0, 1, 1);
                    textView.setText(spannableString);
                } else {
                    spannableString = new SpannableString(name + " 0");
                    CenteredImageSpan contentSpan = new CenteredImageSpan(drawable);
                    // On the right side "Li 0" has length 4, so the span covers index 3 to 4, the
                    // final placeholder character.
                    int index = spannableString.length();
                    spannableString.setSpan(contentSpan, index - 1, index, 1);
                    textView.setText(spannableString);
                }
            }
        }

        /**
         * 按消息类型设置或取消item选中的背景色
         *
         * @param selectedView 需要设置背景的View
         * @param selected     是否选中
         */
        private void applySelectedBackground(View selectedView, boolean selected) {
            // The holder's own view type picks the even or odd background pair; a type that is
            // neither leaves the background untouched.
            int viewType = getItemViewType();
            if (FendaRenUtil.isEvenMessageType(viewType)) {
                if (selected) {
                    // 选中, 设置高亮背景
                    selectedView.setBackgroundResource(DrawableIds.evenItemSelectedBackground);
                } else {
                    // 没有选中, 设置默认背景
                    selectedView.setBackgroundResource(DrawableIds.evenItemBackground);
                }
            } else if (FendaRenUtil.isOddMessageType(viewType)) {
                if (selected) {
                    // 选中, 设置高亮背景
                    selectedView.setBackgroundResource(DrawableIds.oddItemSelectedBackground);
                } else {
                    // 没有选中, 设置默认背景
                    selectedView.setBackgroundResource(DrawableIds.oddItemBackground);
                }
            }
        }

        /**
         * 当前项目的长按监听器
         */
        public View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Reports primaryView when the layout has one, else the long-pressed view,
                // together with the last bound item. It returns true even with no listener, so the
                // long press is always consumed and no click follows it.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(primaryView != null ? primaryView : v, boundItem);
                }
                return true;
            }
        };

    }

}
