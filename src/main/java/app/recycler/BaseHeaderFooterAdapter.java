/*
 * A RecyclerView adapter base that adds at most one header row at the top and one footer row at
 * the bottom around the subclass's own items. Subclasses supply the real count, types, holders and
 * binding in real-item coordinates. This class shifts positions by one when a header exists and
 * routes the two fixed rows to holders that wrap the stored views.
 */
package app.recycler;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseHeaderFooterAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Header and footer rows use these type ids, so getRealItemViewType must not return either
     * value.
     */
    public static final int TYPE_HEADER = 10001;
    public static final int TYPE_FOOTER = 10002;

    private View headerView;
    private View footerView;

    public View getFooterView() {
        return footerView;
    }

    public View getHeaderView() {
        return headerView;
    }

    public abstract int getRealItemCount();

    @Override
    public int getItemCount() {
        // Example: three real items with both a header and a footer give five rows; the header is
        // row 0 and the footer row 4.
        int itemCount = getRealItemCount();
        if (headerView != null) {
            itemCount ++;
        }
        if (footerView != null) {
            itemCount ++;
        }
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return TYPE_HEADER;
        }
        if (isFooterPosition(position)) {
            return TYPE_FOOTER;
        }
        // Subtracts one for the header so subclasses see positions starting at 0; with a header,
        // row 1 is real item 0.
        return getRealItemViewType(headerView != null ? (position - 1) : position);
    }

    public int getRealItemViewType(int position) {
        return 0;
    }

    public boolean isFooterPosition(int position) {
        // Depends on getItemCount, so the footer is always the last row whatever the real count.
        return footerView != null && position == getItemCount() - 1;
    }

    public boolean isHeaderPosition(int position) {
        return headerView != null && position == 0;
    }

    public void setFooterView(View view) {
        this.footerView = view;
        notifyDataSetChanged();
    }

    public void setHeaderView(View view) {
        headerView = view;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            return;
        }
        onBindRealViewHolder((VH) holder, headerView != null ? (position - 1) : position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new HeaderFooterViewHolder(headerView);
        } else if (viewType == TYPE_FOOTER) {
            return new HeaderFooterViewHolder(footerView);
        }
        return onCreateRealViewHolder(parent, viewType);
    }

    public abstract void onBindRealViewHolder(VH holder, int position);

    public abstract VH onCreateRealViewHolder(ViewGroup parent, int realViewType);

    private static class HeaderFooterViewHolder extends RecyclerView.ViewHolder {

        HeaderFooterViewHolder(View view) {
            super(view);
            // Never pooled: a holder wraps the view set when it was made, so a header or footer
            // set later gets a holder of its own.
            setIsRecyclable(false);
        }
    }
}
