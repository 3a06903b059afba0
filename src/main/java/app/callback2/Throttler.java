package app.callback2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs only the most recently posted runnable on the main thread, at most once per interval. For
 * example, with an interval of 500 and a last run 200 ms ago, the run is delayed 300 ms.
 */
public class Throttler implements Handler.Callback {
  private Handler handler;
  private long interval;
  private long lastRunTime;

  public Throttler(long interval) {
    this.handler = new Handler(Looper.getMainLooper(), this);
    this.interval = interval;
  }

  public void post(Runnable runnable) {
    // Drops a runnable that is still pending, so only the latest one runs.
    handler.removeMessages(1);
    Message msg = handler.obtainMessage(1);
    msg.obj = runnable;
    long now = System.currentTimeMillis();
    long diff = now - lastRunTime;
    if (diff > interval) {
      handler.sendMessage(msg);
    } else {
      handler.sendMessageDelayed(msg, interval - diff);
    }
  }

  @Override
  public boolean handleMessage(Message msg) {
    if (msg.what == 1) {
      Runnable runnable = (Runnable) msg.obj;
      if (runnable != null) {
        runnable.run();
      }
      // Stamped after the run, so the interval counts from when the run ended.
      lastRunTime = System.currentTimeMillis();
    }
    return true;
  }
}
