/*
 * Maps resource classes to encoders, returning the first registered entry whose class is the
 * requested class or a supertype of it, or null when none fits. Both adding and lookup lock on the
 * registry.
 */
package app.registry;

import app.load.ResourceEncoder;

import java.util.ArrayList;
import java.util.List;

public class ResourceEncoderRegistry {
    private final List<Entry<?>> encoders = new ArrayList<>();

    public synchronized <Z> void add(Class<Z> resourceClass, ResourceEncoder<Z> encoder) {
        encoders.add(new Entry<>(resourceClass, encoder));
    }

    /**
     * Order matters: after adding Object and then String, get(String.class) returns the Object
     * encoder.
     */
    public synchronized <Z> ResourceEncoder<Z> get(Class<Z> resourceClass) {
        int size = encoders.size();
        for (int i = 0; i < size; i++) {
            Entry<?> entry = encoders.get(i);
            if (entry.handles(resourceClass)) {
                @SuppressWarnings("unchecked")
                ResourceEncoder<Z> typedEncoder = (ResourceEncoder<Z>) entry.encoder;
                return typedEncoder;
            }
        }

        return null;
    }

    private static final class Entry<T> {
        private final Class<T> resourceClass;
        final ResourceEncoder<T> encoder;

        Entry(Class<T> resourceClass, ResourceEncoder<T> encoder) {
            this.resourceClass = resourceClass;
            this.encoder = encoder;
        }

        boolean handles(Class<?> resourceClass) {
            return this.resourceClass.isAssignableFrom(resourceClass);
        }
    }
}
