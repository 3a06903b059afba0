package androidx.recyclerview.widget;

import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for AndroidX RecyclerView's ConcatAdapter (recyclerview 1.2+, not in the AndroidX 1.0
 * libraries this build has): shows the items of its adapters one after the other. Each child's view
 * types are mapped to types of their own, so children may use the same numbers; any change in a
 * child refreshes the whole list. Only the members the app calls.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class ConcatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<RecyclerView.Adapter<? extends RecyclerView.ViewHolder>> adapters = new ArrayList<>();
    /** Global view type i stands for child adapter typeOwners[i] with its type typeValues[i]. */
    private final List<RecyclerView.Adapter> typeOwners = new ArrayList<>();
    private final List<Integer> typeValues = new ArrayList<>();
    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            notifyDataSetChanged();
        }
    };

    @SafeVarargs
    public ConcatAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder>... adapters) {
        for (RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter : adapters) {
            addAdapter(adapter);
        }
    }

    /** Appends the adapter; false if it is already held. */
    public boolean addAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
        if (adapters.contains(adapter)) {
            return false;
        }
        adapters.add(adapter);
        adapter.registerAdapterDataObserver(observer);
        notifyDataSetChanged();
        return true;
    }

    /** Removes the adapter; false if it is not held. */
    public boolean removeAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
        if (!adapters.remove(adapter)) {
            return false;
        }
        adapter.unregisterAdapterDataObserver(observer);
        notifyDataSetChanged();
        return true;
    }

    public List<? extends RecyclerView.Adapter<? extends RecyclerView.ViewHolder>> getAdapters() {
        return Collections.unmodifiableList(adapters);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (RecyclerView.Adapter adapter : adapters) {
            count += adapter.getItemCount();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        for (RecyclerView.Adapter adapter : adapters) {
            int count = adapter.getItemCount();
            if (position < count) {
                int type = adapter.getItemViewType(position);
                for (int i = 0; i < typeOwners.size(); i++) {
                    if (typeOwners.get(i) == adapter && typeValues.get(i) == type) {
                        return i;
                    }
                }
                typeOwners.add(adapter);
                typeValues.add(type);
                return typeOwners.size() - 1;
            }
            position -= count;
        }
        throw new IndexOutOfBoundsException("position " + position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return typeOwners.get(viewType).onCreateViewHolder(parent, typeValues.get(viewType));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        for (RecyclerView.Adapter adapter : adapters) {
            int count = adapter.getItemCount();
            if (position < count) {
                adapter.onBindViewHolder(holder, position);
                return;
            }
            position -= count;
        }
    }
}
