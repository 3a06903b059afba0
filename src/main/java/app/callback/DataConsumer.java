package app.callback;

/** Takes the data (a config section, the host screen ...) that a view shows or works with. */
public interface DataConsumer<T> {

    void accept(T t);
}
