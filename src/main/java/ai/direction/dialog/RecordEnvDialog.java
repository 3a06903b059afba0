/*
 * Shows a bottom sheet list of environments fetched from MarketApi and lets the user tick them,
 * reporting the ticked integer ids when the dialog is dismissed. showEnvDialog sorts the incoming
 * ids and copies them into both the initial and selected lists. initView wires the buttons and
 * list, loadData triggers requestItems, and EnvAdapter shows the returned margins. Row holders add
 * and remove ids in the shared selectedIds list, and onDismiss sorts that list and calls the
 * listener only when it differs from the initial one.
 */
package ai.direction.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.velrodor.common.widget.UPAdapterListView;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.common.widget.UPImageSwitchView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.common.AppUtils;
import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.QueryParams;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.ui3.BottomDialogFragment;
import model2.StockReport;

/**
 * 选择环境对话框
 */
public class RecordEnvDialog extends BottomDialogFragment implements View.OnClickListener {
    private View listContainer, errorView;
    private UPEmptyView emptyView;

    private EnvAdapter adapter;

    /**
     * Sorted ids passed to showEnvDialog, kept for the change check in onDismiss.
     */
    private ArrayList<Integer> initialIds = new ArrayList<>();
    /**
     * Live selection of row type values, edited by the row switches and the reset button.
     */
    private ArrayList<Integer> selectedIds = new ArrayList<>();

    /**
     * Sent as the query limit in requestItems.
     */
    private int type;

    private EnvSelectListener listener;

    public interface EnvSelectListener {
        /**
         * Receives a new array of the selected ids in ascending order.
         */
        void onSelected(int[] ids);
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.recordEnvDialog;
    }

    @Override
    public void initView(View view) {
        Context context = getContext();
        view.findViewById(IdRes.closeButton).setOnClickListener(this);
        view.findViewById(IdRes.confirmButton).setOnClickListener(this);
        view.findViewById(IdRes.resetButton).setOnClickListener(this);

        listContainer = view.findViewById(IdRes.listContainer);
        emptyView = view.findViewById(IdRes.emptyView);
        // The loading indicator view is held in errorView; only showLoading makes it visible.
        errorView = view.findViewById(IdRes.loadingView);

        UPAdapterListView uiListView = view.findViewById(IdRes.listView);
        uiListView.setAdapter(adapter = new EnvAdapter());
    }

    @Override
    public void loadData() {
        // Fetches only while no rows are shown, so rows already listed are not reloaded.
        if (adapter.getItemCount() == 0) {
            requestItems();
        }
    }

