/*
 * Hands doInBackground to ThreadUtils.runInBackground, then posts its result through
 * ThreadUtils.runOnUiThread to onPostExecute; execute starts the chain, and the cancelled flag is
 * checked both before the background work and before delivery.
 */
package advisor.im;

import com.velrodor.base.utils.ThreadUtils;

/**
 * 用于耗时方法在多线程中执行
 *
 */

public abstract class AsyncResultTask<T> {
    private boolean cancelled = false;

    private void executeAsync() {
        ThreadUtils.runInBackground(new Runnable() {

            @Override
            public void run() {
                if (!cancelled) {
                    final T result = doInBackground();
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The flag is checked again here because the background work may have
                            // taken long enough for the state to change before delivery.
                            if (!cancelled) {
                                onPostExecute(result);
                            }
                        }
                    });
                }
            }
        });
    }

    public abstract T doInBackground();

    public abstract void onPostExecute(T result);

    public void execute() {
        executeAsync();
    }
}
