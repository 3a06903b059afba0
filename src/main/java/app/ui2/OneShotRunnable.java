package app.ui2;

public class OneShotRunnable implements Runnable {
    public Runnable task;
    public long delay;

    public OneShotRunnable(Runnable command) {
        task = command;
    }

    public OneShotRunnable(Runnable command, long delay) {
        task = command;
        this.delay = delay;
    }

    public void run() {
        if (task != null) {
            task.run();
            task = null;
        }
    }
}
