package app.pushsetting.api;

import java.util.List;

/**
 * Answer of a FrequencyApi call, on the main thread: whether it succeeded and the items it read.
 */
public interface ResultCallback<T> {
    void onResult(boolean success, List<T> data);
}
