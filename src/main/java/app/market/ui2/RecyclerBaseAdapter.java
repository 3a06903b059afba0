package app.market.ui2;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RV基类.
 */
public abstract class RecyclerBaseAdapter extends RecyclerView.Adapter {
}
