/*
 * Opens a DatePickerDialog starting at a given time, now by default, and reports the picked day to
 * a DateSelectListener through one Calendar kept for the helper's whole life.
 */
package advisor.ui;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Build;
import android.widget.DatePicker;

import java.util.Calendar;

public class DatePickerHelper implements DatePickerDialog.OnDateSetListener {

    public interface DateSelectListener {

        void onDateSelected(DatePicker datePicker, Calendar date);
    }

    private Calendar calendar = Calendar.getInstance();
    private DatePickerDialog dialog;
    private DateSelectListener listener;

    public DatePickerHelper(Context context) {
        this(context, System.currentTimeMillis());
    }

    public DatePickerHelper(Context context, long time) {
        calendar.setTimeInMillis(time);
        dialog = new DatePickerDialog(context, this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    public void setOnDateSelectListener(DateSelectListener listener) {
        this.listener = listener;
    }

    public void setMaxDate(long milliseconds) {
        DatePicker datePicker = dialog.getDatePicker();
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
            // On API 22 only, the limit is moved one day (86,400,000 ms) later; every other
            // version uses the value as given.
            datePicker.setMaxDate(milliseconds + 86400000L);
        } else {
            datePicker.setMaxDate(milliseconds);
        }
    }

    public void show() {
        dialog.show();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Only year, month (0-based, as Calendar uses) and day change, so the time of day stays
        // that of the starting time; the listener receives this same Calendar object, which the
        // next selection changes again.
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        if (listener != null) {
            listener.onDateSelected(view, calendar);
        }
    }
}
