/*
 * Bottom-sheet stock search. Text typed into the input is debounced through a Handler, looked up
 * with StockSearch.searchStocks, and shown in a RecyclerView with the matched range highlighted.
 * Picking a hit, by tapping it or by the keyboard's search action, tells the SearchListener,
 * stores the hit in MarketDatabase search history and dismisses the dialog. History entries are
 * shown as tags, and tapping one goes to the listener's onStockPicked. The keyword, the pending
 * message 1 and the three panels (result list, history, empty view) are shared state that
 * showResults, showHistory and showEmpty switch between.
 */
package app.market.theme;

import android.content.Context;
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
import app.compat.ResourceUtils;
import app.market.data.StockData;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;
import app.theme.StockSearch;
import app.theme.StockSearch.SearchHit;
import app.toast.ToastUtil;
import app.ui3.BottomDialogFragment;
import com.velrodor.common.widget.AdapterViewGroup;
import com.velrodor.common.widget.UPAdapterFlowView;
import com.velrodor.common.widget.UPEmptyView;
import ixtanex.MarketDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own Handler callback, click listener, text watcher and editor-action listener, so
 * every input event lands in the methods below. initView must run before loadData or any callback,
 * because they all use the views it looks up.
 */
public class SearchDialog extends BottomDialogFragment implements Handler.Callback, View.OnClickListener,
        TextWatcher, TextView.OnEditorActionListener {
    private EditText searchEdit;
    private View clearButton;

    private RecyclerView resultList;
    private ResultAdapter resultAdapter;

    private View historyContainer;
    private TagAdapter tagAdapter;
    private UPEmptyView emptyView;

    /**
     * Raw input text as of the last afterTextChanged, not lowercased. The debounced search and the
     * search action both read it.
     */
    private String keyword;
    /**
     * Created in initView with this dialog as its callback. Message what 1 is the pending
     * debounced search.
     */
    private Handler handler;

    /**
     * Optional. When it is null, a pick still saves history and dismisses, while tag taps do
     * nothing.
     */
    private SearchListener listener;

    public void setListener(SearchListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.dialog_theme_search;
    }

    @Override
    public void initView(View view) {
        final Context context = getContext();
        this.handler = new Handler(this);
        view.findViewById(IdRes.theme_search_cancel).setOnClickListener(this);
        this.searchEdit = (EditText) view.findViewById(IdRes.theme_search_input);
        this.searchEdit.addTextChangedListener(this);
        this.searchEdit.setOnEditorActionListener(this);
        this.clearButton = view.findViewById(IdRes.theme_search_clear);
        this.clearButton.setOnClickListener(this);

        this.resultList = (RecyclerView) view.findViewById(IdRes.theme_search_result_list);
        this.resultList.setLayoutManager(new LinearLayoutManager(context));
        this.resultList.setAdapter(this.resultAdapter = new ResultAdapter());

        this.historyContainer = view.findViewById(IdRes.theme_search_history_layout);
        view.findViewById(IdRes.theme_search_history_clear).setOnClickListener(this);
        UPAdapterFlowView tagList = (UPAdapterFlowView) view.findViewById(IdRes.theme_search_history_list);
        tagList.setAdapter(this.tagAdapter = new TagAdapter());

        this.emptyView = (UPEmptyView) view.findViewById(IdRes.theme_search_empty_view);
    }

    @Override
    public void loadData() {
        // Clearing the input runs afterTextChanged, which empties the results, hides the clear
        // button and cancels any pending search.
        this.searchEdit.setText(null);
        // Posting waits until the input has been laid out before the keyboard is shown. The
        // resumed check skips this if the dialog was paused or closed in the meantime.
        this.searchEdit.post(new Runnable() {
            @Override
            public void run() {
                if (isResumedState()) {
                    AppUtils.showKeyboard(getContext(), searchEdit);
                }
            }
        });
        // refreshTags decides which panel shows first: history if any is stored, otherwise the
        // result list.
        refreshTags();
    }

    @Override
    public void onPauseHook() {
        // Drops a pending search so it cannot fire while paused. handleMessage also checks the
        // resumed state, in case a message was already delivered.
        this.handler.removeMessages(1);
    }

    @Override
    public void onClick(View v) {
        final Context context = v.getContext();
        final int id = v.getId();
        if (id == IdRes.theme_search_cancel) {
            dismiss();
        } else if (id == IdRes.theme_search_clear) {
            // Goes through afterTextChanged just like typing, so the results are cleared as well.
            this.searchEdit.setText(null);
        } else if (id == IdRes.theme_search_history_clear) {
            // After history is wiped, the result list panel is shown instead of the history panel.
            MarketDatabase.getInstance(context).clearSearchHistory();
            showResults();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        this.keyword = s == null ? null : s.toString();
        // Every edit cancels the pending search and, for non-empty text, posts it again. So typing
        // "abc" with less than 200 ms between keys runs only one search, 200 ms after the last
        // key.
        this.handler.removeMessages(1);
        if (TextUtils.isEmpty(this.keyword)) {
            // Empty text clears the list at once and runs no search.
            this.resultAdapter.setData(null, null);
            this.clearButton.setVisibility(View.GONE);
        } else {
            this.handler.sendEmptyMessageDelayed(1, 200L);
            this.clearButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            if (isResumedState()) {
                final Context context = getContext();
                // Lowercasing with the same fixed locale keeps this key equal to the one
                // onEditorAction compares against resultAdapter.keyword.
                String key = TextUtils.isEmpty(this.keyword) ? null : this.keyword.toLowerCase(Locale.CHINA);
                this.resultAdapter.setData(StockSearch.searchStocks(context, key), key);
                // Zero hits shows the empty view; otherwise the result list replaces history.
                if (this.resultAdapter.getItemCount() == 0) {
                    showEmpty();
                } else {
                    showResults();
                }
            }
        }
        // Returns true for every message, marking it handled.
        return true;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            final Context context = getContext();
            // An empty keyword only shows a toast, and the keyboard stays up.
            if (TextUtils.isEmpty(this.keyword)) {
                ToastUtil.make(context, StringRes.theme_search_keyword_empty, Toast.LENGTH_SHORT).show();
            } else {
                AppUtils.clearFocusAndHideKeyboard(context, searchEdit);
                // Picks the first current hit. If the debounced search has not run yet for this
                // keyword, or found nothing, no hit is picked and the dialog stays open.
                String key = this.keyword.toLowerCase(Locale.CHINA);
                // getItem(0) gives null for an empty list, and onResultPicked ignores that.
                onResultPicked(context, TextUtils.equals(key, this.resultAdapter.keyword)
                        ? this.resultAdapter.getItem(0) : null);
            }
            // Returns true for the search action so the default IME handling does not run as well;
            // other actions return false.
            return true;
        }
        return false;
    }

    private void onResultPicked(Context context, SearchHit item) {
        // A null hit is ignored. Otherwise the listener hears first, then history is saved, then
        // dismiss() runs.
        if (item != null) {
            if (this.listener != null) {
                this.listener.onSearchResult(item);
            }
            saveHistory(context, item);
            dismiss();
        }
    }

    public interface SearchListener {
        void onSearchResult(SearchHit result);

        /**
         * Called from history tags. That path neither saves history nor runs dismiss().
         */
        void onStockPicked(StockData stock);
    }

    /**
     * Holds its own copy of the hits plus the lowercased key they were searched with. The key lets
     * onEditorAction tell whether the list matches the current text.
     */
    private class ResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<SearchHit> items = new ArrayList<>();

        private String keyword;

        SearchHit getItem(int index) {
            // Indices out of range, including 0 on an empty list, give null instead of throwing.
            return index >= 0 && index < this.items.size() ? this.items.get(index) : null;
        }

        /**
         * A null list empties the adapter, and every call redraws all rows.
         */
        void setData(List<SearchHit> data, String keyword) {
            this.items.clear();
            if (data != null) {
                this.items.addAll(data);
            }
            this.keyword = keyword;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((ResultHolder) holder).bind(this.items.get(position), this.keyword);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ResultHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_theme_search_result, parent, false));
        }
    }

    private class ResultHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView titleView;
        private TextView subtitleView;

        private SearchHit boundItem;

        /**
         * Made once per holder on the first bind and reused by every later bind.
         */
        private ForegroundColorSpan highlightSpan;

        ResultHolder(View itemView) {
            super(itemView);
            this.titleView = (TextView) itemView.findViewById(IdRes.theme_search_item_name);
            this.subtitleView = (TextView) itemView.findViewById(IdRes.theme_search_item_code);
            itemView.setOnClickListener(this);
        }

        public void bind(SearchHit stock, String keyword) {
            this.boundItem = stock;

            final Context context = this.itemView.getContext();
            if (this.highlightSpan == null) {
                this.highlightSpan = new ForegroundColorSpan(ResourceUtils.getColor(context, ResourceIds.theme_search_highlight_color));
            }

            // A null hit or an empty name shows "--".
            String name = stock == null ? null : stock.name;
            String code = stock == null ? null : stock.code;
            if (TextUtils.isEmpty(name)) {
                this.titleView.setText("--");
            } else {
                // Only match types 2, 3 and 4 highlight the name, and the range must lie inside
                // it. For example, with a name of length 4, matchStart 1 and matchEnd 3 highlight
                // characters 1 and 2. A matchEnd of 5, or one equal to matchStart, falls back to
                // plain text.
                if (stock.matchType == 2 || stock.matchType == 3 || stock.matchType == 4) {
                    if (stock.matchStart >= 0 && stock.matchEnd <= name.length() && stock.matchEnd > stock.matchStart) {
                        SpannableString text = new SpannableString(name);
                        text.setSpan(this.highlightSpan, stock.matchStart, stock.matchEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        this.titleView.setText(text);
                    } else {
                        this.titleView.setText(name);
                    }
                } else {
                    this.titleView.setText(name);
                }
            }

            if (TextUtils.isEmpty(code)) {
                this.subtitleView.setText(context.getString(StringRes.theme_search_item_code_format, "--"));
            } else {
                String desc = context.getString(StringRes.theme_search_item_code_format, code);
                // Only match type 1 highlights the code. The range is checked against the code's
                // length, not the formatted text's length.
                if (stock.matchType == 1) {
                    if (stock.matchStart >= 0 && stock.matchEnd <= code.length() && stock.matchEnd > stock.matchStart) {
                        // With matchStart 0 and matchEnd 3, the span covers characters 1 up to 4
                        // of the formatted text.
                        SpannableString text = new SpannableString(desc);
                        // 代码在格式化文本中偏移一位
                        text.setSpan(this.highlightSpan, stock.matchStart + 1, stock.matchEnd + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        this.subtitleView.setText(text);
                    } else {
                        this.subtitleView.setText(desc);
                    }
                } else {
                    this.subtitleView.setText(desc);
                }
            }
        }

        @Override
        public void onClick(View v) {
            final Context context = v.getContext();
            final SearchHit stock = this.boundItem;
            if (stock != null) {
                // A tap takes the same path as the search action: listener, then history, then
                // dismiss.
                onResultPicked(context, stock);
            }
        }
    }

    private void refreshTags() {
        final Context context = getContext();
        // Loads at most 20 history entries. An empty history shows the result list panel;
        // otherwise the history tags are shown.
        this.tagAdapter.setStocks(MarketDatabase.getInstance(context).getSearchHistory(20));
        if (this.tagAdapter.getItemCount() == 0) {
            showResults();
        } else {
            showHistory();
        }
    }

    private void saveHistory(Context context, SearchHit stock) {
        if (stock != null) {
            // Only stockId, code and name are carried into the history record.
            StockData concept = new StockData(stock.stockId, stock.code);
            concept.name = stock.name;
            MarketDatabase.getInstance(context).saveSearchHistory(concept);
        }
    }

    /**
     * Backs the history flow view with its own copy of the stored StockData list.
     */
    private class TagAdapter extends AdapterViewGroup.Adapter {
        private List<StockData> stocks = new ArrayList<>();

        @Override
        public int getItemCount() {
            return this.stocks.size();
        }

        @Override
        public void bindViewHolder(AdapterViewGroup.ViewHolder holder, int position) {
            ((TagHolder) holder).bind(this.stocks.get(position));
        }

        @Override
        public AdapterViewGroup.ViewHolder createViewHolder(ViewGroup container, int viewType) {
            return new TagHolder(LayoutInflater.from(container.getContext()).inflate(LayoutRes.item_theme_search_history, container, false));
        }

        /**
         * A null list clears all tags.
         */
        public void setStocks(List<StockData> stocks) {
            this.stocks.clear();
            if (stocks != null) {
                this.stocks.addAll(stocks);
            }
            notifyChanged();
        }
    }

    private class TagHolder extends AdapterViewGroup.ViewHolder implements View.OnClickListener {
        private StockData boundStock;

        private TextView textView;

        TagHolder(View itemView) {
            super(itemView);
            this.textView = (TextView) itemView;
            itemView.setOnClickListener(this);
        }

        public void bind(StockData stock) {
            this.boundStock = stock;
            String text = stock == null ? null : stock.name;
            // A missing name shows "--".
            this.textView.setText(TextUtils.isEmpty(text) ? "--" : text);
        }

        @Override
        public void onClick(View v) {
            if (this.boundStock != null && listener != null) {
                listener.onStockPicked(this.boundStock);
            }
        }
    }

    /**
     * Each of these three helpers hides the other two panels, so only one of them is shown at a
     * time.
     */
    private void showHistory() {
        this.resultList.setVisibility(View.GONE);
        this.historyContainer.setVisibility(View.VISIBLE);
        this.emptyView.setVisibility(View.GONE);
    }

    private void showEmpty() {
        this.resultList.setVisibility(View.GONE);
        this.historyContainer.setVisibility(View.GONE);
        this.emptyView.show(UPEmptyView.UPEmptyType.UPEmptyTypeData);
    }

    private void showResults() {
        this.resultList.setVisibility(View.VISIBLE);
        this.historyContainer.setVisibility(View.GONE);
        this.emptyView.setVisibility(View.GONE);
    }
}
