/*
 * Hands out items from a fixed-size object pool and calls the loader only when the pool's acquire
 * gives null. Items passed back through put can be returned again by a later get.
 */
package app.async;

import app.pool.ObjectPool;

public class LoaderCache<T> {
    private ObjectPool<T> cache;
    private Loader<T> loader;

    public LoaderCache(int cacheSize, Loader<T> loader) {
        cache = new ObjectPool<T>(cacheSize);
        this.loader = loader;
    }

    public T get() {
        T item = cache.acquire();
        if (item == null) { // 缓存中没有，重新加载
            item = loader.load();
        }
        return item;
    }

    public void put(T item) {
        cache.release(item);
    }

    public interface Loader<W> {
        /**
         * 加载数据
         *
         * @return W数据
         */
        W load();
    }
}
