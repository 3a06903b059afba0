/*
 * Process-wide runner that posts tasks to the main looper or runs them on a lazily created cached
 * thread pool.
 */
package app.push;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TaskRunner {
    public static final TaskRunner INSTANCE = new TaskRunner();

    private ExecutorService executor;

    private TaskRunner() {
    }

    /**
     * Synchronized so that concurrent first calls create only one pool. If creation throws,
     * executor stays null and the next call tries again.
     */
    private synchronized ExecutorService getExecutor() {
        if (executor == null) {
            try {
                executor = Executors.newCachedThreadPool();
            } catch (Exception e) {
                // ignored
            }
        }
        return executor;
    }

    public void runInBackground(Runnable action) {
        Executor executor = getExecutor();
        if (executor != null) {
            executor.execute(action);
        } else {
            // Without a pool, each task gets its own new thread.
            new Thread(action).start();
        }
    }

    public void runOnMain(Runnable action) {
        new Handler(Looper.getMainLooper()).post(action);
    }
}
