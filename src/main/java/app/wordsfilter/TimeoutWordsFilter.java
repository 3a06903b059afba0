/*
 * Runs a single-word WordsFilter request with a 3000 ms deadline. start posts a timeout task on a
 * main-looper handler and then issues the request. Whichever of the reply or the timeout arrives
 * first delivers to the caller's callback and clears the active flag, so the other one delivers
 * nothing. A timeout result keeps the default failure code and carries a fixed message.
 */
package app.wordsfilter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.util.AppContext;

public class TimeoutWordsFilter {
    private static class TimeoutRequest {
        private Context context;
        private String word;
        private String bid;
        private WordsFilter.FilterCallback callback = null;
        // Reports a timeout result if no answer arrived in time
        private Runnable timeoutTask = new Runnable() {
            @Override
            public void run() {
                if (TimeoutRequest.this.active) {
                    if (TimeoutRequest.this.callback != null) {
                        WordsFilter.FilterResult filterResult = new WordsFilter.FilterResult();
                        filterResult.setMessage("\u8bf7\u6c42\u654f\u611f\u8bcd\u8d85\u65f6");
                        TimeoutRequest.this.callback.onResult(filterResult);
                    }
                    TimeoutRequest.this.active = false;
                }
            }
        };
        // True while waiting; ensures the callback fires only once
        private boolean active = false;
        private Handler handler;

        /**
         * The handler is bound to the main looper, so the timeout task always runs on the main
         * thread.
         */
        public TimeoutRequest(Context context, String bid, String word, WordsFilter.FilterCallback filterCallback) {
            this.context = AppContext.get(context);
            this.bid = bid;
            this.word = word;
            this.callback = filterCallback;
            this.handler = new Handler(Looper.getMainLooper());
        }

        public void start() {
            // active is set before filterWords is called, so a reply that arrives quickly still
            // finds the request active and is not dropped.
            this.handler.postDelayed(this.timeoutTask, 3000);
            this.active = true;
            WordsFilter.filterWords(this.context, this.bid, new String[]{this.word}, new WordsFilter.FilterCallback() {
                @Override
                public void onResult(WordsFilter.FilterResult filterResult) {
                    // Passing null removes every pending task on this handler; since each request
                    // owns its handler, this cancels only this request's timeout.
                    TimeoutRequest.this.handler.removeCallbacksAndMessages(null);
                    if (TimeoutRequest.this.active) {
                        if (TimeoutRequest.this.callback != null) {
                            TimeoutRequest.this.callback.onResult(filterResult);
                        }
                        TimeoutRequest.this.active = false;
                    }
                }
            });
        }
    }

    /**
     * Each call builds a fresh TimeoutRequest, so concurrent calls keep separate flags and timers.
     */
    public static void filterWithTimeout(Context context, String bid, String word, WordsFilter.FilterCallback filterCallback) {
        new TimeoutRequest(context, bid, word, filterCallback).start();
    }
}
