/*
 * Bottom dialog that runs a paged full-text search as the user types. Each edit cancels and
 * re-posts Handler message 1 with a 200 ms delay. handleMessage then searches the lowercased
 * keyword from offset 0, which replaces the list. When a page comes back with 20 items, a "more"
 * footer is added. Clicking it requests the next page, starting at the current item count, and
 * appends it. Every request carries the StockData given to the constructor as an extra parameter,
 * keyed by its type with its code as the value. The adapter loads read ids from ReadNewsStore to
 * color read titles differently. Tapping a row's subscribe view opens its URL, marks it read and
 * closes the dialog.
 */
package app.market.theme;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.AppUtils;
import app.common.QuoteStyles;
import app.compat.ResourceUtils;
import app.market.data.StockData;
import app.market.ui3.SearchWorker;
import app.news.ReadNewsStore;
import app.recycler.HeaderFooterWrapperAdapter;
import app.res.R;
import app.search.listener.SearchCallback;
import app.span.CenteredImageSpan;
import app.ui3.BottomDialogFragment;
import app.ui3.SchemeUrlHandler;
import com.velrodor.base.utils.NumberFormatter;
import drawable.BadgeDrawable;
import app.toast.ToastUtil;
import com.velrodor.common.widget.DividerDecoration;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.common.widget.UPNewsTagView;
import com.velrodor.search.manager.SearchResult;
import com.velrodor.search.manager.UPSearchRequest;
import search.result.SearchItem;
import search.result.TextContent;
import ui.input.StockNameMasker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SearchFragment extends BottomDialogFragment implements Handler.Callback, View.OnClickListener,
        TextWatcher, TextView.OnEditorActionListener {

    /**
     * Filled with a single entry in initView and attached to every request.
     */
    private Map<String, String[]> extraParams = new HashMap<>();
    // 搜索业务
    private final int[] typeCodes = new int[]{5};
    //获取搜索列表对象
    private RecyclerView resultList;
    //搜索Views
    private View clearView;
    /**
     * Created and assigned in initView. Until then, the text, click and search callbacks must not
     * run.
     */
    private ResultAdapter adapter;
    private EditText searchEdit;
    private UPEmptyView emptyView;
    /**
     * Built in initView and released by cancelRequests.
     */
    private SearchWorker searchManager;
    /**
     * Footer shown only after a page of 20 or more items. A click on it loads the next page.
     */
    private View moreView;
    /**
     * May be null. afterTextChanged then ignores input, but initView and bind read its fields
     * directly.
     */
    private StockData user;

    /**
     * Created in initView with this fragment as its callback. Message 1 is the pending debounced
     * search.
     */
    private Handler handler;
    /**
     * Latest text from the edit box. handleMessage, the more footer and the search key all read
     * it.
     */
    private String keyword;

    public SearchFragment(StockData user) {
        this.user = user;
    }

    /**
     * Asks for a page of 20 from group type 5, starting at offset. Offset 0 means a fresh search;
     * any other value means load more.
     */
    private void search(String query, final int offset) {
        UPSearchRequest request = new UPSearchRequest();
        request.dataTypes = typeCodes;
        request.pageSize = 20;
        request.query = query;
        request.startNum = offset;
        request.params = extraParams;
        request.mode = 1;

        searchManager.postSearch(request, new SearchCallback() {
            @Override
            public void onSearch(UPSearchRequest request, SearchResult result) {
                // Results that arrive after the fragment is no longer resumed are dropped without
                // touching the views.
                if (!isResumedState()) {
                    return;
                }

                // The footer is removed first and added back only for a full page. For example, 20
                // items keep the "more" option, while 12 items remove it, so no request follows a
                // short last page.
                adapter.clearFooterViews();
                if (result.allValid
                        && result.getGroupItems(5) != null) {
                    int size = result.getGroupItems(5).size();
                    if (size > 0) {
                        if (moreView != null
                                && size >= 20) {
                            adapter.addFooterView(moreView);
                        }
                        // A fresh search replaces the list; a later page is appended after the
                        // rows already shown.
                        if (offset == 0) {
                            adapter.setItems(result.getGroupItems(5));
                        } else {
                            adapter.addItems(result.getGroupItems(5));
                        }
                    }
                }
                // The empty view also appears when group 5 is missing from the result, whatever
                // rows were loaded earlier.
                if (adapter.getWrappedItemCount() == 0
                        || result.getGroupItems(5) == null) {
                    showEmpty();
                } else {
                    showResults();
                }
            }
        });
    }

    private void showResults() {
        resultList.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    private void showEmpty() {
        resultList.setVisibility(View.GONE);
        emptyView.show(UPEmptyView.UPEmptyType.UPEmptyTypeData);
    }

    @Override
    public int getLayoutId() {
        return R.layout.quote_search_dialog_fragment;
    }

    /**
     * Views and listeners are wired before the adapter and handler are used. extraParams gets its
     * only entry here.
     */
    @Override
    public void initView(View contentView) {
        Context context = getContext();
        handler = new Handler(this);
        View closeView = contentView.findViewById(R.id.search_close_view);
        closeView.setOnClickListener(this);

        searchEdit = contentView.findViewById(R.id.search_edit);
        searchEdit.addTextChangedListener(this);
        searchEdit.setOnEditorActionListener(this);

        clearView = contentView.findViewById(R.id.search_clear_view);
        clearView.setOnClickListener(this);

        resultList = contentView.findViewById(R.id.search_list);
        resultList.setItemAnimator(null);
        final int padding = getResources().getDimensionPixelSize(R.dimen.dimen_core_margin_dock);
        // The filter accepts every position. With includeLast set, a divider is also drawn after
        // the final row.
        final DividerDecoration addedDividerDecoration = new DividerDecoration(getContext(), 1, padding, padding, new DividerDecoration.ItemFilter() {
            @Override
            public boolean accept(int pos) {
                return true;
            }
        });
        addedDividerDecoration.setIncludeLast(true);
        resultList.addItemDecoration(addedDividerDecoration);
        resultList.setLayoutManager(new LinearLayoutManager(context));
        // The adapter is assigned inline so the field and the RecyclerView share the same
        // instance.
        resultList.setAdapter(adapter = new ResultAdapter(context));

        emptyView = contentView.findViewById(R.id.search_empty_view);

        //展示更多
        moreView = LayoutInflater.from(context).inflate(R.layout.quote_search_more_view, resultList, false);
        moreView.setOnClickListener(this);

        searchManager = new SearchWorker(context);
        // The key is the type turned into a string, and the value is a one-element array holding
        // the code.
        extraParams.put(user.type + "", new String[]{user.code});
    }

    // 刷新View
    @Override
    public void loadData() {
        // Clearing the text runs afterTextChanged, which empties the list. The post waits until
        // the edit box is laid out before showing the keyboard, and does so only if the fragment
        // is still resumed.
        adapter.clearFooterViews();
        searchEdit.setText(null);
        searchEdit.post(new Runnable() {
            @Override
            public void run() {
                if (isResumedState()) {
                    showResults();
                    AppUtils.showKeyboard(getContext(), searchEdit);
                }
            }
        });
    }

    /**
     * Releases the search worker. Any other cleanup is left to the caller.
     */
    public void cancelRequests() {
        searchManager.release();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Do nothing
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Removing message 1 before re-posting means only the last edit within 200 ms starts a search.
     * For example, typing "a" at 0 ms and "ab" at 100 ms gives one search, for "ab", at about 300
     * ms. Empty text clears the list at once, hides the clear button and sends no request.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (user == null) {
            return;
        }
        keyword = s == null ? null : s.toString();
        handler.removeMessages(1);
        if (TextUtils.isEmpty(keyword)) {
            adapter.clearFooterViews();
            adapter.setItems(null);
            adapter.notifyDataSetChanged();
            clearView.setVisibility(View.GONE);
        } else {
            handler.sendEmptyMessageDelayed(1, 200);
            clearView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Cancels any pending debounced search so none starts while paused; handleMessage also checks
     * the resumed state.
     */
    @Override
    public void onPauseHook() {
        handler.removeMessages(1);
    }

    /**
     * Returns true for every message, so none falls through to other handling. The keyword is
     * lowercased with the Chinese locale before the search.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1 && isResumedState()) {
            search(TextUtils.isEmpty(keyword) ? null : keyword.toLowerCase(Locale.CHINA), 0);
        }
        return true;
    }

    /**
     * The more footer searches again with the current keyword, using the shown row count as the
     * offset: 20 rows give startNum 20. The clear button empties the text, which triggers the
     * empty path of afterTextChanged.
     */
    @Override
    public void onClick(View v) {
        if (moreView != null && v == moreView) {
            search(TextUtils.isEmpty(keyword) ? null : keyword.toLowerCase(Locale.CHINA), adapter.getWrappedItemCount());
        } else {
            final int id = v.getId();
            if (id == R.id.search_close_view) { // 关闭搜索
                dismiss();
            } else if (id == R.id.search_clear_view) { // 清除搜索词
                searchEdit.setText(null);
                adapter.clearFooterViews();
            }
        }
    }

    /**
     * The search key starts no request, since searches already follow typing. It only warns on
     * empty input or hides the keyboard, and it consumes the action.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            Context context = getContext();
            if (TextUtils.isEmpty(keyword)) {
                ToastUtil.makeText(context, R.string.quote_search_empty_input, Toast.LENGTH_SHORT).show();
            } else {
                AppUtils.clearFocusAndHideKeyboard(context, searchEdit);
            }
            return true;
        }
        return false;
    }

    //列表项
    private class ResultAdapter extends HeaderFooterWrapperAdapter<RecyclerView.ViewHolder> {

        /**
         * Stored at construction and used for inflating, resources and ReadNewsStore access.
         */
        private final Context context;
        private int itemSpacing;
        /**
         * Title color for items whose id is in history; fallColor is used for the rest.
         */
        private int riseColor;
        /**
         * Rows in display order; the size is the offset for the next page.
         */
        private final ArrayList<SearchItem> items = new ArrayList<>();
        /**
         * Ids reported as read by ReadNewsStore. It is replaced as a whole on each loadHistory.
         */
        private final ArrayList<String> history = new ArrayList<>();
        /**
         * Bound to the looper of the thread that builds the adapter; loadHistory posts its results
         * here.
         */
        private final Handler uiHandler = new Handler();
        private int fallColor;

        public ResultAdapter(Context context) {
            this.context = context;
            itemSpacing = context.getResources().getDimensionPixelSize(R.dimen.dimen_item_spacing_large);
            riseColor = ResourceUtils.getColor(context, R.color.severe_text_color);
            fallColor = ResourceUtils.getColor(context, R.color.general_text_color);
        }

        /**
         * 本地缓存，是否已读过
         */
        private void loadHistory() {
            // The async result is posted back before history is touched, so the list and redraws
            // run on the handler's thread. A redraw happens only if rows exist.
            ReadNewsStore.getInstance(context).queryReadIdsAsync(new ReadNewsStore.ReadIdsCallback() {
                @Override
                public void onResult(final List<String> ids) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            history.clear();
                            if (ids != null) {
                                history.addAll(ids);
                            }
                            if (!items.isEmpty()) {
                                notifyDataSetChanged();
                            }
                        }
                    });
                }
            });
        }

        /**
         * offset shifts server positions past any prefix. For example, startPos 3 with length 2
         * and offset 2 colors 5..7. Ranges that are empty, start below 0, or have end > text
         * length are skipped.
         */
        private void setMarkColor(SpannableString text, TextContent keywordGroup, int offset, Context context) {
            // A null keywords list means no highlighting, and null entries are skipped.
            if (keywordGroup.keywords != null) {
                for (TextContent.HighlightRange keyword : keywordGroup.keywords) {
                    if (keyword == null) {
                        continue;
                    }
                    //关键字定位
                    int start = keyword.startPos + offset;
                    int end = start + keyword.length;
                    if (start >= 0 && end <= text.length() && start < end) {
                        text.setSpan(new ForegroundColorSpan(StockNameMasker.getSecondaryColor(context)),
                                start, end,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }

        /**
         * Hidden unless lowPrice is positive. Equal low and high show one price at two decimals.
         * Otherwise the two formatted prices are joined with "~" and put into the price-info
         * string.
         */
        private void bindChange(TextView priceView, final Context context, SearchItem item) {
            if (item != null && item.lowPrice > 0) {
                priceView.setVisibility(View.VISIBLE);
                String priceRangeStr = NumberFormatter.format(item.lowPrice, 2);
                if (!AppUtils.isEqual(item.lowPrice, item.higherPrice)) {
                    priceRangeStr += ("~" + NumberFormatter.format(item.higherPrice, 2));
                }
                priceView.setText(context.getString(app.market.ui3.R.string.quote_search_price_info, priceRangeStr));
            } else {
                priceView.setVisibility(View.GONE);
            }
        }

        //标签
        private void bindTag(TextView tagView, final Context context, SearchItem item) {
            if (tagView != null) {
                final GradientDrawable backgroundDrawable = (GradientDrawable) tagView.getBackground();
                if (item != null && item.rateChange != null) {
                    tagView.setText(item.rateChange.tagName);
                    tagView.setTextColor(item.rateChange.color);
                    backgroundDrawable.setStroke(1, item.rateChange.color);
                    tagView.setVisibility(View.VISIBLE);
                } else if (item != null && !TextUtils.isEmpty(item.annType)) {
                    tagView.setText(item.annType);
                    backgroundDrawable.setStroke(1, StockNameMasker.getPrimaryColor(context));
                    tagView.setVisibility(View.VISIBLE);
                } else {
                    tagView.setVisibility(View.GONE);
                }
            }
        }

        //日期
        private void bindRate(TextView rateView, SearchItem dataItem) {
            if (dataItem == null) {
                rateView.setText("--");
            } else {
                rateView.setText(AppUtils.formatSmartDateDefault(dataItem.pubTime));
            }
        }

        //名称
        private void bindName(TextView priceView, SearchItem searchStockData, Context context) {
            if (searchStockData == null) {
                priceView.setText("--");
            } else if (searchStockData.tag != null) {
                BadgeDrawable drawable = BadgeDrawable.builder()
                        .beginConfig()
                        .fontSize(StockNameMasker.getItemSpacing(this.context))
                        .textColor(Color.WHITE)
                        .endConfig()
                        .buildRect(searchStockData.tag.tagName, searchStockData.tag.color);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                SpannableString span = new SpannableString("0 " + searchStockData.title.text);
                span.setSpan(new CenteredImageSpan(drawable), 0, 1, 1);
                setMarkColor(span, searchStockData.title, 2, context);
                priceView.setText(span);
            } else {
                SpannableString span = new SpannableString(searchStockData.title.text);
                setMarkColor(span, searchStockData.title, 0, context);
                priceView.setText(span);
            }
            priceView.setTextColor(history.contains(searchStockData.id) ? riseColor : fallColor);
        }

        //点击跳转
        private void openStock(Context context, SearchItem dataItem) {
            if (dataItem != null) {
                SchemeUrlHandler.openUrl(context, dataItem.skipUrl);

                if (!history.contains(dataItem.id)) {
                    ReadNewsStore.getInstance(context).markRead(dataItem.id);
                }
                dismiss();
            }
        }

        /**
         * Out-of-range positions return null instead of throwing.
         */
        private SearchItem getItem(int position) {
            return position >= 0 && position < items.size() ? items.get(position) : null;
        }

        /**
         * Replaces all rows and reloads read history each time, so title colors follow the latest
         * read state.
         */
        public void setItems(List<SearchItem> searchStockDataList) {
            items.clear();
            if (searchStockDataList != null) {
                items.addAll(searchStockDataList);
            }
            notifyDataSetChanged();

            loadHistory();
        }

        /**
         * Positions that match no row leave the holder as it is.
         */
        @Override
        public void onBindWrappedViewHolder(RecyclerView.ViewHolder holder, int position) {
            final SearchItem searchStockData = getItem(position);
            if (searchStockData == null) {
                return;
            }
            ((ResultAdapter.ResultViewHolder) holder).bind(searchStockData, position);
        }


        @Override
        public RecyclerView.ViewHolder onCreateWrappedViewHolder(ViewGroup parent, int viewType) {
            return new ResultAdapter.ResultViewHolder(LayoutInflater.from(context).inflate(R.layout.quote_search_item_view, parent, false));
        }

        /**
         * Counts only data rows; header and footer views from the wrapper are not included.
         */
        @Override
        public int getWrappedItemCount() {
            return items.size();
        }


        /**
         * Appends a page and reloads history, just as setItems does for a fresh list.
         */
        public void addItems(List<SearchItem> searchStockDataList) {
            if (searchStockDataList != null) {
                items.addAll(searchStockDataList);
            }
            notifyDataSetChanged();

            loadHistory();
        }

        /**
         * Both the row and its subscribe view send clicks here, but only the subscribe view's id
         * opens the item.
         */
        private class ResultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private TextView priceView;
            private TextView volumeView;
            private TextView nameView;
            private TextView rateView;
            private UPNewsTagView tagView;
            private TextView changeView;

            private SearchItem item;

            ResultViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                // Field names do not follow the ids: priceView holds the main title view, nameView
                // holds the code view, volumeView the match view, rateView the price view and
                // changeView the price-info view.
                priceView = itemView.findViewById(R.id.quote_search_item_main_view);
                nameView = itemView.findViewById(R.id.quote_search_item_code_view);
                volumeView = itemView.findViewById(R.id.quote_search_item_match_view);
                rateView = itemView.findViewById(R.id.quote_search_item_price_view);
                tagView = itemView.findViewById(R.id.quote_search_item_tag_view);
                changeView = itemView.findViewById(R.id.quote_search_item_price_info_view);
                itemView.findViewById(R.id.quote_search_item_subscribe_view).setOnClickListener(this);
            }

            /**
             * Keeps the item for onClick. A nonzero page shows the match-count string, and zero
             * clears it. The tag is hidden when the user's type is 2 or QuoteStyles.isType13To15
             * accepts it.
             */
            void bind(SearchItem dataItem, int position) {
                item = dataItem;
                Context context = itemView.getContext();

                //名称
                bindName(priceView, dataItem, context);
                //内容
                nameView.setText(dataItem.source);
                //日期
                bindRate(rateView, dataItem);
                //命中
                if (dataItem.page != 0) {
                    volumeView.setText(ResultAdapter.this.context.getString(R.string.quote_search_match_block_count, Integer.valueOf(dataItem.page)));
                } else {
                    volumeView.setText(null);
                }
                //标签显示
                boolean showTagView = item != null && user.type != 2 && !QuoteStyles.isType13To15(user.type);
                if (!showTagView) {
                    tagView.setVisibility(View.GONE);
                } else {
                    bindTag(tagView, ResultAdapter.this.context, dataItem);
                }

                //价格显示
                bindChange(changeView, ResultAdapter.this.context, dataItem);
            }

            /**
             * A view with no context does nothing. Otherwise only the subscribe view's id leads to
             * openStock.
             */
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                if (context == null) {
                    return;
                }
                //进入详情页
                final int id = v.getId();
               if (id == R.id.quote_search_item_subscribe_view) {
                    openStock(context, item);
                }
            }
        }
    }
}
