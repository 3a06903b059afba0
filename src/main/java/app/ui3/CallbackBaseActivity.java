package app.ui3;

import android.os.Bundle;

import app.market.data.StockData;

public abstract class CallbackBaseActivity extends BaseFragment {
    /**
     * This is null until setPageStock is called.
     */
    protected StockData pageStock;

    public void setPageStock(StockData pageStock) {
        this.pageStock = pageStock;
    }

    /** State a tab page keeps while its host is recreated; a page without any returns null. */
    public Bundle saveState() {
        return null;
    }

    public void restoreState(Bundle state) {
    }
}
