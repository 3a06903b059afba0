package app.image.listener;

import com.velrodor.base.ui.glide.load.DataSource;

/**
 * A factory to create a {@link ResourceListener} for a given data source.
 *
 * @param <R> The type of resource the listener will receive.
 */
public interface ListenerFactory<R> {
  /**
   * Implementations may return one shared listener for every call, as the empty factory does.
   */
  ResourceListener<R> getListener(DataSource dataSource, boolean isFirstResource);
}
