/*
 * Lets the user pick watchlist groups and adds one or more stocks to all of them in one batch. A
 * factory copies the stocks, sets the listener and shows the dialog. initView builds a list with a
 * header holding a create-group button, and loadData fills it through loadGroups. loadGroups reads
 * the groups from GroupManager and gives them with the stocks to the adapter. The adapter
 * pre-ticks, for a single stock, the groups that already hold it, and otherwise the groups flagged
 * isDefaultChecked. Confirm sends the stocks and ticked groups to OptionalBatchAdder behind a
 * loading indicator; success notifies the listener, shows a toast and closes. A failure shows the
 * result's message or a generic one and leaves the dialog open.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodor.common.widget.DividerDecoration;

import java.util.ArrayList;
import java.util.List;

import app.market.data.StockData;
import app.optional.OptionalBatchAdder;
import app.recycler.BaseHeaderFooterAdapter;
import app.ui3.BaseDialogFragment;
import app.ui3.LayoutRes;
import app.ui3.ResourceIds;

import app.common.AppRouter;
import app.user.GroupManager;
import user.UserManager;

import app.optional.model.AccountInfo;
import app.optional.model.OptionalGroup;

import app.toast.ToastUtil;

/**
 * 选择分组对话框
 */
public class SelectGroupDialog extends BaseDialogFragment implements View.OnClickListener {

    public interface OnImportListener {

        void onImported();
    }

    /**
     * The stocks to import: one from newSingleInstance, or a copy of the caller's list from
     * newInstance.
     */
    private List<StockData> items = new ArrayList<>();
    private OnImportListener listener;
    private SelectGroupAdapter adapter;

    /**
     * Opens the group editor in create mode (null group) on this dialog's child fragment manager.
     */
    private void showModifyGroupDialog() {
        OptionalModifyGroupDialog dialog = new OptionalModifyGroupDialog();
        dialog.show(getChildFragmentManager(), null, new OptionalModifyGroupDialog.ModifyCallback() {
            @Override
            public void onModified(int groupId) {
                if (!isResumedState()) {
                    return;
                }
                // Reloading rebuilds the rows and recomputes the ticks from stored state, so ticks
                // the user changed by hand are reset and any new group appears.
                loadGroups();
            }
        });
    }

