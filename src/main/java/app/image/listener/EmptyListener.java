/*
 * Supplies one shared do-nothing ResourceListener and a factory that hands back that single
 * instance for any data source and first-resource flag. The unchecked casts depend on the listener
 * never using R.
 */
package app.image.listener;

import com.velrodor.base.ui.glide.load.DataSource;

/**
 * A listener that returns false from all its methods.
 */
public class EmptyListener<R> implements ResourceListener<R> {

  static final EmptyListener<?> EMPTY = new EmptyListener<>();
  private static final ListenerFactory<?> FACTORY = new EmptyListenerFactory<>();

  @SuppressWarnings("unchecked")
  public static <R> ListenerFactory<R> getFactory() {
    // Every call returns the same factory object, whatever R is.
    return (ListenerFactory<R>) FACTORY;
  }

  @Override
  public boolean onResourceReady(Object resource, Target target) {
    return false;
  }

  public static class EmptyListenerFactory<R> implements ListenerFactory<R> {

    @SuppressWarnings("unchecked")
    @Override
    public ResourceListener<R> getListener(DataSource dataSource, boolean isFirstResource) {
      return (ResourceListener<R>) EMPTY;
    }
  }
}
