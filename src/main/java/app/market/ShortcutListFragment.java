/*
 * Lets the user reorder and toggle the entries of one list type, with FeatureRegistry as the
 * store. initView takes three id snapshots (saved, all, enabled), and reloadItems builds rows from
 * them: saved ids first, as fixed, grey or movable rows, then the remaining enabled ids as
 * optional rows. Clicks move rows between the selected block and the optional tail, and drags
 * reorder the selected block; each change reports hasChanges to the ChangeListener. Nothing is
 * written until onDestroy, where persistOrder saves the new order and sends a local broadcast if
 * the order or, for list type 1, the data type changed.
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

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.FeatureRegistry;
import app.base.IntArrayUtils;
import app.common.AppRouter;
import app.common.AppUtils;
import com.velrodor.common.widget.AlertDialogWrapper;
import dragsort.DragItemHolder;
import dragsort.ItemMoveCallback;
import dragsort.ItemTouchCallbackAdapter;
import app.menu.DataTypeEntryList;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.ui3.BaseFragment;
import com.velrodor.common.widget.DividerDecoration;

import java.util.ArrayList;
import java.util.List;

public class ShortcutListFragment extends BaseFragment {
	/**
	 * Chooses which FeatureRegistry list is edited; type 1 also tracks the DataTypeEntryList data
	 * type through savedMode.
	 */
	private int listType;

	private ItemAdapter adapter;
	private ItemTouchHelper itemTouchHelper;

	/**
	 * Snapshot of the saved order at initView; persistOrder compares against it, and it is not
	 * refreshed after a reset.
	 */
	private int[] defaultIds;
	private int[] optionalIds;
	/**
	 * Enabled ids at initView: the order a reset writes back, and the reference hasChanges
	 * compares with.
	 */
	private int[] selectedIds;

	private ChangeListener changeListener;

	@Override
	public String getPageNameFor(Context context) {
		return context.getString(StringRes.listEditTitle);
	}

	@Override
	public int getLayoutId() {
		return LayoutRes.listEditFragment;
	}

	/**
	 * Type and listener are set on the instance, so both must be supplied through this factory
	 * before the view is built.
	 */
	public static ShortcutListFragment newInstance(final int type, ChangeListener listener) {
		ShortcutListFragment fragment = new ShortcutListFragment();
		fragment.listType = type;
		fragment.changeListener = listener;
		return fragment;
	}

	@Override
	public void initView(View contentView) {
		final Context context = getContext();

		if (listType == 1) {
			// Captures the data type on entry so persistOrder can tell whether it changed while
			// the page was open.
			savedMode = DataTypeEntryList.getDataType(context);
		}
		defaultIds = FeatureRegistry.getSavedEnabledIds(context, listType);
		optionalIds = FeatureRegistry.getAllIds(context, listType);
		selectedIds = FeatureRegistry.getEnabledIds(context, listType);

		RecyclerView listView = contentView.findViewById(IdRes.listEditRecycler);
		listView.setLayoutManager(new LinearLayoutManager(context));
		listView.addItemDecoration(new DividerDecoration(context));
		adapter = new ItemAdapter();
		listView.setAdapter(adapter);

		ItemTouchCallbackAdapter moveCallback = new ItemTouchCallbackAdapter(adapter);
		itemTouchHelper = new ItemTouchHelper(moveCallback);
		itemTouchHelper.attachToRecyclerView(listView);

		reloadItems(context);
	}

	// Saves the current order and notifies listeners when the list or mode changed
	private void persistOrder() {
		Context context = getContext();
		// A data type change alone triggers the broadcast without rewriting ids. For example,
		// defaults [3, 1, 2] against current [1, 3, 2] differ, so the new order is saved and the
		// broadcast is sent.
		boolean changed = (listType == 1 && savedMode != DataTypeEntryList.getDataType(context));
		int[] currentIds = adapter.getSelectedIds();
		if (IntArrayUtils.differs(defaultIds, currentIds)) {
			FeatureRegistry.setSavedIds(context, listType, currentIds);
			changed = true;
		}
		if (changed) {
			Intent broadcast = new Intent("ACTION_LIST_TITLE_UPDATE");
			broadcast.putExtra("list_type", listType);
			LocalBroadcastManager.getInstance(context).sendBroadcast(broadcast);
		}
	}

	/**
	 * The dialog is shown only while the fragment is resumed; calls at any other time are ignored.
	 */
	public void confirmReset() {
		if (isResumedState()) {
			showResetDialog();
		}
	}

	private void showResetDialog() {
		AlertDialogWrapper builder = new AlertDialogWrapper(getContext());
		builder.setTitle(getString(StringRes.resetDialogTitle));
		builder.setNegativeButton(getString(StringRes.dialogCancel), null);
		builder.setPositiveButton(getString(StringRes.dialogConfirm), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Context context = v.getContext();
				// For list type 1, a reset also sets the data type back to 1, which is the value
				// hasChanges treats as unchanged.
				if (listType == 1) {
					DataTypeEntryList.setDataType(context, 1);
				}
				// Writes the enabled ids as the saved order and rebuilds the rows from it; the
				// rebuild also notifies the listener.
				FeatureRegistry.setSavedIds(context, listType, selectedIds);
				reloadItems(context);
			}
		});
		builder.show();
	}

	private void reloadItems(Context context) {
		// For example, saved [4, 7] and all ids [4, 7, 9, 11], where only 9 is enabled, give rows
		// 4, 7, then 9 as optional; 11 is left out.
		int[] savedIds = FeatureRegistry.getSavedEnabledIds(context, listType);
		List<ListItem> items = new ArrayList<>();
		if (savedIds != null) {
			for (int id : savedIds) {
				String name = FeatureRegistry.getLabel(context, listType, id);
				if (FeatureRegistry.isFixed(listType, id)) {
					items.add(new ListItem(ItemAdapter.TYPE_FIXED, id, name));
				} else if (FeatureRegistry.isHidden(listType, id)) {
					items.add(new ListItem(ItemAdapter.TYPE_MOVABLE_GREY, id, name));
				} else {
					items.add(new ListItem(ItemAdapter.TYPE_MOVABLE, id, name));
				}
			}
		}
		if (optionalIds != null) {
			for (int id : optionalIds) {
				if (IntArrayUtils.contains(savedIds, id)) {
					continue;
				}
				String name = FeatureRegistry.getLabel(context, listType, id);
				if (FeatureRegistry.isEnabled(context, listType, id)) {
					items.add(new ListItem(ItemAdapter.TYPE_OPTIONAL, id, name));
				}
			}
		}
		// Replacing the rows also reports the change state, so the host's reset control stays in
		// step after the first load and after a reset.
		adapter.setItems(items);
		if (changeListener != null) {
			changeListener.onStateChanged(hasChanges(context));
		}
	}

	@Override
	public void onPauseHook() {
	}

	private boolean hasChanges(Context context) {
		// For list type 1, any data type other than 1 counts as a change before the ids are
		// compared.
		if (listType == 1 && DataTypeEntryList.getDataType(context) != 1) {
			return true;
		}
		return IntArrayUtils.differs(selectedIds, adapter.getSelectedIds());
	}

	/**
	 * type is mutable: clicks switch a row between movable and optional in place.
	 */
	private static class ListItem {
		int type;
		int id;
		String name;

		ListItem(int itemType, int itemId, String itemName) {
			type = itemType;
			id = itemId;
			name = itemName;
		}
	}

	private class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemMoveCallback {
		private static final int TYPE_FIXED = 1;
		private static final int TYPE_MOVABLE = 2;
		private static final int TYPE_OPTIONAL = 3;
		private static final int TYPE_HEADER = 4;
		private static final int TYPE_MOVABLE_GREY = 5;

		private List<ListItem> items = new ArrayList<>();

		/**
		 * Collects fixed, movable and grey rows in on-screen order, so dragging directly changes
		 * the order that gets saved.
		 */
		public int[] getSelectedIds() {
			List<Integer> ids = new ArrayList<>();
			for (ListItem item : items) {
				if (item.type == TYPE_FIXED || item.type == TYPE_MOVABLE || item.type == TYPE_MOVABLE_GREY) {
					ids.add(item.id);
				}
			}
			return AppUtils.toIntArray(ids);
		}

		/**
		 * Called after onClick has already switched the type. A row that is now movable goes just
		 * before the first optional row. For example, [A fixed, B movable, C optional, D optional]
		 * with C clicked becomes [A, B, C, D]; with no optional rows it goes last. A row that is
		 * now optional moves to the end.
		 */
		public void updateItemState(ListItem item) {
			if (item.type == TYPE_MOVABLE) {
				items.remove(item);
				int insertIndex = -1;
				for (int i = 0; i < items.size(); i++) {
					if (items.get(i).type == TYPE_OPTIONAL) {
						insertIndex = i;
						break;
					}
				}
				if (insertIndex == -1) {
					items.add(item);
				} else {
					items.add(insertIndex, item);
				}
			} else if (item.type == TYPE_OPTIONAL) {
				items.remove(item);
				items.add(item);
			}
			// A full refresh is used because a row can jump to any position.
			notifyDataSetChanged();
		}

		public void setItems(List<ListItem> list) {
			items.clear();
			if (list != null) {
				items.addAll(list);
			}
			notifyDataSetChanged();
		}

		@Override
		public int getItemCount() {
			return items.size();
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			((ItemViewHolder) holder).bindItem(items.get(position));
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.listEditItem, parent, false);
			return new ItemViewHolder(itemView);
		}

		private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnTouchListener, DragItemHolder {
			private ListItem item;
			private ImageView toggleButton;
			private TextView titleView;
			private ImageView dragHandle;

			ItemViewHolder(View view) {
				super(view);
				toggleButton = (ImageView) view.findViewById(IdRes.listEditToggle);
				titleView = (TextView) view.findViewById(IdRes.listEditName);
				dragHandle = (ImageView) view.findViewById(IdRes.listEditDrag);
				toggleButton.setOnClickListener(this);
				dragHandle.setOnTouchListener(this);
			}

			/**
			 * A null item is treated as fixed. Fixed rows show neither control, grey rows can only
			 * be dragged, movable rows show the remove icon and a drag handle, and optional rows
			 * show the add icon only.
			 */
			public void bindItem(ListItem item) {
				this.item = item;
				String title = (item == null ? null : item.name);
				titleView.setText(TextUtils.isEmpty(title) ? "--" : title);
				int type = (item == null ? TYPE_FIXED : item.type);
				if (type == TYPE_FIXED) {
					toggleButton.setVisibility(View.INVISIBLE);
					dragHandle.setVisibility(View.INVISIBLE);
				} else if (type == TYPE_MOVABLE) {
					toggleButton.setImageResource(DrawableIds.removeIcon);
					toggleButton.setVisibility(View.VISIBLE);
					dragHandle.setVisibility(View.VISIBLE);
				} else if (type == TYPE_OPTIONAL) {
					toggleButton.setImageResource(DrawableIds.addIcon);
					toggleButton.setVisibility(View.VISIBLE);
					dragHandle.setVisibility(View.INVISIBLE);
				} else if (type == TYPE_HEADER) {
					toggleButton.setImageResource(DrawableIds.addIcon);
					toggleButton.setVisibility(View.VISIBLE);
					dragHandle.setVisibility(View.INVISIBLE);
				} else if (type == TYPE_MOVABLE_GREY) {
					toggleButton.setVisibility(View.INVISIBLE);
					dragHandle.setVisibility(View.VISIBLE);
				}
			}

			public int getItemType() {
				return (item == null ? TYPE_FIXED : item.type);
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
			public void onClick(View v) {
				if (item != null) {
					Context context = getContext();
					// Header rows never toggle; for ids 5001 and 5002 the click opens a custom
					// page instead.
					if (item.type == TYPE_HEADER) {
						if (item.id == 5002 || item.id == 5001) {
							AppRouter.openCustomPage(context, 12, "https://cdn.example/acm/202005/gslybjj/index.html");
						}
						return;
					}
					if (item.type == TYPE_OPTIONAL) {
						item.type = TYPE_MOVABLE;
					} else if (item.type == TYPE_MOVABLE) {
						item.type = TYPE_OPTIONAL;
					}
					adapter.updateItemState(item);
					if (changeListener != null) {
						changeListener.onStateChanged(hasChanges(context));
					}
				}
			}

			/**
			 * Dragging starts on the handle's first touch, without a long press, and the event is
			 * always consumed.
			 */
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					itemTouchHelper.startDrag(this);
				}
				return true;
			}
		}

		@Override
		public void onItemDismiss(int position) {
		}

		@Override
		public boolean onItemMove(int fromPosition, int toPosition) {
			moveItem(fromPosition, toPosition);
			return true;
		}

		/**
		 * A dragged row can only land on movable or grey rows, so fixed rows and the optional tail
		 * keep their places.
		 */
		@Override
		public boolean canDropOver(RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
			int type = ((ItemViewHolder) target).getItemType();
			return type == TYPE_MOVABLE || type == TYPE_MOVABLE_GREY;
		}

		/**
		 * Remove then insert matches notifyItemMoved. For example, moving from 1 to 3 in [A, B, C,
		 * D] gives [A, C, D, B].
		 */
		private void moveItem(int fromPosition, int toPosition) {
			if (fromPosition != toPosition) {
				ListItem item = items.remove(fromPosition);
				items.add(toPosition, item);
				notifyItemMoved(fromPosition, toPosition);
				if (changeListener != null) {
					changeListener.onStateChanged(hasChanges(getContext()));
				}
			}
		}
	}

	/**
	 * Data type captured in initView for list type 1; unused for other types.
	 */
	private int savedMode;

	/**
	 * Saving happens before the parent teardown, while the context and adapter are still
	 * available.
	 */
	@Override
	public void onDestroy() {
		persistOrder();
		super.onDestroy();
	}

	@Override
	public void loadData(int page) {
	}

	/**
	 * Receives true whenever the rows or the type 1 data type differ from the enabled ids
	 * snapshot.
	 */
	public interface ChangeListener {
		void onStateChanged(boolean hasChanges);
	}
}
