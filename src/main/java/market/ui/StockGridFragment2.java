/*
 * Shows the indicator grid for the page stock and the selected quote. Both setters store their
 * value and update the adapter only while the page is resumed. loadData mode 1 applies both stored
 * values again, so updates that arrived while the page was not resumed still reach the grid.
 */
package market.ui;

import android.content.Context;
import android.view.View;

import app.market.data.StockData;
import app.market.ui2.IndicatorGridAdapter;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.stock.model.StockQuote;

import com.velrodor.common.widget.UPAdapterGridView;

import app.ui3.CallbackBaseActivity;

public class StockGridFragment2 extends CallbackBaseActivity {
    private UPAdapterGridView gridView;

    private IndicatorGridAdapter gridAdapter;
    private StockQuote selection;

    @Override
    public void setPageStock(StockData pageStock) {
        super.setPageStock(pageStock);
        if (isResumedState()) {
            gridAdapter.setStock(pageStock);
        }
    }

    public void setSelection(StockQuote selection) {
        // Kept even when not resumed, so loadData can apply it later.
        this.selection = selection;
        if (isResumedState()) {
            gridAdapter.setDetail(selection);
        }
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.fragment_stock_grid;
    }

    @Override
    public String getPageNameFor(Context context) {
        return context.getString(StringRes.stock_grid_title);
    }

    @Override
    public void initView(View view) {
        gridView = (UPAdapterGridView) view.findViewById(IdRes.grid_indicator);
        gridAdapter = new IndicatorGridAdapter();
        gridView.setAdapter(gridAdapter);
    }

    @Override
    public void loadData(int mode) {
        if (mode == 1) {
            gridAdapter.setStock(pageStock);
            gridAdapter.setDetail(selection);
        }
    }

    @Override
    public void onPauseHook() {
    }
}
