/*
 * Displays a caller-supplied list of named values in a dialog, and each row opens a path page.
 * Callers call setTitle and setItems before showIfAbsent, because initView reads the title once
 * and the adapter reads the shared items list without any change notification. loadData fetches
 * nothing.
 */
package app.market.theme;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.velrodor.common.widget.UPAdapterListView;

import java.util.ArrayList;
import java.util.List;

import app.common.AppRouter;
import app.ui3.BaseDialogFragment;
import app.data.model.AnalysisData;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.base.utils.ScreenUtils;

public class NameListDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView titleView;
    private UPAdapterListView listView;

    private String title;
    private int source;
    private List<AnalysisData.Item> items = new ArrayList<>();
    private NameAdapter adapter;

    @Override
    public int getDialogWidth(Context context) {
        // On a 1080-px-wide screen this gives 864 px.
        return (int) (ScreenUtils.getScreenWidth(context) * 0.8f);
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.name_list_dialog;
    }

    @Override
    public void initView(View view) {
        view.findViewById(IdRes.name_list_close).setOnClickListener(this);
        titleView = view.findViewById(IdRes.name_list_title);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        listView = view.findViewById(IdRes.name_list_view);
        adapter = new NameAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    public void loadData() {
    }

    /**
     * Replaces the list's contents in place rather than the list reference, so the adapter keeps
     * reading the same list. A null or empty input leaves it empty. The source value is passed on
     * by every row click.
     */
    public void setItems(List<AnalysisData.Item> values, int source) {
        items.clear();
        this.source = source;
        if (values != null && !values.isEmpty()) {
            items.addAll(values);
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void showIfAbsent(FragmentManager fm) {
        String tag = "ainiusan_name_dialog";
        // show() is skipped once the fragment manager has saved its state, and also when a dialog
        // under this tag already exists, so repeated calls add no second copy.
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

    /**
     * Reads the outer items list directly, so its count and rows follow whatever setItems last
     * stored.
     */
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
            return new NameItemHolder(LayoutInflater.from(getContext()).inflate(LayoutRes.name_list_item, parent, false));
        }
    }

    private class NameItemHolder extends UPAdapterListView.ListViewHolder implements View.OnClickListener {

        private TextView nameView;
        private TextView valueView;

        private AnalysisData.Item item;

        NameItemHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(IdRes.name_item_name);
            valueView = itemView.findViewById(IdRes.name_item_value);

            itemView.setOnClickListener(this);
        }

        /**
         * Null items and empty names show "--". The value is the formatted number placed into the
         * market_radar_view_value string resource.
         */
        void bind(AnalysisData.Item item) {
            this.item = item;
            Context context = itemView.getContext();

            String name = item == null ? null : item.name;
            nameView.setText(TextUtils.isEmpty(name) ? "--" : name);

            String value = item == null ? null : context.getString(StringRes.market_radar_view_value, NumberFormatter.format(item.value));
            valueView.setText(!TextUtils.isEmpty(value) ? value : "--");
        }

        @Override
        public void onClick(View v) {
            // A row bound with null has nothing to open.
            if (item == null) {
                return;
            }

            Context context = v.getContext();
            // Opens the path page for this row's code and name, tagged with the source given to
            // setItems.
            AppRouter.openPathPage(context, item.code, item.name, source);
        }
    }
}
