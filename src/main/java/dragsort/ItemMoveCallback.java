package dragsort;

import androidx.recyclerview.widget.RecyclerView;

/** Adapter side of a drag-sortable list, driven by ItemTouchCallbackAdapter. */
public interface ItemMoveCallback {
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);

    boolean canDropOver(RecyclerView.ViewHolder current, RecyclerView.ViewHolder target);
}
