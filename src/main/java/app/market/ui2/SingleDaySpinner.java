/*
 * Supplies a dropdown with one fixed choice and passes the value 0 to the listener when it is
 * selected.
 */
package app.market.ui2;

import android.content.Context;

import app.res.DimenRes;

import com.velrodor.common.widget.UPSpinnerView;

/**
 * 单项选择下拉框数据源（选择当日）.
 */
public class SingleDaySpinner extends UPSpinnerView.SpinnerDataSource {

    private Context context;
    private ValueSelectedListener listener;
    private int[] values;
    private String[] labels;

    public SingleDaySpinner(Context context, ValueSelectedListener listener) {
        this.context = context;
        this.listener = listener;
        // values and labels are parallel one-entry arrays, so only position 0 is valid for
        // getLabel and setSelection.
        this.values = new int[] {0};
        this.labels = new String[] {"当日"};
    }

    @Override
    public int getCount() {
        return values.length;
    }

    @Override
    public String getLabel(int pos) {
        return labels[pos];
    }

    @Override
    public int getDropdownWidth() {
        return context.getResources().getDimensionPixelSize(DimenRes.spinner_dropdown_width);
    }

    @Override
    public void setSelection(int pos) {
        // Without a listener the selection is dropped and nothing is reported.
        if (listener != null) {
            listener.onSelected(values[pos]);
        }
    }
}
