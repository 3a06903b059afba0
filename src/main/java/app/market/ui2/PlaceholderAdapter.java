/*
 * Shows exactly one row inflated from the placeholder layout, with nothing to bind, so a
 * RecyclerView slot holds a fixed static view.
 */
package app.market.ui2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.res.LayoutRes;

public class PlaceholderAdapter extends RecyclerView.Adapter<PlaceholderViewHolder> {
    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public void onBindViewHolder(PlaceholderViewHolder holder, int position) {
    }

    @Override
    public PlaceholderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.placeholder_item, parent, false);
        return new PlaceholderViewHolder(view);
    }
}
