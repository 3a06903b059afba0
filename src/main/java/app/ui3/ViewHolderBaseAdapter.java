/*
 * BaseAdapter that builds list rows from ViewHolders of several types. getView reuses the recycled
 * row when its tag holds a holder of the needed type, else takes one from a pool with one slot per
 * type, else calls createViewHolder, and binds the result with bindViewHolder.
 */
package app.ui3;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class ViewHolderBaseAdapter extends BaseAdapter {
    /**
     * Holds at most one holder per type; a put for a type already present replaces the older
     * holder.
     */
    private SparseArray<ViewHolder> viewPool = new SparseArray<>();

    public abstract ViewHolder createViewHolder(ViewGroup parent, int type);
    public abstract void bindViewHolder(ViewHolder holder, int position);
    @Override
    public abstract int getItemViewType(int position);

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not follow items when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        int type = getItemViewType(position);
        View view = null;
        ViewHolder holder = null;
        
        // A row is reused this way only when its tag holds its ViewHolder; getView sets that tag
        // itself only on the fallback row.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
            
            if (holder != null) {
                if (holder.viewType == type) {
                    view = holder.itemView;
                } else {
                    // A holder of another type is kept for later reuse
                    viewPool.put(holder.viewType, holder);
                    
                    holder = null;
                }
            }
        }
        
        if (holder == null) {
            holder = viewPool.get(type);
            
            if (holder != null) {
                viewPool.remove(type);
                view = holder.itemView;
            }
        }

        if (holder == null) {
            holder = createViewHolder(parent, type);
            if (holder != null) {
                view = holder.itemView;
            }
        }
        
        // When createViewHolder returns null, a blank View with an EmptyViewHolder of type -1 is
        // bound in its place.
        if (holder == null) {
            view = new View(context);
            holder = new EmptyViewHolder(view);
            view.setTag(holder);
        }
        
        bindViewHolder(holder, position);
        
        return view;
    }

    private static class EmptyViewHolder extends ViewHolder {

        EmptyViewHolder(View itemView) {
            super(itemView, -1);
        }
    }

    public static abstract class ViewHolder {
        public View itemView;
        public int viewType;

        public ViewHolder(View itemView, int viewType) {
            this.itemView = itemView;
            this.viewType = viewType;
        }
    }
}
