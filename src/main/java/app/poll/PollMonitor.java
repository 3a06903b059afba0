/*
 * Asks a MarketRequester for a status marker and tells a listener whenever the marker's date key
 * changes. Polling stops once that date equals the current trade date. start, stop and setPaused
 * toggle flags that the callback checks, so replies arriving while stopped or paused are ignored.
 */
package app.poll;

import android.content.Context;

import app.common.AppUtils;
import app.market.data.DataCallback;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.tradedate.TradeDateManager;

import model2.Marker;

public class PollMonitor {
    public interface ValueListener {
        public void onValueChanged(int value);
    }

    private MarketRequester poller;
    private Context context;
    /**
     * Starts at 0, so the first refresh always sends a request unless the current trade date is
     * also 0.
     */
    private int lastValue = 0;
    private ValueListener listener;
    private boolean paused = false;
    private boolean started = false;


    public PollMonitor(Context context, ValueListener listener) {
        this.context = context;
        poller = new MarketRequester(context, 3000, true);
        this.listener = listener;
    }

    /**
     * When started, the poller is cancelled and refresh runs again; since refresh returns when
     * paused, pausing only cancels, while unpausing sends a new request.
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
        if (started) {
            stopPolling();
            refresh();
        }
    }

    private void refresh() {
        if (paused) {
            return;
        }

        int d = TradeDateManager.getCurrentDate(context);

        // The data already reached today's trade date, so there is nothing left to poll for.
        if (lastValue == d) {
            return;
        }

        poller.requestRegStatus(0, 0, new DataCallback() {
            @Override
            public void onData(MarketDataSet data) {
                if(!started){
                    return;
                }

                if(paused){
                    return;
                }

                if (data.isSuccess()) {
                    Marker marker = data.getMarker();
                    if (marker != null) {
                        long updateTime = marker.timestamp;
                        long millis = AppUtils.yyyyMMddHHmmssToMillis(updateTime);
                        int updateDate = AppUtils.timeMillisToDateKey(millis);
                        if (lastValue != updateDate) {
                            lastValue = updateDate;
                            if (listener != null) {
                                listener.onValueChanged(lastValue); 
                            }

                            if (updateDate == TradeDateManager
                                    .getCurrentDate(context)) {
                                // Stop polling once the data has reached the current trade date.
                                stopPolling();
                            }
                        }
                    }
                }
            }
        });
    }

    private void stopPolling() {
        poller.cancel(0);
    }

    public void start() {
        started = true;
        refresh();
    }

    public void stop() {
        started = false;
        stopPolling();
    }
}
