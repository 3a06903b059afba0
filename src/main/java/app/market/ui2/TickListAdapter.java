/*
 * Shows a list of Settings items, with a type fixed at construction choosing the layout and the
 * holder. Type 100 uses item_tick_alert with ExtraAlertViewHolder and adds one empty-state row
 * when the list is empty. Any other type uses item_tick with TickItemViewHolder and shows one row
 * per item. Each bind passes the item, the type, whether it is the last row, and its position.
 */
package app.market.ui2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.res.LayoutRes;
import model.Settings;

import java.util.ArrayList;
import java.util.List;

public class TickListAdapter extends RecyclerView.Adapter<PlaceholderViewHolder> {

	private List<Settings> items = new ArrayList<>();
	private int type;

	public TickListAdapter(int type) {
		this.type = type;
	}

	/**
	 * Copies the last existing item's status into the first new item's level, changing the
	 * caller's object. Items must already be non-empty whenever the argument is non-empty, or
	 * items.get(-1) throws an IndexOutOfBoundsException.
	 */
	public void addItems(List<Settings> tickSettings) {
		if (tickSettings != null && !tickSettings.isEmpty()) {
			Settings first = tickSettings.get(0);
			Settings last = items.get(items.size() - 1);
			first.level = last.status;
			items.addAll(tickSettings);
		}
		notifyDataSetChanged();
	}

	public List<Settings> getItems() {
		return items;
	}

	@Override
	public void onBindViewHolder(PlaceholderViewHolder holder, int position) {
		// The holder casts rely on onCreateViewHolder using the same type test.
		if (type == 100) {
			if (items.size() == 0) {
				((ExtraAlertViewHolder) holder).showEmpty();
			} else {
				((ExtraAlertViewHolder) holder).bindItem(items.get(position), type, position == items.size() - 1, position);
			}
		} else {
			((TickItemViewHolder) holder).bindItem(items.get(position), type, position == items.size() - 1, position);
		}
	}

	@Override
	public int getItemCount() {
		if (type == 100) {
			// For type 100, zero items give 1 row for the empty state, and 4 items give 4 rows.
			return items.size() == 0 ? 1 : items.size();
		} else {
			return items.size();
		}
	}

	@Override
	public PlaceholderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (type == 100) {
			View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_tick_alert, parent, false);
			return new ExtraAlertViewHolder(view);
		} else {
			View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_tick, parent, false);
			return new TickItemViewHolder(view);
		}
	}

	public void setItems(List<Settings> settings) {
		this.items.clear();
		if (settings != null && !settings.isEmpty()) {
			this.items.addAll(settings);
		}
		notifyDataSetChanged();
	}

	public void clear() {
		items.clear();
		notifyDataSetChanged();
	}

}
