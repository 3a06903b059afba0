package app.recycler;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * An item decoration that passes each child's adapter position and the adapter's item count to a
 * callback, which sets the child's offsets in outRect.
 */
public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {
    private OffsetCallback callback;

    public ItemOffsetDecoration(OffsetCallback cb) {
        callback = cb;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter != null && callback != null) {
            // Nothing is set when the list has no adapter or no callback was given.
            callback.onItemOffsets(outRect, parent.getChildAdapterPosition(view), adapter.getItemCount());
        }
    }

    public interface OffsetCallback {
        void onItemOffsets(Rect outRect, int position, int count);
    }
}
