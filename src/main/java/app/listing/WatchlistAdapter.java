/*
 * Shows an editable list of AccountInfo rows, each with a checkbox, a move-to-top button, a drag
 * handle and an alarm icon. The adapter and its row holders share the items, selectedItems and
 * changedItems lists and the alarmsByKey map. Checking rows fills selectedItems, while dragging or
 * moving to the top calls moveItem, which gives the item a new position string and records it in
 * changedItems. saveChanges later hands those items to GroupManager, and deleteSelected removes
 * the selected rows through GroupManager and from the local list. setItems and setAlarms replace
 * the data, and setItems also discards unsaved reorderings.
 */
package app.listing;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.common.AppRouter;
import app.common.AppUtils;
import app.common.QuoteStyles;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.stat.TeachStatManager;

import com.velrodor.market.alarm.activity.MarketAlarmSettingsActivity;
import com.velrodor.sdk.user.internal.UPUniquePositionJNI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.AlarmInfo;

import app.user.GroupManager;
import app.user.ResultCallback2;
import user.UserManager;

import app.optional.model.AccountInfo;
import account.UserInfo2;

import app.toast.ToastUtil;

import app.key.PositionKeys;

import dragsort.DragItemHolder;
import dragsort.DragStartListener;
import dragsort.ItemMoveCallback;

/* Editable watchlist: selection, deletion, drag reordering and alarm entry per row. */
public class WatchlistAdapter extends RecyclerView.Adapter<WatchlistAdapter.StockViewHolder> implements ItemMoveCallback {

    public interface OnDataChangedListener {
        void onDataChanged();
    }

    private Context context;
    /**
     * Asked to start a drag when the handle is pressed; if it is null, pressing the handle starts
     * nothing.
     */
    private DragStartListener touchCallback;

    private List<AccountInfo> items;
    private List<AccountInfo> selectedItems;

    /* Items whose position key changed since the last save. */
    private List<AccountInfo> changedItems;

    private OnDataChangedListener dataChangedListener;
    /**
     * Keyed by AppUtils.composeKey of market and code. Rows look up with their setCode and code,
     * so both must compose the same way for a row to find its alarm.
     */
    private Map<String, AlarmInfo> alarmsByKey;
    /* Suppresses checkbox callbacks while a row is being bound. */
    private boolean binding;

    public WatchlistAdapter(Context context, DragStartListener touchCallback) {
        this.context = context;
        this.touchCallback = touchCallback;
        items = new ArrayList<>();
        selectedItems = new ArrayList<>();
        alarmsByKey = new HashMap<>();
    }

