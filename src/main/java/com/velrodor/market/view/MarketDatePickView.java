/*
 * Shows one selected date key that the user can move with a picker or with previous and next
 * trade-day arrows. While the selection is today, it asks MarketRequester for a status marker
 * whose timestamp can move the shown date. setDate is the common entry point: it applies the key
 * through setRspDate, which updates the calendar, text and arrow states and notifies the
 * DateChangeListener on change. It then either cancels requests for a past day or restarts
 * requestData for today. Date keys are eight-digit integers, split as year, month and day in
 * setRspDate. The flags dateChangedByUser and afterOpenLoaded decide whether requestData sends
 * anything.
 */
package com.velrodor.market.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.AppUtils;
import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.res.IdRes;
import app.res.LayoutRes;

import model2.Marker;

import app.util.DateFormats;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期选择视图
 */
public class MarketDatePickView extends RelativeLayout implements View.OnClickListener, DatePickerDialog.OnDateSetListener
{
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private TextView dateText;
    private TextView prevDayView;
    private TextView nextDayView;

    /**
     * selectedCalendar follows the shown date. currentCalendar is set at construction and nothing
     * in this class moves it, so "today" in every isSameDay check is the day the view was created.
     */
    private Calendar selectedCalendar = Calendar.getInstance();
    private Calendar currentCalendar = Calendar.getInstance();
    private boolean dateChangedByUser = false;
    private int todayDate;
    private int selectedDate;

    /**
     * Only the value 93000 turns on the time checks in requestData; the default 90000 skips them.
     */
    private int refreshTime = 90000;
    private MarketRequester dataRequester;
    /**
     * Once true, requestData returns at once; nothing in this class sets it back to false.
     */
    private boolean afterOpenLoaded;
    private DateChangeListener listener;

    public MarketDatePickView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public MarketDatePickView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(LayoutRes.market_date_pick_view, this);
        dateText = (TextView) findViewById(IdRes.market_date_pick_text);
        prevDayView = (TextView) findViewById(IdRes.market_date_pick_prev);
        nextDayView = (TextView) findViewById(IdRes.market_date_pick_next);

        dateText.setOnClickListener(this);
        prevDayView.setOnClickListener(this);
        nextDayView.setOnClickListener(this);

        // todayDate is the upper bound for the next-day arrow in setRspDate.
        todayDate = AppUtils.timeMillisToDateKey(System.currentTimeMillis());
        // When getPrevTradeDay returns -1, no date is applied and selectedDate stays 0. No
        // listener is set yet, so this first setRspDate notifies no one.
        int rspDate = MarketApi.getPrevTradeDay(AppUtils.currentDateKey(), 0);
        if (rspDate != -1) {
            setRspDate(rspDate);
            selectedDate = rspDate;
        }
        currentCalendar.setTime(new Date());

