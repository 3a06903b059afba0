package app.treemap;

import app.market.data.StockData;

/**
 * Events the detail fragment reports to a host context that implements this interface.
 */
public interface StockDetailCallback {
    void onDataChanged(StockData data);

    void onTitleClick();

    void onRefreshRequested();

    void onSettingsClicked();

    void onScrolledAboveLimit(boolean isAbove);
}
