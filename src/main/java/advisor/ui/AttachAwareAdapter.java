/*
 * Relays RecyclerView's attach, detach and recycle events for each item to that item's view
 * holder. The adapter only forwards each callback. AttachAwareViewHolder keeps the attached flag:
 * onAttached sets it, onDetached clears it, and onRecycled does nothing unless a subclass
 * overrides it.
 */
package advisor.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 对 item 的附着/脱离视图窗口进行扩展，添加相应的 Callback
 */

public abstract class AttachAwareAdapter extends RecyclerView.Adapter<AttachAwareAdapter.AttachAwareViewHolder> {

    @Override
    public void onViewAttachedToWindow(AttachAwareViewHolder holder) {
        holder.onAttached();
    }

    @Override
    public void onViewDetachedFromWindow(AttachAwareViewHolder holder) {
        holder.onDetached();
    }

    @Override
    public void onViewRecycled(AttachAwareViewHolder holder) {
        holder.onRecycled();
    }

    /**
     * 增加 {{@link #onAttached()}} 和 {{@link #onDetached()}} 回调函数
     */
    public abstract static class AttachAwareViewHolder extends RecyclerView.ViewHolder {
        /**
         * False until the first attach. Recycling does not reset it, so it keeps whatever the last
         * attach or detach left.
         */
        protected boolean attached = false;

        public AttachAwareViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * 被attach到window的回调
         */
        public void onAttached() {
            attached = true;
        }

        /**
         * 从window脱离的回调
         */
        public void onDetached() {
            attached = false;
        }

        public void onRecycled() {
        }
    }
}
