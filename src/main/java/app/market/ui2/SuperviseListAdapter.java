/*
 * Shows supervision news items through a subclass of AnnouncementViewHolder inside one row layout.
 * With no items the adapter reports a single row and shows the empty state in it. Otherwise there
 * is one row per item, bound as a stock (type 1). Only row 0 shows the top layout and the column
 * titles, so the first row also serves as the list header. A click first runs the inherited row
 * and action handling, and then the history button opens MarketSuperviseHistoryActivity.
 */
package app.market.ui2;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import com.velrodor.market.activity.MarketSuperviseHistoryActivity;
import news.model.NewsItem2;

import java.util.ArrayList;
import java.util.List;

public class SuperviseListAdapter extends RecyclerView.Adapter<SuperviseListAdapter.SuperviseViewHolder> {

	private List<NewsItem2> items = new ArrayList<>();

	public void clear() {
		items.clear();
		notifyDataSetChanged();
	}

	@Override
	public void onBindViewHolder(SuperviseViewHolder holder, int position) {
		// With an empty list, the single reported row at position 0 becomes the placeholder.
		if (items.size() == 0) {
			holder.showEmpty();
		} else {
			// Passing type 1 makes the inherited onClick use the stock branch for row and action
			// clicks.
			holder.bindStock(items.get(position), position, 1);
		}
	}

	@Override
	public SuperviseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_supervise, parent, false);
		return new SuperviseViewHolder(view);
	}

	@Override
	public int getItemCount() {
		// Never returns 0: an empty list gives 1 (the placeholder row), and 3 items give 3.
		return items.size() == 0 ? 1 : items.size();
	}

	public void setItems(List<NewsItem2> items) {
		this.items.clear();
		// Clearing first means null or empty input produces the empty-state row.
		if (items != null && !items.isEmpty()) {
			this.items.addAll(items);
		}
		notifyDataSetChanged();
	}

	/**
	 * Reuses the parent constructor's lookups of the announcement ids, so the item_supervise
	 * layout must contain those views too.
	 */
	class SuperviseViewHolder extends AnnouncementViewHolder {

		private LinearLayout listLayout;
		private TextView emptyView;
		private LinearLayout contentLayout;
		private View footerLayout;
		private TextView footerLeftView;
		private TextView footerMiddleView;
		private TextView footerRightView;

		SuperviseViewHolder(View itemView) {
			super(itemView);

			listLayout = (LinearLayout) itemView.findViewById(IdRes.supervise_top_layout);
			// The history view is not kept in a field; onClick recognises it by its id.
			itemView.findViewById(IdRes.supervise_history).setOnClickListener(this);
			emptyView = (TextView) itemView.findViewById(IdRes.supervise_empty);
			contentLayout = (LinearLayout) itemView.findViewById(IdRes.supervise_content);
			footerLayout = itemView.findViewById(IdRes.supervise_column_titles);
			footerLeftView = (TextView) footerLayout.findViewById(IdRes.supervise_column_left);
			footerMiddleView = (TextView) footerLayout.findViewById(IdRes.supervise_column_middle);
			footerRightView = (TextView) footerLayout.findViewById(IdRes.supervise_column_right);
		}

		@Override
		public void bindStock(NewsItem2 stock, int position, int type) {
			super.bindStock(stock, position, type);

			emptyView.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);
			// Header views are toggled on every bind because recycled holders can move between
			// position 0 and other positions.
			listLayout.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
			footerLayout.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
			footerLeftView.setText(context.getResources().getString(StringRes.supervise_column_left_title));
			footerMiddleView.setText(context.getResources().getString(StringRes.supervise_column_middle_title));
			footerRightView.setText(context.getResources().getString(StringRes.supervise_column_right_title));
		}

		/**
		 * Turns off only the content block; the header stays visible so the history button can
		 * still be reached when there is no data.
		 */
		public void showEmpty() {
			listLayout.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.VISIBLE);
			contentLayout.setVisibility(View.GONE);
		}

		@Override
		public void onClick(View v) {
			// The parent handler matches only the row and action views, so a click on the history
			// button falls through to the id check below.
			super.onClick(v);

			Context context = v.getContext();
			if (v.getId() == IdRes.supervise_history) {
				// Passes the extra "type" with the value 1.
				context.startActivity(new Intent(context, MarketSuperviseHistoryActivity.class).putExtra("type", 1));
			}
		}
	}
}
