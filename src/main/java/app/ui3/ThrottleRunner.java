/*
 * Runs only the most recently submitted task on the main thread, at most once per interval. Each
 * throttle call removes the pending message, so a newer task replaces an older one that has not
 * run yet. The new task is sent at once if more than intervalMs has passed since the last run,
 * otherwise after the remaining time.
 */
package app.ui3;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class ThrottleRunner implements Handler.Callback {
    private Handler handler;

    /**
     * Starts at 0, so the first throttle call always runs immediately.
     */
    private long lastRunTime;

    private long intervalMs;

    public ThrottleRunner(long intervalMs) {
        handler = new Handler(Looper.getMainLooper(), this);
        this.intervalMs = intervalMs;
    }

    public void throttle(Runnable task) {
        handler.removeMessages(1); // 丢弃上次消息

        Message msg = handler.obtainMessage(1);
        msg.obj = task;
        long passed = System.currentTimeMillis() - lastRunTime;
        if(passed > intervalMs) {
            handler.sendMessage(msg); // 立即执行
        } else {
            // For example, with intervalMs 500 and 200 ms since the last run, the task is delayed
            // by 300 ms.
            handler.sendMessageDelayed(msg, intervalMs - passed); // 下一时间段执行
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if(msg.what == 1) {
            Runnable task = (Runnable)msg.obj;
            if(task != null) {
                task.run();
            }
            // Set after the run, so the interval is counted from when the task finished; it is
            // updated even when the task is null.
            lastRunTime = System.currentTimeMillis();
        }
        return true;
    }
}