    private void importGroups(final Context context, List<StockData> items, List<OptionalGroup> confirmedGroups) {
        // The loading indicator stays up until a result arrives while attached; only that path
        // calls dismissLoading.
        showLoading(context);
        OptionalBatchAdder.addOptionals(context, items, confirmedGroups, new OptionalBatchAdder.Callback() {
            @Override
            public void onResult(OptionalBatchAdder.BatchResult result) {
                // Results that arrive after the dialog is detached are ignored.
                if (!isAttachedState()) {
                    return;
                }
                dismissLoading();
                // On failure the dialog and its ticks are kept so the user can confirm again; a
                // message from the result is preferred over the generic text.
                if (result.isSuccess()) {
                    if (listener != null) {
                        listener.onImported();
                    }
                    ToastUtil.fromText(context, "已成功导入自选", Toast.LENGTH_SHORT).show();
                    // The state-loss variant does not throw if the fragment's state was already
                    // saved when the asynchronous result arrives.
                    dismissAllowingStateLoss();
                } else if (!TextUtils.isEmpty(result.getMessage())) {
                    ToastUtil.fromText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    ToastUtil.fromText(context, "添加失败，请稍后重新尝试~", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void loadGroups() {
        Context context = getContext();
        // Uses this.adapter without a null check, so it needs initView to have run first, as it
        // has by loadData and by the create callback.
        List<OptionalGroup> groups = GroupManager.getGroups(context);
        this.adapter.setData(context, groups, this.items);
    }

    /**
     * Builds a one-stock list, so setData takes the branch that ticks the groups already holding
     * that stock.
     */
    public static SelectGroupDialog newSingleInstance(FragmentManager fm, StockData item, OnImportListener listener) {
        SelectGroupDialog dialog = new SelectGroupDialog();
        dialog.listener = listener;

        dialog.items.clear();
        dialog.items.add(item);

        dialog.show(fm, "UPSelectGroupDialog");
        return dialog;
    }

    /**
     * With more than one stock, the pre-ticked groups come from isDefaultChecked instead of
     * membership.
     */
    public static SelectGroupDialog newInstance(FragmentManager fm, List<StockData> items, OnImportListener listener) {
        SelectGroupDialog dialog = new SelectGroupDialog();
        dialog.listener = listener;

        dialog.items.clear();
        dialog.items.addAll(items);

        dialog.show(fm, "UPSelectGroupDialog");
        return dialog;
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.selectGroupDialog;
    }

    @Override
    public void initView(View layout) {
        final Context context = getContext();

        RecyclerView recyclerView = (RecyclerView) layout.findViewById(ResourceIds.selectGroupList);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerDecoration(context));
        recyclerView.setAdapter(this.adapter = new SelectGroupAdapter());

        // Inflated without a parent and added as the adapter's header, so the create button sits
        // above the group rows.
        View headerView = LayoutInflater.from(context).inflate(LayoutRes.selectGroupHeader, null);
        headerView.findViewById(ResourceIds.selectGroupCreate).setOnClickListener(this);
        this.adapter.setHeaderView(headerView);

        layout.findViewById(ResourceIds.selectGroupCancel).setOnClickListener(this);
        layout.findViewById(ResourceIds.selectGroupConfirm).setOnClickListener(this);
    }

    @Override
    public void loadData() {
        loadGroups();
    }

    @Override
    public void onPauseHook() {

    }

    @Override
    public void onClick(View v) {
        final Context context = getContext();
        int id = v.getId();
        if (id == ResourceIds.selectGroupCreate) {
            // 显示新建按钮对话框
            if (UserManager.getUser(context) == null) {
                AppRouter.openLogin(context);
            } else {
                showModifyGroupDialog();
            }
        } else if (id == ResourceIds.selectGroupCancel) {
            // 取消按钮
            dismiss();
        } else if (id == ResourceIds.selectGroupConfirm) {
            // 导入按钮
            importGroups(context, this.items, this.adapter.getSelected());
        }
    }

    public static class SelectGroupAdapter extends BaseHeaderFooterAdapter<RecyclerView.ViewHolder> {
        private List<OptionalGroup> groups = new ArrayList<>();
        private List<OptionalGroup> selected = new ArrayList<>();
        private OnGroupCheckedListener listener = new OnGroupCheckedListener() {

            @Override
            public void onGroupChecked(OptionalGroup item, boolean isCheck) {
                if (isCheck) {
                    // 选中
                    if (!selected.contains(item)) {
                        selected.add(item);
                    }
                } else {
                    // 不选中
                    if (selected.contains(item)) {
                        selected.remove(item);
                    }
                }
            }
        };

        /**
         * A group matches if any of its stored stocks has the same market and the same code; the
         * same code in another market is not a match. It costs one GroupManager.getGroupStocks
         * lookup per group checked.
         */
        private boolean matchesGroup(Context context, StockData item, OptionalGroup group) {
            if (item == null || group == null) {
                return false;
            }
            List<AccountInfo> items = GroupManager.getGroupStocks(context, group.groupId);
            if (items == null || items.isEmpty()) {
                return false;
            }
            for (AccountInfo i : items) {
                if (i != null && i.market == item.market && TextUtils.equals(i.code, item.code)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Counts only group rows, not the header, so the positions given to onBindRealViewHolder
         * index straight into groups.
         */
        @Override
        public int getRealItemCount() {
            return this.groups.size();
        }

        @Override
        public void onBindRealViewHolder(RecyclerView.ViewHolder holder, int position) {
            SelectGroupViewHolder vh = (SelectGroupViewHolder) holder;
            vh.bind(this.groups.get(position), this.selected);
        }

        @Override
        public RecyclerView.ViewHolder onCreateRealViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.groupCheckItem, parent, false);
            return new SelectGroupViewHolder(view, this.listener);
        }

        public List<OptionalGroup> getSelected() {
            return selected;
        }

        public void setData(Context context, List<OptionalGroup> groups, List<StockData> items) {
            this.groups.clear();
            // The selection is rebuilt from scratch on every call, so earlier manual ticks never
            // carry over.
            this.selected.clear();

            if (groups != null && !groups.isEmpty()) {
                this.groups.addAll(groups);
            }

            // Only exactly one stock uses membership: adding a stock that already sits in groups A
            // and C of [A, B, C] pre-ticks A and C. A list of zero or of two or more stocks falls
            // to the default-checked branch.
            if (items != null && items.size() == 1) {
                // 在加入自选时，根据已有分组进行勾选，仅处理单支股票加入自选的场景
                StockData item = items.get(0);
                if (item != null) {
                    for (OptionalGroup group : this.groups) {
                        if (group != null && matchesGroup(context, item, group)) {
                            this.selected.add(group);
                        }
                    }
                }
            } else {
                // 全部勾选需要处理的分组
                for (OptionalGroup group : this.groups) {
                    if (group != null && group.isDefaultChecked()) {
                        this.selected.add(group);
                    }
                }
            }

            // Rebinds every row, so each checkbox shows the recomputed selection.
            notifyDataSetChanged();
        }
    }

    /**
     * Row holder for this dialog: the checkbox reports through OnGroupCheckedListener, and tapping
     * the row toggles the checkbox.
     */
    public static class SelectGroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private OnGroupCheckedListener listener;
        private CheckBox checkBox;
        private TextView nameView;
        private OptionalGroup item;

        public SelectGroupViewHolder(View itemView, OnGroupCheckedListener listener) {
            super(itemView);
            this.listener = listener;
            this.checkBox = (CheckBox) itemView.findViewById(ResourceIds.groupItemCheckBox);
            this.nameView = (TextView) itemView.findViewById(ResourceIds.groupItemName);
            this.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // item is read when the event fires, so after recycling the change is reported
                    // for the group currently bound.
                    if (item != null && listener != null) {
                        listener.onGroupChecked(item, isChecked);
                    }
                }
            });
            itemView.setOnClickListener(this);
        }

        public void bind(OptionalGroup item, List<OptionalGroup> selected) {
            // item is set before setChecked, so any change event bind causes carries the state
            // already recorded in selected and leaves the selection as it is.
            this.item = item;

            String name = (item == null) ? null : item.name;
            this.nameView.setText(TextUtils.isEmpty(name) ? "--" : name);

            // 是否选中
            if (item != null && selected.contains(item)) {
                this.checkBox.setChecked(true);
            } else {
                this.checkBox.setChecked(false);
            }
        }

        @Override
        public void onClick(View v) {
            if (v == itemView) {
                // The programmatic toggle fires onCheckedChanged, so the adapter's selection
                // follows row taps too.
                this.checkBox.setChecked(!this.checkBox.isChecked());
            }
        }
    }

    public interface OnGroupCheckedListener {
        void onGroupChecked(OptionalGroup item, boolean isCheck);
    }
}
