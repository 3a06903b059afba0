/*
 * Supplies a spinner with two fixed period choices, the values 4 and 42, whose labels come from
 * the string resources at the same index. Choosing position i sends values[i] to the ValueListener
 * when one was given, so selecting the second entry reports 42.
 */
package app.market.ui2;

import android.content.Context;

import com.velrodor.common.widget.UPSpinnerView;

import app.res.DimenRes;
import app.res.StringRes;

public class PeriodSpinnerAdapter extends UPSpinnerView.SpinnerDataSource<int[]> {
    private Context context;
    private int[] values;
    private int[] labels;
    private ValueListener listener;

    public PeriodSpinnerAdapter(Context context, ValueListener listener) {
        this.context = context;
        this.listener = listener;
        this.values = new int[]{4, 42};
        this.labels = new int[]{StringRes.period_label_4, StringRes.period_label_42};
    }

    @Override
    public int getCount() {
        return values.length;
    }

    @Override
    public String getLabel(int index) {
        // The index must be 0 or 1, because labels and values are parallel arrays kept in step by
        // position.
        return this.context.getString(this.labels[index]);
    }

    @Override
    public int getDropdownWidth() {
        return context.getResources().getDimensionPixelSize(DimenRes.spinner_dropdown_width);
    }

    @Override
    public void setSelection(int position) {
        if (listener != null) {
            this.listener.onSelected(values[position]);
        }
    }

    @Override
    public int[] getData() {
        // Returns the internal array itself, so writing to it changes what later selections
        // report.
        return this.values;
    }
}
