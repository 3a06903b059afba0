/*
 * Supplies a dropdown with four period choices and reports the code at the chosen index to the
 * listener.
 */
package app.market.ui2;

import android.content.Context;

import app.res.DimenRes;

import com.velrodor.common.widget.UPSpinnerView;

/**
 * 单项选择下拉框数据源（选择周期）.
 */
public class PeriodSpinner extends UPSpinnerView.SpinnerDataSource {

    private Context context;
    private ValueSelectedListener listener;
    private int[] periodDays;
    private String[] labels;

    public PeriodSpinner(Context context, ValueSelectedListener listener) {
        this.context = context;
        this.listener = listener;
        // periodDays and labels are parallel arrays indexed by the same position; the listener
        // receives the code from periodDays, not the number shown in the label.
        this.periodDays = new int[] {0, 51, 52, 53};
        this.labels = new String[] {"当日", "近3日", "近5日", "近10日"};
    }

    @Override
    public int getCount() {
        return periodDays.length;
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
        // Without a listener a selection does nothing; pos must lie in 0 to 3 or the array lookup
        // throws.
        if (listener != null) {
            listener.onSelected(periodDays[pos]);
        }
    }
}
