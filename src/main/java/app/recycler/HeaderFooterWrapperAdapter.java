/*
 * A RecyclerView adapter base that places any number of header views before the subclass's items
 * and footer views after them. Each fixed view is stored under its own view type in a sparse
 * array, so onCreateViewHolder can find the view again from the type alone. Wrapped items get
 * positions shifted past the headers. Subclasses provide the item count, holder creation and
 * binding.
 */
package app.recycler;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import androidx.collection.SparseArrayCompat;

public abstract class HeaderFooterWrapperAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter {
    /**
     * Header types start at 100000 and footer types at 200000; wrapped items always report type 0,
     * so the ranges stay apart.
     */
    private static final int BASE_TYPE_HEADER = 100000;// 头部标志位置
    private static final int BASE_TYPE_FOOTER = 200000; // 尾部标志位置

    private SparseArrayCompat<View> headerViews;
    private SparseArrayCompat<View> footerViews;
    private int footerTypeCount;

    public HeaderFooterWrapperAdapter() {
        headerViews = new SparseArrayCompat<>();
        footerViews = new SparseArrayCompat<>();
    }

    public void addFooterView(View view) {
        // The key comes from a running count that clearFooterViews does not reset, so footers append
        // in order. No change notification is sent, here or in addHeaderView.
        footerViews.put(footerTypeCount++ + BASE_TYPE_FOOTER, view); // 设置viewType
    }

    public void addHeaderView(View view) {
        // Keys follow the current header count, so headers keep insertion order: the first is
        // 100000, the second 100001.
        headerViews.put(headerViews.size() + BASE_TYPE_HEADER, view); // 设置viewType
    }

    @Override
    public final int getItemCount() {
        return getHeaderCount() + getFooterCount() + getWrappedItemCount();

    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            // keyAt works here because header keys ascend in insertion order, so the index equals
            // the row position.
            return headerViews.keyAt(position);
        }
        if (isFooterPosition(position)) {
            // Example: two headers, five items and one footer put the footer at row 7, which maps
            // to index 7-2-5 = 0.
            return footerViews.keyAt(position - getHeaderCount() - getWrappedItemCount());
        }
        return 0;
    }

    public void clearFooterViews() {
        // Footer numbering keeps counting up from where it was. No change notification is sent.
        footerViews.clear();
    }

    public int getFooterCount() {
        return footerViews.size();
    }

    public int getHeaderCount() {
        return headerViews.size();
    }

    public abstract int getWrappedItemCount();

    public boolean isFooterPosition(int position) {
        // Any position past the headers and wrapped items counts as a footer.
        return position >= getHeaderCount() + getWrappedItemCount();
    }

    public boolean isHeaderPosition(int position) {
        return position < getHeaderCount();
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            // 头view和尾view不需要处理bindView
            return;
        }
        onBindWrappedViewHolder((VH) holder, position - getHeaderCount());

    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (headerViews.get(viewType) != null) {
            return new FixedViewHolder(headerViews.get(viewType));
        }
        if (footerViews.get(viewType) != null) {
            return new FixedViewHolder(footerViews.get(viewType));
        }

        return onCreateWrappedViewHolder(parent, viewType);
    }

    public abstract void onBindWrappedViewHolder(VH holder, int position);

    public abstract VH onCreateWrappedViewHolder(ViewGroup parent, int viewType);

    private class FixedViewHolder extends RecyclerView.ViewHolder {

        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }
}
