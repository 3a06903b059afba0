package app.callback2;

import android.os.Handler;
import android.os.Looper;

/**
 * Repeats a task on the main thread while running. Each next tick is posted after the task
 * returns, so the period is interval plus the task's run time.
 */
public class Poller {
  private Handler handler;
  private long interval;
  private boolean running = false;

  public Poller(long interval) {
    this.handler = new Handler(Looper.getMainLooper());
    this.interval = interval;
  }

  public void start(Runnable task) {
    running = true;
    // Clears pending ticks so that restarting cannot leave two tick chains.
    handler.removeCallbacksAndMessages(null);
    handler.post(new TickRunnable(task));
  }

  public void stop() {
    running = false;
    handler.removeCallbacksAndMessages(null);
  }

  private class TickRunnable implements Runnable {
    private Runnable task;

    public TickRunnable(Runnable task) {
      this.task = task;
    }

    @Override
    public void run() {
      // Checked on every tick, so stop ends the chain even if a tick is already queued.
      if (running && task != null) {
        task.run();
        handler.postDelayed(this, interval);
      }
    }
  }
}
