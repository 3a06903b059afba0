package listener;

import ui.refresh.RefreshLayout;

/**
 * Called when the refresh layout is pulled down to refresh; the page ends the refresh itself.
 */
public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
