package app.ui3;

import app.market.data.StockData;

public abstract class CallbackBaseActivity extends BaseFragment {
    /**
     * This is null until setCallback2 is called.
     */
    protected StockData callback;

    public void setCallback2(StockData callback) {
        this.callback = callback;
    }
}
