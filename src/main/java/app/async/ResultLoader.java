/*
 * Runs the subclass's load on a background thread and passes the result to deliver on the main
 * thread. Each execute call starts one such run, and the cancelled flag is checked both before
 * loading and again before delivery.
 */
package app.async;

import com.velrodor.base.utils.ThreadUtils;

public abstract class ResultLoader<T> {
    private boolean cancelled = false;

    /**
     * 异步执行
     */
    private void runAsync() {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    final T result = load();
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checked a second time because load may run for a long while; if the
                            // flag is set by then, the loaded result is dropped and deliver is not
                            // called.
                            if (!cancelled) {
                                deliver(result);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 执行异步加载数据线程
     */
    public void execute() {
        runAsync();
    }

    /**
     * 加载数据
     *
     * @return 保存着数据的T
     */
    public abstract T load();

    /**
     * 提交数据
     *
     * @param t 已经加载好数据的T
     */
    public abstract void deliver(T t);
}
