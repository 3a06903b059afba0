/*
 * Keeps decoders in named buckets, and the bucket order decides lookup order. register appends to
 * a bucket, creating it and its key on first use. get and getResourceClasses walk the keys in
 * order, and each bucket in registration order, collecting entries that fit the requested classes.
 * reorderKeys changes bucket priority without touching any entry, and every method locks on the
 * registry.
 */
package app.registry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.load.ResourceDecoder;

public class DecoderRegistry {
    /**
     * Priority order of bucket names; buckets holds the entries for each name.
     */
    private final List<String> keys = new ArrayList<>();
    private final Map<String, List<Entry<?, ?>>> buckets = new HashMap<>();

    private synchronized List<Entry<?, ?>> getBucket(String key) {
        if (!keys.contains(key)) {
            keys.add(key);
        }

        List<Entry<?, ?>> entries = buckets.get(key);
        if (entries == null) {
            entries = new ArrayList<>();
            buckets.put(key, entries);
        }

        return entries;
    }

    public synchronized <T, R> void register(String bucket, ResourceDecoder<T, R> decoder, Class<T> dataClass, Class<R> resourceClass) {
        getBucket(bucket).add(new Entry<>(dataClass, resourceClass, decoder));
    }

    /**
     * Returns a new list, empty when nothing matches. A decoder registered in several matching
     * entries appears once per entry.
     */
    public synchronized <T, R> List<ResourceDecoder<T, R>> get(Class<T> dataClass, Class<R> resourceClass) {
        List<ResourceDecoder<T, R>> result = new ArrayList<>();
        for (String key : keys) {
            List<Entry<?, ?>> entries = buckets.get(key);
            if (entries == null) {
                continue;
            }

            for (Entry<?, ?> entry : entries) {
                if (entry.handles(dataClass, resourceClass)) {
                    @SuppressWarnings("unchecked")
                    ResourceDecoder<T, R> castedEntry = (ResourceDecoder<T, R>) entry.decoder;
                    result.add(castedEntry);
                }
            }
        }
        return result;
    }

    /**
     * Collects the distinct resource classes of matching entries, in the order they are first
     * seen.
     */
    public synchronized <T, R> List<Class<R>> getResourceClasses(Class<T> dataClass, Class<R> resourceClass) {
        List<Class<R>> result = new ArrayList<>();
        for (String key : keys) {
            List<Entry<?, ?>> entries = buckets.get(key);
            if (entries == null) {
                continue;
            }

            for (Entry<?, ?> entry : entries) {
                if (entry.handles(dataClass, resourceClass) && !result.contains(entry.resourceClass)) {
                    @SuppressWarnings("unchecked")
                    Class<R> castedEntry = (Class<R>) entry.resourceClass;
                    result.add(castedEntry);
                }
            }
        }
        return result;
    }

    /**
     * The given keys go first in the given order, followed by the earlier keys that were not
     * named, in their old order. Example: [a, b, c] reordered with [c, x] becomes [c, x, a, b]. x
     * has no bucket yet, which is why the lookups skip null buckets.
     */
    public synchronized void reorderKeys(List<String> keys) {
        List<String> orderedKeys = new ArrayList<>(this.keys);
        this.keys.clear();

        for (String key : keys) {
            this.keys.add(key);
        }

        for (String key : orderedKeys) {
            if (!keys.contains(key)) {
                this.keys.add(key);
            }
        }
    }

    private static class Entry<T, R> {
        private final Class<T> dataClass;
        final Class<R> resourceClass;
        final ResourceDecoder<T, R> decoder;

        public Entry(Class<T> dataClass, Class<R> resourceClass, ResourceDecoder<T, R> decoder) {
            this.dataClass = dataClass;
            this.resourceClass = resourceClass;
            this.decoder = decoder;
        }

        /**
         * Matches when the registered data class is the requested class or a supertype of it, and
         * the registered resource class is the requested class or a subtype of it. Example: an
         * entry for Object to String handles a request for Integer to CharSequence.
         */
        public boolean handles(Class<?> dataClass, Class<?> resourceClass) {
            return this.dataClass.isAssignableFrom(dataClass) && resourceClass.isAssignableFrom(this.resourceClass);
        }
    }
}
