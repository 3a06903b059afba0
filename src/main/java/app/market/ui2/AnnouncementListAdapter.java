/*
 * Feeds a RecyclerView from one of two lists, chosen by the type fixed at construction: type 0
 * shows fund notices, and any other value shows stock news items. Both lists are kept, but the
 * item count and binding read only the selected one, so filling the other list changes nothing on
 * screen. The set methods replace a list, the add methods append to it, and each one redraws the
 * whole list.
 */
package app.market.ui2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.res.LayoutRes;
import news.model.FundNotice;
import news.model.NewsItem2;

import java.util.ArrayList;
import java.util.List;

public class AnnouncementListAdapter extends RecyclerView.Adapter<AnnouncementViewHolder> {

	/**
	 * Fixed for the adapter's lifetime and passed on to every bind, so the holder's click handling
	 * follows the same fund-or-stock choice.
	 */
	private int type;
	private List<FundNotice> fundItems = new ArrayList<>();
	private List<NewsItem2> stockItems = new ArrayList<>();

	public AnnouncementListAdapter(int type) {
		this.type = type;
	}

	public void addStocks(List<NewsItem2> items) {
		// A null or empty list leaves the items unchanged, but the refresh still runs.
		if (items != null && !items.isEmpty()) {
			stockItems.addAll(items);
		}
		notifyDataSetChanged();
	}

	public void addFunds(List<FundNotice> items) {
		if (items != null && !items.isEmpty()) {
			fundItems.addAll(items);
		}
		notifyDataSetChanged();
	}

	/**
	 * Returns the backing list itself, so changes made through it appear only after the next
	 * notify.
	 */
	public List<NewsItem2> getStocks() {
		return stockItems;
	}

	@Override
	public int getItemCount() {
		return type == 0 ? fundItems.size() : stockItems.size();
	}

	public List<FundNotice> getFunds() {
		return fundItems;
	}

	@Override
	public void onBindViewHolder(AnnouncementViewHolder holder, int position) {
		if (type == 0) {
			holder.bindFund(fundItems.get(position), position, type);
		} else {
			holder.bindStock(stockItems.get(position), position, type);
		}
	}

	@Override
	public AnnouncementViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_announcement, parent, false);
		return new AnnouncementViewHolder(view);
	}

	public void setStocks(List<NewsItem2> items) {
		stockItems.clear();
		// Clearing first means a null or empty argument leaves the list empty rather than
		// unchanged.
		if (items != null && !items.isEmpty()) {
			stockItems.addAll(items);
		}
		notifyDataSetChanged();
	}

	public void setFunds(List<FundNotice> items) {
		fundItems.clear();
		if (items != null && !items.isEmpty()) {
			fundItems.addAll(items);
		}
		notifyDataSetChanged();
	}
}
