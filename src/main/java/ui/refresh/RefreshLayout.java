/*
 * Refresh container contract whose setters return a RefreshLayout for chaining, and whose
 * getLayout exposes the underlying ViewGroup.
 */
package ui.refresh;

import android.view.ViewGroup;

public interface RefreshLayout {

    RefreshLayout setEnableLoadMore(boolean enable);

    RefreshLayout setDragRate(int rate);

    RefreshLayout setFooterDragRate(int rate);

    boolean isRefreshing();

    boolean isLoading();

    ViewGroup getLayout();
}
