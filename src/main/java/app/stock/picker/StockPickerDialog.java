/*
 * Shows a centered dialog that lists the stocks passed to setStocks and lets the user tick one of
 * them. Tapping a row only changes selectedStock and redraws the list, so the check mark moves to
 * that row. The confirm button reports the selection to the OnConfirmListener only if it differs
 * by market and code from the stock selected when the list was set; both buttons then close the
 * dialog. setStocks is meant to run before the views are built, because the first layout and the
 * empty state are decided from the list as it is then.
 */
package app.stock.picker;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodor.sdk.marketui.Color2;
import com.velrodor.sdk.marketui.Id;
import com.velrodor.sdk.marketui.Layout2;
import com.velrodor.sdk.marketui.String2;
import com.velrodor.sdk.marketui.widget.UPMarketUIAutoSizeTextView;

import model2.StockData;

import com.velrodor.base.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class StockPickerDialog extends CenterDialogFragment implements View.OnClickListener {

    private RecyclerView listView;
    private View emptyView;
    private PickerAdapter adapter;
    private List<StockData> stocks = new ArrayList<>();
    private StockData selectedStock;
    /**
     * Copy of the selection given to setStocks, so confirming without a real change can be told
     * apart from choosing another stock.
     */
    private StockData initialStock;
    private boolean landscape = false;
    private OnConfirmListener confirmListener;

    @Override
    public int getLayoutRes() {
        return Layout2.stock_picker_dialog;
    }

    @Override
    public int getDialogWidth(Context context) {
        return (int) (ScreenUtils.getScreenWidth(context) * (landscape ? 0.5f : 0.75f));
    }

    @Override
    public void initViews(View root) {
        Context context = getContext();
        landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        root.findViewById(Id.picker_cancel).setOnClickListener(this);
        root.findViewById(Id.picker_confirm).setOnClickListener(this);
        listView = root.findViewById(Id.picker_list);
        emptyView = root.findViewById(Id.picker_empty);

        listView.setLayoutManager(new LinearLayoutManager(context));
        listView.setAdapter(adapter = new PickerAdapter());
        // The list or the empty view is chosen only once, here, because setStocks neither notifies
        // the adapter nor changes visibility.
        if (adapter.getItemCount() == 0) {
            showEmpty();
        } else {
            showList();
        }
    }

    @Override
    public void onShown() {
    }

    @Override
    public void onHidden() {
    }

    public void setStocks(List<StockData> stocks, StockData selectedStock) {
        // The given list is copied into the dialog's own list, so a null list simply leaves it
        // empty.
        this.stocks.clear();
        if (stocks != null) {
            this.stocks.addAll(stocks);
        }
        this.selectedStock = selectedStock;
        // Both fields start equal, so confirming straight away reports nothing.
        this.initialStock = selectedStock;
    }

    public void setOnConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == Id.picker_cancel) {
            dismissDialog();
        } else if (id == Id.picker_confirm) {
            // The listener fires only for a real change. If initialStock is null, matchesStock
            // returns false, so any chosen stock is reported. If the user picks stock A and then
            // goes back to the starting stock B, nothing is reported.
            if (selectedStock != null && !matchesStock(initialStock, selectedStock) && confirmListener != null) {
                confirmListener.onConfirm(selectedStock);
            }
            dismissDialog();
        }
    }

    /**
     * Compares by market and code rather than by reference, so different objects for the same
     * stock count as equal. A null on either side never matches.
     */
    private static boolean matchesStock(StockData stock1, StockData stock2) {
        return stock1 != null && stock2 != null && stock1.market == stock2.market && TextUtils.equals(stock1.code, stock2.code);
    }

    private void showList() {
        listView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    private void showEmpty() {
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    private class PickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return stocks.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((PickerViewHolder) holder).bind(stocks.get(position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PickerViewHolder(LayoutInflater.from(parent.getContext()).inflate(Layout2.stock_picker_item, parent, false));
        }
    }

    private class PickerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView checkIcon;
        private UPMarketUIAutoSizeTextView nameView;
        private TextView quantityView;
        private StockData stock;

        public PickerViewHolder(View itemView) {
            super(itemView);
            checkIcon = itemView.findViewById(Id.picker_item_check);
            nameView = itemView.findViewById(Id.picker_item_name);
            quantityView = itemView.findViewById(Id.picker_item_quantity);
            itemView.setOnClickListener(this);
        }

        public void bind(StockData stock) {
            this.stock = stock;
            Context context = itemView.getContext();

            // With no selection at all, or a null row, every row shows the unchecked icon.
            if (stock != null && selectedStock != null) {
                boolean isChecked = matchesStock(stock, selectedStock);
                if (isChecked) {
                    checkIcon.setImageResource(Color2.check_selected);
                } else {
                    checkIcon.setImageResource(Color2.check_normal);
                }
            } else {
                checkIcon.setImageResource(Color2.check_normal);
            }
            // A missing stock or an empty name is shown as "--" so the row never appears blank.
            String stockName = stock == null ? null : stock.name;
            if (TextUtils.isEmpty(stockName)) {
                stockName = "--";
            }
            nameView.setText(stockName);
            String stockQuantity = stock == null ? null : String.valueOf(stock.day10ChgOnListCount);
            if (TextUtils.isEmpty(stockQuantity)) {
                stockQuantity = "--";
            }
            quantityView.setText(context.getString(String2.picker_quantity_format, stockQuantity));
        }

        @Override
        public void onClick(View v) {
            if (v == itemView) {
                if (stock != null && !matchesStock(selectedStock, stock)) {
                    selectedStock = stock;
                    // The whole list is redrawn, because the row that was checked before must be
                    // redrawn unchecked. Tapping the row that is already selected changes nothing.
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    public interface OnConfirmListener {
        void onConfirm(StockData selectedStock);
    }
}
