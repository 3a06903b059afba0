package app.registry;

import app.key.ClassTripleKey;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Cache class for ResourceClasses for the given data, resource and transcode classes to avoid having
 * to continually rescan and check all possible implementations.
 */
public class ClassListCache {
  /**
   * One reusable lookup key. It is taken with getAndSet(null) so only one thread uses it at a
   * time, and it is returned after the lookup.
   */
  private final AtomicReference<ClassTripleKey> keyHolder = new AtomicReference<>();
  private final n.a_2<ClassTripleKey, List<Class<?>>> cache = new n.a_2<>();

  public List<Class<?>> get(
      Class<?> dataClass, Class<?> resourceClass, Class<?> transcodeClass) {
    List<Class<?>> result;
    ClassTripleKey key = keyHolder.getAndSet(null);
    if (key == null) {
      key = new ClassTripleKey(dataClass, resourceClass, transcodeClass);
    } else {
      key.set(dataClass, resourceClass, transcodeClass);
    }
    synchronized (cache) {
      result = cache.get(key);
    }
    keyHolder.set(key);
    return result;
  }

  /**
   * Uses a new key because the reusable key is changed by every later get and must never be
   * stored.
   */
  public void put(
      Class<?> dataClass,
      Class<?> resourceClass,
      Class<?> transcodeClass,
      List<Class<?>> resourceClasses) {
    synchronized (cache) {
      cache.put(new ClassTripleKey(dataClass, resourceClass, transcodeClass), resourceClasses);
    }
  }
}
