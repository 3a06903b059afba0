/*
 * Shows a date picker dialog that starts at a given time in milliseconds, and reports a picked
 * date to the listener only when it differs from the date held. The same Calendar is updated and
 * passed on each report, and it keeps the time of day from the starting time.
 */
package com.velrodor.common.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import app.common.AppUtils;

import java.util.Calendar;

public class DatePickerHelper implements DatePickerDialog.OnDateSetListener {
    private Calendar calendar = Calendar.getInstance();
    private DatePickerDialog dialog;
    private OnDateChangeListener listener;

    public DatePickerHelper(Context context, long time) {
        calendar.setTimeInMillis(time);
        dialog = new DatePickerDialog(context, this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
    }

    public void setOnDateChangeListener(OnDateChangeListener listener) {
        this.listener = listener;
    }

    public void setMaxDate(long maxDate) {
        AppUtils.setMaxDateCompat(dialog.getDatePicker(), maxDate);
    }

    public void setMinDate(long minDate) {
        dialog.getDatePicker().setMinDate(minDate);
    }

    public void show() {
        dialog.show();
    }

    public interface OnDateChangeListener {
        void onDateChanged(DatePicker picker, Calendar calendar);
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // Picking the date already held, such as the start date, gives no callback. The month is
        // zero-based, as in both Calendar and DatePicker.
        if (calendar.get(Calendar.YEAR) != year || calendar.get(Calendar.MONTH) != month || calendar.get(Calendar.DATE) != day) {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DATE, day);
            if (listener != null) {
                listener.onDateChanged(datePicker, calendar);
            }
        }
    }
}
