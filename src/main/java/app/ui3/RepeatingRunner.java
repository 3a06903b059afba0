/*
 * Runs a task on the main thread right away, then again every intervalMs after each run, until
 * stop is called. Both start and stop clear the handler queue, so only one chain is ever pending.
 * The running flag stops a run that was already dispatched from rescheduling itself.
 */
package app.ui3;

import android.os.Handler;
import android.os.Looper;

public class RepeatingRunner {

    private Handler handler;

    private boolean running = false;

    private long intervalMs;

    public RepeatingRunner(long intervalMs) {
        handler = new Handler(Looper.getMainLooper());
        this.intervalMs = intervalMs;
    }

    public void start(Runnable task) {
        running = true;
        // Drops any chain from an earlier start; without it, two starts would run the task at
        // twice the rate.
        handler.removeCallbacksAndMessages(null);
        handler.post(new RepeatTask(task));
    }

    public void stop() {
        running = false;
        handler.removeCallbacksAndMessages(null);
    }

    private class RepeatTask implements Runnable {

        private Runnable task;

        public RepeatTask(Runnable task) {
            this.task = task;
        }

        @Override
        public void run() {
            if(running && task != null) {
                task.run();
                // The next run is scheduled after the task returns, so the period is the task time
                // plus intervalMs.
                handler.postDelayed(this, intervalMs);
            }
        }

    }

}
