/*
 * Shows fund notices in a RecyclerView where every row uses one layout and one holder; with no
 * notices, a single row shows the header and an empty text instead. Row 0 also shows the header
 * and a summary block filled with fixed strings, and later rows hide both. The holder extends
 * AnnouncementViewHolder, whose bindFund and onClick run first. It adds a history link that opens
 * MarketSuperviseHistoryActivity with the extra type set to 0.
 */
package app.market.ui2;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrodor.market.activity.MarketSuperviseHistoryActivity;

import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import news.model.FundNotice;

import java.util.ArrayList;
import java.util.List;

public class SuperviseAdapter extends RecyclerView.Adapter<SuperviseAdapter.HeaderViewHolder> {
    private List<FundNotice> items = new ArrayList<>();

    public void clearItems() {
        this.items.clear();
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The empty case still reports one row, which onBindViewHolder turns into the empty state.
        return this.items.size() == 0 ? 1 : this.items.size();
    }

    @Override
    public void onBindViewHolder(SuperviseAdapter.HeaderViewHolder holder, int position) {
        if (this.items.size() == 0) {
            holder.showEmptyState();
        } else {
            // Always passes 0 as the last argument to the inherited bindFund.
            holder.bindFund(this.items.get(position), position, 0);
        }
    }

    @Override
    public SuperviseAdapter.HeaderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(LayoutRes.supervise_item, parent, false);
        return new HeaderViewHolder(view);
    }

    public void setItems(List<FundNotice> items) {
        this.items.clear();
        // An empty or null list leaves the adapter empty, which shows the empty-state row.
        if (items != null && !items.isEmpty()) {
            this.items.addAll(items);
        }
        this.notifyDataSetChanged();
    }

    class HeaderViewHolder extends AnnouncementViewHolder {
        private RelativeLayout headerLayout;
        private TextView footerView;
        private TextView emptyText;
        private TextView labelView;
        private TextView valueView;
        private TextView hintView;
        private LinearLayout contentLayout;
        private View summaryView;

        HeaderViewHolder(View view) {
            super(view);
            this.headerLayout = (RelativeLayout) view.findViewById(IdRes.supervise_header);
            // This holder listens on the history view; its onClick runs the parent handler before
            // checking for that id.
            view.findViewById(IdRes.supervise_history).setOnClickListener(this);
            this.emptyText = (TextView) view.findViewById(IdRes.supervise_empty_text);
            this.contentLayout = (LinearLayout) view.findViewById(IdRes.supervise_content);
            this.summaryView = view.findViewById(IdRes.supervise_summary);
            this.labelView = (TextView) this.summaryView.findViewById(IdRes.supervise_summary_label);
            this.valueView = (TextView) this.summaryView.findViewById(IdRes.supervise_summary_value);
            this.hintView = (TextView) this.summaryView.findViewById(IdRes.supervise_summary_hint);
            this.footerView = (TextView) this.summaryView.findViewById(IdRes.supervise_summary_footer);
        }

        @Override
        public void bindFund(FundNotice data, int pos, int cat) {
            super.bindFund(data, pos, cat);
            // Undoes what showEmptyState changed, because the same holder can be reused for a real
            // notice.
            this.emptyText.setVisibility(View.GONE);
            this.contentLayout.setVisibility(View.VISIBLE);
            // Only position 0 shows the header and summary, so they appear once, above the first
            // notice.
            this.headerLayout.setVisibility(pos == 0 ? View.VISIBLE : View.GONE);
            this.summaryView.setVisibility(pos == 0 ? View.VISIBLE : View.GONE);
            this.hintView.setVisibility(View.VISIBLE);
            this.labelView.setText(context.getResources().getString(StringRes.supervise_summary_label));
            this.valueView.setText(context.getResources().getString(StringRes.supervise_summary_value));
            this.hintView.setText(context.getResources().getString(StringRes.supervise_summary_hint));
            this.footerView.setText(context.getResources().getString(StringRes.supervise_summary_footer));
        }

        /**
         * Leaves bindFund's views untouched and only swaps which containers are visible; the
         * header stays shown beside the empty text.
         */
        public void showEmptyState() {
            this.headerLayout.setVisibility(View.VISIBLE);
            this.emptyText.setVisibility(View.VISIBLE);
            this.contentLayout.setVisibility(View.GONE);
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            Context context = v.getContext();
            if (v.getId() == IdRes.supervise_history) {
                Intent intent = new Intent(context, MarketSuperviseHistoryActivity.class);
                // Opens the history screen with the type extra set to 0.
                context.startActivity(intent.putExtra("type", 0));
            }
        }
    }
}
