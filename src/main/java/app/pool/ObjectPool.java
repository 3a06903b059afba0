package app.pool;

import androidx.core.util.Pools;

/** A pool of at most maxPoolSize reusable items: acquire() gives one back or null, release() returns one. */
public class ObjectPool<T> extends Pools.SimplePool<T> {
    public ObjectPool(int maxPoolSize) {
        super(maxPoolSize);
    }
}