    @Override
    public void onPauseHook() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.closeButton || id == IdRes.confirmButton) {
            dismiss();
            return;
        }
        if (id == IdRes.resetButton) {
            // Empties the selection and rebinds every row so all switches show unchecked.
            selectedIds.clear();
            adapter.notifyChanged();
            return;
        }
    }

    /**
     * 弹出选择对话框
     */
    public static void showEnvDialog(FragmentManager fm, int type, int[] ids, EnvSelectListener listener, DismissListener dismissListener) {
        RecordEnvDialog dlg = new RecordEnvDialog();
        dlg.type = type;
        // Null or empty ids leave both lists empty and skip the sort.
        if (ids != null && ids.length > 0) {
            for (int i = 0; i < ids.length; i++) {
                dlg.initialIds.add(ids[i]);
            }
        }
        if (!dlg.initialIds.isEmpty()) {
            // Sorted ascending with AppUtils.compareLong, the same order onDismiss gives
            // selectedIds, so the two lists can be compared directly.
            Collections.sort(dlg.initialIds, new Comparator<Integer>() {
                @Override
                public int compare(Integer o1, Integer o2) {
                    return AppUtils.compareLong(o1, o2);
                }
            });
            dlg.selectedIds.addAll(dlg.initialIds);
        }
        dlg.listener = listener;
        dlg.setDismissListener(dismissListener);
        dlg.show(fm, "melveria_record_env_dialog");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Sorting before the comparison puts both lists in the same order: initial [2, 5] and
        // picks made as 5 then 2 both end up as [2, 5].
        if (!selectedIds.isEmpty()) {
            // 排序
            Collections.sort(selectedIds, new Comparator<Integer>() {
                @Override
                public int compare(Integer o1, Integer o2) {
                    return AppUtils.compareLong(o1, o2);
                }
            });
        }

        if (!AppUtils.equalsByHash(initialIds, selectedIds) && listener != null) {
            // Unboxes into a new array, so the listener gets a copy rather than the internal list.
            int[] ids = new int[selectedIds.size()];
            for (int i = 0; i < selectedIds.size(); i++) {
                ids[i] = selectedIds.get(i);
            }
            listener.onSelected(ids);
        }
    }


    private void requestItems() {
        QueryParams params = new QueryParams();
        params.setLimit(type);
        MarketApi.requestEnvScore(getContext(), params, new DataCallback() {
            @Override
            public void onData(MarketDataSet result) {
                // Responses that arrive after the fragment has left the resumed state are ignored.
                if (!isResumedState()) {
                    return;
                }
                if (result.isSuccess()) {
                    // The margins replace the adapter rows; a null list leaves the adapter empty,
                    // which leads to the empty state.
                    adapter.setItems(result.getMargins());
                    if (adapter.getItemCount() > 0) {
                        showList();
                    } else {
                        showEmpty();
                    }
                } else {
                    // A failure keeps any rows already listed; the network error shows only when
                    // the list is empty.
                    if (adapter.getItemCount() == 0) {
                        showNetworkError();
                    }
                }
            }
        });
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
        // The retry action shows the loading view and repeats the same request.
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
     * Keeps its own copy of the margins; setItems replaces them and refreshes the list.
     */
    private class EnvAdapter extends UPAdapterListView.ListAdapter {
        private List<StockReport.Margin> items = new ArrayList<>();

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(UPAdapterListView.ListViewHolder holder, final int position) {
            EnvItemHolder hd = (EnvItemHolder) holder;
            hd.bind(items.get(position));
        }

        @Override
        public UPAdapterListView.ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new EnvItemHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.recordEnvItem, parent, false));
        }

        public void setItems(List<StockReport.Margin> list) {
            items.clear();
            if (list != null) {
                items.addAll(list);
            }
            notifyChanged();
        }
    }

    /**
     * One row: tapping anywhere on it flips the switch, and switch changes add or remove the row's
     * type in selectedIds.
     */
    private class EnvItemHolder extends UPAdapterListView.ListViewHolder implements View.OnClickListener, UPImageSwitchView.CheckedChangeListener {
        private StockReport.Margin item;

        private UPImageSwitchView checkSwitch;
        private TextView nameView;

        public EnvItemHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(IdRes.envItemName);
            checkSwitch = (UPImageSwitchView) itemView.findViewById(IdRes.envItemSwitch);

            itemView.setOnClickListener(this);
            checkSwitch.setCheckedChangeListener(this);
        }

        public void bind(StockReport.Margin item) {
            this.item = item;

            // A null item or an empty name shows a placeholder.
            String name = item == null ? null : item.name;
            if (TextUtils.isEmpty(name)) {
                nameView.setText("--");
            } else {
                nameView.setText(name);
            }

            // item is stored at the top of bind, before this call, so any change callback from
            // setChecked refers to the newly bound row.
            checkSwitch.setChecked(item != null && selectedIds.contains(item.type));
        }

        @Override
        public void onClick(View v) {
            if (v == itemView) {
                checkSwitch.setChecked(!checkSwitch.isChecked());
                return;
            }
        }

        @Override
        public void onCheckedChanged(UPImageSwitchView view, boolean checked) {
            if (view == checkSwitch) {
                if (item != null) {
                    // Holding the id as an Integer makes the remove call below resolve to
                    // List.remove(Object), removing the value rather than the element at that
                    // index.
                    Integer environmentId = item.type;
                    if (checked) {
                        // The contains checks keep selectedIds free of duplicates and make
                        // unchecking an absent id a no-op.
                        if (!selectedIds.contains(environmentId)) {
                            selectedIds.add(environmentId);
                        }
                    } else {
                        if (selectedIds.contains(environmentId)) {
                            selectedIds.remove(environmentId);
                        }
                    }
                }
                return;
            }
        }
    }
}
