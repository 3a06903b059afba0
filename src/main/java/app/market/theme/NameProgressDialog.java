/*
 * Fetches the stock list for one code from NiuSanApi and shows it in a dialog, switching between a
 * loading spinner, the list and an empty view. Callers set the query and title before
 * showIfAbsent. loadData then starts the request, and its callback refills the shared items list,
 * updates visibility and notifies the adapter. Rows open a path page with the query's source.
 */
package app.market.theme;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.velrodor.common.widget.UPAdapterListView;

import java.util.ArrayList;
import java.util.List;

import app.common.AppRouter;
import app.ui3.BaseDialogFragment;
import app.data.model.Sector;
import stock.niusan.convert.NiuSanApi;
import stock.niusan.convert.NiuSanFilter;
import stock.niusan.convert.Result2;
import stock.niusan.convert.NiuSanResultCallback;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.base.utils.ScreenUtils;

public class NameProgressDialog extends BaseDialogFragment implements View.OnClickListener {

    private ProgressBar loadingBar;
    private View listContainer;
    private View emptyView;

    private TextView titleView;
    private UPAdapterListView listView;

    private String title;
    private String code;
    private short type;
    private int source;

    /**
     * Shared with NameAdapter, which reads it directly; only the request callback refills it.
     */
    private List<Sector.Stock> items = new ArrayList<>();
    private NameAdapter adapter;

    /**
     * Called after each response. The spinner always hides, and exactly one of the list or the
     * empty view shows, depending on whether any stock arrived.
     */
    private void updateVisibility() {
        loadingBar.setVisibility(View.GONE);

        if (items.isEmpty()) {
            listContainer.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            listContainer.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Uses loadingBar and the other views, so it relies on initView having bound them before
     * loadData runs.
     */
    private void requestData() {
        showLoading();

        NiuSanFilter niuSanFilter = new NiuSanFilter(true);
        niuSanFilter.addStock(type, code);
        NiuSanApi.getStockNiuSan(getContext(), niuSanFilter, new NiuSanResultCallback<List<Sector>>() {
            @Override
            public void onResult(Result2<List<Sector>> result) {
                // A result that arrives when the dialog is no longer resumed is dropped, leaving
                // its views and list untouched.
                if (!isResumedState()) {
                    return;
                }
                // Clearing first means a failed, null or empty result ends in the empty view
                // rather than keeping older rows.
                items.clear();
                if (result != null && result.isSuccess() && result.getData() != null && !result.getData().isEmpty()) {
                    // Only the first sector of the response is used; a missing sector or a null
                    // stocks list also counts as empty.
                    Sector sector = result.getData().get(0);
                    if (sector != null && sector.stocks != null) {
                        items.addAll(sector.stocks);
                    }
                }
                updateVisibility();
                if (adapter != null) {
                    adapter.notifyChanged();
                }
            }
        });
    }

    /**
     * Only the spinner shows, so neither stale rows nor the empty message appear while the request
     * is pending.
     */
    private void showLoading() {
        loadingBar.setVisibility(View.VISIBLE);
        listContainer.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public int getDialogWidth(Context context) {
        return (int) (ScreenUtils.getScreenWidth(context) * 0.8f);
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.name_progress_dialog;
    }

    @Override
    public void initView(View view) {
        view.findViewById(IdRes.name_progress_close).setOnClickListener(this);
        titleView = view.findViewById(IdRes.name_progress_title);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        loadingBar = view.findViewById(IdRes.name_progress_loading);
        listContainer = view.findViewById(IdRes.name_progress_content);
        emptyView = view.findViewById(IdRes.name_progress_empty);
        listView = view.findViewById(IdRes.name_progress_list);
        adapter = new NameAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    public void loadData() {
        requestData();
    }

    /**
     * Type and code build the request filter in requestData, and source is passed on by row
     * clicks. Call this before the dialog loads.
     */
    public void setQuery(short type,String code,int source) {
        this.type = type;
        this.code = code;
        this.source = source;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Skips showing once the fragment manager has saved its state, or when a dialog with this tag
     * already exists.
     */
    public void showIfAbsent(FragmentManager fm) {
        String tag = "eye_niusan_name_dialog";
        if (!fm.isStateSaved() && fm.findFragmentByTag(tag) == null) {
            show(fm, tag);
        }
    }

    @Override
    public void onPauseHook() {
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    private class NameAdapter extends UPAdapterListView.ListAdapter {

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(UPAdapterListView.ListViewHolder holder, int position) {
            ((NameItemHolder) holder).bind(items.get(position));
        }

        @Override
        public UPAdapterListView.ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows reuse the name_list_item layout and its ids, the same ones NameListDialog
            // binds.
            return new NameItemHolder(LayoutInflater.from(getContext()).inflate(LayoutRes.name_list_item, parent, false));
        }
    }

    private class NameItemHolder extends UPAdapterListView.ListViewHolder implements View.OnClickListener {

        private TextView nameView;
        private TextView valueView;

        private Sector.Stock item;

        NameItemHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(IdRes.name_item_name);
            valueView = itemView.findViewById(IdRes.name_item_value);

            itemView.setOnClickListener(this);
        }

        /**
         * Shows the stock price through the market_radar_view_value string; a null item or an
         * empty name falls back to "--".
         */
        void bind(Sector.Stock item) {
            this.item = item;
            Context context = itemView.getContext();

            String name = item == null ? null : item.name;
            nameView.setText(TextUtils.isEmpty(name) ? "--" : name);

            String value = item == null ? null : context.getString(StringRes.market_radar_view_value, NumberFormatter.format(item.price));
            valueView.setText(!TextUtils.isEmpty(value) ? value : "--");
        }

        @Override
        public void onClick(View v) {
            // There is nothing to open when the row was bound with null.
            if (item == null) {
                return;
            }

            Context context = v.getContext();
            AppRouter.openPathPage(context, item.code, item.name,source);
        }
    }
}
