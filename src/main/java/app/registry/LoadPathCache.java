/*
 * Caches a LoadPath for each data, resource and transcode class triple, storing EMPTY_PATH for
 * triples known to have no path. get reuses one pooled key for its lookups, while put always
 * stores a fresh key. All cache access locks on the cache object.
 */
package app.registry;

import app.key.ClassTripleKey;
import image.transcode.UnitTranscoder;

import com.velrodor.base.ui.glide.load.engine.DecodePath;
import com.velrodor.base.ui.glide.load.engine.LoadPath;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Cache class for LoadPaths to avoid having to continually recheck and construct all possible load paths for the given
 * data, resource and transcode classes.
 */
public class LoadPathCache {

  /**
   * Marker path for a triple with no real path. isEmptyPath tells it apart from a null result from
   * get, which means the triple was never stored.
   */
  @SuppressWarnings("rawtypes") private static final LoadPath EMPTY_PATH =
      new LoadPath(Object.class, Object.class, Object.class,
          Collections.singletonList(
              new DecodePath(Object.class, Object.class, Object.class,
                  Collections.emptyList(), new UnitTranscoder(), null)), null);
  private final n.a_2<ClassTripleKey, LoadPath<?, ?, ?>> cache = new n.a_2<>();
  private final AtomicReference<ClassTripleKey> keyHolder = new AtomicReference<>();

  private ClassTripleKey getKey(
      Class<?> dataClass, Class<?> resourceClass, Class<?> transcodeClass) {
    // Taking the pooled key out leaves null behind, so a concurrent get builds its own key instead
    // of changing one that is in use.
    ClassTripleKey key = keyHolder.getAndSet(null);
    if (key == null) {
      key = new ClassTripleKey();
    }
    key.set(dataClass, resourceClass, transcodeClass);
    return key;
  }

  @SuppressWarnings("unchecked")
  public <Data, TResource, Transcode> LoadPath<Data, TResource, Transcode> get(
      Class<Data> dataClass, Class<TResource> resourceClass, Class<Transcode> transcodeClass) {
    final ClassTripleKey key = getKey(dataClass, resourceClass, transcodeClass);
    final LoadPath<Data, TResource, Transcode> result;
    synchronized (cache) {
      result = (LoadPath<Data, TResource, Transcode>) cache.get(key);
    }
    // The key goes back into the pool for the next lookup. It is never stored in the cache, which
    // is why put builds a new one.
    keyHolder.set(key);
    return result;
  }

  public boolean isEmptyPath(LoadPath<?, ?, ?> path) {
    return EMPTY_PATH.equals(path);
  }

  public void put(
      Class<?> dataClass, Class<?> resourceClass, Class<?> transcodeClass, LoadPath<?, ?, ?> path) {
    synchronized (cache) {
      // A missing path is stored as EMPTY_PATH so that it is remembered as well.
      cache.put(new ClassTripleKey(dataClass, resourceClass, transcodeClass), path != null ? path : EMPTY_PATH);
    }
  }
}
