/*
 * Feeds a RecyclerView from its own copy of a stock list and alternates two row layouts by
 * position parity. When a row is bound, it gets its item, its index, a shared click handler and a
 * fragment manager. Both setters only store references that are read on every bind, so set them
 * before items arrive or the holders receive null.
 */
package app.market.ui2;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.market.data.StockData;
import app.res.LayoutRes;

import java.util.ArrayList;
import java.util.List;

public class AlternatingRowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<model2.StockData> items = new ArrayList<>();
    private StockData clickHandler;
    private FragmentManager fragmentManager;

    public AlternatingRowAdapter() {
    }

    public AlternatingRowAdapter(StockData stockData) {
        setClickHandler(stockData);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Parity picks the layout: positions 0 and 2 give type 0 (even layout), and position 3
        // gives type 1 (odd layout).
        return position % 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((EventCardHolder) holder).bind(items.get(position), position, clickHandler, fragmentManager);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 0) {
            return new EventCardHolder(inflater.inflate(LayoutRes.alternating_row_even, parent, false));
        }
        return new EventCardHolder(inflater.inflate(LayoutRes.alternating_row_odd, parent, false));
    }

    /**
     * Copies into the adapter's own list, so later changes to the caller's list don't show; null
     * leaves the list empty.
     */
    public void setItems(List<model2.StockData> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setClickHandler(StockData stockData) {
        this.clickHandler = stockData;
    }
}
