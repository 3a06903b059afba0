/*
 * Runs loadInBackground through ThreadUtils.runOnBackground after start, then passes its result to
 * onResult through ThreadUtils.runOnMain. cancel sets a flag that is checked before loading and
 * again before delivery, so a cancel during loading drops the result; the flag is never cleared.
 */
package app.ui3;

import com.velrodor.base.utils.ThreadUtils;

public abstract class AsyncLoader<T> {
    private boolean cancelled = false;

    public abstract T loadInBackground();

    public abstract void onResult(T result);

    private void runAsync() {
        ThreadUtils.runOnBackground(new Runnable() {
            @Override
            public void run() {
                if (cancelled) {
                    return;
                }
                final T data = loadInBackground();
                ThreadUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (!cancelled) {
                            onResult(data);
                        }
                    }
                });
            }
        });
    }

    public void start() {
        runAsync();
    }

    public void cancel() {
        cancelled = true;
    }
}
