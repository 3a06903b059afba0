/*
 * Shows a bottom sheet list of directions fetched from MarketApi, lets the user search and tick
 * entries, and reports the ticked path strings back when the dialog is dismissed. showDirDialog
 * seeds the initial and selected path lists before the fragment is shown. initView wires the
 * views, loadData triggers requestItems, and the response fills allItems, which filterItems
 * narrows by the search text before DirAdapter displays it. The row holders read and write the
 * shared selectedPaths list, and onDismiss calls the listener only when that list differs from the
 * initial one.
 */
package ai.direction.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.velrodor.common.widget.UPAdapterListView;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.common.widget.UPImageSwitchView;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import app.common.AppUtils;
import app.garlazo.item.ListItem;
import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.QueryParams;
import app.market.data.StockData;
import app.market.theme.ThemeAtlasDialog;
import app.res.ColorRes;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.search2.SearchIndexer;
import app.ui3.BottomDialogFragment;
import app.compat.ResourceUtils;
import highlight.HighlightUtils;
import model2.StockReport;

/**
 * 选择方向对话框
 */
public class RecordDirDialog extends BottomDialogFragment implements View.OnClickListener {
    private EditText searchInput;
    private View clearButton, listContainer, errorView;
    private UPEmptyView emptyView;
    private DirAdapter adapter;

    /**
     * Paths passed to showDirDialog, left untouched afterwards so onDismiss can tell whether the
     * selection changed.
     */
    private ArrayList<String> initialPaths = new ArrayList<>();
    /**
     * Live selection, edited by the row switches and the reset button; each entry has the form
     * "1_" + market + "_" + code, built identically in bind and onCheckedChanged.
     */
    private ArrayList<String> selectedPaths = new ArrayList<>();

    /**
     * Sent as the query limit in requestItems.
     */
    private int type;

    private DirSelectListener listener;

    /**
     * Main-thread handler used only to debounce searchRunnable; created in initView.
     */
    private Handler handler;

    public interface DirSelectListener {
        void onSelected(List<String> paths);
    }

