/*
 * Runs a task on the main thread at once and then every intervalMillis: RepeatTask runs the task
 * and reposts itself with postDelayed, until stop clears the running flag and removes pending
 * callbacks.
 */
package advisor.im;

import android.os.Handler;
import android.os.Looper;

/**
 * 用于控制定时循环执行任务
 * 
 */
public class RepeatingRunner {
    private Handler handler;
    private long intervalMillis;

    private boolean running = false;

    public RepeatingRunner(long intervalMillis) {
        handler = new Handler(Looper.getMainLooper());
        this.intervalMillis = intervalMillis;
    }

    public void startRepeating(Runnable r) {
        running = true;
        // Clearing queued callbacks first leaves one repeat chain alive when startRepeating is
        // called again.
        handler.removeCallbacksAndMessages(null);
        handler.post(new RepeatTask(r));
    }

    public void stop() {
        running = false;
        handler.removeCallbacksAndMessages(null);
    }

    private class RepeatTask implements Runnable {
        private Runnable task;

        public RepeatTask(Runnable r) {
            task = r;
        }

        @Override
        public void run() {
            // Checking running here ends a chain whose next post was already queued when stop ran.
            if (running && task != null) {
                task.run();
                handler.postDelayed(this, intervalMillis);
            }
        }
    }
}
