/*
 * Generic callback receiving a ResultHolder parameterised by the type T.
 */
package listeners;

import app.api.ResultHolder;

public interface GenericCallback<T> {
    void onResult(ResultHolder<T> result);
}