    /**
     * Full sorted result of the last successful request; filtering always starts from this list,
     * not from the adapter's current rows.
     */
    private List<ListItem> allItems = new ArrayList<>();
    /**
     * Runs 200 ms after the last text change, re-filters, and switches between the list and empty
     * states; the update is skipped if the fragment is no longer resumed.
     */
    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            if (isResumedState()) {
                adapter.setItems(filterItems());
                if (adapter.getItemCount() > 0) {
                    showList();
                } else {
                    showEmpty();
                }
            }
        }
    };

    @Override
    public int getLayoutId() {
        return LayoutRes.recordDirDialog;
    }

    @Override
    public void initView(View view) {
        Context context = getContext();
        handler = new Handler(Looper.getMainLooper());

        view.findViewById(IdRes.closeButton).setOnClickListener(this);
        view.findViewById(IdRes.confirmButton).setOnClickListener(this);
        view.findViewById(IdRes.resetButton).setOnClickListener(this);

        searchInput = view.findViewById(IdRes.searchInput);
        searchInput.setOnClickListener(this);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible only while there is text to clear.
                if (TextUtils.isEmpty(s == null ? null : s.toString())) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
                // Dropping every pending callback before posting restarts the 200 ms wait, so
                // three characters typed 100 ms apart lead to one filter run, 200 ms after the
                // last key.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(searchRunnable, 200);
            }
        });
        // Assigned after the watcher is attached; the watcher only reads clearButton once the text
        // changes, by which time initView has set it.
        clearButton = view.findViewById(IdRes.searchClear);
        clearButton.setOnClickListener(this);
        listContainer = view.findViewById(IdRes.listContainer);
        emptyView = view.findViewById(IdRes.emptyView);
        // The loading indicator view is held in errorView; showLoading is the only state that
        // makes it visible.
        errorView = view.findViewById(IdRes.loadingView);

        UPAdapterListView uiListView = view.findViewById(IdRes.listView);
        uiListView.setAdapter(adapter = new DirAdapter());
    }

    @Override
    public void loadData() {
        // Requests only while the adapter is empty, so rows already shown are not fetched again.
        if (adapter.getItemCount() == 0) {
            requestItems();
        }
    }

    @Override
    public void onPauseHook() {

    }

    @Override
    public void onClick(View v) {
        Context context = getContext();
        int id = v.getId();
        if (id == IdRes.closeButton || id == IdRes.confirmButton) {
            dismiss();
            return;
        }
        if (id == IdRes.resetButton) {
            // Empties the selection and rebinds every row so all switches show unchecked;
            // onDismiss will then report the empty list if the initial one was not empty.
            selectedPaths.clear();
            adapter.notifyChanged();
            return;
        }
        if (id == IdRes.searchInput) {
            AppUtils.hideKeyboardIfFocused(context, searchInput);
            return;
        }
        if (id == IdRes.searchClear) {
            // Clearing the text goes through the TextWatcher, which hides the clear button and
            // schedules a refilter.
            searchInput.setText(null);
            return;
        }
    }

    /**
     * 弹出选择对话框
     */
    public static void showDirDialog(FragmentManager fm, int type, List<String> paths, DirSelectListener listener, DismissListener dismissListener) {
        // Copies the given paths into both lists so rows start ticked as passed in; null or empty
        // paths leave both lists empty.
        RecordDirDialog dlg = new RecordDirDialog();
        dlg.type = type;
        if (paths != null && !paths.isEmpty()) {
            dlg.initialPaths.addAll(paths);
        }
        if (!dlg.initialPaths.isEmpty()) {
            dlg.selectedPaths.addAll(dlg.initialPaths);
        }
        dlg.listener = listener;
        dlg.setDismissListener(dismissListener);
        dlg.show(fm, "melveria_record_dir_dialog");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // The listener receives the selectedPaths list itself, and only when AppUtils.equalsByHash
        // reports that it differs from initialPaths.
        if (!AppUtils.equalsByHash(initialPaths, selectedPaths) && listener != null) {
            listener.onSelected(selectedPaths);
        }
    }


    private void requestItems() {
        QueryParams params = new QueryParams();
        params.setLimit(type);
        MarketApi.requestDirectionScore(getContext(), params, new DataCallback() {
            @Override
            public void onData(MarketDataSet result) {
                // Responses that arrive after the fragment has left the resumed state are dropped.
                if (!isResumedState()) {
                    return;
                }
                if (result.isSuccess()) {
                    // allItems is rebuilt on each success, so a retry replaces the previous rows
                    // instead of appending to them.
                    allItems.clear();
                    List<StockReport.Dividend> dives = result.getDividends();
                    if (dives != null && !dives.isEmpty()) {
                        // Orders by code using a Collator for the Chinese locale rather than raw
                        // character values.
                        Collections.sort(dives, new Comparator<StockReport.Dividend>() {
                            @Override
                            public int compare(StockReport.Dividend o1, StockReport.Dividend o2) {
                                return Collator.getInstance(Locale.CHINA).compare(o1.code, o2.code);
                            }
                        });
                        allItems.addAll(SearchIndexer.toSearchItems(dives));
                    }
                    // Applies whatever search text is already typed, so a query entered while
                    // loading still takes effect.
                    adapter.setItems(filterItems());
                    if (adapter.getItemCount() > 0) {
                        showList();
                    } else {
                        showEmpty();
                    }
                } else {
                    // On failure, rows from an earlier success stay on screen; the network error
                    // appears only when nothing is listed.
                    if (adapter.getItemCount() == 0) {
                        showNetworkError();
                    }
                }
            }
        });
    }

    /**
     * Lower-cases the query with the Chinese locale and passes null for empty text;
     * HighlightUtils.highlightAll builds the displayed items from allItems.
     */
    private List<ListItem> filterItems() {
        Editable s = searchInput.getText();
        String sv = s == null ? null : s.toString();
        if (!TextUtils.isEmpty(sv)) {
            sv = sv.toLowerCase(Locale.CHINA);
        } else {
            sv = null;
        }
        List<ListItem> items = HighlightUtils.highlightAll(sv, allItems);
        return items;
    }

    private void showList() {
        listContainer.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    private void showEmpty() {
        listContainer.setVisibility(View.GONE);
        emptyView.show(UPEmptyView.UPEmptyType.UPEmptyTypeData);
        errorView.setVisibility(View.GONE);
    }

    private void showNetworkError() {
        listContainer.setVisibility(View.GONE);
        // The retry action shows the loading view and issues the same request again.
        emptyView.showEmpty(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, getString(StringRes.networkError), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                requestItems();
            }
        });
        errorView.setVisibility(View.GONE);
    }

    private void showLoading() {
        listContainer.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * Holds its own copy of the rows; setItems replaces them and refreshes the list.
     */
    private class DirAdapter extends UPAdapterListView.ListAdapter {
        private List<ListItem> items = new ArrayList<>();

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(UPAdapterListView.ListViewHolder holder, final int position) {
            DirItemHolder hd = (DirItemHolder) holder;
            hd.bind(items.get(position));
        }

        @Override
        public UPAdapterListView.ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DirItemHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.recordDirItem, parent, false));
        }

        public void setItems(List<ListItem> list) {
            items.clear();
            if (list != null) {
                items.addAll(list);
            }
            notifyChanged();
        }
    }

    /**
     * One row: tapping it flips the switch, the detail view opens a theme atlas for the row's
     * market and code, and switch changes update selectedPaths.
     */
    private class DirItemHolder extends UPAdapterListView.ListViewHolder implements View.OnClickListener, UPImageSwitchView.CheckedChangeListener {
        private ListItem item;

        private UPImageSwitchView checkSwitch;
        private TextView nameView;

        /**
         * Created on the first bind of this holder and reused for every row it shows later.
         */
        private ForegroundColorSpan highlightSpan;

        public DirItemHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(IdRes.dirItemName);
            checkSwitch = (UPImageSwitchView) itemView.findViewById(IdRes.dirItemSwitch);

            itemView.setOnClickListener(this);
            itemView.findViewById(IdRes.dirItemDetail).setOnClickListener(this);
            checkSwitch.setCheckedChangeListener(this);
        }

        public void bind(ListItem item) {
            this.item = item;

            Context context = itemView.getContext();
            if (highlightSpan == null) {
                highlightSpan = new ForegroundColorSpan(ResourceUtils.getColor(context, ColorRes.highlight));
            }

            // A null item or an empty name shows a placeholder.
            String name = item == null ? null : item.name;
            if (TextUtils.isEmpty(name)) {
                nameView.setText("--");
            } else {
                int position = item.position;
                // Highlights only for position 2, 3 or 4 and a range lying inside the name, with
                // checkState as start and sortOrder as end; e.g. name "ABCDE" with checkState 1
                // and sortOrder 3 colors "BC", while sortOrder 6 exceeds length 5 and the name
                // shows plain.
                if ((position == 2 || position == 3 || position == 4) && (item.checkState >= 0 && item.sortOrder <= name.length() && item.sortOrder > item.checkState)) {
                    SpannableString span = new SpannableString(name);
                    span.setSpan(highlightSpan, item.checkState, item.sortOrder, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    nameView.setText(span);
                } else {
                    nameView.setText(name);
                }
            }

            // item is stored at the top of bind, before this call, so any change callback from
            // setChecked refers to the newly bound row.
            checkSwitch.setChecked(item != null && selectedPaths.contains("1_" + item.market + "_" + item.code));
        }

        @Override
        public void onClick(View v) {
            if (v == itemView) {
                checkSwitch.setChecked(!checkSwitch.isChecked());
                return;
            }
            if (v.getId() == IdRes.dirItemDetail) {
                if (item != null) {
                    ThemeAtlasDialog.showAtlasForTheme(getFragmentManager(), new StockData(item.market, item.code));
                }
                return;
            }
        }

        @Override
        public void onCheckedChanged(UPImageSwitchView view, boolean checked) {
            if (view == checkSwitch) {
                if (item != null) {
                    // The contains checks keep selectedPaths free of duplicates and make
                    // unchecking an absent path a no-op.
                    String path = "1_" + item.market + "_" + item.code;
                    if (checked) {
                        if (!selectedPaths.contains(path)) {
                            selectedPaths.add(path);
                        }
                    } else {
                        if (selectedPaths.contains(path)) {
                            selectedPaths.remove(path);
                        }
                    }
                }
                return;
            }
        }
    }
}
