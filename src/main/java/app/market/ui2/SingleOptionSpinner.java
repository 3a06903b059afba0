/*
 * Supplies a dropdown with a single option whose label comes from a string resource. Picking it
 * sends the value 4 to a ValueListener, and getData exposes the value array to the spinner.
 */
package app.market.ui2;

import android.content.Context;

import app.res.DimenRes;
import app.res.StringRes;

import com.velrodor.common.widget.UPSpinnerView;

/**
 * 单项选择下拉框数据源.
 */
public class SingleOptionSpinner extends UPSpinnerView.SpinnerDataSource<int[]> {

    private Context context;
    private ValueListener listener;
    private int[] values;
    private int[] labelIds;

    public SingleOptionSpinner(Context context, ValueListener listener) {
        this.context = context;
        this.listener = listener;
        this.values = new int[] {4};
        this.labelIds = new int[] {StringRes.single_option_label};
    }

    @Override
    public int getCount() {
        return values.length;
    }

    @Override
    public String getLabel(int pos) {
        // The label is resolved from resources on every call, so it follows the context's current
        // configuration.
        return context.getString(labelIds[pos]);
    }

    @Override
    public int getDropdownWidth() {
        return context.getResources().getDimensionPixelSize(DimenRes.spinner_dropdown_width);
    }

    @Override
    public void setSelection(int pos) {
        if (listener != null) {
            listener.onSelected(values[pos]);
        }
    }

    @Override
    public int[] getData() {
        // Returns the backing array itself, so a caller who writes into it changes what
        // setSelection reports.
        return values;
    }
}
