package dragsort;

import androidx.recyclerview.widget.RecyclerView;

/** Starts a drag for a row, usually through ItemTouchHelper.startDrag. */
public interface DragStartListener {
    void startDrag(RecyclerView.ViewHolder viewHolder);
}
