package pool;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds pools that create objects on demand and reset them on release.
 */
public final class Pools {

    /**
     * A factory for T object.
     */
    public interface Factory<T> {
        /**
         * Creates a new instance of type T.
         */
        T create();
    }

    /**
     * An interface for objects whose pool state is updated when they are acquired or released.
     */
    public interface Poolable {
        /**
         * Returns the pool state of the object.
         */
        PoolState getPoolState();
    }

    /**
     * An interface for resetting objects that are put into the pool.
     *
     * @param <T> The type of the resource to be reset.
     */
    public interface Resetter<T> {
        /**
         * Reset the given resource.
         */
        void reset(T resource);
    }

    private static final Resetter<Object> NOOP_RESETTER = new Resetter<Object>() {
        @Override
        public void reset(Object resource) {
            // Do nothing.
        }
    };

    /**
     * Returns a pool of the given size that creates missing instances with the factory.
     */
    public static <T extends Poolable> d0.e_2<T> simplePool(int size, Factory<T> factory) {
        // Nothing is reset on release; only a Poolable's in-pool flag changes.
        return createPool(new d0.g_2<>(size), factory);
    }

    /**
     * Wraps the given pool with the factory and a resetter that does nothing.
     */
    private static <T extends Poolable> d0.e_2<T> createPool(d0.e_2<T> pool, Factory<T> factory) {
        return newResettingPool(pool, factory, Pools.<T>noopResetter());
    }

    /**
     * Returns a pool that calls the resetter before an instance is released to the given pool.
     */
    private static <T> d0.e_2<T> newResettingPool(d0.e_2<T> pool, Factory<T> factory,
                                                  Resetter<T> resetter) {
        return new ResettingPool<>(pool, factory, resetter);
    }

    @SuppressWarnings("unchecked")
    private static <T> Resetter<T> noopResetter() {
        return (Resetter<T>) NOOP_RESETTER; // unchecked, but only a noop, so safe.
    }

    /**
     * Returns a pool for List<T> that clears the inserted Lists.
     */
    public static <T> d0.e_2<List<T>> listPool() {
        return sizedListPool(20);
    }

    /**
     * Returns a pool for List<T> of the given size that clears the inserted Lists.
     */
    public static <T> d0.e_2<List<T>> sizedListPool(int size) {
        return newResettingPool(new d0.g_2<List<T>>(size),
                new Factory<List<T>>() {
                    @Override
                    public List<T> create() {
                        return new ArrayList<>();
                    }
                },
                new Resetter<List<T>>() {
                    @Override
                    public void reset(List<T> list) {
                        // Clearing on release means every acquired list starts empty and pooled
                        // lists hold no stale references.
                        list.clear();
                    }
                });
    }

    /**
     * Acquire falls back to the factory. Release marks and resets the object before handing it to
     * the wrapped pool.
     */
    private static final class ResettingPool<T> implements d0.e_2<T> {
        private final d0.e_2<T> delegate;
        private final Factory<T> factory;
        private final Resetter<T> resetter;

        ResettingPool(d0.e_2<T> pool, Factory<T> factory, Resetter<T> resetter) {
            this.delegate = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        // Acquires an instance, creating one when the pool is empty.
        @Override
        public T b() {
            T instance = delegate.b();
            // When the pool is empty a fresh instance is made, so this returns null only if the
            // factory does.
            if (instance == null) {
                instance = factory.create();
                // Creation is logged only when the "FactoryPools" tag is loggable at VERBOSE.
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    Log.v("FactoryPools", "Created new " + instance.getClass());
                }
            }
            // Poolable is optional; other types skip the flag.
            if (instance instanceof Poolable) {
                ((Poolable) instance).getPoolState().setInPool(false);
            }
            return instance;
        }

        // Resets the instance and releases it to the pool.
        @Override
        public boolean a(T instance) {
            // The flag is set and the object reset before the delegate sees it, even if the
            // delegate then refuses it. The return value is the delegate's.
            if (instance instanceof Poolable) {
                ((Poolable) instance).getPoolState().setInPool(true);
            }
            resetter.reset(instance);
            return delegate.a(instance);
        }
    }
}
