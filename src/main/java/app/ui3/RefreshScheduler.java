/*
 * Asks the market requester for a dated marker, turns its timestamp into a date key and reports
 * each new key to a ValueListener, stopping once the key reaches the current trade date. start and
 * stop decide whether callbacks are acted on, and setPaused cancels and reissues the request.
 * lastValue and the shared calendar persist across calls, so a repeated key is not reported twice.
 */
package app.ui3;

import android.content.Context;

import java.util.Calendar;

import app.common.AppUtils;
import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.tradedate.TradeDateManager;
import model2.Marker;

/**
 * 刷新计划task
 */
public class RefreshScheduler {

    private Context context;
    private MarketRequester requester;
    private Calendar calendar;
    /**
     * Last date key passed to the listener; it is 0 until the first successful response, so any
     * non-zero first key counts as a change.
     */
    private int lastValue = 0;
    private boolean paused = false;
    private boolean started = false;
    private ValueListener listener;

    public RefreshScheduler(Context context, ValueListener listener) {
        this.context = context;
        this.requester = new MarketRequester(context, 10000);
        this.calendar = Calendar.getInstance();
        this.listener = listener;
    }

    private void requestUpdate() {
        if (paused) {
            return;
        }
        // Nothing is fetched when the key already reported equals the current trade date.
        if (lastValue == TradeDateManager.getCurrentDate(context)) {
            return;
        }
        requester.requestRegStatus(0, 0, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                // The response can arrive after stop or setPaused(true), so both flags are checked
                // again here and a late result is dropped.
                if (!started) {
                    return;
                }
                if (paused) {
                    return;
                }
                if (dataSet.isSuccessful()) {
                    Marker marker = dataSet.getMarker();
                    if (marker != null) {
                        long time = AppUtils.yyyyMMddHHmmssToMillis(marker.timestamp);
                        int value = AppUtils.timeMillisToDateKey(time);
                        calendar.setTimeInMillis(time);
                        int hour = calendar.get(Calendar.HOUR_OF_DAY);
                        int min = calendar.get(Calendar.MINUTE);
                        // From 09:00 through 09:30 inclusive the value goes through getPrevTradeDay;
                        // 09:31 and later keep the plain date key.
                        if (hour == 9 && min >= 0 && min <= 30) {
                            value = MarketApi.getPrevTradeDay(value, 0);
                        }
                        if (lastValue != value) {
                            lastValue = value;
                            if (listener != null) {
                                listener.onValueChanged(value);
                            }
                            // Once today's trade date has been reached there is no newer key to
                            // wait for, so the request is cancelled.
                            if (value == TradeDateManager.getCurrentDate(context)) {
                                stopRequest();
                            }
                        }
                    }
                }
            }
        });
    }

    private void stopRequest() {
        requester.cancel(0);
    }

    /**
     * Cancelling first keeps two requests from overlapping. When pausing, the follow-up
     * requestUpdate returns at once, so the net effect is only a cancel; resuming issues a fresh
     * request.
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
        if (started) {
            stopRequest();
            requestUpdate();
        }
    }

    public void start() {
        started = true;
        requestUpdate();
    }

    public void stop() {
        started = false;
        stopRequest();
    }

    public interface ValueListener {
        void onValueChanged(int value);
    }
}
