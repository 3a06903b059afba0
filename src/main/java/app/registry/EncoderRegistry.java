/*
 * Holds encoders in registration order and hands out the first one whose registered class is the
 * requested class or a supertype of it, or null when none fits.
 */
package app.registry;

import java.util.ArrayList;
import java.util.List;

import app.load.Encoder;

public class EncoderRegistry {
    private final List<Entry<?>> entries = new ArrayList<>();

    public synchronized <T> void register(Class<T> dataClass, Encoder<T> encoder) {
        entries.add(new Entry<T>(dataClass, encoder));
    }

    /**
     * Order matters: after registering Object and then String, a request for String gets the
     * Object encoder.
     */
    public synchronized <T> Encoder<T> getEncoders(Class<T> dataClass) {
        for (final Entry<?> entry : entries) {
            if (entry.handles(dataClass)) {
                @SuppressWarnings("unchecked")
                Encoder<T> encoder = (Encoder<T>) entry.encoder;
                return encoder;
            }
        }
        return null;
    }

    private static final class Entry<T> {
        private final Class<T> dataClass;
        final Encoder<T> encoder;

        Entry(Class<T> dataClass, Encoder<T> encoder) {
            this.dataClass = dataClass;
            this.encoder = encoder;
        }

        boolean handles(Class<?> dataClass) {
            return this.dataClass.isAssignableFrom(dataClass);
        }
    }
}
