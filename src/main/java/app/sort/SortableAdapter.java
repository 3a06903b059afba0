/*
 * Shows a user's groups as a reorderable list with delete and edit buttons and a drag handle on
 * each row. A drag reaches moveItem through onItemMove; moveItem rebuilds the moved item's
 * position string from its new neighbours and a key tied to the current user, then records every
 * changed item in a pending list. syncPendingItems hands that list to GroupManager. setItems must
 * be called first: it fills the list, sets the optional parent group and clears pending changes.
 */
package app.sort;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui3.LayoutRes;
import app.ui3.ResourceIds;

import com.velrodor.sdk.user.internal.UPUniquePositionJNI;


import java.util.ArrayList;
import java.util.List;

import app.user.GroupManager;
import app.group.ResultCallback;
import user.UserManager;

import dragsort.DragItemHolder;
import dragsort.DragStartListener;
import dragsort.ItemMoveCallback;

import app.optional.model.OptionalGroup;
import account.UserInfo2;

import app.key.PositionKeys;

public class SortableAdapter extends RecyclerView.Adapter<SortableAdapter.ItemHolder> implements ItemMoveCallback {
    /**
     * items holds rows in display order; pendingItems holds only items whose position changed
     * since the last setItems, with each item added at most once.
     */
    private List<OptionalGroup> items, pendingItems;
    /**
     * Optional parent whose position is rebuilt from the first row after every move; null skips
     * that step.
     */
    private OptionalGroup group;
    private ItemListener listener;
    private Context context;
    private DragStartListener dragStartListener;

    public SortableAdapter(Context context, ItemListener listener, DragStartListener dragStartListener) {
        this.context = context;
        this.items = new ArrayList<>();
        this.pendingItems = new ArrayList<>();
        this.listener = listener;
        this.dragStartListener = dragStartListener;
    }

    /**
     * Duplicates are found with contains, so the check depends on how OptionalGroup defines
     * equality; an item dragged several times stays in the list once and carries its latest
     * position.
     */
    private void addPending(OptionalGroup item) {
        if (!pendingItems.contains(item)) {
            pendingItems.add(item);
        }
    }

    private void moveItem(int fromIndex, int toIndex) {
        if (fromIndex == toIndex) {
            return;
        }
        // With no signed-in user the key is built with an empty id.
        String userId = "";
        UserInfo2 user = UserManager.getCurrentUser(context);
        if (user != null) {
            userId = user.getUserId();
        }
        // The item is removed before neighbours are looked up, so indices refer to the list
        // without it. Example: moving index 0 to 2 in [a,b,c,d,e] leaves [b,c,d,e], and the
        // neighbours are items 1 and 2 (c and d), so a lands between them at index 2.
        OptionalGroup moveItem = items.remove(fromIndex);
        String key = PositionKeys.buildKey(String.valueOf(moveItem.id), userId);
        String toPosition;
        // Index 0 has only a following neighbour and index size() only a preceding one; every
        // other target passes both neighbours' positions.
        if (toIndex == 0) {
            toPosition = UPUniquePositionJNI.c(items.get(0).position, key);
        } else if (toIndex == items.size()) {
            toPosition = UPUniquePositionJNI.b(items.get(items.size() - 1).position, key);
        } else {
            toPosition = UPUniquePositionJNI.d(items.get(toIndex - 1).position, items.get(toIndex).position, key);
        }
        addPending(moveItem);
        moveItem.position = toPosition;
        items.add(toIndex, moveItem);
        // Called after the list is rebuilt so the RecyclerView animates the row into the position
        // it now holds.
        notifyItemMoved(fromIndex, toIndex);
        // The group is queued only when its recomputed position differs, so moves below the first
        // row normally leave it out of the sync.
        if (group != null) {
            String groupKey = PositionKeys.buildKey(String.valueOf(group.id), userId);
            String groupPosition = UPUniquePositionJNI.c(items.get(0).position, groupKey);
            if (!TextUtils.equals(group.position, groupPosition)) {
                group.position = groupPosition;
                addPending(group);
            }
        }
    }

    @Override
    public void onItemDismiss(int position) {
    }

    @Override
    public boolean canDropOver(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        return true;
    }

    /**
     * Called for each step of a drag, so one drag can reorder and queue several times; returning
     * true lets the drag helper treat the move as done.
     */
    @Override
    public boolean onItemMove(int fromIndex, int toIndex) {
        moveItem(fromIndex, toIndex);
        return true;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The pending list is sent as it stands and is not cleared here; only setItems empties it.
     */
    public void syncPendingItems() {
        if (pendingItems == null || pendingItems.isEmpty()) {
            return;
        }
        GroupManager.syncGroupOrder(context, pendingItems, new ResultCallback() {
            @Override
            public void onResult(int code, int errorCode) {
            }
        });
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        OptionalGroup group = items.get(position);
        if (group != null) {
            holder.textView.setText(group.name);
        }
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(LayoutRes.ITEM_SORTABLE, parent, false);
        return new ItemHolder(view);
    }

    /**
     * Clearing pendingItems drops any moves that were not yet synced; a null list shows an empty
     * adapter.
     */
    public void setItems(List<OptionalGroup> allItems, OptionalGroup group) {
        this.items.clear();
        this.pendingItems.clear();
        this.group = group;
        if (allItems != null) {
            this.items.addAll(allItems);
        }
        notifyDataSetChanged();
    }

    public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DragItemHolder, View.OnTouchListener {
        final TextView textView;

        public ItemHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(ResourceIds.ITEM_TEXT);
            itemView.findViewById(ResourceIds.ITEM_DELETE).setOnClickListener(this);
            itemView.findViewById(ResourceIds.ITEM_EDIT).setOnClickListener(this);
            itemView.findViewById(ResourceIds.ITEM_DRAG).setOnTouchListener(this);
        }

        @Override
        public void onItemSelected() {
            itemView.setAlpha(0.8f);
        }

        @Override
        public void onItemClear() {
            itemView.setAlpha(1f);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be negative while the layout is changing, so the range check
            // keeps clicks from reaching a row that no longer exists.
            int pos = getAdapterPosition();
            if (listener != null && pos >= 0 && pos < items.size()) {
                if (view.getId() == ResourceIds.ITEM_DELETE) {
                    OptionalGroup item = items.get(pos);
                    if (pendingItems != null) {
                        // The deleted item leaves the pending list so a later sync does not send
                        // it; removing it from items is up to the listener.
                        pendingItems.remove(item);
                    }
                    listener.onItemDelete(item, pos);
                } else if (view.getId() == ResourceIds.ITEM_EDIT) {
                    listener.onItemEdit(items.get(pos), pos);
                }
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only ACTION_DOWN starts a drag, and returning true consumes every touch on the
            // handle so it never reaches the row.
            if (dragStartListener != null && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                dragStartListener.startDrag(this);
            }
            return true;
        }
    }

    public interface ItemListener {
        void onItemDelete(OptionalGroup group, int position);

        void onItemEdit(OptionalGroup group, int position);
    }
}
