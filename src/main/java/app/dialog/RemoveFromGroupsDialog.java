/*
 * Lists the groups passed to show with a checkbox each and reports the ticked ones to a
 * ConfirmCallback. show copies the groups into this fragment and, if the view already exists, into
 * the adapter; initView builds the RecyclerView and seeds the adapter from the same copy. Row
 * holders forward each checkbox change through OnItemCheckedListener to the adapter, which keeps a
 * list of selected groups. Confirm passes that list to the callback and dismisses. Every setItems
 * call clears the selection, so the dialog always opens with nothing ticked.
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

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodor.common.widget.DividerDecoration;

import java.util.ArrayList;
import java.util.List;

import app.optional.model.OptionalGroup;

import app.ui3.BaseDialogFragment;
import app.ui3.LayoutRes;
import app.ui3.ResourceIds;

public class RemoveFromGroupsDialog extends BaseDialogFragment implements View.OnClickListener {

    public interface ConfirmCallback {
        void onConfirm(List<OptionalGroup> groups);
    }

    /**
     * A private copy filled by show, so later changes to the caller's list do not reach the
     * dialog.
     */
    private List<OptionalGroup> groups = new ArrayList<>();
    private RemoveGroupAdapter adapter;
    private ConfirmCallback listener;

    @Override
    public int getLayoutId() {
        return LayoutRes.removeFromGroupsDialog;
    }

    @Override
    public void initView(View layout) {
        Context context = this.getContext();
        RecyclerView recyclerView = (RecyclerView) layout.findViewById(ResourceIds.removeGroupsList);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerDecoration(context));
        // The adapter exists only after initView, which is why show and onClick check it for null.
        recyclerView.setAdapter(this.adapter = new RemoveGroupAdapter());
        // Seeds the adapter with any groups that show stored before the view was created.
        this.adapter.setItems(this.groups);

        layout.findViewById(ResourceIds.removeGroupsCancel).setOnClickListener(this);
        layout.findViewById(ResourceIds.removeGroupsConfirm).setOnClickListener(this);
    }

    @Override
    public void loadData() {
    }

    public void setListener(ConfirmCallback listener) {
        this.listener = listener;
    }

    /**
     * Works whether the view has been created or not: before initView the groups wait in
     * this.groups, after it they go straight into the adapter.
     */
    public void show(FragmentManager fm, List<OptionalGroup> groups) {
        this.groups.clear();
        this.groups.addAll(groups);
        if (this.adapter != null) {
            this.adapter.setItems(this.groups);
        }
        show(fm, "UPRemoveFromGroupsDialog");
    }

    @Override
    public void onPauseHook() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.removeGroupsConfirm) {
            // Without a listener or adapter nothing is reported, but the dialog still closes. The
            // list passed is the adapter's own selection list, not a copy.
            if (this.listener != null && this.adapter != null) {
                this.listener.onConfirm(this.adapter.getSelected());
            }
            dismiss();
        } else if (id == ResourceIds.removeGroupsCancel) {
            dismiss();
        }
    }

    /**
     * Each row reports its checkbox state to the adapter; tapping anywhere on the row toggles the
     * checkbox, which reports through the same listener.
     */
    public static class RemoveGroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private OnItemCheckedListener listener;
        private CheckBox checkBox;
        private TextView nameView;
        private OptionalGroup item;

        public RemoveGroupViewHolder(View itemView, OnItemCheckedListener listener) {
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
                        listener.onItemChecked(item, isChecked);
                    }
                }
            });
            itemView.setOnClickListener(this);
        }

        public void bind(OptionalGroup item, List<OptionalGroup> selected) {
            // item is set before setChecked below, so the change event bind may fire reports the
            // new group with the state already in selected; the adapter's add and remove then
            // change nothing.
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
                // Changing the checkbox from code fires onCheckedChanged, so a row tap updates the
                // selection the same way as tapping the box.
                this.checkBox.setChecked(!this.checkBox.isChecked());
            }
        }
    }

    public static class RemoveGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<OptionalGroup> items = new ArrayList<>();
        /**
         * Groups are matched with OptionalGroup.equals by contains and remove.
         */
        private List<OptionalGroup> selected = new ArrayList<>();
        private OnItemCheckedListener listener = new OnItemCheckedListener() {

            @Override
            public void onItemChecked(OptionalGroup item, boolean isCheck) {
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

        public List<OptionalGroup> getSelected() {
            return selected;
        }

        /**
         * Replacing the rows also drops every selection; a null or empty list leaves zero rows.
         */
        public void setItems(List<OptionalGroup> items) {
            this.items.clear();
            this.selected.clear();

            if (items != null && !items.isEmpty()) {
                this.items.addAll(items);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever creates RemoveGroupViewHolder.
            final RemoveGroupViewHolder vh = (RemoveGroupViewHolder) holder;
            vh.bind(this.items.get(position), this.selected);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.groupCheckItem, parent, false);
            return new RemoveGroupViewHolder(view, this.listener);
        }
    }

    public interface OnItemCheckedListener {
        void onItemChecked(OptionalGroup item, boolean isCheck);
    }
}
