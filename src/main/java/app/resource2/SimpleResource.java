package app.resource2;

import com.velrodor.base.ui.glide.load.engine.Resource;

/**
 * A simple {@link Resource} implementation that wraps a particular resource value.
 * {@link #recycle()} is a no-op, {@link #get()} returns the wrapped resource value, and
 * {@link #getSize()} always returns 1.
 *
 * @param <T> The type of data returned by {@link #get()}.
 */
public class SimpleResource<T> implements Resource<T> {
    protected final T value;

    /**
     * Constructor that simply wraps the given resource value in a {@link Resource} object.
     *
     * @param value The resource value to wrap.
     */
    public SimpleResource(T value) {
        this.value = i7.j_2.d(value);
    }

    @Override
    public Class<T> getResourceClass() {
        // The class comes from the wrapped value at runtime, so it may be a subclass of T; the
        // cast is unchecked.
        return (Class<T>) value.getClass();
    }

    @Override
    public final T get() {
        return value;
    }

    @Override
    public final int getSize() {
        // Size never depends on the wrapped value.
        return 1;
    }

    @Override
    public void recycle() {
        // Do nothing.
    }
}
