/*
 * Supplies the order rows of one event card to a UPAdapterListView. Each StockIssueViewHolder is
 * bound with its order, the shared quote and one expanded flag that applies to all rows.
 * EventCardHolder calls setQuote first, then setEvents, which triggers the refresh.
 */
package app.market.ui2;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.market.data.StockData;
import app.res.LayoutRes;
import com.velrodor.common.widget.UPAdapterListView;

import java.util.ArrayList;
import java.util.List;

class EventListAdapter extends UPAdapterListView.ListAdapter {

    private boolean expanded = false;

    private StockData currentQuote;

    private List<model2.StockData.Order> events = new ArrayList<>();

    @Override
    public int getItemCount() {
        return events.size();
    }

    @Override
    public UPAdapterListView.ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StockIssueViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.event_order_item, parent, false));
    }

    @Override
    public void onBindViewHolder(UPAdapterListView.ListViewHolder viewHolder, int dataIndex) {
        ((StockIssueViewHolder) viewHolder).bind(events.get(dataIndex), currentQuote, expanded);
    }

    public void setQuote(StockData quote) {
        this.currentQuote = quote;
    }

    /**
     * Copies the orders into the adapter's own list, so a null list simply empties it. Later
     * changes to the caller's list are not seen until the next call.
     */
    public void setEvents(List<model2.StockData.Order> events, boolean expanded) {
        this.events.clear();
        if (events != null) {
            this.events.addAll(events);
        }
        this.expanded = expanded;
        notifyChanged();
    }

}
