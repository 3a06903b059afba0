/*
 * Plain RecyclerView holder that only wraps an inflated view; StockAlertViewHolder builds on it.
 */
package app.market.ui2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class PlaceholderViewHolder extends RecyclerView.ViewHolder {
    public PlaceholderViewHolder(View view) {
        super(view);
    }
}
