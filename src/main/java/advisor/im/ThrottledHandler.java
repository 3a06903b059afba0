/*
 * Runs the most recently posted task on the main thread at most once per intervalMillis:
 * postThrottled drops any queued task and schedules the new one now or after the rest of the
 * interval, and handleMessage runs it and records lastRunTime.
 */
package advisor.im;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 用于控制并处理被控制的动作的Handler
 */
public class ThrottledHandler implements Handler.Callback {
    private Handler handler;
    // 上次执行任务的时间
    private long lastRunTime;
    private long intervalMillis;

    public ThrottledHandler(long intervalMillis) {
        handler = new Handler(Looper.getMainLooper(), this);
        this.intervalMillis = intervalMillis;
    }

    public void postThrottled(Runnable task) {
        handler.removeMessages(1);

        Message msg = handler.obtainMessage(1);
        msg.obj = task;

        // lastRunTime starts at 0, so the first post runs at once.
        long intervalTime = System.currentTimeMillis() - lastRunTime;
        if (intervalTime > this.intervalMillis) {
            // 如距上次执行已超过指定时间，立刻执行
            handler.sendMessage(msg);
        } else {
            // 如距上次执行未超过指定时间，延迟到间隔满后执行
            long duration = this.intervalMillis - intervalTime;
            // Example: interval 500 ms, last run 200 ms ago, so the task waits 300 ms.
            handler.sendMessageDelayed(msg, duration);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            Runnable task = (Runnable) msg.obj;
            if (task != null) {
                task.run();
            }
            lastRunTime = System.currentTimeMillis();
        }
        return true;
    }
}
