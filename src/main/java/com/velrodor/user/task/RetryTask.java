package com.velrodor.user.task;

/**
 * A load that can be repeated: start runs it (onRun with the task's id), the load reports its end
 * with onComplete, and retry runs it again only when its last run failed and it is not running.
 */
public abstract class RetryTask {
    private final int what;
    private boolean running;
    private boolean failed;

    public RetryTask(int what) {
        this.what = what;
    }

    public abstract void onRun(int what);

    public void start() {
        running = true;
        onRun(what);
    }

    public void retry() {
        if (failed && !running) {
            start();
        }
    }

    public void onComplete(boolean success) {
        running = false;
        failed = !success;
    }
}