        dataRequester = new MarketRequester(context, 15000);
    }

    private void showDatePicker()
    {
        try {
            DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), this,
                    selectedCalendar.get(Calendar.YEAR), selectedCalendar.get(Calendar.MONTH),
                    selectedCalendar.get(Calendar.DAY_OF_MONTH));
            // The current time is the picker's upper limit, so no future day can be chosen. Any
            // exception while building or showing the dialog is swallowed, and no picker appears.
            long maxDate = System.currentTimeMillis();
            AppUtils.setMaxDateCompat(datePickerDialog.getDatePicker(), maxDate);
            datePickerDialog.show();
        } catch (Exception e) {
        }
    }

    public void requestData()
    {
        // A past day chosen by the user is never requested again automatically.
        if (dateChangedByUser && !DateFormats.isSameDay(currentCalendar.getTimeInMillis(), selectedCalendar.getTimeInMillis())) {
            // 历史数据不自动刷新
            return;
        }
        if (afterOpenLoaded) {
            return;
        }
        // cancelRequest cancels id 0, the same id used here, which is how this request is stopped.
        dataRequester.requestRegStatus(0, 0, new DataCallback()
        {
            @Override
            public void onData(MarketDataSet dataSet)
            {
                if (dataSet.isSuccessful()) {
                    Marker marker = dataSet.getMarker();
                    if (marker != null) {
                        // For a 14-digit timestamp ending in 145959, the first eight digits become
                        // the date key and the remaining digits parse to the time 145959.
                        String keyTime = String.valueOf(marker.timestamp);
                        if (!TextUtils.isEmpty(keyTime) && keyTime.length() >= 8) {
                            int date = Integer.parseInt(keyTime.substring(0, 8));
                            // With refreshTime 93000, a response is dropped without touching the
                            // date when its time is below 93000, or when it repeats the selected
                            // date at exactly 150000. Any other time sets afterOpenLoaded, applies
                            // the date and cancels the request.
                            if (refreshTime == 93000) {
                                String timeStr = keyTime.substring(8);
                                if (!TextUtils.isEmpty(timeStr)) {
                                    int time = Integer.parseInt(timeStr);
                                    if ((date == selectedDate && time == 150000) || time < 93000) {
                                        return;
                                    }
                                    if (time >= 93000) {
                                        afterOpenLoaded = true;
                                    }
                                }
                            }
                            setRspDate(date);
                            if (afterOpenLoaded) {
                                cancelRequest();
                            }
                        }
                    }
                } else {
                    // On failure, fall back to getTradeDayOrSelf of today's key. setDate may request
                    // again if that lands on today.
                    setDate(MarketApi.getTradeDayOrSelf(todayDate, 0));
                }
            }
        });
    }

    public void cancelRequest()
    {
        dataRequester.cancel(0);
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == IdRes.market_date_pick_text) {
            showDatePicker();
        } else if (v.getId() == IdRes.market_date_pick_prev) {
            // The flag is set before setDate, which clears it again if the new day is today.
            dateChangedByUser = true;
            setDate(MarketApi.getPrevTradeDay(AppUtils.timeMillisToDateKey(selectedCalendar.getTimeInMillis()), 0));
        } else if (v.getId() == IdRes.market_date_pick_next) {
            // Next is ignored while the selection is already today, in addition to the enabled
            // state set in setRspDate.
            if (!DateFormats.isSameDay(currentCalendar.getTimeInMillis(), selectedCalendar.getTimeInMillis())) {
                dateChangedByUser = true;
                setDate(MarketApi.getNextTradeDay(AppUtils.timeMillisToDateKey(selectedCalendar.getTimeInMillis()), 0));
            }
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth)
    {
        // selectedCalendar moves to the picked day before the comparison. If the key equals
        // selectedDate, nothing else happens. Otherwise setDate receives getTradeDayOrSelf of the
        // key, not the raw pick.
        selectedCalendar.set(year, month, dayOfMonth);
        int date = AppUtils.timeMillisToDateKey(selectedCalendar.getTimeInMillis());
        if (selectedDate != date) {
            dateChangedByUser = true;
            setDate(MarketApi.getTradeDayOrSelf(date, 0));
        }
    }

    public void setCallback(DateChangeListener listener)
    {
        this.listener = listener;
    }

    public void setDate(int date)
    {
        setRspDate(date);
        // For a past day, requests stop. For today, dateChangedByUser is cleared first so
        // requestData's first guard passes, then any pending request is cancelled and a new one is
        // sent.
        if (!DateFormats.isSameDay(currentCalendar.getTimeInMillis(), selectedCalendar.getTimeInMillis())) {
            cancelRequest();
        } else {
            dateChangedByUser = false;
            cancelRequest();
            requestData();
        }
    }

    public void setRefreshTime(int refreshTime)
    {
        this.refreshTime = refreshTime;
    }

    public void setRspDate(int date)
    {
        // Prev is enabled only for a positive getPrevTradeDay result. Next is enabled only when
        // getNextTradeDay lies in (0, todayDate].
        prevDayView.setEnabled(MarketApi.getPrevTradeDay(date, 0) > 0);
        int dateCode = MarketApi.getNextTradeDay(date, 0);
        nextDayView.setEnabled(dateCode <= todayDate && dateCode > 0);
        String keyStr = String.valueOf(date);
        // Keys that are not eight characters long, such as -1, leave the calendar, text and
        // selectedDate untouched, though the arrows above are still updated. The month is
        // decremented because Calendar months start at 0.
        if (!TextUtils.isEmpty(keyStr) && keyStr.length() == 8) {
            int year = Integer.parseInt(keyStr.substring(0, 4));
            int month = Integer.parseInt(keyStr.substring(4, 6)) - 1;
            int day = Integer.parseInt(keyStr.substring(6, 8));
            selectedCalendar.set(year, month, day);
            Date selectedDate = selectedCalendar.getTime();
            String dateStr = dateFormat.format(selectedDate);
            // The text and listener change only when the key differs, so applying the same date
            // twice notifies once.
            if (this.selectedDate != date) {
                dateText.setText(dateStr);
                this.selectedDate = date;
                if (listener != null) {
                    listener.onDateChanged(date);
                }
            }
        }
    }

    public interface DateChangeListener
    {
        void onDateChanged(int date);
    }
}
