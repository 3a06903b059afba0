/*
 * Bridges ItemTouchHelper to an ItemMoveCallback. getMovementFlags allows only vertical drags.
 * onMove and canDropOver pass adapter positions and holders to the adapter. A row that implements
 * DragItemHolder hears onItemSelected when a drag begins and onItemClear once ItemTouchHelper has
 * restored its view.
 */
package dragsort;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * ItemTouchHelper callback that hands vertical drags to an ItemMoveCallback. Drags start only
 * through startDrag (no long press), and rows are not swiped away.
 */
public class ItemTouchCallbackAdapter extends ItemTouchHelper.Callback {
    private final ItemMoveCallback adapter;

    public ItemTouchCallbackAdapter(ItemMoveCallback adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Swipe flags are 0. Together with isItemViewSwipeEnabled returning false, ItemTouchHelper
        // starts no swipes.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
        return adapter.canDropOver(current, target);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // ItemTouchHelper treats a true result as a completed move, so the adapter must reorder
        // its data and notify the move before returning true.
        return adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        adapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // ItemTouchHelper passes a null holder with ACTION_STATE_IDLE. The state test and
        // instanceof both keep that case out.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof DragItemHolder) {
            ((DragItemHolder) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The super call runs first, so the row's own onItemClear styling is applied after
        // ItemTouchHelper has reset the view.
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof DragItemHolder) {
            ((DragItemHolder) viewHolder).onItemClear();
        }
    }
}
