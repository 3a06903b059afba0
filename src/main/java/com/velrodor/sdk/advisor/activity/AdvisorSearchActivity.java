/*
 * Implements a searchable message history for one conversation, whose type, target and session
 * data come from the launching Intent. Typing or the IME search action posts a search through a
 * debouncer, and searchMessages calls FendaRenDataManager.searchMessageList. Results are screened
 * by messageFilters and shown in SearchMessageAdapter, with pull-up paging keyed on the last raw
 * message time. A date picker and a tap on a result both open FendaRenHistoryActivity at a message
 * time, and a tapped result stores its keyword in ChatHistoryStore so it reappears as a
 * suggestion. Four mutually exclusive panels (hint, results, empty or error, loading) are switched
 * by the show* helpers.
 */
package com.velrodor.sdk.advisor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshRecyclerView;
import com.velrodor.sdk.advisor.util.FendaRenUtil;
import com.velrodor.common.widget.AdapterViewGroup;
import com.velrodor.sdk.advisor.widget.AdvisorAdapterFlowView;
import com.velrodor.sdk.advisor.widget.AdvisorEmptyView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.message4.BaseMessage;
import app.message4.ChatCardContent;
import app.message4.FileMessage2;
import app.message4.MessageInfo;
import app.message4.ReferenceMessage2;
import app.message4.TextMessage2;
import advisor.im.DrawableIds;
import advisor.im.LayoutRes;
import advisor.im.PushSettings;
import advisor.im.ResourceIds;
import advisor.im.ThrottledHandler;
import fendaren.FendaRenDataManager;
import app.filter2.Filter;
import app.filter2.FilterUtils;
import app.filter2.SelfFilter;
import app.imageload.ImageRequestBuilder;
import app.live2.EnterGroupInfo;
import app.recycler.BaseHeaderFooterAdapter;
import advisor.storage.ChatHistoryStore;
import app.toast.ToastUtil;
import advisor.ui.ConfirmDialog;
import advisor.ui.DatePickerHelper;
import advisor.ui.DividerItemDecoration;
import app.chat.util.AppUtils;
import app.chat.util.DateFormatter;
import app.chat.util.MessageHelper;
import app.whitelist.WhitelistManager;

public class AdvisorSearchActivity extends AdvisorBaseActivity implements View.OnClickListener {
    /**
     * Stays -1 when the extra is missing, and onCreate treats -1 as invalid input. Type 1 is the
     * only type for which date jumps and result taps open the history screen.
     */
    private int chatType = -1;

    private String targetId;

    private String groupId;

    /**
     * Parcelable session data. It is required, and it supplies the advisor id, assistant map and
     * history window used below.
     */
    private EnterGroupInfo sessionInfo;

    private View clearButton;

    private EditText searchInput;

    private SuggestionAdapter suggestionAdapter;

    private SearchMessageAdapter messageAdapter;

    private View hintView;

    private UPPullToRefreshRecyclerView resultList;

    private AdvisorEmptyView emptyView;

    private View loadingView;

    /**
     * Lower time bound passed to both server queries. It stays 0 unless the history-window rule in
     * onCreate sets it.
     */
    private long startTime;

    /**
     * Inflated once and attached to the adapter as a footer only when a page returns fewer than 20
     * messages, marking the end of the results.
     */
    private View footerView;

    /**
     * Filters applied to every server page before display. onCreate fills it before any search can
     * run, so no unfiltered page is ever shown.
     */
    private List<Filter> messageFilters = new ArrayList<Filter>();

    /**
     * Typing and the search action both post through this handler with a 1000 ms interval, so a
     * burst of keystrokes does not start a request for every character.
     */
    private ThrottledHandler searchDebouncer = new ThrottledHandler(1000L);