    /**
     * Moves one item and gives it a new position string, computed from the positions of the
     * neighbours it lands between and a key built from set code, group id, code and user id. The
     * item is removed first, so neighbour indices refer to the shortened list. With five items,
     * moving index 1 to 4 leaves four items, so toPosition equals size and only the last item is
     * used. Moving 4 to 2 uses the items now at indices 1 and 2.
     */
    private void moveItem(int fromPosition, int toPosition) {
        // Same-index moves return early, which also keeps a one-item list from reaching the
        // neighbour lookups on an empty list.
        if (fromPosition == toPosition) {
            return;
        }
        UserInfo2 user = UserManager.getUser(context);
        String uid = user != null ? user.getUid() : "";
        AccountInfo item = items.remove(fromPosition);
        String key = PositionKeys.buildKey(String.valueOf(item.setCode), String.valueOf(item.groupId), item.code, uid);
        String position;
        /* The new position key is derived from the neighbours at the target index. */
        if (toPosition == 0) {
            position = UPUniquePositionJNI.c(items.get(0).position, key);
        } else if (toPosition == items.size()) {
            position = UPUniquePositionJNI.b(items.get(items.size() - 1).position, key);
        } else {
            position = UPUniquePositionJNI.d(items.get(toPosition - 1).position, items.get(toPosition).position, key);
        }
        item.position = position;
        // Created lazily. An item moved several times is recorded once, and saveChanges stores
        // whatever position it holds then.
        if (changedItems == null) {
            changedItems = new ArrayList<>();
        }
        if (!changedItems.contains(item)) {
            changedItems.add(item);
        }
        items.add(toPosition, item);
        // Reports just this move to the RecyclerView instead of rebinding every row.
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemDismiss(int position) {
    }

    @Override
    public boolean onItemMove(int oldPosition, int newPosition) {
        // Each drag step moves the item at once, so positions are recomputed and recorded on every
        // step, not only on drop.
        moveItem(oldPosition, newPosition);
        return true;
    }

    @Override
    public boolean canDropOver(RecyclerView.ViewHolder srcItemHolder, RecyclerView.ViewHolder targetItemHolder) {
        // Any row can be a drop target.
        return true;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(StockViewHolder holder, int position) {
        // setChecked below fires onCheckedChanged. This flag makes that callback ignore the
        // change, so binding never alters the selection.
        binding = true;
        AccountInfo item = items.get(position);
        if (item != null) {
            holder.itemView.setTag(item);
			holder.nameView.setText(TextUtils.isEmpty(item.name) ? "--" : item.name);
            holder.codeView.setText(item.code);
            holder.checkBox.setChecked(selectedItems.contains(item));
            // The alarm icon is visible only for the categories these checks accept, but its image
            // is still chosen for every row.
            if (QuoteStyles.isType1To4(item.category) || QuoteStyles.isType0Or1And5(item.setCode, item.category)) {
                holder.alarmIcon.setVisibility(View.VISIBLE);
            } else {
                holder.alarmIcon.setVisibility(View.GONE);
            }
            if (alarmsByKey.containsKey(AppUtils.composeKey(item.setCode, item.code))) {
                holder.alarmIcon.setImageResource(DrawableIds.alarmSetIcon);
            } else {
                holder.alarmIcon.setImageResource(DrawableIds.alarmUnsetIcon);
            }
        }
        binding = false;
    }

    @Override
    public StockViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(LayoutRes.stockEditItem, parent, false);
        return new StockViewHolder(itemView);
    }

    /**
     * Selects all items, or clears the selection.
     */
    public void selectAll(boolean isSelect) {
        // The list is cleared first, so true selects exactly the current items and false leaves
        // none; the listener is notified in both cases.
        selectedItems.clear();
        if (isSelect) {
            selectedItems.addAll(items);
        }
        notifyDataSetChanged();
        if (dataChangedListener != null) {
            dataChangedListener.onDataChanged();
        }
    }

    /**
     * Gets the number of selected items.
     */
    public int getSelectedCount() {
        return selectedItems.size();
    }

    /**
     * Replaces the alarms shown on the rows.
     */
    public void setAlarms(List<AlarmInfo> data) {
        alarmsByKey.clear();
        if (data != null && !data.isEmpty()) {
            for (AlarmInfo alarmInfo : data) {
                // A later alarm with the same composed key replaces an earlier one. A null or
                // empty list turns every icon to the unset image.
                alarmsByKey.put(AppUtils.composeKey(alarmInfo.market, alarmInfo.code), alarmInfo);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the listed items.
     */
    public void setItems(List<AccountInfo> data) {
        items.clear();
        // Pending reorderings are dropped along with the items they belonged to.
        if (changedItems != null) {
            changedItems.clear();
        }
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Stores the positions of reordered items.
     */
    public void saveChanges() {
        if (changedItems != null && !changedItems.isEmpty()) {
            // A copy is passed because the list is cleared right after the call.
            GroupManager.updatePositions(context, new ArrayList<>(changedItems));
            changedItems.clear();
        }
    }

    /**
     * Deletes the selected items from the list
     */
    public void deleteSelected() {
        // The request gets a copy of the selection because the rows and the selection are cleared
        // below without waiting for the result. The toast reports failure only for error id -1 and
        // success for any other value.
        GroupManager.deleteStocks(context, new ArrayList<>(selectedItems), new ResultCallback2() {
            @Override
            public void onResult(int errorId) {
                int required = StringRes.deleteSucceeded;
                if (errorId == -1) {
                    required = StringRes.deleteFailed;
                }
                ToastUtil.makeText(context, required, Toast.LENGTH_SHORT).show();
            }
        });
        items.removeAll(selectedItems);
        if (changedItems != null) {
            // Deleted items are also removed from pending reorderings, so saveChanges does not
            // send their positions.
            changedItems.removeAll(selectedItems);
        }
        selectedItems.clear();
        notifyDataSetChanged();
        if (dataChangedListener != null) {
            dataChangedListener.onDataChanged();
        }
    }

    public void setDataChangedListener(OnDataChangedListener listener) {
        dataChangedListener = listener;
    }

    public class StockViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
            DragItemHolder, View.OnTouchListener {
        final TextView nameView;
        final TextView codeView;
        final ImageView alarmIcon;
        final ImageView moveTopButton;
        final CheckBox checkBox;
        final ImageView dragHandle;

        public StockViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(IdRes.checkBox);
			nameView = itemView.findViewById(IdRes.nameView);
            codeView = itemView.findViewById(IdRes.codeView);
            alarmIcon = itemView.findViewById(IdRes.alarmIcon);
			moveTopButton = itemView.findViewById(IdRes.moveTopButton);
			dragHandle = itemView.findViewById(IdRes.dragHandle);
            itemView.setOnClickListener(this);
			alarmIcon.setOnClickListener(this);
			moveTopButton.setOnClickListener(this);
			dragHandle.setOnTouchListener(this);
            checkBox.setOnCheckedChangeListener(this);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int position = getAdapterPosition();
            // Ignored while binding and when the holder's position is outside the list, such as
            // -1.
            if (!binding && position >= 0 && position < items.size()) {
                AccountInfo item = items.get(position);
                if (item != null) {
                    if (isChecked) {
                        selectedItems.add(item);
                    } else {
                        selectedItems.remove(item);
                    }
                    // The full refresh rebinds rows with binding set, so the resulting setChecked
                    // calls do not re-enter this handler.
                    notifyDataSetChanged();
                }
                // The listener is told even when the row's item is null.
                if (dataChangedListener != null) {
                    dataChangedListener.onDataChanged();
                }
            }
        }

        /** Row click toggles selection, the top button moves the row first, the alarm icon opens alarm settings. */
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (v == itemView) {
                // Toggling the checkbox goes through onCheckedChanged, so a row click updates
                // selectedItems exactly as a checkbox tap does.
                checkBox.setChecked(!checkBox.isChecked());
            } else if (id == IdRes.moveTopButton) {
                int position = getAdapterPosition();
                // -1 means the holder currently has no adapter position, so there is nothing to
                // move.
                if (position == -1) {
                    return;
                }
                // Moving to index 0 takes the same path as a drag, so the item gets a new position
                // string and is recorded for saveChanges.
                moveItem(position, 0);
            } else if (id == IdRes.alarmIcon) {
                // Without a logged-in user, the login screen opens instead of the alarm settings.
                if (UserManager.getUser(context) == null) {
                    AppRouter.openLogin(context);
                    return;
                }
                TeachStatManager.trackPageView("zx001002");

                // The item comes from the tag set in onBindViewHolder, so it matches the row's
                // most recent binding.
                AccountInfo item = (AccountInfo) itemView.getTag();
                if (item == null) {
                    return;
                }
                String key = AppUtils.composeKey(item.setCode, item.code);
                AlarmInfo alarmInfo = alarmsByKey.get(key);
                // When no alarm is stored for this stock, a new AlarmInfo carrying only market and
                // code is passed in its place.
                if (alarmInfo == null) {
                    alarmInfo = new AlarmInfo();
                    alarmInfo.market = item.setCode;
                    alarmInfo.code = item.code;
                }
                Intent intent = new Intent(context, MarketAlarmSettingsActivity.class);
                intent.putExtra("data", alarmInfo);
                context.startActivity(intent);
            }
        }

        @Override
        public void onItemSelected() {
            // Dims the row while it is being dragged; onItemClear restores full opacity.
            itemView.setAlpha(0.8f);
        }

        @Override
        public void onItemClear() {
            itemView.setAlpha(1f);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // A drag starts on the first finger down on the handle, and every touch on the handle
            // is reported as handled.
            if (touchCallback != null && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                touchCallback.startDrag(this);
            }
            return true;
        }
    }
}
