/*
 * Lets the user choose and order the columns shown for one stock list type, using FieldRegistry
 * for storage. initView reads the market type and three field sets, then attaches an ItemAdapter
 * with drag support; loadItems builds the rows. Visible fields become fixed, special or removable
 * rows, followed by default fields that are not visible yet and are still available, which become
 * addable rows. Tapping a row's icon switches it between removable and addable, and dragging
 * reorders rows; each change tells the ChangeListener whether the current ids differ from
 * savedIds. Edits are saved only in onDestroy, and only when something differs from what initView
 * read; the reset dialog writes savedIds at once.
 */
package app.market;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.AppRouter;
import app.common.AppUtils;
import com.velrodor.common.widget.AlertDialogWrapper;
import dragsort.DragItemHolder;
import dragsort.ItemMoveCallback;
import dragsort.ItemTouchCallbackAdapter;
import app.fields.FieldRegistry;
import app.ui3.BaseFragment;

import com.velrodor.common.widget.DividerDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StockListSettingFragment extends BaseFragment {
    /**
     * listType, sortEnabled and changeListener are set only by createInstance.
     */
    private int listType;
    private boolean sortEnabled;
    private ChangeListener changeListener;

    /**
     * Visible fields as read in initView; saveAndNotify compares the final ids against this
     * baseline.
     */
    private int[] selectedIds;
    /**
     * Source of the addable rows in loadItems.
     */
    private int[] defaultIds;
    /**
     * The ids that the change listener compares against and that the reset dialog saves back.
     */
    private int[] savedIds;
    /**
     * Market type read in initView; a different value at destroy time counts as a change.
     */
    private int marketType;

    private ItemAdapter itemAdapter;
    private ItemTouchHelper touchHelper;

    @Override
    public void onPauseHook() {
    }

    @Override
    public void onDestroy() {
        // Saves before super.onDestroy, while the context is still available.
        saveAndNotify();
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_stock_list_setting;
    }

    @Override
    public String getPageNameFor(Context context) {
        return context.getString(R.string.field_setting_dialog_title);
    }

    @Override
    public void initView(View view) {
        final Context context = getContext();
        marketType = FieldRegistry.getOptionalDataType(context);
        selectedIds = FieldRegistry.getVisibleFields(context, listType);
        defaultIds = FieldRegistry.getDefaultFields(context, listType);
        savedIds = FieldRegistry.getAvailableFields(context, listType);

        RecyclerView content = view.findViewById(R.id.content_rv);
        content.setLayoutManager(new LinearLayoutManager(context));
        content.addItemDecoration(new DividerDecoration(context));
        content.setAdapter(itemAdapter = new ItemAdapter());

        ItemTouchCallbackAdapter callback = new ItemTouchCallbackAdapter(itemAdapter);
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(content);

        // Runs after the adapter is attached, because loadItems fills it.
        loadItems(context);
    }

    @Override
    public void loadData(int mode) {

    }

    public void resetIfVisible() {
        // The reset dialog appears only while the fragment is resumed.
        if (isResumedState()) {
            showResetDialog();
        }
    }

    private void showResetDialog() {
        final Context context = getContext();
        AlertDialogWrapper builder = new AlertDialogWrapper(context);
        builder.setTitle(getString(R.string.quote_reset_tips));
        builder.setNegativeButton(getString(R.string.close), null);
        builder.setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the optional data type to 1, saves savedIds as the field list and reloads
                // the rows. When the type was not 1 before, saveAndNotify later sees a different
                // market type and broadcasts.
                FieldRegistry.setOptionalDataType(context, 1);
                FieldRegistry.saveFields(context, listType, savedIds);
                loadItems(context);
            }
        });
        builder.show();
    }

    /**
     * A change is either a different market type or different field ids. Only the ids are saved
     * here, and a local broadcast carrying the list type goes out when either differs.
     */
    private void saveAndNotify() {
        Context context = getContext();
        int originMarketType = marketType;
        int curMarketType = FieldRegistry.getOptionalDataType(context);
        int[] curIds = itemAdapter.currentIds();

        boolean changed = false;
        if (originMarketType != curMarketType) {
            changed = true;
        }

        if (FieldRegistry.fieldsChanged(selectedIds, curIds)) {
            changed = true;
            FieldRegistry.saveFields(context, listType, curIds);
        }
        if (changed) {
            Intent intent = new Intent("ACTION_LIST_TITLE_UPDATE");
            intent.putExtra("list_type", listType);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    private void loadItems(Context context) {
        // Reads the visible fields again instead of using selectedIds, so a reload after a reset
        // shows the newly saved set.
        int[] fieldIds = FieldRegistry.getVisibleFields(context, listType);

        List<ListItem> items = new ArrayList<>();
        for (int id : fieldIds) {
            String name = FieldRegistry.getFieldLabel(context, listType, id);
            // The fixed check comes first, so a field that is both fixed and special becomes type
            // 1.
            if (FieldRegistry.isFieldFixed(listType, id)) { // 固定的
                items.add(new ListItem(id, name, 1));
            } else if (FieldRegistry.isSpecialField(listType, id)) { // 特殊类型
                items.add(new ListItem(id, name, 5));
            } else {
                items.add(new ListItem(id, name, 2));
            }
        }

        // Default fields that are not already visible are appended as addable rows, but only when
        // FieldRegistry reports them available.
        for (int id : defaultIds) {
            if (!FieldRegistry.containsField(fieldIds, id)) {
                String name = FieldRegistry.getFieldLabel(context, listType, id);
                if (FieldRegistry.isFieldAvailable(context, listType, id)) {
                    items.add(new ListItem(id, name, 3));
                }
            }
        }
        itemAdapter.setItems(items);
        // Tells the listener whether the visible set differs from savedIds.
        if (changeListener != null) {
            changeListener.onChanged(FieldRegistry.fieldsChanged(savedIds, fieldIds));
        }
    }

    /**
     * Sets the fields directly on the new instance instead of in an arguments bundle.
     */
    public static StockListSettingFragment createInstance(int listType, boolean sortEnabled, ChangeListener listener) {
        StockListSettingFragment fragment = new StockListSettingFragment();
        fragment.listType = listType;
        fragment.sortEnabled = sortEnabled;
        fragment.changeListener = listener;
        return fragment;
    }

    public static StockListSettingFragment newInstance(int listType, ChangeListener listener) {
        // This variant always enables sorting by row type.
        return createInstance(listType, true, listener);
    }

    private class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemMoveCallback {
        private List<ListItem> items = new ArrayList<>();

        @Override
        public void onItemDismiss(int position) {

        }

        @Override
        public boolean canDropOver(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            // Only removable (2) and drag-only (5) rows can be drop targets, so fixed and addable
            // rows keep their places during a drag.
            ItemViewHolder targetHolder = (ItemViewHolder) target;

            return targetHolder.getItemType() == 2
                    || targetHolder.getItemType() == 5;
        }

        @Override
        public boolean onItemMove(int source, int target) {
            moveItem(source, target);
            return true;
        }

        private void moveItem(int source, int target) {
            // Moving to the same position is ignored. Otherwise the item is removed and
            // reinserted: moving 0 to 2 in [A,B,C] gives [B,C,A].
            if (source != target) {
                ListItem item = items.remove(source);
                items.add(target, item);
                notifyItemMoved(source, target);
                if (changeListener != null) {
                    changeListener.onChanged(FieldRegistry.fieldsChanged(savedIds, itemAdapter.currentIds()));
                }
            }
        }

        /**
         * Collects the ids of type 1, 2 and 5 rows in their current order; addable and type 4 rows
         * are left out.
         */
        int[] currentIds() {
            List<Integer> list = new ArrayList<>();
            for (ListItem item : items) {
                if (item.type != 3 && item.type != 4) {
                    list.add(item.id);
                }
            }

            return AppUtils.toIntArray(list);
        }

        void refresh() {
            // With sorting enabled, rows are ordered by ascending type. Collections.sort is
            // stable, so rows of the same type keep their relative order, and a toggled row moves
            // to the end of its new group.
            if (sortEnabled) {
                Collections.sort(items, new TypeComparator());
            }
            notifyDataSetChanged();
        }

        void setItems(List<ListItem> items) {
            this.items.clear();
            if (items != null) {
                this.items.addAll(items);
            }
            refresh();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((ItemViewHolder) holder).bind(items.get(position));
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ItemViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.stock_list_setting_item, parent, false));
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnTouchListener, DragItemHolder {
        private ImageView icon;
        private TextView nameView;
        private ImageView dragHandle;

        private ListItem item;

        ItemViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon_iv);
            nameView = itemView.findViewById(R.id.name_tv);
            dragHandle = itemView.findViewById(R.id.drag_handle_iv);
            icon.setOnClickListener(this);
            dragHandle.setOnTouchListener(this);
        }

        public void bind(ListItem item) {
            this.item = item;
            // A null item shows "--" and is treated as type 1.
            nameView.setText(TextUtils.isEmpty(item == null ? null : item.name) ? "--" : item.name);
            int type = item == null ? 1 : item.type;
            // Icons and handles are made INVISIBLE rather than GONE, so all rows keep the same
            // layout. Types 3 and 4 show the add icon without a handle.
            if (type == 1) {
                icon.setVisibility(View.INVISIBLE);
                dragHandle.setVisibility(View.INVISIBLE);
            } else if (type == 2) {
                icon.setImageResource(R.drawable.field_remove_icon);
                icon.setVisibility(View.VISIBLE);
                dragHandle.setVisibility(View.VISIBLE);
            } else if (type == 3) {
                icon.setImageResource(R.drawable.field_add_icon);
                icon.setVisibility(View.VISIBLE);
                dragHandle.setVisibility(View.INVISIBLE);
            } else if (type == 4) {
                icon.setImageResource(R.drawable.field_add_icon);
                icon.setVisibility(View.VISIBLE);
                dragHandle.setVisibility(View.INVISIBLE);
            } else if (type == 5) {
                icon.setVisibility(View.INVISIBLE);
                dragHandle.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onItemSelected() {
            itemView.setAlpha(0.8f);
        }

        @Override
        public void onItemClear() {
            itemView.setAlpha(1f);
        }

        public int getItemType() {
            // An unbound holder reports type 1, so canDropOver rejects it as a target.
            return item == null ? 1 : item.type;
        }

        @Override
        public void onClick(View v) {
            if (item == null) {
                return;
            }

            Context context = getContext();
            // Type 4 rows only open a page, and only for ids 5001 and 5002. Other rows switch
            // between types 2 and 3; types 1 and 5 stay the same, but the refresh and listener
            // call still run.
            if (item.type == 4) {
                if (item.id == 5002 || item.id == 5001) {
                    AppRouter.openCustomPage(context, 12, "https://cdn.stockapp.example/acm/202005/gslybjj/index.html");
                }
            } else {
                if (item.type == 3) {
                    item.type =  2;
                } else if (item.type == 2) {
                    item.type =  3;
                }
                itemAdapter.refresh();
                if (changeListener != null) {
                    changeListener.onChanged(FieldRegistry.fieldsChanged(savedIds, itemAdapter.currentIds()));
                }
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // A drag starts when the handle is pressed. Returning true consumes every event on the
            // handle.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchHelper.startDrag(this);
            }
            return true;
        }
    }

    /**
     * Orders rows by ascending type only and ignores the id and name.
     */
    private static class TypeComparator implements Comparator<ListItem> {
        @Override
        public int compare(ListItem left, ListItem right) {
            if (left.type > right.type) {
                return 1;
            } else if (left.type < right.type) {
                return -1;
            }
            return 0;
        }
    }

    private static class ListItem {
        // 1 - 固定的，2 - 可以移除的，3 - 可以添加的，4 - 特殊列，5 - 只能拖动的
        int id;
        String name;
        int type;

        ListItem(int id, String name, int type) {
            this.id = id;
            this.name = name;
            this.type = type;
        }
    }

    public interface ChangeListener {
        /**
         * Receives true when the current ids differ from savedIds.
         */
        void onChanged(boolean changed);
    }
}