    /**
     * Always starts a fresh search (time 0). The activity check covers the delay between posting
     * and running, during which the screen may have closed.
     */
    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isActive()) {
                return;
            }
            searchMessages(0);
        }
    };

    /**
     * Reads and validates the Intent extras, wires the views and listeners, sets the optional
     * history window, loads saved suggestions and may start the screen-capture check. It returns
     * early after finish() when the extras are invalid, so no view setup happens in that case.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            this.chatType = intent.getIntExtra("type", -1);
            this.targetId = intent.getStringExtra("targetId");
            // For type 1 the target itself is the group, so a groupId extra is only read for other
            // types.
            if (chatType == 1) {
                this.groupId = targetId;
            } else {
                this.groupId = intent.getStringExtra("groupId");
            }
            this.sessionInfo = intent.getParcelableExtra("data");
        }
        // Every later path relies on these four values, so any missing one shows a toast and
        // closes the screen before the layout is set.
        if (this.chatType == -1 || TextUtils.isEmpty(this.targetId) || TextUtils.isEmpty(this.groupId) || this.sessionInfo == null) {
            ToastUtil.makeText(this, "参数错误", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        this.messageFilters.add(new SelfFilter(this, this.sessionInfo));
        setContentView(LayoutRes.advisor_search_activity);

        findViewById(ResourceIds.search_back).setOnClickListener(this);

        this.clearButton = findViewById(ResourceIds.search_clear);
        this.clearButton.setOnClickListener(this);

        this.searchInput = findViewById(ResourceIds.search_input);
        this.searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Consumes only the IME search action and lets other editor actions fall through
                // to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchDebouncer.postThrottled(searchRunnable);
                    return true;
                }
                return false;
            }
        });
        this.searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s == null ? null : s.toString();
                // Clearing the field hides the clear button and shows the hint panel at once. The
                // throttled search posted next then sees an empty keyword and shows the hint
                // again.
                if (TextUtils.isEmpty(text)) {
                    clearButton.setVisibility(View.GONE);
                    showSearchHint();
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
                searchDebouncer.postThrottled(searchRunnable);
            }
        });

        findViewById(ResourceIds.search_date).setOnClickListener(this);

        findViewById(ResourceIds.search_history_clear).setOnClickListener(this);

        AdvisorAdapterFlowView suggestionList = findViewById(ResourceIds.search_history_list);
        this.suggestionAdapter = new SuggestionAdapter();
        suggestionList.setAdapter(suggestionAdapter);

        this.hintView = findViewById(ResourceIds.search_hint_layout);
        this.resultList = findViewById(ResourceIds.search_result_list);
        this.emptyView = findViewById(ResourceIds.search_empty_view);
        this.loadingView = findViewById(ResourceIds.search_loading_view);

        // Pull-up starts disabled and is enabled only after a page fills at least 20 items.
        this.resultList.setMode(UPPullToRefreshBase.Mode.DISABLED);
        this.resultList.setOnRefreshListener(new UPPullToRefreshBase.OnRefreshListener() {
            @Override
            public void onPullDownToRefresh(UPPullToRefreshBase pullToRefreshBase) {
            }

            @Override
            public void onPullUpToRefresh(UPPullToRefreshBase pullToRefreshBase) {
                // Pages are keyed on the last unfiltered message time. A value of 0 means nothing
                // is loaded, and the spinner is then stopped right away.
                long lastTime = messageAdapter.getLastMessageTime();
                if (lastTime > 0) {
                    searchMessages(lastTime);
                } else {
                    resultList.onRefreshComplete();
                }
            }
        });
        RecyclerView recyclerView = resultList.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Hides the keyboard as soon as the user starts dragging the list, so more results
                // are visible.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    AppUtils.hideKeyboard(AdvisorSearchActivity.this);
                }
            }
        });
        this.messageAdapter = new SearchMessageAdapter();
        recyclerView.setAdapter(messageAdapter);

        this.footerView = LayoutInflater.from(this).inflate(LayoutRes.advisor_search_footer, recyclerView, false);

        // The history window applies only to type 1 with a positive msgHistory and a user who is
        // not privileged. For example, msgHistory 7 gives the start time FendaRenUtil returns for
        // 7.
        if (chatType == 1 && sessionInfo.msgHistory > 0
                && !AppUtils.isPrivilegedUser(this, sessionInfo.userType, sessionInfo.tgUpName)) {
            this.startTime = FendaRenUtil.getDaysAgoStartMillis(this, sessionInfo.msgHistory);
        }

        loadSuggestions();

        // The screen-capture check runs only when both push flags are off and an advisor id
        // exists.
        if (!PushSettings.pushAllowed && !PushSettings.pushRestricted && sessionInfo != null
                && !TextUtils.isEmpty(sessionInfo.tgUpName)) {
            applySecureFlag(sessionInfo.tgUpName);
        }
    }

    /**
     * Reloads the saved keywords for the current user, chat type and target. It is called again
     * after a save or a clear, so the chips stay current.
     */
    private void loadSuggestions() {
        List<ChatHistoryStore.SearchRecord> records = ChatHistoryStore.getInstance(this).getSearchHistory(AppUtils.getCurrentUserId(this), chatType, targetId);
        suggestionAdapter.setSuggestions(records);
    }

    /**
     * A searchTime of 0 starts a new search that replaces the list. A positive searchTime asks for
     * the page after that message time and appends it. Each page requests 20 messages and passes
     * startTime as the history bound.
     */
    private void searchMessages(final long searchTime) {
        if (searchTime == 0) {
            // A new search drops the end-of-results footer, because the result set it marked is
            // being replaced.
            messageAdapter.setFooterView(null);
        }
        final Editable text = searchInput.getText();
        // The keyword is read when the search runs, not when it was posted, so a throttled run
        // always uses the latest text.
        final String keyword = text == null ? null : text.toString();
        if (TextUtils.isEmpty(keyword)) {
            showSearchHint();
        } else {
            FendaRenDataManager.searchMessageList(this, chatType, targetId, keyword, 20, searchTime, startTime, new FendaRenDataManager.ResultCallback() {
                @Override
                public void onResult(FendaRenDataManager.Result2 result) {
                    if (!isActive()) {
                        return;
                    }
                    if (result.isSuccess()) {
                        List<MessageInfo> messages = result.getMessages();
                        // Appending keeps the keyword stored by the first page, which stays in use
                        // for highlighting.
                        if (searchTime > 0) {
                            messageAdapter.addMessages(messages);
                        } else {
                            messageAdapter.setMessages(messages, keyword);
                        }
                        // A short or null page means the server has no more results, so the footer
                        // is shown. For example, 20 returned keeps it hidden, while 13 shows it.
                        if (messages == null || messages.size() < 20) {
                            messageAdapter.setFooterView(footerView);
                        }
                        // The check uses the filtered count, so a page whose messages are all
                        // filtered out shows the empty state even though the server returned data.
                        if (messageAdapter.getRealItemCount() == 0) {
                            showEmptyState();
                        } else {
                            showResultList();
                        }
                        // Pull-up is offered only when at least 20 filtered items are shown. With
                        // 19 it is disabled, even if more pages exist on the server.
                        if (messageAdapter.getRealItemCount() >= 20) {
                            resultList.setMode(UPPullToRefreshBase.Mode.PULL_FROM_END);
                        } else {
                            resultList.setMode(UPPullToRefreshBase.Mode.DISABLED);
                        }
                    } else {
                        // A failed request shows the network error only when nothing is on screen.
                        // A failed next page keeps the current list.
                        if (messageAdapter.getRealItemCount() == 0) {
                            showNetworkError();
                        }
                    }
                    // Runs on every outcome so a pull-up spinner never stays stuck.
                    resultList.onRefreshComplete();
                }
            });
        }
    }

    /**
     * Dispatches by view id. The history-clear button opens its dialog only when there is at least
     * one suggestion.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.search_back) {
            finish();
        } else if (v.getId() == ResourceIds.search_clear) {
            searchInput.setText(null);
        } else if (v.getId() == ResourceIds.search_date) {
            showDatePicker();
        } else if (v.getId() == ResourceIds.search_history_clear) {
            if (suggestionAdapter.getItemCount() > 0) {
                showClearHistoryDialog();
            }
        }
    }

    /**
     * Asks WhitelistManager about the advisor. If the call fails or reports no entry, FLAG_SECURE
     * is added to the window. The destroyed check skips windows that are already torn down.
     */
    private void applySecureFlag(String adviserId) {
        WhitelistManager.checkWhitelist(this, adviserId, new WhitelistManager.WhitelistCallback() {
            @Override
            public void onResult(WhitelistManager.WhitelistResult result) {
                if (destroyed) {
                    return;
                }
                boolean shouldPrevent = !result.isSuccess() || !result.isExists();
                if (shouldPrevent) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                }
            }
        });
    }

    /**
     * The button labelled cancel only dismisses the dialog. The confirm button deletes the stored
     * records for this user, type and target, then reloads the now-empty chips.
     */
    private void showClearHistoryDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitle("提示");
        dialog.setMessage("确认清除历史记录吗?");
        dialog.setPositiveButton("取消", null);
        dialog.setNegativeButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatHistoryStore.getInstance(AdvisorSearchActivity.this).deleteSearchRecord(AppUtils.getCurrentUserId(AdvisorSearchActivity.this), chatType, targetId);
                loadSuggestions();
            }
        });
        dialog.show();
    }

    /**
     * The four show* helpers each make exactly one panel visible and hide the others.
     */
    private void showResultList() {
        hintView.setVisibility(View.GONE);
        resultList.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Lets the user pick a day no later than now. Picks are ignored for any type other than 1 and
     * after the activity has closed.
     */
    private void showDatePicker() {
        DatePickerHelper datePickerHelper = new DatePickerHelper(this);
        datePickerHelper.setMaxDate(System.currentTimeMillis());
        datePickerHelper.setOnDateSelectListener(new DatePickerHelper.DateSelectListener() {
            @Override
            public void onDateSelected(DatePicker datePicker, Calendar calendar) {
                if (!isActive() || chatType != 1) {
                    return;
                }
                // Copies the picked calendar so the picker's own instance is not changed, then
                // derives that day's bounds. For example, a pick at 15:20 gives a start of
                // 00:00:00 and an end of 23:59:59 on the same date.
                Calendar dayBegin = Calendar.getInstance();
                dayBegin.setTimeInMillis(calendar.getTimeInMillis());
                dayBegin.set(Calendar.HOUR_OF_DAY, 0);
                dayBegin.set(Calendar.MINUTE, 0);
                dayBegin.set(Calendar.SECOND, 0);
                long startTime = dayBegin.getTimeInMillis();
                dayBegin.set(Calendar.HOUR_OF_DAY, 23);
                dayBegin.set(Calendar.MINUTE, 59);
                dayBegin.set(Calendar.SECOND, 59);
                long endTime = dayBegin.getTimeInMillis();
                jumpToDate(startTime, endTime);
            }
        });
        datePickerHelper.show();
    }

    /**
     * The startTime parameter shadows the field. The picked day's start is the query anchor, while
     * this.startTime is passed on as the history bound. Up to 100 messages are requested.
     */
    private void jumpToDate(final long startTime, final long endTime) {
        FendaRenDataManager.getMessageList(this, chatType, targetId, startTime, 2, 100, this.startTime, false, new FendaRenDataManager.ResultCallback() {
            @Override
            public void onResult(FendaRenDataManager.Result2 result) {
                if (!isActive()) {
                    return;
                }
                Context context = AdvisorSearchActivity.this;
                if (result.isSuccess()) {
                    MessageInfo firstMessage = null;
                    List<MessageInfo> list = result.getMessages();
                    if (list != null && !list.isEmpty()) {
                        for (int i = 0; i < list.size(); i++) {
                            MessageInfo messageInfo = list.get(i);
                            // Takes the first message that passes the filters and was received
                            // before the day's end. If the first match falls on a later day, the
                            // toast is shown instead of a jump.
                            if (messageInfo != null && !FilterUtils.isFiltered(messageInfo, messageFilters) && (messageInfo.receivedTime < endTime)) {
                                firstMessage = messageInfo;
                                break;
                            }
                        }
                    }
                    if (firstMessage != null) {
                        Intent intent = new Intent(context, FendaRenHistoryActivity.class);
                        intent.putExtra("type", chatType);
                        intent.putExtra("targetId", targetId);
                        intent.putExtra("groupId", groupId);
                        intent.putExtra("data", sessionInfo);
                        // The history screen opens at the found message's own time, not at
                        // midnight, so it starts on real content.
                        intent.putExtra("startTime", firstMessage.receivedTime);
                        context.startActivity(intent);
                    } else {
                        ToastUtil.makeText(context, "您选择的日期没有消息内容", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    ToastUtil.makeText(context, "获取数据失败:" + result.getErrorCode(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The empty view is shown only through showType, with the data-empty style.
     */
    private void showEmptyState() {
        hintView.setVisibility(View.GONE);
        resultList.setVisibility(View.GONE);
        emptyView.showType(AdvisorEmptyView.UPEmptyType.UPEmptyTypeData);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Its retry button shows the loading panel and starts a fresh search from time 0.
     */
    private void showNetworkError() {
        hintView.setVisibility(View.GONE);
        resultList.setVisibility(View.GONE);
        emptyView.showTypeWithText(AdvisorEmptyView.UPEmptyType.UPEmptyTypeNetwork, null, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                searchMessages(0);
            }
        });
        loadingView.setVisibility(View.GONE);
    }

    private void showSearchHint() {
        hintView.setVisibility(View.VISIBLE);
        resultList.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Protected, unlike the other helpers, so subclasses can call or override it.
     */
    protected void showLoading() {
        hintView.setVisibility(View.GONE);
        resultList.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Supplies the keyword chips for the flow view. It keeps its own list, so the caller's list is
     * never stored.
     */
    private class SuggestionAdapter extends AdapterViewGroup.Adapter {
        private List<ChatHistoryStore.SearchRecord> suggestions;

        public SuggestionAdapter() {
            this.suggestions = new ArrayList<>();
        }

        @Override
        public int getItemCount() {
            return suggestions.size();
        }

        @Override
        public void bindViewHolder(AdapterViewGroup.ViewHolder holder, int position) {
            SuggestionViewHolder viewHolder = (SuggestionViewHolder) holder;
            viewHolder.bind(suggestions.get(position));
        }

        @Override
        public AdapterViewGroup.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
            return new SuggestionViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.advisor_search_history_item, parent, false));
        }

        public void setSuggestions(List<ChatHistoryStore.SearchRecord> suggestions) {
            this.suggestions.clear();
            if (suggestions != null) {
                // Only the first 10 records returned are kept. For example, 15 stored records show
                // the first 10 in store order.
                if (suggestions.size() > 10) {
                    suggestions = suggestions.subList(0, 10);
                }
                this.suggestions.addAll(suggestions);
            }
            notifyChanged();
        }
    }

    private class SuggestionViewHolder extends AdapterViewGroup.ViewHolder implements View.OnClickListener {
        private TextView textView;

        private ChatHistoryStore.SearchRecord suggestion;

        public SuggestionViewHolder(View itemView) {
            super(itemView);
            this.textView = (TextView) itemView;
            itemView.setOnClickListener(this);
        }

        /**
         * Null records and empty keywords show a placeholder instead of a blank chip.
         */
        public void bind(ChatHistoryStore.SearchRecord suggestion) {
            this.suggestion = suggestion;
            String keyword = suggestion == null ? null : suggestion.record;
            textView.setText(TextUtils.isEmpty(keyword) ? "--" : keyword);
        }

        @Override
        public void onClick(View v) {
            // Filling the input fires the text watcher, which then runs the throttled search. The
            // cursor is moved to the end so the user can keep typing.
            if (v == itemView && suggestion != null && !TextUtils.isEmpty(suggestion.record)) {
                searchInput.setText(suggestion.record);
                searchInput.setSelection(searchInput.length());
            }
        }
    }

    /**
     * Holds two parallel lists. messages is the raw server data used for paging, and
     * filteredMessages is what the rows and counts are built from.
     */
    private class SearchMessageAdapter extends BaseHeaderFooterAdapter<RecyclerView.ViewHolder> {
        private List<MessageInfo> messages;
        private List<MessageInfo> filteredMessages;
        private String keyword;

        public SearchMessageAdapter() {
            this.messages = new ArrayList<>();
            this.filteredMessages = new ArrayList<>();
        }

        @Override
        public int getRealItemCount() {
            return filteredMessages.size();
        }

        @Override
        public void onBindRealViewHolder(RecyclerView.ViewHolder holder, int position) {
            MessageViewHolder viewHolder = (MessageViewHolder) holder;
            viewHolder.bind(filteredMessages.get(position), keyword, sessionInfo);
        }

        @Override
        public RecyclerView.ViewHolder onCreateRealViewHolder(ViewGroup parent, int viewType) {
            return new MessageViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.advisor_search_message_item, parent, false));
        }

        /**
         * Appends a later page. Only the new page is filtered, and items already shown are not
         * rechecked. Null or empty pages leave everything unchanged and trigger no refresh.
         */
        public void addMessages(List<MessageInfo> messages) {
            if (messages != null && !messages.isEmpty()) {
                this.messages.addAll(messages);
                List<MessageInfo> filteredList = FilterUtils.filterList(messages, messageFilters);
                if (!filteredList.isEmpty()) {
                    this.filteredMessages.addAll(filteredList);
                }
                notifyDataSetChanged();
            }
        }

        /**
         * The paging cursor is the last raw message time, so filtered-out messages still move
         * paging forward. 0 means empty.
         */
        public long getLastMessageTime() {
            if (!messages.isEmpty()) {
                return messages.get(messages.size() - 1).receivedTime;
            }
            return 0;
        }

        /**
         * Replaces both lists and the highlight keyword for a new search. A null list clears the
         * results.
         */
        public void setMessages(List<MessageInfo> messages, String keyword) {
            this.messages.clear();
            this.filteredMessages.clear();
            if (messages != null) {
                this.messages.addAll(messages);
                List<MessageInfo> filteredList = FilterUtils.filterList(messages, messageFilters);
                if (!filteredList.isEmpty()) {
                    this.filteredMessages.addAll(filteredList);
                }
            }
            this.keyword = keyword;
            notifyDataSetChanged();
        }
    }

    /**
     * Renders one result row. A tap opens history at the message time and records the current
     * keyword as a suggestion.
     */
    private class MessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView iconView;

        private TextView nameView;

        private TextView contentView;

        private TextView timeView;

        private MessageInfo message;

        public MessageViewHolder(View itemView) {
            super(itemView);
            this.iconView = itemView.findViewById(ResourceIds.search_item_avatar);
            this.nameView = itemView.findViewById(ResourceIds.search_item_name);
            this.timeView = itemView.findViewById(ResourceIds.search_item_time);
            this.contentView = itemView.findViewById(ResourceIds.search_item_content);
            itemView.setOnClickListener(this);
        }

        /**
         * Each field falls back to the default avatar or "--" when data is missing, so a null info
         * renders a placeholder row.
         */
        public void bind(MessageInfo info, String keyword, EnterGroupInfo sessionInfo) {
            this.message = info;
            Context context = itemView.getContext();
            String avatarUrl = info == null ? null : info.avatarUrl;
            if (info != null && !TextUtils.isEmpty(avatarUrl)) {
                ImageRequestBuilder.loadUrl(context, avatarUrl)
                        .error(DrawableIds.advisor_default_avatar).placeholder(DrawableIds.advisor_default_avatar).into(iconView);
            } else {
                iconView.setImageResource(DrawableIds.advisor_default_avatar);
            }
            String playerName = info == null ? null : info.userName;
            nameView.setText(TextUtils.isEmpty(playerName) ? "--" : playerName);
            String advisorId = sessionInfo != null ? sessionInfo.tgUpName : "";
            // The first badge is for the session's advisor id, and the second for ids in the
            // groupAssistant map. The advisor check comes first, so an id in both places shows
            // only the first badge.
            if (info != null && TextUtils.equals(advisorId, info.conversationId)) {
                nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, AppUtils.createIconDrawable(context, "圈主", 0xFFF59F1D, 0xFFFFFFFF), null);
            } else if (info != null && sessionInfo != null && sessionInfo.groupAssistant != null && sessionInfo.groupAssistant.containsKey(info.conversationId)) {
                nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, AppUtils.createIconDrawable(context, "助理", 0xFF2086FF, 0xFFFFFFFF), null);
            } else {
                // Clears any badge left over from a recycled row.
                nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            // Zero or negative times show "--" instead of a formatted date.
            if (info != null && info.receivedTime > 0) {
                timeView.setText(DateFormatter.formatDateTimeShort(info.receivedTime));
            } else {
                timeView.setText("--");
            }
            String content = info == null ? null : getContent(info.message);
            if (TextUtils.isEmpty(content)) {
                contentView.setText("--");
            } else {
                if (TextUtils.isEmpty(keyword)) {
                    contentView.setText(content);
                } else {
                    // The keyword is highlighted inside content through FendaRenUtil. With no
                    // keyword the plain text is shown.
                    contentView.setText(FendaRenUtil.highlightKeyword(context, content, keyword));
                }
            }
        }

        /**
         * Works only for type 1. The history screen is started before the keyword is saved, and an
         * empty keyword is not stored.
         */
        @Override
        public void onClick(View v) {
            if (v == itemView && message != null && chatType == 1) {
                Context context = itemView.getContext();
                Intent intent = new Intent(context, FendaRenHistoryActivity.class);
                intent.putExtra("type", chatType);
                intent.putExtra("targetId", targetId);
                intent.putExtra("groupId", groupId);
                intent.putExtra("data", sessionInfo);
                intent.putExtra("startTime", message.receivedTime);
                startActivity(intent);
                final Editable text = searchInput.getText();
                String keyword = text == null ? null : text.toString();
                if (!TextUtils.isEmpty(keyword)) {
                    // The keyword comes from the live input, not from the adapter's stored
                    // keyword, so text edited after the search is what gets saved.
                    ChatHistoryStore.getInstance(context).saveSearchRecord(AppUtils.getCurrentUserId(context), chatType, targetId,
                            System.currentTimeMillis(), keyword);
                    loadSuggestions();
                }
            }
        }

        /**
         * Gives the searchable text for each supported message class. File and link messages are
         * prefixed with a label, and any unsupported class or card type returns null, which the
         * row shows as "--".
         */
        private String getContent(BaseMessage message) {
            if (message instanceof TextMessage2) {
                return ((TextMessage2) message).text;
            } else if (message instanceof FileMessage2) {
                return "[文件]" + ((FileMessage2) message).fileUrl;
            } else if (message instanceof ReferenceMessage2) {
                return ((ReferenceMessage2) message).referenceId;
            } else if (message instanceof ChatCardContent) {
                ChatCardContent card = (ChatCardContent) message;
                // Card type 111 yields its normalized text and type 110 its link URL. Other card
                // types fall through to null.
                if (card.type == 111) {
                    return MessageHelper.normalizeText(card.cardText);
                } else if (card.type == 110) {
                    return "[链接]" + card.linkUrl;
                }
            }
            return null;
        }
    }
}
